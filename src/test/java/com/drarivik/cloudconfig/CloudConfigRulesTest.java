/*
 * Checks the loose typing of DeepCloudConfigValues and what survives a restart: stored sections,
 * the version, the pending-report flag and the day of the last report. Each is read back after
 * CloudTestEnv.restart drops the singletons.
 */
package com.drarivik.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigStore;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigRulesTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	CloudTestEnv env;

	@Before public void setUp() throws Exception {
		env = new CloudTestEnv(dir.getRoot());
	}

	@After public void tearDown() {
		env.server.stop();
	}

	@Test public void typedValuesParseLooselyAndFallBackToDefaults() throws Exception {
		// Numbers arrive as strings, a fraction, a null and a value beyond int range, and
		// game_messages holds an array instead of an object of keys.
		env.serve("{'version':'1','data':[{'id':'1','type':2,'section':'s','data':{'num':'42','frac':1.9,"
				+ "'word':'abc','nul':null,'yes':'TRUE','maybe':'yes','big':'9000000000'}},"
				+ "{'id':'2','type':2,'section':'game_messages','data':[{'id':1}]}]}");
		CloudTestEnv.refreshInBackground();
		// A numeric string parses the same way for int, double and string reads.
		assertEquals(42, DeepCloudConfigValues.getInt(2, "s", "num", 0));
		assertEquals(42.0, DeepCloudConfigValues.getDouble(2, "s", "num", 0), 0);
		assertEquals("42", DeepCloudConfigValues.getStringOrDefault(2, "s", "num", "d"));
		// A fraction read as an int is truncated: 1.9 gives 1.
		assertEquals(1, DeepCloudConfigValues.getInt(2, "s", "frac", 0));
		assertEquals(9000000000L, DeepCloudConfigValues.getLong(2, "s", "big", 0));
		// Text that is not a number, or a null, falls back to the default.
		assertEquals(7, DeepCloudConfigValues.getInt(2, "s", "word", 7));
		assertEquals("d", DeepCloudConfigValues.getStringOrDefault(2, "s", "nul", "d"));
		assertEquals(7, DeepCloudConfigValues.getInt(2, "s", "nul", 7));
		// Boolean text is matched regardless of case, and 'yes' under a default of true still
		// reads true.
		assertTrue(DeepCloudConfigValues.getBoolean(2, "s", "yes", false));
		assertTrue(DeepCloudConfigValues.getBoolean(2, "s", "maybe", true));
		// another type, or data that is not an object of keys
		assertEquals(7, DeepCloudConfigValues.getInt(1, "s", "num", 7));
		// An array section is kept as compact JSON text but has no keys to read.
		assertEquals("[{\"id\":1}]", DeepCloudConfigStore.getInstance().getString(2, "game_messages"));
		assertEquals(7, DeepCloudConfigValues.getInt(2, "game_messages", "id", 7));
	}

	@Test public void storageOutlivesARestart() throws Exception {
		env.serve(CloudConfigJobsTest.V1);
		CloudTestEnv.refreshInBackground();
		// The pending flag is stored, so the restart below still sees it.
		DeepCloudConfig.getInstance().setPendingReport(true);

		CloudTestEnv.restart();
		assertEquals("v1", DeepCloudConfig.getInstance().getCloudVersion());
		assertTrue(DeepCloudConfig.getInstance().hasPendingReport());
		assertEquals(3, DeepCloudConfigValues.getInt(2, "section_common", "cloud_key_ad_start_count", 1));
		// the request tells the server the version kept
		assertTrue(env.requests("/cloudconfig").get(0).contains("&cloudversion=&"));
		// A body that is not JSON fails the refresh; the next request carries v1, and the version
		// stays.
		env.serve("not json");
		CloudTestEnv.refreshInBackground();
		assertTrue(env.requests("/cloudconfig").get(1).contains("&cloudversion=v1&"));
		assertEquals("v1", DeepCloudConfig.getInstance().getCloudVersion());

		DeepCloudConfig.getInstance().clearConfig("section_common");
		CloudTestEnv.restart();
		assertNull(DeepCloudConfigStore.getInstance().getString(2, "section_common"));
		// clearConfig removed only section_common from storage, so the probability section still
		// gives 7, not the default.
		assertEquals(7, DeepCloudConfigValues.getInt(2, "section_probability", "h5_share_probability", 5));

		DeepCloudConfig.getInstance().clearAll();
		CloudTestEnv.restart();
		assertNull(DeepCloudConfigStore.getInstance().getString(2, "section_probability"));
		// clearAll also wipes the kept version, which reads back empty after the restart.
		assertEquals("", DeepCloudConfig.getInstance().getCloudVersion());
	}

	@Test public void reportDayIsKeptAcrossRestartAndAnotherDayReportsAgain() throws Exception {
		env.serve(CloudConfigJobsTest.V1);
		CloudTestEnv.refreshInBackground();
		assertEquals(1, env.reports(1).size());

		CloudTestEnv.restart(); // today's mark is read back from prefs
		CloudTestEnv.refreshInBackground();
		assertEquals(1, env.reports(1).size());

		// Writing an earlier day into the report prefs makes the next refresh report again.
		env.app.getSharedPreferences("cloud_config_report", 0).edit().putString("report_key", "20000101").commit();
		CloudTestEnv.restart();
		CloudTestEnv.refreshInBackground();
		assertEquals(2, env.reports(2).size());

		// nothing stored: no ids to report, so the pending report waits
		DeepCloudConfig.getInstance().clearAll();
		env.configFile.delete();
		DeepCloudConfig.getInstance().setPendingReport(true);
		CloudTestEnv.refreshInBackground();
		// With no stored ids nothing is sent, and the flag stays set for a later refresh.
		assertEquals(2, env.reports(2).size());
		assertTrue(DeepCloudConfig.getInstance().hasPendingReport());
	}
}
