/*
 * Uploads the share image file and records its links. The thread raises imageUploading and lowers
 * imageUploadDone at the start, then reverses both at the end whatever the outcome. This makes
 * buildShareJson leave image_url out while the upload runs.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import com.ixvotec.share.ShareState;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareImageThread extends Thread {
    final String shareId;
    ShareImageThread(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public void run() {
        ShareState.imageUploading = true;
        ShareState.imageUploadDone = false;
        String bgUrl = ShareApi.apiHost() + "/shares/" + shareId + "/image";
        bgUrl = ShareApi.appendCommonParams(bgUrl);
        String path = GameUtil.getShareImagePath();
        // With no image path, nothing is sent and only the flags change.
        if (!TextUtils.isEmpty(path)) {
            bgUrl = ShareApi.signUrl(HttpMethod.PUT, bgUrl);

            String response = ShareApi.uploadFile(bgUrl, path);

            if (!TextUtils.isEmpty(response)) {
                // The local file is deleted on any non-empty reply, before the reply is parsed, so
                // it is gone even if parsing then fails.
                GameUtil.deleteFile(new File(path));
                try {
                    JSONObject json = new JSONObject(response);
                    if (null == json) {
                    } else {
                        JSONObject dataInfo = json.getJSONObject("data");
                        if (null != dataInfo) {
                            if (dataInfo.isNull("image_url") == false) {
                                PrefsUtil.saveString("key_share_bg_file_url", dataInfo.getString("image_url"));

                                // The preview link is formatted from a string resource using the
                                // share id read from ShareState at this point, not the id this
                                // thread was given.
                                PrefsUtil.saveString("key_share_preview_image_url",
                                GameApp.appContext.getResources().
                                getString(R.string.result_page_share_preview_img_url, ShareState.getShareId()));
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ShareState.imageUploadDone = true;
        ShareState.imageUploading = false;
    }
}
