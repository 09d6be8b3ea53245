/*
 * Static entry points for host apps, each delegating to the MessageBoxManager singleton or to
 * message and UI classes. init must be called first: destory is skipped until it has succeeded,
 * and setAppResume and startMessageBox use settings and a context that only init assigns.
 */
package com.ixvotec.game.messagebox;

import android.content.Context;

import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.report.MsgCenterReporter;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;

public class MessageBoxSdk {

    private MessageBoxSdk() {
    }

    private static boolean sInited;

    /**
     * 初始化消息盒子
     * <p>
     *
     * @param context
     * @param settings 配置项
     */
    public static void init(Context context, MessageBoxSdkSettings settings) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        MessageBoxManager.getInstance().init(context, settings);
        // Set only after the manager's init returns without throwing, so destory does nothing if
        // init failed.
        sInited = true;
    }

    /**
     * 开启/关闭盒子功能
     *
     * @param enabled
     */
    public static void setSdkEnabled(boolean enabled) {
        MessageBoxManager.getInstance().setSdkEnabled(enabled);
    }

    /**
     * 销毁盒子
     */
    public static void destory() {
        if (sInited) {
            MessageBoxManager.getInstance().destroy();
        }
    }

    /**
     * 获取带红点的消息数，并上报是否存在未读消息
     */
    public static int getMessageCountWithRedDot() {
        int count = MessageManager.getInstance().getUnreadCount(true);

        // Reporting runs on a background thread, so the count is returned without waiting for it.
        reportShow(count > 0);

        return count;
    }

    /**
     * 启动消息盒子页面
     *
     * @param tabIndex
     */
    public static void startMessageBox(int tabIndex) {
        MessageActivity.start(MessageBoxManager.getInstance().getContext(), tabIndex);
    }

    private static void reportShow(final boolean hasNew) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Checked because the context stays null until init has run.
                Context context = MessageBoxManager.getInstance().getContext();
                if (context != null) {
                    // The last argument marks whether unread messages exist: 101 when the count
                    // was above zero, 100 when it was zero.
                    MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(context), 2, 0, (short) 0, "", 0, hasNew ? 101 : 100);
                }
            }
        });
    }

    /**
     * 设置应用是否处于 resume 状态
     */
    public static void setAppResume(boolean resume) {
        MessageBoxManager.getInstance().getSettings().setAppResume(resume);
    }

    /**
     * 显示奖励提示
     *
     * @param context
     * @param callback
     */
    public static void showGiftTips(Context context, OnRefreshMessage callback) {
        GiftTipsView.show(context, callback);
    }
}
