/*
 * Shows the message list as a centred, dialog-sized window and turns a tap on a row into an action
 * chosen by the message's action type. Loading is split across threads: reloadMessages fetches the
 * display list from MessageManager on BackgroundThread, and the handler applies it to the adapter
 * and the empty view on the main thread. Resume, monitor events and the callback of a handled type
 * 1 message all lead back to reloadMessages. Events are reported to MsgCenterReporter off the main
 * thread, and the last argument differs by call site: 4 for the first downward scroll, 5 for
 * close, 6 for the first load, and 2, 3, 7 or 8 for clicks.
 */
package com.ixvotec.game.messagebox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.MessageHandler;
import com.ixvotec.game.messagebox.OnRefreshMessage;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.Message.Attachment;
import com.ixvotec.game.messagebox.receiver.monitor.MonitorDispatcher;
import com.ixvotec.game.messagebox.receiver.monitor.MonitorListener;
import com.ixvotec.game.messagebox.report.MsgCenterReporter;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.listview.MessageAdapter;
import com.ixvotec.game.messagebox.ui.listview.MessageListView;
import com.ixvotec.game.messagebox.ui.listview.MessageScrollListener;
import com.ixvotec.game.messagebox.ui.util.DensityUtil;
import com.ixvotec.game.messagebox.ui.util.ImageLoader;
import com.ixvotec.game.messagebox.ui.util.RedDotHelper;
import com.ixvotec.game.messagebox.ui.widget.MessageToast;
import com.ixvotec.game.messagebox.util.AppStoreUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the message list and reacts to monitor events. It registers itself with MonitorDispatcher
 * in onCreate and leaves it in onDestroy, and every path that reloads ends by posting what 1 to the
 * handler below.
 */
public class MessageActivity extends FragmentActivity implements MonitorListener {
    /**
     * Intent extra key under which start stores the caller's from code.
     */
    private static final String EXTRA_FROM = ":from";
    private static final String EXTRA_EXTRAS = ":extras";

    public static final int REQUEST_CODE = 1;

    private View rootView;
    /**
     * Latest list from MessageManager. reloadMessages writes it, often on a background thread, and
     * the handler reads it. It is null until the first reload.
     */
    ArrayList<Message> messages;
    MessageListView listView;
    /**
     * Created on the first what 1 message. Later loads pass the new list to it through
     * setMessages.
     */
    MessageAdapter adapter;
    LinearLayout emptyView;



    /**
     * A non-Activity context has no task for the new activity to join, so FLAG_ACTIVITY_NEW_TASK
     * is added, which startActivity needs in that case.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade in and out instead of the default window animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.message_tag_activity_main);
        rootView = findViewById(R.id.rootview);
        listView = (MessageListView) findViewById(R.id.msg_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, the one shown, which only the main
                // thread replaces; reloadMessages can replace messages from a background thread.
                if (messages != null && messages.size() > 0) {
                    Message item = adapter.getMessage(position);
                    // Only messages whose isAvailable is false go to handleClick. A null item or
                    // any other item is only logged.
                    if (item != null && !item.isAvailable()) {
                        handleClick(item);
                    } else {
                        Log.d("mys", "message is null or is handled");
                    }
                }
            }
        });
        // Only direction changes matter here. The other two callbacks are left empty.
        listView.setOnScrollListener(new MessageScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollDirectionChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int direction) {
                // report the first scroll down only once
                if (direction == MessageListView.DIRECTION_DOWN && !scrollReported) {
                    scrollReported = true;
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The third argument is 1 when the list has messages, and 2 when it is
                            // empty or not yet loaded.
                            MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageActivity.this), 1, (messages != null && messages.size() > 0) ? 1 : 2, (short)0, "null", 0, 4);
                        }
                    });
                }
            }
        });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.msg_tag_none);
        MonitorDispatcher.getInstance().addListener(this);
        // Needs rootView, so it runs after findViewById above.
        adjustRootLayout();
    }

    /**
     * Centres the root at the screen width minus 20dp and at 80% of the screen height, with the
     * height cast truncating. For example, a 1080x1920 px screen at density 3 gives 1080-60=1020
     * by 1536 px.
     */
    public void adjustRootLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.width = DensityUtil.getScreenWidth(this) - DensityUtil.dipToPx(this, 20.0f);
        params.height = (int)(DensityUtil.getScreenHeight(this) * 0.80f);
        rootView.setLayoutParams(params);
    }

    /**
     * Reports one message's event off the main thread. The id is cast to short, so 40000 becomes
     * -25536. The sixth argument is 2 for style 2 and 1 for any other style.
     */
    public void reportMessage(final Message message, final int action) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageActivity.this), 1, 1, (short)message.getMsgId(), message.getTitle(), message.getStyle() != 2 ? 1 : 2, action);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads, so the list shows current state after MessageContentActivity or a
        // handled action. The load runs in the background, and its result reaches the views
        // through the handler.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    reloadMessages();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rootView != null) {
            // Hidden while paused and shown again by onResume.
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Close event 5, with the same 1/2 rule for the third argument as the scroll
                // report.
                MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageActivity.this), 1, (messages != null && messages.size() > 0) ? 1 : 2, (short)0, "null", 0, 5);
            }
        });
        RedDotHelper.flushPending();
        AppStoreUtil.release();
        // Removing the listener before super.onDestroy stops the dispatcher from calling onEvent
        // on this instance.
        MonitorDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // AppStoreUtil.release is called on stop, on back and on destroy, so any exit path
        // releases it.
        AppStoreUtil.release();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        AppStoreUtil.release();
        super.onBackPressed();
    }

    /**
     * Branches on the action type. Types 1 and 5 go to the host's MessageHandler, 2 and 3 open
     * MessageContentActivity, and 4 shows gift tips over the list. Any other type is only logged.
     */
    final void handleClick(final Message message) {
        if (message != null) {
            Log.d("mys", "clickItem msg " + message.getMsgId());
            switch (message.getActionType()) {
                case 1:
                    dispatchToHandler(message, new MessageHandleCallback() {
                        @Override
                        public void onResult(final boolean success, Object result) {
                            if (success) {
                                Log.d("mys", "set message handle time " + System.currentTimeMillis() + ", threadId = " + (Thread.currentThread().getId()));
                                // The handle time is set in the callback's own thread, before the
                                // posted save, which stores the message with it.
                                message.setHandleTime(System.currentTimeMillis());
                            }
                            // The save, toast and reload run in order on the background thread, so
                            // the reload sees the stored handled state. reloadMessages then posts
                            // to the main-thread handler.
                            BackgroundThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        MessageManager.getInstance().saveMessage(message, success);// 记录该条消息已处理
                                        MessageToast.show(getResources().getString(R.string.message_tag_success),
                                                3000, R.drawable.message_tag_success, MessageToast.GRAVITY_CENTER);
                                    } else {
                                        MessageToast.show(getResources().getString(R.string.message_tag_failed),
                                                3000, R.drawable.message_tag_failure, MessageToast.GRAVITY_CENTER);
                                    }
                                    // Reloads after both success and failure, so the row reflects
                                    // the outcome.
                                    reloadMessages();
                                }
                            });
                        }
                    });
                    // Event 2 is reported at once, without waiting for the handler's answer.
                    reportMessage(message, 2);
                    break;

                case 2:
                case 3:
                    Bundle extras = new Bundle();
                    // The message travels as a Parcelable under MESSAGE_DATA, which
                    // MessageContentActivity reads back.
                    extras.putParcelable(MessageContentActivity.MESSAGE_DATA, message);
                    MessageContentActivity.start(this, 0, extras);
                    // Sent for types 2, 3 and 4, but not for 1 and 5.
                    RedDotHelper.dispatch(message, RedDotHelper.TYPE_IMMEDIATE);
                    reportMessage(message, 3);
                    break;

                case 4:
                    ImageLoader.preload(this, message);
                    GiftTipsView.show(this, message);
                    RedDotHelper.dispatch(message, RedDotHelper.TYPE_IMMEDIATE);
                    reportMessage(message, 7);
                    break;

                case 5:

                    // Unlike type 1, the list is finished right after dispatch. So a success only
                    // saves in the background and does not reload. The toast uses the message's
                    // reward tips when they are not empty, and the default success text otherwise.
                    dispatchToHandler(message, new MessageHandleCallback() {
                        @Override
                        public void onResult(final boolean success, Object result) {
                            if (success) {
                                message.setHandleTime(System.currentTimeMillis());
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageManager.getInstance().saveMessage(message, success);// 记录该条消息已处理
                                    }
                                });
                                String rewardTips = message.getRewardTips();
                                MessageToast.show(TextUtils.isEmpty(rewardTips) ? getResources().getString(R.string.message_tag_success) : rewardTips,
                                        3000,
                                        R.drawable.message_tag_success, MessageToast.GRAVITY_CENTER);
                            } else {
                                MessageToast.show(getResources().getString(R.string.message_tag_failed),
                                        3000, R.drawable.message_tag_failure, MessageToast.GRAVITY_CENTER);
                            }
                        }
                    });
                    reportMessage(message, 8);
                    // Finishes without waiting for the callback. The toast then shows outside this
                    // activity.
                    finish();
                    break;
            }
            Log.d("mys", "clickItem end");
        }
    }

    /**
     * Builds {"condition": ..., "content": [...]} from the attachment condition and each
     * attachment's content, and passes it with the callback to the MessageHandler from the
     * settings. With no handler set, nothing is sent and the callback is never called.
     */
    public static void dispatchToHandler(Message message, MessageHandleCallback handler) {
        MessageHandler messageHandler = MessageBoxManager.getInstance().getSettings().getMessageHandler();
        if (messageHandler != null) {
            Attachment[] attachments = message.getAttachments();
            JSONArray jsonArray = new JSONArray();
            // A null or empty array sends an empty "content" list.
            for (int i = 0; attachments != null && i < attachments.length; ++i) {
                jsonArray.put(attachments[i].getContent());
            }
            JSONObject jsonObject = new JSONObject();
            // If a put throws, the exception is only printed, and the partly filled object is
            // still sent.
            try {
                jsonObject.put("condition", message.getAttachmentCondition());
                jsonObject.put("content", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            messageHandler.handleMessage(jsonObject, handler);
        }
    }

    /**
     * Callable from any thread. The cast expects getDisplayMessages to return an ArrayList.
     * Sending what 1 hands the display work to the handler.
     */
    public void reloadMessages() {
        messages = (ArrayList<Message>)MessageManager.getInstance().getDisplayMessages();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onEvent(int evt, String data) {
        // Every event reloads below. When the settings report the app as resumed, gift tips are
        // also marked busy and checked for automatic gifts, and their refresh callback reloads
        // once more in the background.
        if (MessageBoxManager.getInstance().getSettings().isAppResume()) {
            GiftTipsView.setBusy(true);
            GiftTipsView.checkAutoGifts(this, new OnRefreshMessage() {
                @Override
                public void onRefresh() {
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadMessages();
                        }
                    });
                }
            });
        }
        reloadMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * A no-argument Handler uses the looper of the thread that builds the activity, the main
     * thread. This is the only place the adapter and the list and empty views change.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (messages != null) {
                        // First load: creates the adapter and reports event 6, with 1 for a
                        // non-empty list and 2 for an empty one. An empty list also shows the
                        // empty view.
                        if (adapter == null) {
                            adapter = new MessageAdapter(MessageActivity.this, messages);
                            listView.setAdapter(adapter);
                            if (messages != null && messages.size() > 0) {
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageActivity.this), 1, 1, (short)0, "null", 0, 6);
                                    }
                                });
                            } else {
                                // The list view stays visible on the first load. Only later loads
                                // toggle both views.
                                if (emptyView != null) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(MessageActivity.this), 1, 2, (short)0, "null", 0, 6);
                                    }
                                });
                            }
                        } else {
                            // Later loads change the views and the adapter only when emptyView was
                            // found in the layout.
                            if (emptyView != null) {
                                if (messages.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                                // The adapter gets the newly loaded list before being told to
                                // redraw.
                                adapter.setMessages(messages);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set by the first downward scroll and never cleared, so that report is sent at most once per
     * activity instance.
     */
    boolean scrollReported;
}
