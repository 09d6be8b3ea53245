/*
 * Runs the cloud config code end to end against the local config server from CloudTestEnv.
 * Refreshes fetch, store and broadcast; stored sections are read through typed getters and through
 * the service's binder; pull behaves differently for each process role; ids are reported once a
 * day. Each test starts with fresh singletons and no served file, so each first serves a config.
 */
package com.drarivik.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigStore;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;
import com.drarivik.cloudconfig.ipc.CloudConfigService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigJobsTest {
	/**
	 * Written with ' in place of " as serve expects. It holds three type-2 sections with ids 11,
	 * 12 and 13; section_notification's data is a JSON string rather than an object, and the long
	 * value is beyond int range.
	 */
	static final String V1 = "{'version':'v1','data':["
			+ "{'id':'11','type':2,'section':'section_common','data':"
			+ "{'cloud_key_ad_all':'1001||1003','cloud_key_ad_start_count':3,'cloud_key_admob_ad':false}},"
			+ "{'id':'12','type':2,'section':'section_probability','data':"
			+ "{'h5_share_probability':7,'CLOUD_KEY_REPORT_DELAYED_TIME':1500000000000,'rate':0.25}},"
			+ "{'id':'13','type':2,'section':'section_notification','data':'{\\'version\\':\\'3\\'}'}]}";

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	CloudTestEnv env;

	@Before public void setUp() throws Exception {
		env = new CloudTestEnv(dir.getRoot());
	}

	@After public void tearDown() {
		env.server.stop();
	}

	@Test public void refreshFetchesStoresAndBroadcasts() throws Exception {
		env.serve(V1);
		// With this pair of flags the process fetches for itself, as the pull test shows.
		DeepCloudConfig.getInstance().configure(false, true);
		CloudTestEnv.refreshInBackground();
		assertTrue(DeepCloudConfigStore.getInstance().getString(2, "section_common").contains("1001||1003"));
		ShadowApplication shadowApp = shadowOf(env.app);
		// A successful refresh also sends the update broadcast.
		assertEquals("com.ixvotec.activesdk.cloud_cfg.update", shadowApp.getBroadcastIntents().get(0).getAction());

		shadowApp.clearBroadcastIntents();
		env.configFile.delete(); // the server now answers 404
		CloudTestEnv.refreshInBackground();
		// A failed fetch leaves the stored sections and the version as they were and sends no
		// broadcast.
		assertTrue(env.requests("/cloudconfig").size() > 1); // it was asked again and failed
		assertTrue(DeepCloudConfigStore.getInstance().getString(2, "section_common").contains("1001||1003"));
		assertEquals("v1", DeepCloudConfig.getInstance().getCloudVersion());
		assertTrue(shadowApp.getBroadcastIntents().isEmpty());
	}

	@Test public void readsSectionsAndTypedValuesWithDefaults() throws Exception {
		env.serve(V1);
		CloudTestEnv.refreshInBackground();
		// A section whose data was a JSON string is stored as that string's text, not quoted
		// again.
		assertEquals("{\"version\":\"3\"}", DeepCloudConfigStore.getInstance().getString(2, "section_notification"));
		assertEquals("1001||1003", DeepCloudConfigValues.getStringOrDefault(2, "section_common", "cloud_key_ad_all", "1001"));
		assertEquals(3, DeepCloudConfigValues.getInt(2, "section_common", "cloud_key_ad_start_count", 1));
		assertFalse(DeepCloudConfigValues.getBoolean(2, "section_common", "cloud_key_admob_ad", true));
		// The value is beyond int range, so it is read with getLong and the default goes unused.
		assertEquals(1500000000000L, DeepCloudConfigValues.getLong(2, "section_probability", "CLOUD_KEY_REPORT_DELAYED_TIME", 50));
		assertEquals(0.25, DeepCloudConfigValues.getDouble(2, "section_probability", "rate", 1), 0);
		// A missing key and a missing section both yield the caller's default, and the raw lookup
		// of a missing section gives null.
		assertEquals(5, DeepCloudConfigValues.getInt(2, "section_probability", "missing", 5));
		assertEquals("x", DeepCloudConfigValues.getStringOrDefault(2, "section_missing", "k", "x"));
		assertNull(DeepCloudConfigStore.getInstance().getString(2, "section_missing"));
	}

	@Test public void boundClientReadsListsAndClears() throws Exception {
		env.serve(V1);
		CloudTestEnv.refreshInBackground();
		Intent intent = new Intent(env.app, CloudConfigService.class);
		// Builds the service in this process and registers its binder, so that bindService below
		// connects to it.
		IBinder serviceBinder = Robolectric.buildService(CloudConfigService.class, intent).create().get().onBind(intent);
		shadowOf(env.app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), serviceBinder);
		final IBinder[] bound = new IBinder[1];
		env.app.bindService(intent, new ServiceConnection() {
			@Override public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = service;
			}
			@Override public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// onServiceConnected is delivered on the main looper, so the looper must run before
		// bound[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		Client client = new Client(bound[0]);

		assertTrue(client.getConfigValue(2, "section_common").contains("\"cloud_key_admob_ad\":false"));
		// The probability section comes back as one ConfigInfo that carries id 12 and its data as
		// JSON text.
		List<ConfigInfo> infos = client.getConfigInfos(2, "section_probability");
		assertEquals(1, infos.size());
		assertEquals("12", infos.get(0).getId());
		assertTrue(infos.get(0).getData().contains("\"rate\":0.25"));

		client.call(4, "section_common"); // clearConfig
		// Clearing one section leaves the others readable.
		assertNull(client.getConfigValue(2, "section_common"));
		assertTrue(client.getConfigValue(2, "section_probability").contains("rate"));
		client.call(3, null); // clearAll
		assertNull(client.getConfigValue(2, "section_probability"));
		// clearAll also resets the kept version to an empty string.
		assertEquals("", DeepCloudConfig.getInstance().getCloudVersion());
	}

	@Test public void pullFetchesPerProcess() throws Exception {
		env.serve(V1);
		DeepCloudConfig.getInstance().configure(true, false);
		DeepCloudConfig.getInstance().pull(); // the main process asks the service process
		Intent started = shadowOf(env.app).getNextStartedService();
		// The main process only starts the service with ACTION_PULL and makes no request of its
		// own.
		assertEquals(CloudConfigService.ACTION_PULL, started.getAction());
		assertTrue(env.requests("/cloudconfig").isEmpty());
		// Delivering that start command does the fetch, which finishes later, hence the await.
		Robolectric.buildService(CloudConfigService.class, started).create().startCommand(0, 1);
		CloudTestEnv.await(() -> DeepCloudConfigStore.getInstance().getString(2, "section_common") != null);

		DeepCloudConfig.getInstance().configure(false, true);
		env.serve(V1.replace("'v1'", "'v2'"));
		DeepCloudConfig.getInstance().pull(); // the service process fetches itself
		CloudTestEnv.await(() -> "v2".equals(DeepCloudConfig.getInstance().getCloudVersion()));
		// A process that fetches for itself starts no service.
		assertNull(shadowOf(env.app).getNextStartedService());

		DeepCloudConfig.getInstance().configure(false, false);
		DeepCloudConfig.getInstance().pull(); // any other process does nothing
		assertNull(shadowOf(env.app).getNextStartedService());
		// One request comes from the service command and one from the service process's own pull;
		// the other process added none.
		assertEquals(2, env.requests("/cloudconfig").size());
	}

	@Test public void reportsIdsOnceADayAndAgainWhenPending() throws Exception {
		env.serve(V1);
		CloudTestEnv.refreshInBackground();
		List<String> reports = env.reports(1);
		// The first refresh reports every section id and the version, and it clears the pending
		// flag.
		assertTrue(reports.get(0), reports.get(0).contains("&ids=11,12,13&") && reports.get(0).endsWith("&cloudversion=v1"));
		assertFalse(DeepCloudConfig.getInstance().hasPendingReport());

		CloudTestEnv.refreshInBackground(); // same config, same day
		// Still one report, so the day's mark blocks a repeat.
		assertEquals(1, env.reports(1).size());

		env.serve(V1.replace("'v1'", "'v2'"));
		CloudTestEnv.refreshInBackground(); // an update leaves a report pending
		reports = env.reports(2);
		assertEquals(2, reports.size());
		// The update's report goes out on the same day and names the new version.
		assertTrue(reports.get(1).endsWith("&cloudversion=v2"));
	}

	/** Calls the service's binder as a client in another process would. */
	static final class Client {
		/**
		 * Every transaction starts with this token, as AIDL stubs expect.
		 */
		static final String DESCRIPTOR = "com.drarivik.cloudconfig.ipc.ICloudConfigService";
		final IBinder binder;

		Client(IBinder binder) {
			this.binder = binder;
		}

		/**
		 * Code 1 returns the section's stored string, or null when the section is absent.
		 */
		String getConfigValue(int type, String section) throws Exception {
			Parcel reply = transact(1, type, section);
			return reply.readString();
		}

		/**
		 * Code 2 returns the section's entries as a typed list of ConfigInfo.
		 */
		List<ConfigInfo> getConfigInfos(int type, String section) throws Exception {
			Parcel reply = transact(2, type, section);
			return reply.createTypedArrayList(ConfigInfo.CREATOR);
		}

		/**
		 * The section is written only when given, because code 3 (clearAll) takes no argument
		 * while code 4 takes the section name.
		 */
		void call(int code, String section) throws Exception {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(DESCRIPTOR);
			if (section != null) {
				data.writeString(section);
			}
			Parcel reply = Parcel.obtain();
			binder.transact(code, data, reply, 0);
			// readException rethrows any exception the service sent back, so a failing call fails
			// the test.
			reply.readException();
		}

		private Parcel transact(int code, int type, String section) throws Exception {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(type);
			data.writeString(section);
			Parcel reply = Parcel.obtain();
			binder.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		}
	}
}
