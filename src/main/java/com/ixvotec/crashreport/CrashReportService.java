/*
 * Runs crash-reporting work on the IntentService worker thread for two actions. A report action
 * pings a URL on a separate thread through ReportRequestTask and requestUrl. An upload action
 * hands off to the CrashUploader singleton. The static start methods build explicit intents whose
 * action strings must match the checks in onHandleIntent.
 */
package com.ixvotec.crashreport;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportService extends IntentService {
    public CrashReportService() {
        super("CrashReportService");
    }

    public static void startUploadDump(Context context){
        Intent intent=new Intent();
        intent.setClass(context,CrashReportService.class);
        intent.setAction("com.ixvotec.crash.upload_dump");
        context.startService(intent);
    }

    /**
     * A null or empty url is accepted here but dropped later in onHandleIntent.
     */
    public static void startReport(Context context,String url){
        Intent intent=new Intent();
        intent.setClass(context,CrashReportService.class);
        intent.setAction("com.ixvotec.crash_report");
        intent.putExtra("extra_url",url);
        context.startService(intent);
    }

    // Opens the URL and reads the response code; the response itself is ignored
    void requestUrl(String url){
        HttpURLConnection connection=null;
        try {
            connection=(HttpURLConnection)new URL(url).openConnection();
            // A 30-second limit applies to both connecting and reading.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if(connection!=null) {
                // getResponseCode is what actually sends the request.
                int code=connection.getResponseCode();
                switch (code) {
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released in every case, including after an exception.
            if(connection!=null){
                connection.disconnect();
            }
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if("com.ixvotec.crash_report".equals(intent.getAction())){
            final String url=intent.getStringExtra("extra_url");
            if(!TextUtils.isEmpty(url)){
                // The request runs on its own thread, so onHandleIntent returns without waiting
                // for the network.
                new Thread(new ReportRequestTask(this,url)).start();
            }
        }else if(TextUtils.equals("com.ixvotec.crash.upload_dump",intent.getAction())){
            // The application context is passed so the uploader thread does not hold a reference
            // to this service.
            CrashUploader.getInstance().upload(getApplicationContext());
        }
    }
}
