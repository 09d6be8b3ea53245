/*
 * Builds the gift tips view and grants auto gifts. show(Context, OnRefreshMessage) claims the
 * static busy flag under the class lock, then checkAutoGifts filters the visible messages on
 * BackgroundThread and passes each gift to MessageActivity.dispatchToHandler. Each result is moved
 * back to BackgroundThread, where a granted gift is saved and its toast is posted to the main
 * thread through mainHandler. Two shared counters track the results; when the last one arrives,
 * busy is cleared and the refresh callback may run.
 */
package com.ixvotec.game.messagebox.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.OnRefreshMessage;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.widget.RewardView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The gift tips of a message: its reward tips and its rewards, shown as a toast. The static calls
 * also grant auto gifts: visible messages flagged auto_gift that are not handled yet are handed to
 * the app's MessageHandler, and each one granted is saved as handled and shows its tips.
 */
public class GiftTipsView extends LinearLayout {

    /**
     * Bound to the main looper, so toasts built from background results are created on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True while an auto gift check runs, so show(Context, OnRefreshMessage) starts no second one.
     */
    private static boolean busy;

    /**
     * A vertical, centred column: the tips text first, then one RewardView per attachment in array
     * order.
     */
    public GiftTipsView(Context context, Message message) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.message_tag_tips_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        setPadding(padding, padding, padding, padding);

        TextView tips = new TextView(context);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.message_tag_tips_text_size));
        String rewardTips = message.getRewardTips();
        // A null or empty reward tip falls back to the success string.
        tips.setText(TextUtils.isEmpty(rewardTips) ? context.getString(R.string.message_tag_success) : rewardTips);
        addView(tips);

        Message.Attachment[] attachments = message.getAttachments();
        // With no attachments, only the text is shown.
        if (attachments != null) {
            for (Message.Attachment attachment : attachments) {
                RewardView rewardView = new RewardView(context);
                rewardView.setAttachment(attachment);
                addView(rewardView);
            }
        }
    }

    /**
     * A null context or message shows nothing; checkAutoGifts calls this only from mainHandler.
     */
    public static void show(Context context, Message message) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setView(new GiftTipsView(context, message));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Grants the auto gifts unless a check is already running; callback.onRefresh follows when a
     * gift was granted.
     */
    public static void show(Context context, OnRefreshMessage callback) {
        // The check and the set share the class lock with setBusy, so of two concurrent callers
        // only one starts a check.
        synchronized (GiftTipsView.class) {
            if (busy) {
                return;
            }
            busy = true;
        }
        // busy is not cleared here; checkAutoGifts clears it once it has finished.
        checkAutoGifts(context, callback);
    }

    public static synchronized void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    /**
     * Runs the auto gift check now, even while busy, and clears busy when it ends.
     */
    public static void checkAutoGifts(final Context context, final OnRefreshMessage callback) {
        // Reading the messages and checking their conditions happen off the caller's thread.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // A gift without rewards has nothing to hand over; without a handler nothing is
                // granted.
                List<Message> gifts = new ArrayList<Message>();
                for (Message message : MessageManager.getInstance().getVisibleMessages()) {
                    // Only messages with autoGift 1 and isAvailable false are taken.
                    if (message.getAutoGift() == 1 && !message.isAvailable() && message.getAttachments() != null) {
                        gifts.add(message);
                    }
                }
                // Both early exits clear busy, because no result will arrive to clear it later.
                if (gifts.isEmpty() || MessageBoxManager.getInstance().getSettings().getMessageHandler() == null) {
                    setBusy(false);
                    return;
                }
                // Counts down once per result, success or not. Example: three gifts, two granted
                // and one failed; the third result brings pending to 0 with granted at 2, so busy
                // is cleared and onRefresh runs.
                final AtomicInteger pending = new AtomicInteger(gifts.size());
                final AtomicInteger granted = new AtomicInteger();
                // Every gift is dispatched at once, without waiting, so results may arrive in any
                // order and on any thread.
                for (final Message message : gifts) {
                    MessageActivity.dispatchToHandler(message, new MessageHandleCallback() {
                        @Override
                        public void onResult(final boolean success, Object result) {
                            // Each result is moved to BackgroundThread so that saving does not run
                            // on the thread the handler answered on.
                            BackgroundThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        granted.incrementAndGet();
                                        // The handle time is set before saving so that
                                        // toContentValues writes it; saveMessage with handled true
                                        // also clears the red dot.
                                        message.setHandleTime(System.currentTimeMillis());
                                        MessageManager.getInstance().saveMessage(message, true);
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                show(context, message);
                                            }
                                        });
                                    }
                                    // busy stays set until every dispatched gift has reported a
                                    // result.
                                    if (pending.decrementAndGet() == 0) {
                                        setBusy(false);
                                        // onRefresh runs in the BackgroundThread task, not on the
                                        // main thread, and only when at least one gift was
                                        // granted.
                                        if (granted.get() > 0 && callback != null) {
                                            callback.onRefresh();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
