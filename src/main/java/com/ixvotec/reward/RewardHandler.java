/*
 * Grants rewards described by a JSON message. Its condition field chooses between granting the
 * content items at once and granting them after a video ad. Each entry in the content array names
 * an item id, an action and a count, and applyItemChange posts the matching NativeUtil change to
 * another thread. showVideoOrFallback tries ad providers in the order AdManager lists them. If
 * none is ready while the device is online, it grants the items without a video. Results reach the
 * caller through MessageHandleCallback.onResult.
 */
package com.ixvotec.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AdManager;
import com.ixvotec.ads.AdProvider;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.ui.widget.ADLoadingTipsView;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.ConnectionUtil;
import com.ixvotec.util.GameThreadUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.UiCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class RewardHandler {

    /**
     * video_completed:播放视频广告直至播放结束后获得奖励
     * none:不需播放视频获得的奖励
     */
    public static boolean handleCondition(final MessageHandleCallback callback, final JSONObject contentObj) {
        // A missing condition counts as "none". For video_completed this returns true once the
        // video path has started, not when items are granted; the real outcome arrives later
        // through the callback. A null contentObj returns false without calling the callback. An
        // exception reports failure to the callback and returns false.
        boolean applyReward = false;
        try {
            if (contentObj == null) {
                return false;
            }
            // 设置奖励的前提条件
            String condition = contentObj.has("condition") ? contentObj.getString("condition") : "none";

            if (condition.equals("video_completed")) {
                showVideoOrFallback(callback, contentObj);
                applyReward = true;
            } else {
                applyReward = applyRewardOrFallback(callback, contentObj);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }

        return applyReward;
    }

    /**
     * Grants the items at once through GameThreadUtil and reports the same result to the callback
     * and the caller.
     */
    private static boolean applyRewardOrFallback(MessageHandleCallback callback, JSONObject contentObj) {
        boolean applied = applyContentItems(contentObj, false);
        if (callback != null) {
            callback.onResult(applied, null);
        }
        return applied;
    }

    /**
     * Returns true only when content exists and every item is applied, and an empty content array
     * counts as success. An item without itemid returns false at once, but items before it have
     * already been posted. A JSON error also yields false. For example, gold add 50 plus diamond
     * remove 2 posts both changes and returns true, while itemid 2 makes the result false.
     */
    private static boolean applyContentItems(JSONObject contentObj, boolean runNow) {
        boolean successfully = false;
        try {
            if (contentObj == null || !contentObj.has("content")) {
                return false;
            }

            JSONArray contentItems = contentObj.getJSONArray("content");
            boolean result = true;
            for (int i = 0; i < contentItems.length(); i++) {
                JSONObject item = contentItems.getJSONObject(i);
                int itemId = item.has("itemid") ? item.getInt("itemid") : -1;

                if (itemId == -1) {
                    return false;
                }
                String itemAction = item.has("action") ? item.getString("action") : "";

                // A missing count defaults to 0.
                int count = item.has("count") ? item.getInt("count") : 0;
                // The &= still runs applyItemChange for later items after a failure, so every
                // recognised item is posted even when the overall result is false.
                result &= applyItemChange(itemId, itemAction, count, runNow);
            }
            successfully = result;
        } catch (Exception e) {
        }
        return successfully;
    }

    /**
     * Returns true only for a recognised item and action pair: add or remove for item 1, add only
     * for item 3, and add or remove for item 4. Any other id, an unknown action or an empty action
     * returns false. The action is matched case-insensitively. The change runs later on another
     * thread, so true means posted, not yet applied.
     */
    private static boolean applyItemChange(final int itemId, String itemAction, final int count, final boolean runNow) {
        if (TextUtils.isEmpty(itemAction)) {
            return false;
        }

        boolean result = false;
        itemAction = itemAction.toLowerCase();
        switch (itemId) {
            // itemid=1表示金币
            case 1:
                if (itemAction.equals("add")) {
                    // runNow posts through Cocos2dxHelper.runOnGLThread instead of GameThreadUtil.
                    if (runNow) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.modifyGold(true, count);
                            }
                        });
                    } else {
                        GameThreadUtil.post(new UiCallback() {
                            @Override
                            public void onCallback() {
                                NativeUtil.modifyGold(true, count);
                            }
                        });
                    }
                    result = true;
                } else if (itemAction.equals("remove")) {
                    if (runNow) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.modifyGold(false, count);
                            }
                        });
                    } else {
                        GameThreadUtil.post(new UiCallback() {
                            @Override
                            public void onCallback() {
                                NativeUtil.modifyGold(false, count);
                            }
                        });
                    }
                    result = true;
                }
                break;
            // itemId=3 表示体力
            case 3:
                if (itemAction.equals("add")) {
                    if (runNow) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.modifyEnergy(true, count);
                            }
                        });
                    } else {
                        GameThreadUtil.post(new UiCallback() {
                            @Override
                            public void onCallback() {
                                NativeUtil.modifyEnergy(true, count);
                            }
                        });
                    }
                    result = true;
                }
                break;
            // itemId=4表示钻石
            case 4:
                // Diamond changes always use GameThreadUtil, whatever runNow says.
                if (itemAction.equals("add")) {
                    GameThreadUtil.post(new UiCallback() {
                        @Override
                        public void onCallback() {
                            NativeUtil.modifyDiamond(true, count);
                        }
                    });
                    result = true;
                } else if (itemAction.equals("remove")) {
                    GameThreadUtil.post(new UiCallback() {
                        @Override
                        public void onCallback() {
                            NativeUtil.modifyDiamond(false, count);
                        }
                    });
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static void showVideoOrFallback(final MessageHandleCallback callback, final JSONObject contentObj) {
        final Activity activity = AppActivity.getActivity();
        // Without a current activity the method returns with no toast and no callback, so the
        // caller gets no result.
        if (activity == null) {
            return;
        }
        boolean shown = false;
        Integer[] adIds = AdManager.loadAdIds();
        for (final int adId : adIds) {
            // Ads in GROUP_TWO are skipped. The first remaining provider that is ready is shown,
            // and the loop stops there.
            if (AdManager.getAdGroup(adId) == AdManager.GROUP_TWO) {
                continue;
            }
            AdProvider provider = AdManager.createProvider(activity, adId, new AdListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdDismissed(boolean byUser) {
                    // Items are granted only when byUser is false. When byUser is true nothing is
                    // granted and the callback is not called. Ad id 1003 passes runNow as true.
                    if (!byUser) {
                        boolean applied = applyContentItems(contentObj, adId == 1003);
                        if (callback != null) {
                            callback.onResult(applied, null);
                        }
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            if (provider != null) {
                // An exception from isReady or show is printed, and the next ad id is tried.
                try {
                    if (provider.isReady()) {
                        provider.show();
                        shown = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When no ad was shown and the device is offline, a toast with a false flag appears,
        // nothing is granted and the callback is not called. When online, a toast with a true flag
        // appears and the items are granted without a video.
        if (!shown) {
            if (!ConnectionUtil.isConnected(GameApp.appContext)) {
                ADLoadingTipsView.showMessageToast(3000, false);
            } else {
                ADLoadingTipsView.showMessageToast(3000, true);
                boolean applied = applyContentItems(contentObj, false);
                if (callback != null) {
                    callback.onResult(applied, null);
                }
            }
        }
    }
}
