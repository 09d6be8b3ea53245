package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.share.wechat.ShareChannel;
import com.ixvotec.share.wechat.WeChatShare;
import com.ixvotec.util.AppInfo;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.ShareApi;
import com.ixvotec.util.report.ReportEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a share: builds the ShareInfo for a platform, hands it to the screen that listens (which
 * calls share(Activity, ShareInfo)), sends it through WeChat or the system share, and reports
 * each step as a "whitetile2_share" row. Platforms: 2 Facebook, 3 Messenger, 4 Twitter, 5 system
 * share, 6 WeChat, 7 WeChat moments, 8 Weibo. Pages: 1 main, 2 result, 3 setting, 4 energy,
 * 5 hall.
 */
public class ShareManager {
    /**
     * onActivityResult treats this code as the system share coming back, so it must not clash with
     * the request codes the channels use.
     */
    static final int REQUEST_SYSTEM_SHARE = 4001;

    private ShareInfoListener listener;
    private long lastActivityResultTime;
    private final List<ShareChannel> channels = new ArrayList<ShareChannel>();
    /**
     * -1 means no system share is waiting. It is set only after the share screen has started.
     */
    private int pendingPlatform = -1;
    private int pendingPage;

    /**
     * Package-private: the single instance comes from ShareManagerHolder.
     */
    ShareManager() {
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    public void setShareInfoListener(ShareInfoListener listener) {
        this.listener = listener;
    }

    public long getLastActivityResultTime() {
        return lastActivityResultTime;
    }

    public void setLastActivityResultTime(long time) {
        lastActivityResultTime = time;
    }

    public boolean isTipEnabled() {
        return true;
    }

    /**
     * Whether this player is in the share-page group of the share test (see
     * NativeUtil.getShareABTestType); those get the share dialog first on the share screen.
     */
    public boolean isShareEnabled() {
        return NativeUtil.getShareABTestType() == 1;
    }

    /**
     * The share screen's platform buttons. The share page the link opens shows this share: its
     * record (score, song, cover and the played track, if the game gave one) goes to the share
     * server first.
     */
    public void share(String score, String songName, String extraData, int platform) {
        // The record goes into ShareState before the upload starts and before prepare, which reads
        // songName.
        ShareState.score = score;
        ShareState.songName = songName;
        ShareState.audioData = ShareState.musicTrack;
        ShareState.audioPending = ShareState.hasMusic;
        ShareApi.uploadShareAudio();
        // A share from the hall (source 2) is reported on page 5. Every other share is reported on
        // the result page (2).
        prepare(platform, ShareState.source == 2 ? 5 : 2, extraData);
    }

    /** The engine shares an image it made on a platform. */
    public void shareSocial(String image, String imageKey, String imageUrl, int platform) {
        prepare(platform, 2, image);
    }

    public void shareEnergy(int energy) {
        // Always the system share (5) on the energy page (4).
        prepare(5, 4, null);
    }

    public void inviteFriends(int page) {
        prepare(5, page, null);
    }

    private void prepare(int platform, int page, String extraData) {
        ShareInfo info = new ShareInfo();
        info.setResult(platform, page);
        info.setExtraData(extraData);
        info.setShareSubject(ShareState.songName);
        // With no listener the info is dropped: nothing is shared and nothing is reported.
        if (listener != null) {
            listener.onShareInfoReady(info);
        }
    }

    /**
     * Sends the share: WeChat (6) through its SDK, every other platform through the system share,
     * aimed at the platform's app when it has one. A platform whose app is not installed gets the
     * failed result at once.
     */
    public void share(Activity activity, ShareInfo info) {
        int platform = info.getPlatform();
        int page = info.getPage();
        String pkg = getPackage(platform);
        // Only platforms with a package are checked. The failure tells the game 0 and reports
        // state 4.
        if (pkg != null && !AppInfo.isPackageInstalled(pkg)) {
            fail(platform, page);
            return;
        }
        // Only 6 uses the SDK. Moments (7) shares the WeChat package but goes through the system
        // share aimed at that app.
        if (platform == 6) {
            ShareChannel channel = new WeChatShare(activity);
            // The channel stays listed until it removes itself through removeChannel or release
            // runs.
            channels.add(channel);
            channel.share(info);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getShareSubject());
        intent.putExtra(Intent.EXTRA_TEXT, info.getShareText());
        if (pkg != null) {
            intent.setPackage(pkg);
        } else {
            // With no package the player picks the app in a chooser titled with the app name.
            intent = Intent.createChooser(intent, info.getAppName());
        }
        if (!AppInfo.startActivityForResult(activity, intent, REQUEST_SYSTEM_SHARE)) {
            fail(platform, page);
            return;
        }
        // Recorded only after the screen has started, so a failed start never gets a later "done".
        pendingPlatform = platform;
        pendingPage = page;
        reportOperation(EventLogger.getPageCode(page), EventLogger.getEventCode(page, platform), 2);
    }

    private void fail(int platform, int page) {
        NativeUtil.shareCallbackOnGLThread(0, platform);
        reportOperation(EventLogger.getPageCode(page), EventLogger.getEventCode(page, platform), 4);
    }

    /**
     * Null for the system share (5) and unknown platforms. That means no installed check and the
     * chooser.
     */
    private static String getPackage(int platform) {
        switch (platform) {
            case 2:
                return "com.facebook.katana";
            case 3:
                return "com.facebook.orca";
            case 4:
                return "com.twitter.android";
            case 6:
            case 7:
                return "com.tencent.mm";
            case 8:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates a copy, because a channel removes itself from channels while handling its
        // result.
        for (ShareChannel channel : new ArrayList<ShareChannel>(channels)) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
        // The system share gives no outcome: coming back from it counts as done.
        if (requestCode == REQUEST_SYSTEM_SHARE && pendingPlatform > 0) {
            NativeUtil.shareCallbackOnGLThread(1, pendingPlatform);
            reportOperation(EventLogger.getPageCode(pendingPage),
                    EventLogger.getEventCode(pendingPage, pendingPlatform), 3);
            // Cleared so a repeated result with this code is not counted twice.
            pendingPlatform = -1;
        }
    }

    public void removeChannel(ShareChannel channel) {
        channels.remove(channel);
    }

    public void release() {
        // pendingPlatform is kept, so a system share already under way still reports when it comes
        // back.
        for (ShareChannel channel : channels) {
            channel.release();
        }
        channels.clear();
    }

    /**
     * One step of a share (state 2 started, 3 done, 4 failed, 5/6 cover default/found) on a page
     * (its code from EventLogger.getPageCode) for an action (EventLogger.getEventCode, or 3001
     * camera, 3002 gallery, 3003 close).
     */
    public void reportOperation(final int page, final int action, final int state) {
        // Double-brace initialisation: the puts run in the anonymous subclass's initializer, after
        // ReportEvent's constructor has run.
        ReportEvent event = new ReportEvent("whitetile2_share") {
            {
                putInt("page", page);
                putInt("action", action);
                putInt("state", state);
            }
        };
        NativeUtil.reportData(event.getEventName(), event.toQueryString(), false);
    }
}
