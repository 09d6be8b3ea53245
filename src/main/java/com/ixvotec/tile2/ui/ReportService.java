/*
 * Runs a background service that sends a periodic usage report and schedules notification
 * broadcasts. When the service is created it records lastReportTime and sets a repeating wake-up
 * alarm that restarts it every six hours with a start_report extra. It also registers a
 * NotificationReceiver with an hourly broadcast alarm and shows a notification through
 * SectionNotifier. Each start command carrying that extra builds an ActiveEvent from network,
 * first-play, screen size, clock and memory data and passes it to native code, but only once at
 * least five seconds have passed since lastReportTime.
 */
package com.ixvotec.tile2.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import com.ixvotec.notification.NotificationReceiver;
import com.ixvotec.notification.SectionNotifier;
import com.ixvotec.util.ConnectionUtil;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.report.ActiveEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ReportService extends Service {
    /**
     * Extra key; onStartCommand acts only when its value is "start_report".
     */
    private static final String COMMAND_START_REPORT = "command_start_report";
    /**
     * A fixed request code makes each scheduling build the same PendingIntent, so cancel can find
     * the earlier alarm.
     */
    private static final int SERVICE_REQUEST_CODE = 1001;

    private static final String TAG = "ReportService";

    private static final long MIN_REPORT_INTERVAL = 5000L;
    /**
     * Static, so it survives across service instances in one process; only scheduleAlarmReport
     * writes it, so the gate measures time since the service was last created. The first alarm
     * fires 10000 ms after creation, and 10000 >= 5000, so it reports.
     */
    private static long lastReportTime = 0;
    private NotificationReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up Cocos2d-x helpers from the service context before the NativeUtil calls below.
        Cocos2dxHelper.initByService(this);

        LogUtil.log(TAG, "onCreate");
        scheduleAlarmReport();
        registerNotificationReceiver();
        SectionNotifier.show(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception is printed and swallowed so a failed start command does not crash the
        // service.
        try {
            if (intent != null) {

                String command = intent.getStringExtra(COMMAND_START_REPORT);

                if ("start_report".equals(command)) {
                    LogUtil.log(TAG, "onStartCommand");
                    long currentTime = System.currentTimeMillis();
                    LogUtil.log(TAG, "current time is " + currentTime + " duration is " + (currentTime - lastReportTime));
                    if (currentTime - lastReportTime >= MIN_REPORT_INTERVAL) {
                        sendReport();
                    }
                }
            } else {
                LogUtil.log(TAG, "onStartCommand receive intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendReport() {
        try {
            ActiveEvent data = new ActiveEvent();

            // Network type is cast to a byte and the time to int seconds to fit the event fields.
            data.setNetwork((byte) ConnectionUtil.getNetworkType(this));
            // Reading this clears the first-play flag, so only the first report ever sends 1.
            data.setFirstPlay(getFirstPlayState());
            // Null when AppActivity has not yet saved the size.
            data.setResolution(getScreenDisplaySize());
            // Current wall-clock time in whole seconds since the epoch.
            data.setUptime((int) (System.currentTimeMillis() / 1000));
            data.setPlayerTime(getFormattedTime());
            data.setInstallTime(NativeUtil.getInstallTime());
            data.setX86((byte) 0);
            data.setMem(getTotalMemory());
            data.setSurvival((short) 0);
            data.setUseNun(0);

            String queryString = data.toQueryString();
            NativeUtil.reportData(data.getEventName(), queryString, true);
            LogUtil.log(TAG, "KinfocTest doReport tableName:" + data.getEventName() + " data:" + queryString);
        } catch (Exception e) {
            Log.e(TAG, "doReport exception:" + e.toString());
        }
    }

    /**
     * Takes the total from the first line of /proc/meminfo; "MemTotal:  3915404 kB" gives
     * fields[1] "3915404", and times 1024 gives 4009373696 bytes. If the file is empty, readLine
     * returns null and the resulting exception reaches the catch in sendReport.
     */
    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine = "";
        String[] fields;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // Splits on runs of whitespace, so fields[0] is the label and fields[1] the number.
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }

            // 获得系统总内存，单位是KB，乘以1024转换为Byte
            totalMemory = Integer.parseInt(fields[1]) * 1024L;
            reader.close();

        } catch (IOException e) {
            // On a read failure totalMemory stays 0 and the formatted zero size is returned.
            e.printStackTrace();
        } catch (NumberFormatException e) {
        	e.printStackTrace();
            // A value that is not a number, or is out of int range, returns the raw first line
            // instead of a formatted size.
            return firstLine;
        }

        // Byte转换为KB或者MB，内存大小规格化
        return Formatter.formatFileSize(getBaseContext(), totalMemory);
    }

    private String getFormattedTime() {
        // Formats in the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    private String getScreenDisplaySize() {
        return PrefsUtil.getStringWithDefault("key_screen_display_size", null);
    }

    private byte getFirstPlayState() {
        boolean isFirstRun = PrefsUtil.getBooleanWithDefault("key_first_play", true);
        // 1 on the first call ever, 2 on every later call.
        byte firstPlay = (byte) (isFirstRun ? 1 : 2);
        if (isFirstRun) {
            PrefsUtil.saveBoolean("key_first_play", false);
        }
        return firstPlay;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in registerNotificationReceiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void scheduleAlarmReport() {
        lastReportTime = System.currentTimeMillis();
        Log.d("CF", "ALARM_SERVICE_START_TIME = " + lastReportTime);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(getApplicationContext(), ReportService.class);

        i.putExtra(COMMAND_START_REPORT, "start_report");
        // FLAG_UPDATE_CURRENT keeps the start_report extra on the reused PendingIntent.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), SERVICE_REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels any earlier alarm with the same PendingIntent so that recreating the service
        // does not stack alarms.
        am.cancel(pi);
        // Fires first 10 seconds from now, then every 6 hours (21600000 ms), and wakes the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, 1000 * 60 * 60 * 6, pi);
    }

    public void registerNotificationReceiver() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        receiver = new NotificationReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("tiles2_notification_action");

        Intent i = new Intent("tiles2_notification_action");
        // Request code 0 with no flags matches the same broadcast PendingIntent each time this
        // runs.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        // The receiver is registered for this service instance and unregistered in onDestroy.
        registerReceiver(receiver, filter);
        // First broadcast one hour from now, then hourly; RTC does not wake the device, so a
        // broadcast due during sleep waits until it wakes.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pi);
    }
}
