/*
 * Finishes a share in the background. If audio is pending, it PUTs the audio data and stores the
 * returned audio_url. It then clears audioPending and PUTs the share record from buildShareJson to
 * the share's own endpoint.
 */
package com.ixvotec.util;

import com.ixvotec.share.ShareState;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareAudioThread extends Thread {
    final String shareId;
    final String audioData;
    ShareAudioThread(String shareId, String audioData) {
        this.shareId = shareId;
        this.audioData = audioData;
    }

    @Override
    public void run() {
        if (ShareState.audioPending) {
            String response = "";
            String audioUrl = ShareApi.apiHost() + "/shares/" + shareId + "/audio";
            audioUrl = ShareApi.appendCommonParams(audioUrl);
            audioUrl = ShareApi.signUrl(HttpMethod.PUT, audioUrl);
            // A non-JSON reply, including the empty string from failed attempts, makes the
            // JSONObject constructor throw. The exception is printed, and the record is still sent
            // without a fresh audio link.
            response = ShareApi.postData(audioUrl, audioData);

            try {
                JSONObject json = new JSONObject(response);
                if (null == json) {
                } else {
                    JSONObject dataInfo = json.getJSONObject("data");
                    if (null != dataInfo) {
                        if (dataInfo.isNull("audio_url") == false) {
                            PrefsUtil.saveString("key_share_audio_url", dataInfo.getString("audio_url"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared before buildShareJson runs, because that method adds audio_url only when nothing
        // is pending.
        ShareState.audioPending = false;

        String json = ShareApi.buildShareJson();
        String shareUrl = ShareApi.apiHost() + "/shares/" + shareId;
        shareUrl = ShareApi.appendCommonParams(shareUrl);
        shareUrl = ShareApi.signUrl(HttpMethod.PUT, shareUrl);
        ShareApi.postData(shareUrl, json);
    }
}
