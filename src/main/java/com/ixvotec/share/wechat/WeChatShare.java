/*
 * Sends one share to WeChat and maps WeChat's answer to result callbacks and analytics. share
 * builds a media message, an image when the local file named in the extra data exists, otherwise a
 * webpage whose URL is the share text, then sends it and logs a click plus an operation report
 * with status 2. The result handler turns the result code into a notifyResult status, logs,
 * reports 3 on success or 4 otherwise, then removes this channel from ShareManager and releases
 * it.
 */
package com.ixvotec.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareInfo;
import com.ixvotec.share.ShareManager;
import com.ixvotec.share.ShareType;
import com.ixvotec.tiles2mod.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

/**
 * WeChat share channel. The request passed to share() is kept because the later result callback
 * reads its page and platform.
 */
public class WeChatShare extends ShareChannel {
    private IWXAPI wxApi = null;
    private ShareInfo shareInfo;
    private final static String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    public WeChatShare(Context context) {
        super(context, ShareType.WeChat);
        // The API object is created and registered with the app id once per channel instance;
        // every send goes through it.
        wxApi = WXAPIFactory.createWXAPI(this.context, WECHAT_APPID, true);
        wxApi.registerApp(WECHAT_APPID);
    }

    @Override
    public void share(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage = null;

        String localPath = shareInfo.getExtraData();
        // 本地图片存在时分享图片，否则分享网页
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            WXImageObject wxImageObject = new WXImageObject();
            wxImageObject.imagePath = localPath;
            msg.mediaObject = wxImageObject;
        }

        // Still null when the image branch was skipped, so the webpage becomes the fallback.
        if (msg.mediaObject == null) {
            webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getShareText();
            msg.mediaObject = webpage;
        }

        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_thumb));
        msg.title = shareInfo.getAppName();
        msg.description = shareInfo.getShareSubject();

        // The current time in milliseconds gives each request its transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = 0;

        wxApi.sendReq(req);
        // Each click is logged twice, once as clk_wechat and once with the page's suffix appended.
        String pageSuffix = EventLogger.getPageSuffix(shareInfo.getPage());
        logEvent("clk_wechat");
        logEvent("clk_wechat" + pageSuffix);
        int pageCode = EventLogger.getPageCode(shareInfo.getPage());
        int action = EventLogger.getEventCode(shareInfo.getPage(), shareInfo.getPlatform());
        ShareManager.getInstance().reportOperation(pageCode, action, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Activity.RESULT_OK) {
            // These read the request stored by share, so share must have run on this instance
            // before a result arrives.
            int pageCode = EventLogger.getPageCode(shareInfo.getPage());
            int action = EventLogger.getEventCode(shareInfo.getPage(), shareInfo.getPlatform());
            String suffix = EventLogger.getPageSuffix(shareInfo.getPage());
            // Failure codes and cancel both report status 4 and only success reports 3;
            // notifyResult gets 0 for failure, 2 for cancel and 1 for success. Any other code
            // notifies nothing but still reaches channel removal below.
            switch (resultCode) {
                // 微信返回的失败类错误码
                case -5:
                case -4:
                case -3:
                case -1:
                    notifyResult(7, 0); // 状态为失败
                    EventLogger.getInstance().logEvent("at_wechat_faild");
                    EventLogger.getInstance().logEvent("at_wechat_faild" + suffix);
                    ShareManager.getInstance().reportOperation(pageCode, action, 4);
                    break;
                case -2:
                    notifyResult(7, 2); // 状态取消
                    EventLogger.getInstance().logEvent("at_wechat_cancel");
                    EventLogger.getInstance().logEvent("at_wechat_cancel" + suffix);
                    ShareManager.getInstance().reportOperation(pageCode, action, 4);
                    break;
                case 0:
                    notifyResult(7, 1); // 状态为成功
                    EventLogger.getInstance().logEvent("at_wechat_success");
                    EventLogger.getInstance().logEvent("at_wechat_success" + suffix);
                    ShareManager.getInstance().reportOperation(pageCode, action, 3);
                    break;
                default:
                    break;
            }
            // Runs for every code inside this branch, so the channel is dropped and released after
            // one result.
            ShareManager.getInstance().removeChannel(this);
            release();
        }
    }
}
