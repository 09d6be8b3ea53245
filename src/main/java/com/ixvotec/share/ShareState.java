package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The share in progress, shared by the engine bridge, the share screen and the upload threads.
 */
public class ShareState {
    /** 0 shares a link, 1 an image. */
    public static int shareType;
    /** Where the share started: 1 the result page, 2 the hall. */
    public static int source;
    public static String score;
    public static String songName;
    /** The engine's track list (JSON) that the share screen plays. */
    public static String musicTrack;
    public static boolean hasMusic;
    public static float rankPercent;
    public static boolean shareInProgress;
    public static boolean useShareBanner;
    public static String audioData;
    public static boolean audioPending;
    public static boolean imageUploading;
    public static boolean imageUploadDone;
    private static String shareId;

    /**
     * Forgets the last share, so the next one gets a new id. The track the last game gave
     * (musicTrack, hasMusic) stays: the engine sets it once per game, before the player shares.
     */
    public static void reset() {
        // shareInProgress is not touched here either.
        shareType = 0;
        source = 0;
        score = null;
        songName = null;
        rankPercent = 0;
        useShareBanner = false;
        audioData = null;
        audioPending = false;
        imageUploading = false;
        imageUploadDone = false;
        shareId = null;
    }

    /**
     * The id of this share on the share server, made on first use.
     */
    public static synchronized String getShareId() {
        // Synchronized, so threads that ask at the same time get the same id.
        if (shareId == null) {
            // A UUID's 36 characters less its four dashes leave 32 hex digits.
            shareId = UUID.randomUUID().toString().replace("-", "");
        }
        return shareId;
    }

    /**
     * The preview image is keyed by the share id.
     */
    public static String getPreviewImageArg() {
        return getShareId();
    }

    /**
     * The platforms to offer, best first: the installed social apps, then the system share (5).
     */
    public static int[] getSharePlatforms() {
        // Fixed order: Facebook, Messenger, Twitter, WeChat, Weibo. With only Twitter installed
        // the result is {4, 5}. Moments (7) is never offered.
        List<Integer> list = new ArrayList<Integer>();
        if (NativeUtil.isFacebookInstalled()) {
            list.add(2);
        }
        if (NativeUtil.isMessengerInstalled()) {
            list.add(3);
        }
        if (NativeUtil.isTwitterInstalled()) {
            list.add(4);
        }
        if (NativeUtil.isWeChatInstalled()) {
            list.add(6);
        }
        if (NativeUtil.isWeiboInstalled()) {
            list.add(8);
        }
        // Always added last, so the array is never empty.
        list.add(5);
        int[] platforms = new int[list.size()];
        for (int i = 0; i < platforms.length; i++) {
            platforms[i] = list.get(i);
        }
        return platforms;
    }

    /**
     * The link that a share carries: the share page the server gave for this share, else the
     * game's page.
     */
    public static String buildShareText(int platform, int page) {
        String url = PrefsUtil.getStringWithDefault("key_share_h5_url", null);
        // An empty stored url also falls back to the game's page.
        if (TextUtils.isEmpty(url)) {
            url = GameApp.appContext.getString(R.string.share_default_url);
        }
        return url;
    }
}
