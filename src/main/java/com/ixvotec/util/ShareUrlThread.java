/*
 * Fetches a share's page and banner links with a signed GET and stores each link the reply
 * carries.
 */
package com.ixvotec.util;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareUrlThread extends Thread {
    final String shareId;
    ShareUrlThread(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public void run() {
        String shareUrl = ShareApi.apiHost() + "/shares/" + shareId + "/url";
        shareUrl = ShareApi.appendCommonParams(shareUrl);
        String signedUrl = ShareApi.signUrl(HttpMethod.GET, shareUrl);

        // httpGet returns an empty string on failure. That string fails to parse, the exception is
        // printed, and the keys keep the empty values fetchShareLinks stored.
        String response = ShareApi.httpGet(signedUrl);

        try {
            JSONObject json = new JSONObject(response);
            if (null != json) {
                JSONObject dataInfo = json.getJSONObject("data");
                if (null != dataInfo) {
                    // Each link is saved only when present and non-null, so one can be stored
                    // without the other.
                    if (dataInfo.isNull("share_url") == false) {
                        PrefsUtil.saveString("key_share_h5_url", dataInfo.getString("share_url"));
                    }
                    if (dataInfo.isNull("banner_url") == false) {
                        PrefsUtil.saveString("key_share_bannner_url", dataInfo.getString("banner_url"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
