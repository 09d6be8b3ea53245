/*
 * Holds the content of one share: the page, the platform, the image URL, the text and the app
 * name. setResult fills the image URL and text from the page and from ShareState's current mode.
 * Along the way it may log an event and send a share report to ShareManager.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.PrefsUtil;

public class ShareInfo {
	private int page;
	private int platform;
	private int displayType;
	private String imageUrl;
	private String shareText;
	private String shareSubject;
	private String extraData;
	private String appName;
	{
		displayType = 1;
		appName = GameApp.appContext.getResources().getString(R.string.app_name);
	}

	public void setResult(int platform, int page) {
		this.platform = platform;
		this.page = page;

		// The image is loaded before the text is built, so any cover report for this page is sent
		// before shareText is set.
		loadImageUrl(page);
		this.shareText = ShareState.buildShareText(platform, page);
	}

	private void loadImageUrl(int page) {
		// Only pages 2 and 5 get mode-specific images; all others get the fixed png.
		if (2 == page || 5 == page) {
			// On pages 2 and 5, a shareType other than 0 or 1 matches neither branch, so imageUrl
			// keeps its earlier value, which is null on a new object.
			if (1 == ShareState.shareType) {
				// screenshot share
				imageUrl = PrefsUtil.getStringWithDefault("key_screenshot_url", null);
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = GameApp.appContext.getResources().getString(R.string.result_page_screen_shoot_share_preview_img_url, ShareState.getPreviewImageArg());
				}
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = "http://static.example/beta/tmp/005.jpg";
				}
			} else if (0 == ShareState.shareType) {
				// banner or preview image share
				if (ShareState.useShareBanner) {
					imageUrl = PrefsUtil.getStringWithDefault("key_share_bannner_url", null);
					if (TextUtils.isEmpty(imageUrl)) {
						imageUrl = GameApp.appContext.getResources().getString(
								R.string.result_page_share_preview_img_url, ShareState.getPreviewImageArg());
					}
				} else {
					// Without a banner there is no resource fallback, so an empty stored preview
					// URL goes straight to the default cover below.
					imageUrl = PrefsUtil.getStringWithDefault("key_share_preview_image_url", null);
				}

				int pageCode = EventLogger.getPageCode(page);
				// Report code 5 marks that the default cover was used and 6 that a URL was found,
				// both with this page's code.
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = "http://static.example/beta/tmp/003-1.jpg";
					EventLogger.getInstance().logEvent("at_use_default_cover");
					ShareManager.getInstance().reportOperation(pageCode, 0, 5);
				} else {
					ShareManager.getInstance().reportOperation(pageCode, 0, 6);
				}

			}
		} else {
			// Every page other than 2 and 5 always gets this fixed image, whatever the share mode.
			imageUrl = "http://static.example/beta/tmp/001-1.png";
		}
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareSubject() {
		return shareSubject;
	}

	public void setShareSubject(String shareSubject) {
		this.shareSubject = shareSubject;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getAppName() {
		return appName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getPlatform() {
		return platform;
	}

	public int getPage() {
		return page;
	}

	public int getDisplayType() {
		return displayType;
	}
}
