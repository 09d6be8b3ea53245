/*
 * Starts SDKs and shared services when each app process is created, with work that depends on the
 * kind of process. onCreate stores the application context in a static field, then initSdks loads
 * the native library named in the manifest meta-data. Only the service process sets up the
 * channel; only the main process starts the report service, AppsFlyer, advertising-id lookup and
 * Facebook. Every process then wires CloudConfig into Cocos2dx, configures the deep cloud config,
 * and initializes the message box SDK with adapters that read the "game_messages" section.
 */
package com.ixvotec.tile2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.service.channel.ChannelInitializer;
import com.ixvotec.cloud.CloudAppInfo;
import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.cloud.CloudUpdateReceiver;
import com.ixvotec.advertising.AdvertisingIdHelper;
import com.ixvotec.crashreport.CrashConfig;
import com.ixvotec.game.messagebox.MessageBoxSdk;
import com.ixvotec.game.messagebox.MessageBoxSdkSettings;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.MessageHandler;
import com.ixvotec.game.messagebox.report.KInfocReporter;
import com.ixvotec.reward.RewardHandler;
import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.thread.BackgroundThread;
import com.drarivik.cloudconfig.appinfo.AppInfoHolder;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudUpdater;
import com.drarivik.cloudconfig.runtime.AppRuntime;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ICloudConfigGetter;

import org.json.JSONObject;


public class GameApp extends Application {
	public static Context appContext;
	/**
	 * Set to true only after System.loadLibrary returns. It is false whenever the meta-data lookup
	 * or linking fails.
	 */
	public static boolean libraryLoaded = false;
	
	@Override
	public void onCreate() {
		// Assigned before initSdks, so the init steps that take appContext receive a non-null
		// context.
		appContext = getApplicationContext();
		super.onCreate();
		initSdks();
	}

	private void initSdks() {
		// Must run first, because the branches below and initCloudConfig query isServiceProcess
		// and isMainProcess.
		ProcessChecker.init(appContext);
		CrashConfig.loadConfig(this);
		loadNativeLibrary();
		CloudUpdateReceiver.getInstance(appContext);
		// A process that is neither main nor service skips both branches but still gets the cloud
		// config and message box setup below.
		if (ProcessChecker.isServiceProcess()) {
			ChannelInitializer.init(appContext);
		} else if (ProcessChecker.isMainProcess()) {
			startReportService();
			initAppsFlyer();
			// The advertising id is requested only while no value is stored under key_gaid.
			if (TextUtils.isEmpty(PrefsUtil.getString("key_gaid"))) {
				AdvertisingIdHelper.getInstance().fetchAdvertisingId(this);
			}
		    FacebookSdk.sdkInitialize(getApplicationContext());
		}
		
		setupCloudConfigGetter();
		initCloudConfig(appContext, ProcessChecker.isMainProcess(), ProcessChecker.isServiceProcess());
		initMessageBox();
	}
	
	private void startReportService() {
		startService(new Intent(getApplicationContext(), ReportService.class));
	}
	
	private void initCloudConfig(Context context, boolean isMainProcess,
			boolean isServiceProcess) {
		AppRuntime.init(NativeUtil.getChannel(), "tiles2", true, true);
		AppRuntime.setAppContext(context);
		DeepCloudConfig.getInstance().configure(isMainProcess, isServiceProcess);
		AppInfoHolder.setSource(new CloudAppInfo());
		// The service process refreshes the deep cloud config on a background thread and disables
		// AppRuntime only after the refresh. Other processes disable it at once.
		if (isServiceProcess) {
			BackgroundThread.post(new Runnable(){

				@Override
				public void run() {
					DeepCloudUpdater.getInstance().refresh();
					AppRuntime.disable();
				}
				
			});
		} else {
			AppRuntime.disable();
		}
	}
	
	protected void loadNativeLibrary() {
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Missing meta-data makes metaData null and throws NullPointerException, which the
			// Exception branch catches.
			String soName = appInfo.metaData
					.getString("android.app.lib_name");
			System.loadLibrary(soName);
			libraryLoaded = true;
		} catch (Exception | UnsatisfiedLinkError e) {
			libraryLoaded = false;
			e.printStackTrace();
		}
	}
	
	private void setupCloudConfigGetter() {
		// Passes each typed lookup unchanged to CloudConfig, so Cocos2dx code reads the same
		// values as the Java side.
		Cocos2dxHelper.setCloudConfigGetter(new ICloudConfigGetter(){
			@Override
			public String getData(int functionType, String section) {
				return CloudConfig.getInstance().getString(functionType, section);
			}

			@Override
			public String getStringValue(int functionType,
					String section, String key, String defaultValue) {
				return CloudConfig.getInstance().getStringOrDefault(functionType, section, key, defaultValue);
			}

			@Override
			public int getIntValue(int functionType, String section,
					String key, int defaultValue) {
				return CloudConfig.getInstance().getInt(functionType, section, key, defaultValue);
			}

			@Override
			public long getLongValue(int functionType, String section,
					String key, long defaultValue) {
				return CloudConfig.getInstance().getLong(functionType, section, key, defaultValue);
			}

			@Override
			public boolean getBooleanValue(int functionType,
					String section, String key,
					boolean defaultValue) {
				return CloudConfig.getInstance().getBoolean(functionType, section, key, defaultValue);
			}

			@Override
			public double getDoubleValue(int functionType,
					String section, String key,
					double defaultValue) {
				return CloudConfig.getInstance().getDouble(functionType, section, key, defaultValue);
			}
		});
	}
	
	private void initAppsFlyer() {
		AppsFlyerLib.b("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.c("CNY");
	}
	
	private void initMessageBox() {
		MessageBoxSdkSettings settings = new MessageBoxSdkSettings();
		settings.setAssetFontPath("fonts/Futura condensed.ttf");
		// Null messages are dropped without calling the callback.
		settings.setMessageHandler(new MessageHandler() {
			@Override
			public void handleMessage(JSONObject message, MessageHandleCallback cb) {
				if (message != null) {
					RewardHandler.handleCondition(cb, message);
				}
			}
		});
		settings.setKInfocReporter(new KInfocReporter() {
			@Override
			public void reportData(String tableName, String data, boolean isRealTime) {
				// Only Errors from native reporting are swallowed; RuntimeExceptions still
				// propagate to the SDK.
				try {
                    NativeUtil.reportData(tableName, data, isRealTime);
                } catch (Error e) {

                }
			}
		});
		// Every lookup is pinned to function type 2 and section "game_messages", the same function
		// type that SectionNotifier uses.
		settings.setCloudGetterInvoker(new com.ixvotec.game.messagebox.cloud.ICloudConfigGetter() {
			@Override
			public String getData() {
				return CloudConfig.getInstance().getString(2, "game_messages");
			}

			@Override
			public String getStringValue(String key, String defaultValue) {
				return CloudConfig.getInstance().getStringOrDefault(2, "game_messages", key, defaultValue);
			}

			@Override
			public int getIntValue(String key, int defaultValue) {
				return CloudConfig.getInstance().getInt(2, "game_messages", key, defaultValue);
			}

			@Override
			public long getLongValue(String key, long defaultValue) {
				return CloudConfig.getInstance().getLong(2, "game_messages", key, defaultValue);
			}

			@Override
			public boolean getBooleanValue(String key, boolean defaultValue) {
				return CloudConfig.getInstance().getBoolean(2, "game_messages", key, defaultValue);
			}

			@Override
			public double getDoubleValue(String key, double defaultValue) {
				return CloudConfig.getInstance().getDouble(2, "game_messages", key, defaultValue);
			}
		});
		// A pull request from the SDK triggers a fetch through DeepCloudConfig, which
		// initCloudConfig has already configured.
		settings.setPullConfgInvoker(new com.ixvotec.game.messagebox.cloud.IPullCloudConfig() {
			@Override
			public void getConfig() {
				DeepCloudConfig.getInstance().pull();
			}
		});

		// Runs after every handler, reporter and invoker is set on the settings object, so the SDK
		// receives a complete configuration.
		MessageBoxSdk.init(this, settings);
	}
}
