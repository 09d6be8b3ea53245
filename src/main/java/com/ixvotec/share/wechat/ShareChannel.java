package com.ixvotec.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareInfo;
import com.ixvotec.share.ShareType;
import com.ixvotec.util.NativeUtil;

/**
 * A share channel with its own SDK. ShareManager keeps it until the share's result comes back
 * through onActivityResult; the channel then removes and releases itself.
 */
public abstract class ShareChannel {
    protected Context context;
    protected final ShareType type;

    /**
     * release clears the context, so a subclass must not use it after that.
     */
    public ShareChannel(Context context, ShareType type) {
        this.context = context;
        this.type = type;
    }

    public abstract void share(ShareInfo shareInfo);

    /**
     * Every channel gets every request code, so an override must check that the code is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void logEvent(String event) {
        EventLogger.getInstance().logEvent(event);
    }

    /**
     * Tells the game how the share ended: result 1 done, 2 cancelled, 0 failed.
     */
    protected void notifyResult(int platform, int result) {
        // The result comes first and the platform second, the reverse of this method's parameters.
        NativeUtil.shareCallbackOnGLThread(result, platform);
    }

    public void release() {
        // Drops the context so a finished channel does not keep the screen alive.
        context = null;
    }
}
