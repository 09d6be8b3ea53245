/*
 * Reads the referrer extra of Play Store INSTALL_REFERRER broadcasts and logs and drops any other
 * action. The referrer is URL-decoded as GBK and split into &-separated key=value pairs. A
 * non-empty utm_source value is saved as the channel id in preferences.
 */
package com.ixvotec.tile2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.util.LogUtil;
import com.ixvotec.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CMCampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String tag = "CMTrackingReceiver";
		String action = intent.getAction();
		if (!"com.android.vending.INSTALL_REFERRER".equals(action)) {
			LogUtil.log(tag, "receive invalid action " + action);
			return;
		}
		
		String referrer = intent.getStringExtra("referrer");
		if (!TextUtils.isEmpty(referrer)) {
			try {
				// A malformed percent escape throws IllegalArgumentException, which is caught
				// below, so no channel id is saved.
				referrer = URLDecoder.decode(referrer, "GBK");
				String[] items = referrer.split("&");
				if (items != null && items.length > 0) {
					Map<String, String> referMap = new HashMap<String, String>(items.length);
					for (String item : items) {
						// "a=b=c" keeps only "b". Both "a" and "a=" give a single element, because
						// split drops trailing empty strings, so those pairs are skipped.
						String[] keyVal = item.split("=");
						if (keyVal.length > 1) {
							// If a key appears more than once, its last value wins.
							referMap.put(keyVal[0], keyVal[1]);
						}
					}
					
					String channelId = referMap.get("utm_source");
					if (!TextUtils.isEmpty(channelId)) {
						LogUtil.log(tag, "channel id is " + channelId);
						PrefsUtil.saveString("key_channel_id", channelId);
					}
				}
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		

	}
}
