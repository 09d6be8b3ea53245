/*
 * Picks which ad networks to use and builds their providers. loadAdIds reads a "||"-separated id
 * list from preferences, takes a rotating window of it that starts where the previous launch
 * stopped, may append the id 2001, and caches the result in a static field. createProvider maps
 * each id to a network singleton and attaches a listener, and hasReadyAd combines both to ask
 * whether any provider in a group has an ad ready. Ids are grouped by range: 1001 to 1999 are
 * group one and 2001 to 2999 are group two.
 */
package com.ixvotec.ads;

import android.app.Activity;

import com.ixvotec.ads.admob.AdmobProvider;
import com.ixvotec.ads.chartboost.ChartboostProvider;
import com.ixvotec.ads.mopub.MopubProvider;
import com.ixvotec.ads.provider1001.Provider1001;
import com.ixvotec.ads.provider1002.Provider1002;
import com.ixvotec.ads.provider1005.Provider1005;
import com.ixvotec.util.PrefsUtil;

import java.util.ArrayList;

public class AdManager {

    /**
     * Filled once by loadAdIds; while it is set, later preference changes are not read.
     */
    public static Integer[] adIds = null;
    public static int GROUP_ONE = 1;
    public static int GROUP_TWO = 2;

    /**
     * The bounds are exclusive: 1001 gives 1 and 2001 gives 2, while 1000, 2000 and 3000 give -1.
     */
    public static int getAdGroup(int adId) {

        if (adId > 1000 && adId < 2000) {
            return GROUP_ONE;
        } else if (adId > 2000 && adId < 3000) {
            return GROUP_TWO;
        }
        return -1;

    }

    public static Integer[] loadAdIds() {

        if (adIds == null) {
            boolean hasAdmob = PrefsUtil.getBooleanWithDefault("key_admob_ad", true);
            String all = PrefsUtil.getStringWithDefault("key_ad_all", "1001");
            String[] ids = all.split("\\|\\|");

            int startCount = PrefsUtil.getIntWithDefault("key_ad_start_count", 1);
            int lastAdIndex = PrefsUtil.getIntWithDefault("key_ad_show_count", 0);

            // Clamping the window to the list length stops one pass from wrapping around onto ids
            // it already took.
            if (startCount > ids.length) {
                startCount = ids.length;
            }
            int i = 0;
            int currentIndex = lastAdIndex;
            ArrayList<Integer> list = new ArrayList<Integer>();

            // Example: with ids 1001||1002||1003, a start count of 2 and a saved index of 2, it
            // takes 1003, wraps to 0, takes 1001 and saves 1. With admob on, the result is [1003,
            // 1001, 2001].
            while (i < startCount) {
                if (currentIndex > (ids.length - 1)) {
                    currentIndex = 0;
                }
                // Duplicate ids are added once, so the list can be shorter than startCount. A
                // non-numeric entry throws NumberFormatException out of this method.
                if (!list.contains(Integer.valueOf(ids[currentIndex])))
                    list.add(Integer.valueOf(ids[currentIndex]));
                i++;
                currentIndex++;
            }

            // The saved value can equal ids.length; the wrap check in the loop resets it to 0 on
            // the next launch.
            PrefsUtil.saveInt("key_ad_show_count", currentIndex);
            // The admob id takes the last slot, after the rotated window.
            if (hasAdmob) {
                //add admob
                adIds = new Integer[list.size() + 1];
                adIds[list.size()] = 2001;
            } else {
                adIds = new Integer[list.size()];
            }

            for (int index = 0; index < list.size(); index++) {
                adIds[index] = list.get(index);
            }
        }
        return adIds;
    }

    /**
     * Every known id returns a shared singleton, so a non-null listener replaces the one any
     * earlier caller set, and a null listener leaves it in place. An unknown id, or a getInstance
     * that throws, gives null.
     */
    public static AdProvider createProvider(Activity activity, int adId, AdListener listener) {

        AdProvider provider = null;
        try {
            switch (adId) {
                case 1001:
                    // ad 1001
                    provider = Provider1001.getInstance(activity);
                    break;
                case 1002:
                    // ad 1002
                    provider = Provider1002.getInstance(activity);
                    break;
                case 1003:
                    // ad 1003
                    provider = ChartboostProvider.getInstance(activity);
                    break;
                case 1004:
                    // ad 1004
                    provider = MopubProvider.getInstance(activity);
                    break;
                case 1005:
                    // ad 1005
                    provider = Provider1005.getInstance(activity);
                    break;
                case 2001:
                    provider = AdmobProvider.getInstance(activity);
                    break;

            }
            if (provider != null && listener != null) {
                provider.setListener(listener);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    public static boolean hasReadyAd(Activity activity, int group) {
        boolean has = false;
        try {
            Integer[] adIds = loadAdIds();
            for (int i = 0; i < adIds.length; i++) {
                if (getAdGroup(adIds[i]) == group) {
                    // Passing no listener keeps the singleton's current listener. For id 1004,
                    // isReady also starts a load when no ad is ready.
                    AdProvider provider = createProvider(activity, adIds[i], null);
                    if (provider != null && provider.isReady()) {
                        has = true;
                        return has;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }
}
