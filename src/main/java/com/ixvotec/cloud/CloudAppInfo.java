/*
 * Supplies the app's identity to the cloud config library: version name and channel come from
 * NativeUtil, the package name is fixed, and the app key comes from saved language and country
 * prefs.
 */
package com.ixvotec.cloud;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.drarivik.cloudconfig.appinfo.AppInfoSource;

public class CloudAppInfo implements AppInfoSource {

    @Override
    public String getVersionName() {
        return NativeUtil.getVersionName();
    }

    @Override
    public String getChannel() {
        return NativeUtil.getChannel();
    }

    @Override
    public String getAppKey() {
        String language = PrefsUtil.getStringWithDefault("key_language_selected","en");
        String country = PrefsUtil.getStringWithDefault("key_country_selected","");
        // Both parts are lowercased, so a saved "EN" and "US" give "en_us", and with no saved
        // country the key is "en_".
        return language.toLowerCase() + "_" + country.toLowerCase();
    }

    @Override
    public String getPackageName() {
        return "com.ixvotec.tiles2mod";
    }

}
