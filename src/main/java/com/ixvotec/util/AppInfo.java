package com.ixvotec.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;

import java.util.Locale;

/**
 * App-level helpers: the chosen language, ids, installed apps, the store page and starting
 * screens for a result.
 */
public class AppInfo {

    /**
     * Makes lang (and country, when not empty) the locale of the app's resources and the default.
     */
    public static void applyLocale(Context context, String lang, String country) {
        // A null context or an empty lang changes nothing.
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }
        Locale locale = TextUtils.isEmpty(country) ? new Locale(lang) : new Locale(lang, country);
        // setDefault is process-wide, so formatting outside the resources follows the new locale
        // too.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Changes a copy, and only updateConfiguration applies it.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The player picked a language in the game: it takes effect at once (the caller stores it).
     */
    public static void applyLanguage(Context context, String lang, String country) {
        applyLocale(context, lang, country);
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5. Uses the system
        // metrics, so no context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getAndroidId(Context context) {
        try {
            // Any failure gives "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return PackageUtil.isPackageInstalled(GameApp.appContext, packageName);
    }

    /**
     * Opens the game's store page in the store app, or in the browser when there is none.
     */
    public static void openRateUs(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent keeps FLAG_ACTIVITY_NEW_TASK, so any context can start it. When
            // neither page opens, nothing happens.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Device ids to fall back on when there is no Android id, best first.
     */
    public static String[] getIdCandidates() {
        // The second id joins four build fields with no separator between them.
        return new String[] {Build.FINGERPRINT, Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL};
    }

    public static String getVersion(Context context, String packageName) {
        try {
            // "" when the package is missing or cannot be read.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts a screen for a result; false when no app can handle the intent.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            // Only ActivityNotFoundException is caught. Any other exception reaches the caller.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AppInfo", "no activity for " + intent);
            return false;
        }
    }
}
