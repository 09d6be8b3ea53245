/*
 * Holds the ad unit IDs read by the demo screens, plus a nested group of request keys that those
 * screens do not read.
 */
package com.qq.e;

public class Constants {

    public static final String BannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static final String InterteristalAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    
    public static final class AD_REQUEST {
        public static final String ADMOB_APPID = "APPID";
        public static final String ADMOB_POSID = "POSID";     
    }
}
