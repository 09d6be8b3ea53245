/*
 * Shows one message taken from the intent extras and lets its views close it, hide it or go back
 * to the list. The message is read before super.onCreate so that type 3 can switch to the
 * full-screen theme before the window exists. Closing reports event 52 in the background.
 * finishWithResult makes MessageActivity close as well, while back on a non-web message reopens
 * the list.
 */
package com.ixvotec.game.messagebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.report.MsgCenterReporter;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;
import com.ixvotec.game.messagebox.ui.util.DensityUtil;
import com.ixvotec.game.messagebox.ui.widget.OpenMessageView;
import com.ixvotec.game.messagebox.ui.webview.MessageWebView;
import com.ixvotec.game.messagebox.util.AppStoreUtil;

/**
 * Shows one message. Action type 3 gets a full-screen MessageWebView, and other types get an
 * OpenMessageView sized like the list dialog.
 */
public class MessageContentActivity extends Activity {
    private static final String EXTRA_FROM = ":from";
    private static final String EXTRA_EXTRAS = ":extras";
    /**
     * Bundle key shared with MessageActivity, which puts the message under it.
     */
    public static final String MESSAGE_DATA = "message_data";

    public OpenMessageView openView;
    public MessageWebView webView;
    /**
     * Null when the extras hold no message. setupContent then finishes without showing anything.
     */
    Message message;

    /**
     * Always started for result with MessageActivity.REQUEST_CODE, so the list's onActivityResult
     * sees how this screen closed.
     */
    public static void start(Activity context, int from, Bundle extras) {
        Intent intent = new Intent(context, MessageContentActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_EXTRAS, extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivityForResult(intent, MessageActivity.REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        parseIntent();
        if (message != null && message.getActionType() == 3) {
            setTheme(R.style.full_screen);
        }
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setupContent();
    }

    private void setupContent() {
        // With no message there is nothing to show, so it finishes before any content view is set.
        if (message == null) {
            finish();
            return;
        }

        if (message.getActionType() == 3) {
            webView = new MessageWebView(this);
            webView.initView(this, message);
            setContentView(webView);
        } else {
            openView = new OpenMessageView(this);
            openView.setMessageData(message);
            setContentView(openView);
            adjustLayout(openView);
        }
    }

    /**
     * Uses the same sizing as MessageActivity.adjustRootLayout. It runs after setContentView,
     * because the layout params must replace those set when the view was added to the content
     * frame.
     */
    public void adjustLayout(ViewGroup root) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.width = DensityUtil.getScreenWidth(this) - DensityUtil.dipToPx(this, 20.0f);
        params.height = (int)(DensityUtil.getScreenHeight(this) * 0.80f);
        root.setLayoutParams(params);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Reads the bundle that start stored under EXTRA_EXTRAS.
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        message = extras.getParcelable(MESSAGE_DATA);
    }

    /**
     * Opens a new list with from 1. Because this is an Activity context, no NEW_TASK flag is
     * added.
     */
    public void returnToList() {
        finish();
        MessageActivity.start(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    // Event 52 carries the message's id and title, or 2 with placeholders when the
                    // message is missing.
                    MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageContentActivity.this), 1, 1, (short)message.getMsgId(), message.getTitle(), 0, 52);
                } else {
                    MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageContentActivity.this), 1, 2, (short)0, "null", 0, 52);
                }
            }
        });
        AppStoreUtil.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppStoreUtil.release();
        // Type 3 or a missing message just closes. Other types reopen the list through
        // returnToList.
        if (message == null || message.getActionType() == 3) {
            finish();
        } else {
            returnToList();
        }
    }

    /**
     * Closes this screen, back to the list; callable from any thread.
     */
    public void closeMessage() {
        // runOnUiThread runs the finish at once on the main thread, or posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Hides the popup, so the gift tips shown in its place stand alone.
     */
    public void hideMessage() {
        if (openView != null) {
            openView.setVisibility(View.INVISIBLE);
        }
    }

    public void finishWithResult() {
        // RESULT_OK makes MessageActivity.onActivityResult finish the list too, closing both
        // screens.
        setResult(RESULT_OK);
        finish();
    }
}
