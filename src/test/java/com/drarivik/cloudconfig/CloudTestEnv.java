package com.drarivik.cloudconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigStore;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudUpdater;
import com.drarivik.cloudconfig.runtime.AppRuntime;
import com.drarivik.cloudconfig.server.ConfigServer;
import com.drarivik.cloudconfig.util.ReportSender;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A fresh process with the cloud config server replacement on a free port, the app pointed at it. */
final class CloudTestEnv {
	final Application app = RuntimeEnvironment.getApplication();
	final File configFile;
	final ConfigServer server;

	CloudTestEnv(File dir) throws Exception {
		// appContext is cleared before the singletons restart and set again after, so AppRuntime
		// holds this test's Application and not one left from an earlier test.
		setStatic(AppRuntime.class, "appContext", null);
		restart();
		AppRuntime.setAppContext(app);
		configFile = new File(dir, "config.json");
		server = new ConfigServer(configFile);
		// Port 0 lets the server take any free port, and start returns the one it bound, so the
		// base URL differs from run to run.
		String base = "http://127.0.0.1:" + server.start(0);
		Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// Both URLs go into the package's meta-data, where the app looks them up, so config and
		// reports reach this server.
		metaData.putString("cloud_config_url", base + ConfigServer.CONFIG_PATH);
		metaData.putString("cloud_report_url", base + "/ReturInfoCollector.gif");
	}

	/** The singletons start again and read what was stored, as after a process restart. */
	static void restart() throws Exception {
		for (Class<?> c : new Class<?>[] {DeepCloudConfig.class, DeepCloudConfigStore.class,
				DeepCloudUpdater.class, ReportSender.class}) {
			setStatic(c, "instance", null);
		}
	}

	/** Serves the config written with ' for ". */
	void serve(String json) throws Exception {
		// Tests can write JSON with single quotes. Every ' becomes ", including any inside a
		// value, so a value cannot hold a literal '.
		Files.write(configFile.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
	}

	/** GameApp runs the service-process refresh on a background thread. */
	static void refreshInBackground() throws Exception {
		Thread t = new Thread(() -> DeepCloudUpdater.getInstance().refresh());
		t.start();
		t.join();
	}

	List<String> requests(String path) {
		List<String> found = new ArrayList<>();
		for (String r : server.getRequests()) {
			if (r.startsWith(path)) {
				found.add(r);
			}
		}
		return found;
	}

	/** Reports go out on their own thread: waits for count of them, then a little for strays. */
	List<String> reports(int count) throws Exception {
		await(() -> requests("/ReturInfoCollector.gif").size() >= count);
		// A report may still arrive after count is reached. The pause lets such extras show in the
		// result so a test can see them.
		Thread.sleep(200);
		return requests("/ReturInfoCollector.gif");
	}

	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 s. The check after the loop fails the test if the
		// condition never held.
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
