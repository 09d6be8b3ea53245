/*
 * Sends the banner JSON to an already signed URL; when the reply carries data.image_url, stores it
 * under key_screenshot_url.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareBannerThread extends Thread {
    final String uploadUrl;
    final String body;

    ShareBannerThread(String uploadUrl, String body) {
        this.uploadUrl = uploadUrl;
        this.body = body;
    }

    @Override public void run() {
        String response = ShareApi.postData(uploadUrl, body);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A reply without data or image_url throws and is only printed, leaving the key as
                // uploadShareBanner cleared it.
                JSONObject dataInfo = json.getJSONObject("data");
                PrefsUtil.saveString("key_screenshot_url", dataInfo.getString("image_url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
