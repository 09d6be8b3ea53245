/*
 * Loads the crash-reporting settings from a properties file in the app assets into static fields,
 * then initializes CrashHandler. Other classes in the package read the values through the
 * package-private getters. If loading fails, the fields keep whatever values they already had.
 */
package com.ixvotec.crashreport;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

public class CrashConfig
{
    private static String crashLogUrl = null;

    private static String anrDumpUrl = null;

    private static boolean isCnVersion = false;

    private static String productId = "";

    private static String reportUrl = null;

    public static void loadConfig(Context context)
    {
        // The two literals always differ, so the English config file is always the one opened.
        String filename = TextUtils.equals("InternalVersion", "CnVersion") ? "crash_report_cn.config" : "crash_report_en.config";
        try
        {
            Properties properties = new Properties();
            InputStream inputStream = context.getAssets().open(filename);
            // The finally block closes the asset stream even when load throws.
            try
            {
                properties.load(inputStream);
            }finally
            {
                inputStream.close();
            }
            // A missing key yields null, which also replaces the empty-string default of
            // productId.
            crashLogUrl = properties.getProperty("crash_log_url");
            anrDumpUrl = properties.getProperty("anr_dump_url");
            productId = properties.getProperty("product_id");
            reportUrl = properties.getProperty("report_url");
            String strValue = properties.getProperty("is_cn_version");
            try
            {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                if (!TextUtils.isEmpty(strValue))
                {
                    isCnVersion = Boolean.valueOf(strValue);
                }
            }catch (NumberFormatException e){}
        } catch (Exception e)
        {
            // A missing asset or a read error is only logged, and execution falls through to the
            // handler init.
            e.printStackTrace();
        }
        // CrashHandler is initialized whether or not the config loaded.
        CrashHandler.getInstance().init(context);
    }

    static String getCrashLogUrl()
    {
        return crashLogUrl;
    }

    static String getAnrDumpUrl()
    {
        return anrDumpUrl;
    }

    static String getProductId()
    {
        return productId;
    }

    static boolean isCnVersion(){return isCnVersion;}

    static String getReportUrl()
    {
        return reportUrl;
    }
}
