/*
 * Robolectric tests that drive the message box screens from JSON messages. Each test uses `start`
 * to load messages through `MsgBoxRun`, starting the service process and then the main process. It
 * then opens `MessageActivity` from the intent that `startMessageBox` records, and opens
 * `MessageContentActivity` from the intent the list starts for a result. Assertions check what the
 * handler received in `run.handed`, the toasts shown and the views. Every helper shares the one
 * `run`, and `idle()` follows each step that posts work, so background and main-looper tasks
 * finish before anything is asserted.
 */
package com.ixvotec.game.messagebox;

import static com.ixvotec.game.messagebox.MsgBoxRun.idle;
import static com.ixvotec.game.messagebox.MsgBoxRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.activity.MessageContentActivity;
import com.ixvotec.game.messagebox.ui.webview.MessageWebJsInterface;
import com.ixvotec.game.messagebox.ui.webview.WebViewEx;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleA;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleB;
import com.ixvotec.game.messagebox.ui.widget.OpenMessageView;
import com.ixvotec.testing.PlayedProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens' jobs: the list screen, taps by type, the content popup, the web page, gift tips and the
 * reload on a package change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvotec.game.messagebox.system", shadows = PlayedProcess.ShadowMsgBoxDeviceInfo.class)
public class MessageScreensJobsTest {

    /**
     * One harness per test; JUnit builds a new instance for each test method, so `handed`, `grant`
     * and `messages` start fresh every time.
     */
    private final MsgBoxRun run = new MsgBoxRun();

    /** Loads the messages in the service process, then starts the game process. */
    private void start(JSONObject... messages) {
        // With no arguments the array serialises to "[]", which the empty-list check relies on.
        JSONArray array = new JSONArray();
        for (JSONObject m : messages) {
            array.put(m);
        }
        // `run.messages` is what the harness's cloud getter returns from `getData`, so it must be
        // set before either process starts.
        run.messages = array.toString();
        run.start(PlayedProcess.SERVICE);
        run.start(PlayedProcess.MAIN);
    }

    private MessageActivity openList() {
        // Under Robolectric the launch is only recorded on the application's shadow; the activity
        // is built here from that intent with `setup()`, which takes it through create, start and
        // resume.
        MessageBoxSdk.startMessageBox(0);
        Intent intent = shadowOf(run.app).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The list loads on the background thread, so without this the adapter could still be
        // empty when tests read it.
        idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.msg_listview);
    }

    private static void tap(MessageActivity activity, long msgId) {
        // Cards are found by message id rather than by position, because the tests do not fix the
        // adapter's order.
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((com.ixvotec.game.messagebox.model.Message) adapter.getItem(i)).getMsgId() == msgId) {
                // The click passes a null view, with position and row id both set to the found
                // index.
                list(activity).performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached when no card has the id, for example a message hidden by its conditions.
        throw new AssertionError("no card " + msgId);
    }

    private static String toastText() {
        // These toasts carry a custom layout, so the text is read from its `msg_toast_text` view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg_toast_text)).getText().toString();
    }

    private MessageContentActivity openContent(MessageActivity list, long msgId) {
        tap(list, msgId);
        // The list opens the content screen with a start-for-result, so the intent is taken from
        // the list activity's shadow and not the application's.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, intent).setup().get();
        idle();
        return content;
    }

    @Test
    public void listShowsACardPerVisibleMessageOrTheEmptyViewAndCloses() throws Exception {
        // With no messages the list shows the `msg_tag_none` view.
        start();
        MessageActivity empty = openList();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.msg_tag_none).getVisibility());

        // Message 3 needs a package that is not installed, so only two cards remain: the default
        // style gives `MsgCardStyleA` and style 2 gives `MsgCardStyleB`.
        start(message(1, "A"), message(2, "B").put("style", 2),
                message(3, "Hidden").put("conditions", "[{\"type\":\"pkg_installed\",\"pkgs\":[\"com.example.absent\"]}]"));
        MessageActivity activity = openList();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof MsgCardStyleA);
        assertTrue(list.getAdapter().getView(1, null, list) instanceof MsgCardStyleB);
        assertEquals(View.GONE, activity.findViewById(R.id.msg_tag_none).getVisibility());

        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapActsByMessageType() throws Exception {
        start(message(11, "Reward"), message(12, "Popup").put("action_type", 2),
                message(14, "Tips").put("action_type", 4), message(15, "Gift").put("action_type", 5));
        MessageActivity activity = openList();

        // Action type 1 (the default from `message`) hands the reward straight over: the condition
        // comes from `attachment_condition` and the count of 10 from the attachment's content.
        tap(activity, 11);
        assertEquals("none", run.handed.get(0).getString("condition"));
        assertEquals(10, run.handed.get(0).getJSONArray("content").getJSONObject(0).getInt("count"));
        assertEquals("Success!", toastText());
        assertTrue(MessageManager.getInstance().getVisibleMessages().get(0).isAvailable());

        // Action type 2 does not hand anything over; it opens the content screen for a result.
        tap(activity, 12);
        assertEquals(MessageContentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Action type 4 shows gift tips as a toast whose view is a `GiftTipsView`.
        tap(activity, 14);
        assertTrue(ShadowToast.getLatestToast().getView() instanceof GiftTipsView);

        // With `grant` false the handler reports failure for the type 5 message; `handed` then
        // holds only messages 11 and 15, the failure toast shows and the list finishes.
        run.grant = false;
        tap(activity, 15);
        assertEquals(2, run.handed.size());
        assertEquals("Failed, please try again", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupShowsTheMessageAndItsButtonHandsOverTheReward() throws Exception {
        // The `popup_*` fields fill the title, description and button text; `popup_action` 1 makes
        // the button hand over the reward.
        start(message(12, "Popup").put("action_type", 2).put("popup_title", "Gift box")
                .put("popup_des", "Open it").put("popup_button_txt", "Claim").put("popup_action", 1));
        MessageContentActivity content = openContent(openList(), 12);

        OpenMessageView popup = content.openView;
        assertEquals("Gift box", ((TextView) popup.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("Open it", ((TextView) popup.findViewById(R.id.description)).getText().toString());
        // The single attachment from `message` gives exactly one child in `props_content`.
        assertEquals(1, ((android.view.ViewGroup) popup.findViewById(R.id.props_content)).getChildCount());
        TextView button = (TextView) popup.findViewById(R.id.down);
        assertEquals("Claim", button.getText().toString());

        // The press hands over the same 10-count reward, closes the popup screen and shows the
        // success toast.
        button.performClick();
        idle();
        assertEquals(10, run.handed.get(0).getJSONArray("content").getJSONObject(0).getInt("count"));
        assertTrue(content.isFinishing());
        assertEquals("Success!", toastText());
    }

    @Test
    public void webPageLoadsWithTheBridgeAndRetriesAfterAFailure() throws Exception {
        String url = "http://127.0.0.1:9/page";
        start(message(13, "Web").put("action_type", 3).put("detail_url", url));
        MessageContentActivity content = openContent(openList(), 13);
        WebViewEx web = (WebViewEx) content.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page gets the bridge under the name "cm_web_app"; the calls below go to it directly,
        // as page script would.
        MessageWebJsInterface bridge = (MessageWebJsInterface) shadowOf(web).getJavascriptInterface("cm_web_app");
        assertEquals(1, new JSONObject(bridge.get_device_info()).getInt("api_version"));
        assertTrue(bridge.isPkInstall(run.app.getPackageName()));
        assertFalse(bridge.isPkInstall("com.example.absent"));
        bridge.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        bridge.copyExchangeCode("CODE-1");
        ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A device answers Settings.System's android_id from Settings.Secure; Robolectric keeps them apart.
        android.provider.Settings.System.putString(run.app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // The signed URL carries the device id as its uuid parameter.
        assertTrue(bridge.createSecret("http://127.0.0.1/a?x=1").contains("uuid=device-1"));

        // A load error hides the web view and shows the flipper with the retry view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", url);
        ViewFlipper flipper = (ViewFlipper) content.findViewById(R.id.viewflipper_layout);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Loading another page first proves that the retry reloads the message's URL, rather than
        // leaving the old URL as the last one loaded.
        web.loadUrl("about:blank");
        flipper.getCurrentView().findViewById(R.id.btn_retry).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private WebViewEx openWebPage(String url) throws Exception {
        start(message(13, "Web").put("action_type", 3).put("detail_url", url));
        return (WebViewEx) openContent(openList(), 13).findViewById(R.id.webview);
    }

    @Test
    public void linksToOtherHostsDoNotLoadInThePageWithTheBridge() throws Exception {
        WebViewEx web = openWebPage("http://127.0.0.1:9/page");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the page's own host loads in place (false), while a link to another host is
        // taken over (true), so it never opens in the view that carries the bridge.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/next"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/"));
    }

    @Test
    public void retryShowsThePageOnceItLoads() throws Exception {
        String url = "http://127.0.0.1:9/page";
        WebViewEx web = openWebPage(url);
        // The flipper is a sibling of the web view, so it is found through the web view's parent.
        ViewFlipper flipper = (ViewFlipper) ((View) web.getParent()).findViewById(R.id.viewflipper_layout);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", url);
        flipper.getCurrentView().findViewById(R.id.btn_retry).performClick();
        // Only a finished load after the retry swaps back: web view visible, flipper gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, flipper.getVisibility());
    }

    @Test
    public void aParcelledMessageKeepsAnAttachmentWithoutContent() throws Exception {
        start(message(12, "Popup").put("action_type", 2).put("attachments", "[{\"des\":\"A badge\"}]"));
        MessageActivity list = openList();
        tap(list, 12);
        // Writing the intent to a parcel and reading it back puts the message extra through the
        // same marshalling a real start would use.
        Parcel parcel = Parcel.obtain();
        shadowOf(list).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader the parcelled message extra could not be rebuilt when the
        // activity reads it.
        passed.setExtrasClassLoader(getClass().getClassLoader());
        MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, passed).setup().get();
        // The attachment has only a description and no content, yet it still yields one row.
        assertEquals(1, ((ViewGroup) content.openView.findViewById(R.id.props_content)).getChildCount());
    }

    @Test
    public void aMessageWithoutAttachmentsHandsOverAnEmptyReward() throws Exception {
        JSONObject reward = message(11, "Reward");
        JSONObject popup = message(12, "Popup").put("action_type", 2).put("popup_action", 1);
        // Removing the key altogether, not just emptying it, is the case under test for both the
        // direct tap and the popup button.
        reward.remove("attachments");
        popup.remove("attachments");
        start(reward, popup);
        MessageActivity list = openList();
        tap(list, 11);
        MessageContentActivity content = openContent(list, 12);
        content.openView.findViewById(R.id.down).performClick();
        idle();
        // `handed` holds the direct tap first, then the popup button; both carry an empty content
        // array.
        assertEquals(0, run.handed.get(0).getJSONArray("content").length());
        assertEquals(0, run.handed.get(1).getJSONArray("content").length());
    }

    @Test
    public void aCardReboundToAMessageWithRewardsShowsThem() throws Exception {
        start(message(1, "Plain").put("attachments", "[]"), message(2, "Rewards"));
        ListView list = list(openList());
        // Finds the position of message 2, the one with rewards. For example, if item 0 is message
        // 1, then `rewards` is 1: the plain card is built at 0 and then reused for position 1.
        int rewards = ((com.ixvotec.game.messagebox.model.Message) list.getAdapter().getItem(0)).getMsgId() == 2 ? 0 : 1;
        View card = list.getAdapter().getView(1 - rewards, null, list);
        // Passing the plain card as the recycled view makes the adapter rebind it, so
        // `props_content` must become visible again.
        card = list.getAdapter().getView(rewards, card, list);
        assertEquals(View.VISIBLE, card.findViewById(R.id.props_content).getVisibility());
    }

    @Test
    public void giftTipsGrantAutoGiftsOnceAndCallBack() throws Exception {
        // Only message 21 is marked `auto_gift`, so only it is handed over.
        start(message(21, "Auto").put("auto_gift", 1), message(22, "Manual"));
        final int[] refreshed = {0};
        OnRefreshMessage onRefresh = new OnRefreshMessage() {
            @Override
            public void onRefresh() {
                refreshed[0]++;
            }
        };
        // The first call grants the auto gift, runs the refresh callback once and shows a
        // `GiftTipsView` toast.
        MessageBoxSdk.showGiftTips(run.app, onRefresh);
        idle();
        assertEquals(1, run.handed.size());
        assertEquals(1, refreshed[0]);
        assertTrue(ShadowToast.getLatestToast().getView() instanceof GiftTipsView);

        // A second call hands nothing new and does not call back, so an auto gift is granted only
        // once.
        MessageBoxSdk.showGiftTips(run.app, onRefresh);
        idle();
        assertEquals(1, run.handed.size());
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void packageChangeReloadsAnOpenList() throws Exception {
        start(message(1, "A"), message(31, "Play it").put("conditions",
                "[{\"type\":\"pkg_installed\",\"pkgs\":[\"com.example.game\"]}]"));
        MessageActivity activity = openList();
        // Message 31 stays hidden until its package is installed.
        assertEquals(1, list(activity).getAdapter().getCount());

        installGame();
        assertEquals(2, list(activity).getAdapter().getCount());
    }

    private void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The package is registered with the shadow package manager first, so the reload triggered
        // by the broadcast finds it installed.
        shadowOf(run.app.getPackageManager()).installPackage(game);
        run.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Runs the reload that the broadcast posts.
        idle();
    }

    @Test
    public void aClosedListNoLongerFollowsPackageChanges() throws Exception {
        start(message(1, "A"), message(31, "Play it").put("conditions",
                "[{\"type\":\"pkg_installed\",\"pkgs\":[\"com.example.game\"]}]"));
        MessageBoxSdk.startMessageBox(0);
        ActivityController<MessageActivity> closed = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(run.app).getNextStartedActivity()).setup();
        idle();
        // Once the list is destroyed, a package change no longer reloads it; the count stays at 1.
        closed.pause().stop().destroy();
        installGame();
        assertEquals(1, list(closed.get()).getAdapter().getCount());
    }
}
