package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvotec.ads.AdManager;
import com.ixvotec.reward.RewardHandler;
import com.ixvotec.tile2.GameApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the engine's calls rest on: reward items and actions, the ad id list, the bridge's guards. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsRulesTest {

    /**
     * Double quotes replace single ones so the cases can be written inline. A null input is passed
     * as null rather than parsed.
     */
    private static boolean reward(String json) throws Exception {
        List<Boolean> told = new ArrayList<>();
        boolean result = RewardHandler.handleCondition((success, r) -> told.add(success),
                json == null ? null : new JSONObject(json.replace('\'', '"')));
        // The callback must report the same success as the return value, and for a null input it
        // must not be called at all.
        assertEquals(json == null ? Arrays.asList() : Arrays.asList(result), told); // the message box hears the same
        return result;
    }

    /**
     * For example, items("a", "b") gives {'condition':'none','content':[{a},{b}]}. The comma goes
     * before every item but the first.
     */
    private static String items(String... items) {
        StringBuilder sb = new StringBuilder("{'condition':'none','content':[");
        for (int i = 0; i < items.length; i++) {
            sb.append(i == 0 ? "" : ",").append('{').append(items[i]).append('}');
        }
        return sb.append("]}").toString();
    }

    @Test
    public void rewardItemIdsAndActions() throws Exception {
        // gold 1 and diamonds 4 are added and removed, energy 3 only added; actions in any case
        for (String ok : new String[] {"'itemid':1,'action':'add','count':5", "'itemid':1,'action':'remove','count':5",
                "'itemid':3,'action':'add','count':1", "'itemid':4,'action':'ADD','count':2",
                "'itemid':4,'action':'remove','count':2"}) {
            // The case text is the assertion message, so a failing case names itself.
            assertEquals(ok, true, reward(items(ok)));
        }
        assertEquals(true, reward("{'content':[{'itemid':1,'action':'add','count':5}]}")); // no condition: none
        for (String bad : new String[] {"'itemid':3,'action':'remove','count':1", "'itemid':2,'action':'add','count':1",
                "'itemid':1,'count':1", "'action':'add','count':1", "'itemid':1,'action':'give','count':1"}) {
            assertEquals(bad, false, reward(items(bad)));
        }
        // one unknown item fails the whole reward
        assertFalse(reward(items("'itemid':1,'action':'add','count':5", "'itemid':9,'action':'add','count':1")));
        // A missing content, or one that is not an array, fails the reward.
        assertFalse(reward("{'condition':'none'}"));
        assertFalse(reward("{'condition':'none','content':'gold'}"));
        assertFalse(reward(null));
    }

    /**
     * Clearing adIds makes loadAdIds read the prefs again. Otherwise it returns the list kept from
     * an earlier call.
     */
    private static List<Integer> adIds(String all, int startCount, int lastIndex, boolean admob) {
        PrefsUtil.saveString("key_ad_all", all);
        PrefsUtil.saveInt("key_ad_start_count", startCount);
        PrefsUtil.saveInt("key_ad_show_count", lastIndex);
        PrefsUtil.saveBoolean("key_admob_ad", admob);
        AdManager.adIds = null;
        return Arrays.asList(AdManager.loadAdIds());
    }

    @Test
    public void adIdListParsing() {
        GameApp.appContext = RuntimeEnvironment.getApplication();
        // round robin from where the last launch stopped, AdMob last
        assertEquals(Arrays.asList(1004, 1001, 2001), adIds("1001||1003||1004", 2, 2, true));
        // The saved index moves past what this launch took: 2 + 2 = 4, which wraps to 1 in a list
        // of three.
        assertEquals(1, PrefsUtil.getIntWithDefault("key_ad_show_count", -1));
        assertEquals(Arrays.asList(1001), adIds("1001||1003||1004", 1, 3, false)); // wraps
        assertEquals(Arrays.asList(1002, 1005), adIds("1002||1005", 5, 0, false)); // capped at the list
        assertEquals(Arrays.asList(1001, 1003), adIds("1001||1001||1003", 3, 0, false)); // no duplicates
        // kept for the process: later prefs are not read
        PrefsUtil.saveString("key_ad_all", "1005");
        assertEquals(Arrays.asList(1001, 1003), Arrays.asList(AdManager.loadAdIds()));

        // Each pair is an id and its expected group. Ids 1001 to 1999 are group 1 and 2001 to 2999
        // are group 2. 1000, 2000 and 3000 give -1.
        int[][] groups = {{1000, -1}, {1001, 1}, {1999, 1}, {2000, -1}, {2001, 2}, {2999, 2}, {3000, -1}};
        for (int[] g : groups) {
            assertEquals("id " + g[0], g[1], AdManager.getAdGroup(g[0]));
        }
    }

    @Test
    public void bridgeGuards() {
        // no game screen: no ad can show, nobody is signed in
        assertFalse(NativeUtil.canAdShow(1, 0, 0));
        assertFalse(NativeUtil.isSignedIn());
        // the phone config's version: 0 when missing or unreadable, so the asset's copy wins
        assertEquals(7, NativeUtil.getPhoneCfgVer("{\"phone_cfg_version\":7}"));
        assertEquals(0, NativeUtil.getPhoneCfgVer("{}"));
        assertEquals(0, NativeUtil.getPhoneCfgVer(""));
    }

    @Test
    @Config(application = GameApp.class) // not instrumented here: System.loadLibrary really runs
    public void appStartsWithoutTheEngineLibrary() {
        assertFalse(GameApp.libraryLoaded); // not here, as on a device that lacks it
        NativeUtil.onReportGameSerivesResult(true); // dropped: no engine to take it
    }
}
