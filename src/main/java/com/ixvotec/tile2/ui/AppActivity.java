/*
 * Hosts the Cocos2d-x game surface and passes Android lifecycle, key, intent and activity-result
 * events on to the ad providers, the billing and sign-in helper, analytics, sharing and Facebook
 * login. onCreate builds the ad provider list, reads the locale and feature flags from
 * preferences, and wires up listeners whose results reach native game code through NativeUtil. The
 * later lifecycle methods pass events on to those same providers in list order. State is shared
 * through the static playServicesAvailable flag, a weak static reference to the current activity,
 * and the lazily created payManager. onStart, onStop and the sign-in accessors use payManager
 * directly, so onCreate must create it first.
 */
package com.ixvotec.tile2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import applink.AppLinkResolver;
import com.appsflyer.AppsFlyerLib;
import com.sdk.core.ServiceBase;
import com.sdk.core.SdkInitializer;
import com.b.a.init.AppContextInit;
import com.ixvotec.ads.AdManager;
import com.ixvotec.ads.AdProvider;
import com.ixvotec.ads.chartboost.ChartboostProvider;
import com.ixvotec.analytics.AppsFlyerTracker;
import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.game.messagebox.MessageBoxSdk;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareInfo;
import com.ixvotec.share.ShareInfoListener;
import com.ixvotec.share.ShareManager;
import com.ixvotec.social.FacebookManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.CdCoverPicker;
import com.ixvotec.util.AppInfo;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.GameThreadUtil;
import com.ixvotec.util.GameUtil;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkChangeListener;
import com.ixvotec.util.PlaceholderUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.UiCallback;
import com.ixvotec.util.report.sender.ReportSender;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.p;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Implements ShareInfoListener so ShareManager can hand prepared share content back here; the
 * listener is set in onCreate and onResume and cleared in onDestroy.
 */
public class AppActivity extends Cocos2dxActivity implements ShareInfoListener {
    private Cocos2dxGLSurfaceView glSurfaceView;
    /**
     * Set true as the last step of onResume and false as the last step of onPause, so code run
     * during either callback still sees the old value.
     */
    public boolean resumed = false;
    /**
     * Posted from onStop after a delay taken from cloud config and removed in onResume, so it runs
     * only when the activity stays stopped for the whole delay.
     */
    private Runnable reportTaskRunnable = new Runnable() {

        @Override
        public void run() {
            NativeUtil.reportTask();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run there.
     */
    private Handler handler = new Handler();
    private CdCoverPicker activityResultListener = null;
    /**
     * Registered with ConnectionChangedReceiver in onCreate and removed in onDestroy; each network
     * type change is passed unchanged to native code.
     */
    NetworkChangeListener networkChangeListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(int type) {
            NativeUtil.notifyNetWorkChange(type);
        }
    };
    /**
     * Read only when getPayManager first creates the manager, so changing it after that has no
     * effect on the existing instance.
     */
    protected int payType = 1;
    public boolean payAutoConnect = true;
    /**
     * Holds only non-null providers, because loadAdProviders skips nulls, kept in the order of the
     * ids from AdManager.loadAdIds; each lifecycle method walks them in this order.
     */
    private List<AdProvider> adProviders = new ArrayList<AdProvider>();
    protected com.google.pay.game.a_2 payManager;

    /**
     * Creates the manager on the first call, passing payType and payAutoConnect, and returns the
     * cached instance on later calls.
     */
    public com.google.pay.game.a_2 getPayManager() {
        if (payManager == null) {
            payManager = new com.google.pay.game.a_2(this, payType);
            payManager.a(payAutoConnect);
        }
        return payManager;
    }

    /**
     * Returns null when onCreate found Play services unavailable; otherwise it reads from
     * payManager without creating it, so payManager must already exist.
     */
    public p getGoogleApiClient() {
        return playServicesAvailable ? payManager.b() : null;
    }

    /**
     * Returns false without consulting payManager when Play services are unavailable.
     */
    public boolean isGameServicesSignedIn() {
        return playServicesAvailable ? payManager.c() : false;
    }

    public void signInGameServices() {
        if (playServicesAvailable) {
            payManager.e();
        }
    }

    /**
     * Casts the Cocos2d-x context to this class, which holds only while that context is an
     * AppActivity.
     */
    public static AppActivity getInstance() {
        return (AppActivity) getContext();
    }

    protected void onStart() {
        super.onStart();
        // Both the payManager call and the provider onStart calls are skipped when Play services
        // are unavailable.
        if (playServicesAvailable) {
            payManager.a(this);
            // update AdProviders
            for (AdProvider provider : adProviders) {
                if (provider != null) {
                    provider.onStart(this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init static reference first
        activityRef = new WeakReference<Activity>(this);
        // load all ad providers
        loadAdProviders();

        // Providers are initialized only after the whole list is built, in list order.
        for (AdProvider provider : adProviders) {
            if (provider != null)
                provider.init(this);
        }
        AppsFlyerLib.a(getApplicationContext());

        AppsFlyerTracker.trackOpen(this, 1);

        // apply the selected locale
        String langCode = PrefsUtil.getStringWithDefault("key_language_selected", "en");
        String countryCode = PrefsUtil.getStringWithDefault("key_country_selected", "");
        // With nothing chosen, the defaults give English with no country.
        AppInfo.applyLocale(GameApp.appContext, langCode, countryCode);

        ConnectionChangedReceiver.addListener(networkChangeListener);
        handleDeepLink();
        // Saves the size that ReportService later reads from the same preference key.
        recordScreenDisplaySize();
        GameUtil.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        ShareManager.getInstance().setShareInfoListener(this);
        EventLogger.getInstance().logEvent("active_main");
        AppContextInit.setEnabled(true);
        AppContextInit.initialize(this);
        ServiceBase.start(this);
        SdkInitializer.setEnabled(true);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting music focus with no change listener; onDestroy abandons it.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Stored in the static flag that guards the payManager calls in this class.
        playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getContext()) == ConnectionResult.SUCCESS;
        if (playServicesAvailable) {
            // Created here because onStart, which follows onCreate, calls payManager without a
            // null check.
            if (payManager == null) {
                getPayManager();
            }
            // Registers signInListener, whose callbacks report sign-in failure or success to
            // native code.
            payManager.a(signInListener);
        }
        // Covers a launch from a notification; later intents arrive through onNewIntent.
        handleNotificationIntent(getIntent());

        // Defaults to enabled when the preference has never been written.
        MessageBoxSdk.setSdkEnabled(PrefsUtil.getBooleanWithDefault("key_msg_box_enable", true));

        callbackManager= CallbackManager.Factory.create();
         com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        FacebookManager.getInstance().requestProfile();
                        FacebookManager.getInstance().requestFriends();
                        // Native code receives 0 for success, 1 for cancel and 2 for error.
                        NativeUtil.loginCallbackOnGLThread(0);
                    }

                    @Override
                    public void onCancel() {
                        NativeUtil.loginCallbackOnGLThread(1);

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        NativeUtil.loginCallbackOnGLThread(2);
                    }
                });
    }
    CallbackManager callbackManager;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the notification check runs here; getIntent is not replaced, and the deep link is
        // read only once, in onCreate.
        handleNotificationIntent(intent);
    }

    /**
     * Weak, so this static does not keep a destroyed activity alive; getActivity returns null once
     * it is cleared.
     */
    private static WeakReference<Activity> activityRef;

    private void loadAdProviders() {
        // Each id becomes a provider; ids for which createProvider returns null are dropped.
        Integer[] idArray = AdManager.loadAdIds();
        for (int index = 0; index < idArray.length; index++) {
            AdProvider provider = AdManager.createProvider(this, idArray[index], null);
            if (provider != null) {
                adProviders.add(provider);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only Chartboost providers are asked; the first one that returns true consumes the press,
        // and later providers are not asked.
        for (int i = 0; i < adProviders.size(); i++) {
            AdProvider provider = adProviders.get(i);
            if (provider != null && provider instanceof ChartboostProvider) {
                if (provider.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    private void recordScreenDisplaySize() {
        String displaySize = PrefsUtil.getStringWithDefault("key_screen_display_size", null);

        // Measures only while the stored value is null or empty, so a 1080 by 1920 display saves
        // "1080x1920" once and later rotation does not change it.
        if (TextUtils.isEmpty(displaySize)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            String size = dm.widthPixels + "x" + dm.heightPixels;
            PrefsUtil.saveString("key_screen_display_size", size);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
        PlaceholderUtil.apply("AppActivity onPause", this);
        AppContextInit.onPause(this);
        for (AdProvider provider : adProviders) {
            if (provider != null) {
                provider.onPause(this);
            }
        }
        AppsFlyerLib.b(this);
        resumed = false;
        MessageBoxSdk.setAppResume(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The delay is in seconds and defaults to 50 when unset; 50 gives a 50000 ms delay before
        // reportTaskRunnable runs.
        int delaySeconds = CloudConfig.getInstance().getInt(2, "section_probability", "CLOUD_KEY_REPORT_DELAYED_TIME", 50);
        handler.postDelayed(reportTaskRunnable, delaySeconds * 1000);
        PlaceholderUtil.apply("AppActivity onStop", this);
        // payManager.d and the provider onStop calls run only when Play services are available.
        if (playServicesAvailable) {
            payManager.d();
            for (AdProvider provider : adProviders) {
                if (provider != null) {
                    provider.onStop(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageBoxSdk.setAppResume(true);
        // Cancels a report still pending from onStop, so coming back within the delay prevents it.
        handler.removeCallbacks(reportTaskRunnable);
        com.facebook.appevents.AppEventsLogger.activateApp(this,getString(R.string.facebook_app_id));
        PlaceholderUtil.apply("AppActivity onResume", this);
        AppContextInit.onResume(this);
        // Re-registers the share listener on each resume, so this activity is the listener again
        // after returning.
        ShareManager.getInstance().setShareInfoListener(this);

        enableImmersiveMode();
        for (AdProvider provider : adProviders) {
            if (provider != null) {
                provider.onResume(this);
            }
        }
        NativeUtil.showGiftSuccess();
        // Installs a callback that refreshes SDK messages in native code, then posts one update to
        // the main-thread handler so it runs after onResume returns.
        GameThreadUtil.setCallback(new UiCallback() {
            @Override
            public void onCallback() {
                NativeUtil.refreshSDKMessage();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                GameThreadUtil.update();
            }
        });
        AppsFlyerLib.a(this);
        resumed = true;
    }

    protected void onDestroy() {

        super.onDestroy();
        // Undoes the registrations made in onCreate: the network listener, the share listener and,
        // below, audio focus.
        ConnectionChangedReceiver.removeListener(networkChangeListener);
        com.google.pay.a_2.a().b();
        ShareManager.getInstance().setShareInfoListener(null);
        ShareManager.getInstance().release();
        activityResultListener = null;
        audioManager.abandonAudioFocus(null);

        for (AdProvider provider : adProviders) {
            if (provider != null) {
                provider.onDestroy(this);
            }
        }

        GameThreadUtil.release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back handling is skipped for 800 ms after onActivityResult records its time; for
        // example, a result at 10000 ms and a key-up at 10500 ms give 500, which is at most 800,
        // so super.onKeyUp handles the key.
        boolean shouldProcessBackPress = true;
        long last = ShareManager.getInstance().getLastActivityResultTime();
        long cur = System.currentTimeMillis();
        if (cur - last <= 800) {
            shouldProcessBackPress = false;
        }

        if (shouldProcessBackPress) {
            // Keys other than back fall through to super.onKeyUp.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                for (int i = 0; i < adProviders.size(); i++) {
                    AdProvider provider = adProviders.get(i);
                    if (provider != null && provider instanceof ChartboostProvider) {
                        // the return value will fallthrough to game if false.
                        if (provider.onBackPressed()) {
                            return true;
                        }
                    }
                }

                // Reached when no Chartboost provider consumed the press; the game gets the back
                // key, and the event is reported as handled.
                NativeUtil.onBackKeyClicked();

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Exceptions from the pay manager are swallowed so the rest of the result routing still
        // runs.
        try {
            if (playServicesAvailable) {
                if (payManager == null) {
                    getPayManager();
                }
                payManager.a(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        }


        // Timestamp that onKeyUp uses to ignore back key-ups for the next 800 ms.
        ShareManager.getInstance().setLastActivityResultTime(System.currentTimeMillis());
        super.onActivityResult(requestCode, resultCode, data);

        if (!com.google.pay.a_2.a().a(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        // ShareManager, the optional picker, the email check and the Facebook callback manager
        // each receive the result, whatever the others do.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);

        if (activityResultListener != null)
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 always sends 1 to the native email callback, whatever resultCode is.
        if (2001 == requestCode) {
            NativeUtil.sendEmailCallbackOnGLThread(1);
        }


        // Delivers Facebook login results to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressLint("NewApi")
    public Cocos2dxGLSurfaceView onCreateView() {
        glSurfaceView = new Cocos2dxGLSurfaceView(this);

        enableImmersiveMode();

        // Requests 5, 6 and 5 bits for red, green and blue, no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the system UI flags each time focus returns, because other windows such as
        // dialogs can reset them.
        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void enableImmersiveMode() {
        // Applies only on API levels above 18; older devices keep the default system UI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View dv = getWindow().getDecorView();
            dv.setSystemUiVisibility(8);
            dv.setSystemUiVisibility(0x00001707);
        }
    }

    /**
     * Hands any launch URI to AppLinkResolver, then takes the story id as the text between the
     * fixed scheme prefix and the first question mark.
     */
    private void handleDeepLink() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        final String deeplink = uri.toString();
        final String storyId;

        // Runs before the string checks, so the resolver sees every launch intent that has a URI.
        AppLinkResolver.resolve(this, intent);

        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        // the story id is parsed from the path, but no action is taken on it
        int startIndex = deeplink.indexOf("?");
        if (startIndex < 0 || startIndex >= deeplink.length()) {
            return;
        }
        String beforeQuery = deeplink.substring(0, startIndex);
        storyId = beforeQuery.replace("pianotiles2share://story/", "");
        if (TextUtils.isEmpty(storyId)) {
            return;
        }

        if (storyId.trim().equals("1000")) {
            return;
        }

        if (storyId.trim().equals("1001")) {
            return;
        }
    }

    @Override
    public void onShareInfoReady(ShareInfo info) {
        ShareManager.getInstance().share(this, info);
    }

    public static Activity getActivity() {
        // Returns the activity from the latest onCreate, or null if none has run or it has been
        // garbage collected.
        return activityRef != null && activityRef.get() != null ? activityRef.get(): null;
    }

    private AudioManager audioManager;
    /**
     * Static and true until onCreate checks the device, so calls made before that check act as if
     * Play services exist.
     */
    public static boolean playServicesAvailable = true;

    private void handleNotificationIntent(Intent intent) {
        // Reports only intents whose boolean "notification" extra is true, sending the version
        // string (null if absent) together with 201.
        if (intent != null && intent.getBooleanExtra("notification", false)) {
            ReportSender sender = new ReportSender();
            sender.report(intent.getStringExtra("notification_version"), 201);
        }
    }

    /**
     * Sign-in callbacks for payManager: a logs and reports failure, b logs and reports success to
     * native code.
     */
    com.google.pay.game.b_2 signInListener = new com.google.pay.game.b_2() {
        @Override
        public void a() {
            LogUtil.log("GameSignIn", "onSignInFailed");
            NativeUtil.onReportGameSerivesResult(false);
        }

        @Override
        public void b() {
            LogUtil.log("GameSignIn", "onSignInSucceeded");
            NativeUtil.onReportGameSerivesResult(true);
        }
    };

}
