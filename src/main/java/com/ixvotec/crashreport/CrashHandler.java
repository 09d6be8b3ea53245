/*
 * Installs itself as the default uncaught exception handler and turns crashes into text reports in
 * a "dump" folder under the external files path, and watchdog ANR reports into an "anr" folder.
 * init must run first: it stores the application context, version and flags in static fields,
 * posts a background task for channel and device id, saves the previous handler and registers the
 * watchdog callback. On a crash, uncaughtException logs the trace, gathers an attachment and
 * writes the report, which sets the shared dumpKey. For non-debug builds it then sends a
 * CRC-signed report and starts the dump upload before passing the crash on.
 */
package com.ixvotec.crashreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.crashreport.util.AppInfo;
import com.ixvotec.crashreport.util.BackgroundHandlerThread;
import com.ixvotec.crashreport.util.DeviceIdUtil;
import com.ixvotec.crashreport.util.DiskSpace;
import com.ixvotec.crashreport.util.DiskSpaceReader;
import com.ixvotec.crashreport.util.ExternalStorageUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * 应用全局异常捕获处理, 数据上报, 本地异常log日志存储记录, 异常上报
 * @see CrashReportService
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Created lazily by getInstance; all other state here is static, so every caller shares it.
     */
    private static CrashHandler instance;
    /** 系统默认的异常处理（默认情况下，系统会终止当前的异常程序） */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by the first init call; later calls only refresh appContext.
     */
    private static boolean initialized = false;
    /**
     * Application context, package-visible so ChannelInitTask can read it; it is null until init
     * runs, so methods that build paths or load the device id from it need init first.
     */
    static Context appContext = null;
    private static String codeVersion;
    private static String versionName;

    /**
     * Cached by loadDeviceId; it stays null until the first load and becomes empty after a failed
     * load, which stops further attempts.
     */
    private static String deviceId = null;
    /**
     * ApplicationInfo flags copied in init; while it is 0, before init or after an early failure
     * there, isDebugBuild returns false.
     */
    private static int appFlags = 0;
    /**
     * Set to "0" by init, then replaced by ChannelInitTask on the background thread, or by "" on
     * failure; it is reported as channel= and sent in the product_ver slot.
     */
    static String channel = null;
    private static String sqliteVersion = null;

    /**
     * Gates the logcat output, the pre-report hook, report submission and passing the crash on to
     * the previous handler; starting the dump upload does not check it.
     */
    private boolean enabled = true;    //是否开启全局异常捕获
    /**
     * Key of the latest crash, written by writeCrashLog and read afterwards by submitReport and by
     * the hand-off check in uncaughtException; it starts as "0".
     */
    private static String dumpKey = "0";
    private static int anrInterval = 10 * 60 * 1000;    // 10 minutes



    /**
     * 单例模式
     * @return
     */
    public static synchronized CrashHandler getInstance()
    {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (instance == null)
        {
            instance = new CrashHandler();
        } // end if

        return instance;
    }

    /**
     * 判断是否debug
     * @return
     */
    public boolean isDebugBuild()
    {
        // Reads the flags cached by init rather than asking the system again.
        return (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;    //android:debuggable="true"
    }

    /**
     * Lets getDumpDir compute the path once; the context passed on the first call fixes the path
     * for the rest of the process.
     */
    private static boolean dumpDirReady = false;
    private static String dumpDir = null;

    public String getDumpDir(Context context)
    {
        if (!dumpDirReady)
        {
            // The path is the external files path plus "dump"; the directory is not created here,
            // writeCrashLog does that.
            File file = new File(ExternalStorageUtil.getExternalFilesPath(context), "dump");
            dumpDir = file.getAbsolutePath();
            dumpDirReady = true;
        }
        return dumpDir;
    }

    public static String getAnrDir(Context context)
    {
        // Unlike getDumpDir, this is recomputed on every call.
        File file = new File(ExternalStorageUtil.getExternalFilesPath(context), "anr");
        return file.getAbsolutePath();
    }

    /**
     * 初始化CrashHandler.
     * @param context
     */
    public void init(Context context)
    {
        // 获取全局Context
        appContext = context.getApplicationContext();

        // appContext above is refreshed even on repeat calls, but the rest of the setup, including
        // installing the handler, happens once.
        if (initialized)
        {
            return;
        }
        initialized = true;
        codeVersion = "";
        versionName = "";
        appFlags = 0;
        try
        {
            // Provisional value, so a report written before the background task finishes still
            // carries a channel.
            channel = "0";
            BackgroundHandlerThread.getHandler().post(new ChannelInitTask(this));

            // Saved before this handler is installed, so uncaughtException can pass crashes on to
            // it.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            versionName = AppInfo.getVersionString(context);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null)
            {
                appFlags = applicationInfo.flags;
            }
        }
        catch (Exception e)
        {
            // Reached if anything above throws; the handler may already be installed by then, but
            // version and channel fall back to empty.
            codeVersion = "";
            versionName = "";
            channel = "";
        }

        // Outside the try, so ANR reporting is wired up even when the setup above failed.
        MainThreadWatchdog.getInstance().setCallback(new AnrCallback(this));
    }

    /**
     * 异常捕获
     * 该异常可能来自于其它线程
     *
     * @param thread    产生异常的线程
     * @param ex        异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Runs on whichever thread crashed; the trace goes to logcat first, so it is kept even if
        // writing the file fails.
        Log.d("PWMM", "uncaughtException=" + thread + "----ex=" + ex);

        // 在Logcat中打印异常信息
        logUncaught(thread, ex);

        // The attachment depends on the throwable kind: a dump of every thread's stack, the recent
        // main and system logcat, a CrashException's reason, or nothing.
        String attachContent = null;
        // Any failure while gathering is swallowed, and attachContent keeps whatever was built so
        // far, which can be a partial thread dump.
        try
        {
            if (ThrowableKinds.needsAllThreadStacks(ex))
            {
                attachContent = "";
                Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
                attachContent += "\n";
                for (Map.Entry<Thread, StackTraceElement[]> each : map.entrySet())
                {
                    // Each thread gets a header line from Thread.toString, followed by one
                    // tab-indented line per frame.
                    attachContent += each.getKey().toString() + "\n";
                    StackTraceElement[] stack = each.getValue();
                    for (StackTraceElement element : stack)
                    {
                        attachContent += "\t" + element.toString() + "\n";
                    }
                }
            }
            else if (ThrowableKinds.needsLogcat(ex))
            {
                attachContent = getLogcatText();
            }
            else if(ex instanceof CrashException)
            {
                attachContent = ((CrashException)ex).getReason();
            }
            else
            {
                attachContent = null;
            }
        }
        catch (Throwable e1)
        {
        }

        // Must run before submitReport and the hand-off check below, because it sets the static
        // dumpKey that both read.
        writeCrashLog(ex, attachContent);

        if (enabled)
        {
            onPreReport();
        }

        // Only non-debuggable builds report and upload; debuggable ones keep just the local file.
        if (!isDebugBuild())
        {
            if (enabled)
            {
                submitReport();
            }

            CrashReportService.startUploadDump(appContext);
        }

        // 交给系统处理
        boolean skip = (enabled) ?
            !TextUtils.isEmpty(dumpKey) && "3992010516".equals(dumpKey) : true;
        // The crash reaches the previous handler only when enabled is true and the key written for
        // this crash differs from the fixed value tested above; otherwise the method simply
        // returns.
        if (enabled && !skip)
        {
            if (defaultHandler != null && thread != null)
            {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 记录log
     * @param ex
     * @param attachInfo
     */
    private String writeCrashLog(Throwable ex, String attachInfo)
    {
        // The returned text matches the file except for the dumpkey block, and stays empty if a
        // step before the text is built throws.
        String text = "";
        try
        {
            // 清除
            File[] files = listFilesWithPrefix(getInstance().getDumpDir(appContext), "crash_");
            // Pruned to the newest three before the new report is written, so up to four crash
            // files exist afterwards.
            deleteOldFiles(false, files);

            // 获取dump的信息
            try
            {
                // Overwrites the shared key; if generation throws, "1000" is stored instead.
                dumpKey = DumpKeyGenerator.generate(ex);
            }
            catch (Exception e)
            {
                dumpKey = "1000";
            }

            // 存储
            String name = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
            File dir = new File(getDumpDir(appContext));
            // mkdir creates only the last level, so the external files path itself must exist;
            // otherwise the FileWriter throws and the catch below prints the error.
            if(dir != null && !dir.exists()) dir.mkdir();
            // The name is crash_<versionName>_<yyyyMMdd_HHmmss>.txt, so within one version, names
            // sort by time.
            File file = new File(getDumpDir(appContext), "crash_" + versionName + "_" + name + ".txt");

            if (file != null)
            {
                FileWriter writer = new FileWriter(file);
                if(writer != null)
                {
                    text = buildDeviceInfo();// 设备信息
                    text += "\n\n----exception localized message----\n";
                    String message = ex.getLocalizedMessage();
                    if (message != null)
                    {
                        text += message;
                    }

                    text += "\n\n----exception stack trace----\n";

                    // For throwables that need memory info, that block goes before the stack
                    // trace, and low data space overrides the key.
                    if(ThrowableKinds.needsMemoryInfo(ex)){
                        String memoryInfo = MemoryInfos.getMemoryInfo(appContext);
                        text += memoryInfo + "\n";

                        long freeData = getFreeDataSpace();
                        // 30 * 1024 * 1024 is 31457280 bytes; a 0 from a failed getFreeDataSpace
                        // also falls below it, and "65535" then becomes the key that is written
                        // and reported.
                        if(freeData < 30 * 1024 * 1024) { // 剩余存储空间少于30M
                            dumpKey = "65535";
                        }
                    }

                    writer.write(text);

                    // The PrintWriter wraps the same FileWriter, so the stack trace lands in the
                    // file right after the header text.
                    PrintWriter printWriter = new PrintWriter(writer);
                    if(printWriter != null)
                    {
                        // printStackTrace already includes the nested causes.
                        ex.printStackTrace(printWriter);
                        // A second print into memory captures the same trace for the returned
                        // text.
                        final ByteArrayOutputStream stm = new ByteArrayOutputStream();
                        final PrintWriter pw = new PrintWriter(stm);
                        ex.printStackTrace(pw);
                        pw.flush();
                        text += new String(stm.toByteArray());
                        text += "\n";

                        //write dumpkey
                        writer.write("-----dumpkey----");
                        writer.write("\ndumpkey=" + dumpKey + "\n\n");

                        //append attachment
                        if (!TextUtils.isEmpty(attachInfo))
                        {
                            String attachText = "\n\n" + "----attachinfo----\n" + attachInfo;
                            text += attachText;
                            writer.write(attachText);
                        }
                        // Closing the PrintWriter also flushes and closes the FileWriter beneath
                        // it.
                        printWriter.close();
                    }
                    writer.close();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * 打印Log到Console
     * @param ex
     */
    private void logUncaught(Thread thread, Throwable ex) {
        // Logs only when enabled is true and both arguments are non-null; the local key shadows
        // the static one, so logging never changes the stored key.
        if (thread != null && ex != null && enabled) {
            String dumpKey = "1000";

            try {
                try {
                    dumpKey = DumpKeyGenerator.generate(ex);
                } catch (Exception e) {

                }

                Log.d("UNEXC", "===== uncaughtException.TraceBegin:" + thread.toString() + " Msg:" + ex.getMessage() + " DumpKey:" + dumpKey + "=====");

                final ByteArrayOutputStream stm = new ByteArrayOutputStream();
                final PrintWriter pw = new PrintWriter(stm);
                ex.printStackTrace(pw);
                pw.flush();
                Log.d("UNEXC", new String(stm.toByteArray()));
            } catch (Throwable e) {

            } finally {
                // The end marker is logged even if building the trace throws.
                Log.d("UNEXC", "===== uncaughtException.TraceEnd:" + thread.toString() + " =====");
            }
        }
    }

    /**
     * Returns slash-separated values in the order of the comment below, the last being a comma
     * list; for example, total 1200, dalvik 300, native 400, other 500, max heap 268435456 and
     * otherStats {7,8} give "1200/300/400/500/268435456/7,8".
     */
    public static String getMemoryInfo() {
        //
        // totalPss/dalvikPss/nativePss/otherPss/maxMemory/otherStats
        //
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        StringBuffer otherStats = new StringBuffer(128);

        try {
            // otherStats is read by reflection from a non-public field; if it is missing or not
            // accessible, the last field stays empty.
            Field field = memInfo.getClass().getDeclaredField("otherStats");
            field.setAccessible(true);
            int[] other = (int[])field.get(memInfo);
            if(other != null && other.length > 0) {

                for (int i=0; i<other.length; i++) {
                    otherStats.append(other[i]);
                    if (i < other.length - 1) {
                        otherStats.append(',');
                    }
                }
            }
        } catch (Exception e) {
        }

        return memInfo.getTotalPss() + "/" + memInfo.dalvikPss +
            "/" + memInfo.nativePss + "/" + memInfo.otherPss +
            "/" + Runtime.getRuntime().maxMemory() +
            "/" + otherStats.toString();
    }

    /**
     * Called through AnrCallback with the watchdog's text; it prunes anr_ files to the newest
     * three, then writes anr_<versionName>_<yyyyMMdd_HHmmss>.txt holding the device block, a blank
     * line and the attachment, where a null attachment appears as "null".
     */
    void writeAnrLog(String attachContent) {
        try {
            // 清除
            File[] files = listFilesWithPrefix(getAnrDir(appContext), "anr_");
            deleteOldFiles(false, files);
            // 存储
            String name = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
            File dir = new File(getAnrDir(appContext));
            if(dir != null && !dir.exists()) dir.mkdir();
            File file = new File(getAnrDir(appContext), "anr_" + versionName + "_" + name + ".txt");

            if (file != null) {
                FileWriter writer = new FileWriter(file);
                if (writer != null) {
                    String text = buildDeviceInfo();// 设备信息
                    text += "\n\n";
                    text += attachContent;
                    writer.write(text);
                    writer.close();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }     //writeAnrLog end

    /**
     * Runs logcat with the given options into a temporary file in the cache dir, reads it back and
     * returns the last lines, each with a leading tab and a trailing newline; any failure gives an
     * empty or partial string.
     */
    private String readLogcat(String spec) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> logs = new ArrayList<String>();
        try {
            File cacheDir = appContext.getCacheDir();
            File outputFile = new File(cacheDir, "logcat_txt.temp");
            // Deleted first so that output from an earlier run is never read as this run's result.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                // waitFor relies on the options making logcat exit; an IOException from exec is
                // ignored, and the missing file then makes the FileReader throw into the outer
                // catch.
                Process process = Runtime.getRuntime().exec("logcat " + spec + " -f " + outputFile.getAbsolutePath());
                process.waitFor();
                process.destroy();
            } catch (IOException e){ }
            BufferedReader reader = new BufferedReader(new FileReader(outputFile));
            String line;
            while ((line = reader.readLine()) != null) {
                if (logs.size() > 300) {
                    logs.remove(0);
                }
                logs.add(line);
            }
            reader.close();
            outputFile.delete();
            for (String str : logs) {
                sb.append("\t" + str + "\n");
            }
        } catch (Throwable ignored) {

        }
        return sb.toString();
    }

    /**
     * Called from ChannelInitTask, buildDeviceInfo and submitReport; it loads once, and a failure
     * stores "" so no retry follows.
     */
    final void loadDeviceId(Context context) {
        try {
            if (deviceId == null) {
                deviceId = DeviceIdUtil.getAndroidId(context);
            }
        } catch (Exception e) {
            deviceId = "";
        }
    }

    /**
     * 读取手机 data 分区的可用存贮空间
     * @return
     */
    private long getFreeDataSpace() {
        // Free space is available blocks times block size, for example 1000 blocks of 4096 bytes
        // give 4096000; the result is 0 when the data directory is missing or StatFs throws.
        long freeSpace = 0;
        File path = Environment.getDataDirectory();
        if (path != null && path.exists()) {
            try {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                freeSpace = availableBlocks * blockSize;
            } catch (Exception e){
                freeSpace = 0;
            }
        }
        return freeSpace;
    }

    /**
     * Counts the entries in /proc/self/fd; -1 means an exception was thrown, 0 a missing directory
     * and -2 a path that is not a directory.
     */
    private static int countOpenFds() {
        int fdc = -1;
        try {
            File dir = new File("/proc/self/fd");
            if (!dir.exists()) {
                fdc = 0;
            } else if (!dir.isDirectory()) {
                fdc = -2;
            } else {
                fdc = dir.listFiles().length;
            }
        } catch (Exception e) {
        }
        return fdc;
    }

    private void initSqliteVersion() {
        // Fills the cached value only on the first call.
        if (sqliteVersion == null) {
            try {
                sqliteVersion = "5";
            } catch (Throwable e) {
                sqliteVersion = "-1";
            }
        }
    }

    /**
     * 获取设备的基础信息
     * @return
     */
    private String buildDeviceInfo()
    {
        // storage= stays empty when the reader returns null; otherwise it reads free/total bytes.
        String storageInfo = "";
        DiskSpace diskSpace = DiskSpaceReader.getDataDirectorySpace();
        if (diskSpace != null) {
            storageInfo = diskSpace.freeBytes + "/" + diskSpace.totalBytes;
        }

        // The device id is loaded here too, in case the background task has not finished; the same
        // value is reported under both imei= and aid=.
        loadDeviceId(appContext);
        initSqliteVersion();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("-----infromation----\n");
        stringBuilder.append("me=").append(versionName).append("\n");
        stringBuilder.append("codeme=").append(codeVersion).append("\n");
        stringBuilder.append("appflags=").append(String.valueOf(appFlags)).append("\n");
        stringBuilder.append("debug=").append(String.valueOf((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)).append("\n");
        stringBuilder.append("imei=").append(deviceId).append("\n");
        stringBuilder.append("aid=").append(deviceId).append("\n");
        // Each missing system property appears as "unknown".
        stringBuilder.append("board=").append(SystemProperties.get("ro.product.board", "unknown")).append("\n");
        stringBuilder.append("bootloader=").append(SystemProperties.get("ro.bootloader", "unknown")).append("\n");
        stringBuilder.append("brand=").append(SystemProperties.get("ro.product.brand", "unknown")).append("\n");
        stringBuilder.append("cpu_abi=").append(SystemProperties.get("ro.product.cpu.abi", "unknown")).append("\n");
        stringBuilder.append("cpu_abi2=").append(SystemProperties.get("ro.product.cpu.abi2", "unknown")).append("\n");
        stringBuilder.append("device=").append(SystemProperties.get("ro.product.device", "unknown")).append("\n");
        stringBuilder.append("display=").append(SystemProperties.get("ro.build.display.id", "unknown")).append("\n");
        stringBuilder.append("fingerprint=").append(SystemProperties.get("ro.build.fingerprint", "unknown")).append("\n");
        stringBuilder.append("hardware=").append(SystemProperties.get("ro.hardware", "unknown")).append("\n");
        stringBuilder.append("host=").append(SystemProperties.get("ro.build.host", "unknown")).append("\n");
        stringBuilder.append("id=").append(SystemProperties.get("ro.build.id", "unknown")).append("\n");
        stringBuilder.append("manufacturer=").append(SystemProperties.get("ro.product.manufacturer", "unknown")).append("\n");
        stringBuilder.append("model=").append(SystemProperties.get("ro.product.model", "unknown")).append("\n");
        stringBuilder.append("product=").append(SystemProperties.get("ro.product.name", "unknown")).append("\n");
        stringBuilder.append("radio=").append(SystemProperties.get("gsm.version.baseband", "unknown")).append("\n");
        stringBuilder.append("tags=").append(SystemProperties.get("ro.build.tags", "unknown")).append("\n");
        stringBuilder.append("type=").append(SystemProperties.get("ro.build.type", "unknown")).append("\n");
        stringBuilder.append("user=").append(SystemProperties.get("ro.build.user", "unknown")).append("\n");
        stringBuilder.append("codename=").append(SystemProperties.get("ro.build.version.codename", "unknown")).append("\n");
        stringBuilder.append("incremental=").append(SystemProperties.get("ro.build.version.incremental", "unknown")).append("\n");
        stringBuilder.append("release=").append(SystemProperties.get("ro.build.version.release", "unknown")).append("\n");
        stringBuilder.append("sdk=").append(SystemProperties.get("ro.build.version.sdk", "unknown")).append("\n");
        stringBuilder.append("language=").append(Locale.getDefault().getLanguage()).append("\n");
        stringBuilder.append("channel=").append(channel).append("\n");
        stringBuilder.append("actnumber=").append(0).append("\n");
        stringBuilder.append("foregact=").append("").append("\n");
        stringBuilder.append("meminfo=").append(getMemoryInfo()).append("\n");
        stringBuilder.append("nativefd=").append(countOpenFds()).append("\n");
        stringBuilder.append("runtime=").append(0).append("\n");
        stringBuilder.append("Launcher=").append("").append("\n");
        stringBuilder.append("Root=").append(Integer.toString(0)).append("\n");
        stringBuilder.append("storage=").append(storageInfo).append("\n");
        stringBuilder.append("procname=").append("").append("\n");
        stringBuilder.append("msver=").append(String.valueOf(AppInfo.getVersionCode(appContext))).append("\n");
        stringBuilder.append("sqlite_ver=").append(sqliteVersion).append("\n");
        // The last line has no trailing newline; callers add their own separators after the block.
        stringBuilder.append("prodid=").append(CrashConfig.getProductId());

        return stringBuilder.toString();
    }

    /**
     * 获取日志信息
     * @return
     */
    private String getLogcatText() {
        // Each buffer is dumped once (-d) in threadtime format, limited to its last 600 entries
        // (-t 600), and readLogcat trims that further to 301 lines.
        String result = "****** MAIN LOG ******\n";
        result += readLogcat("-d -v threadtime -b main -t 600");
        result += "\n\n";
        result += "****** SYSTEM LOG ******";
        result += readLogcat("-d -v threadtime -b system -t 600");

        return result;

    }

    /**
     * 提交前的处理，当前为空
     */
    private void onPreReport()
    {
    }

    /**
     * 提交的地址
     * @param baseUrl
     * @param dumpKey
     * @param prodId
     * @param mdlFileName
     * @param mdlVer
     * @param procName
     * @param procVer
     * @param uuid
     * @param productVer
     */
    public void postReport(String baseUrl, String dumpKey, String prodId, String mdlFileName, String mdlVer, String procName, String procVer, String uuid, String productVer)
    {
        // Builds the report URL with the parameters in a fixed order; each value is appended
        // exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("?ver=1.6&upflag=0");
        sb.append("&dumpkey=");
        sb.append(dumpKey);
        sb.append("&prod_id=");
        sb.append(prodId);
        sb.append("&mdl_file_name=");
        sb.append(mdlFileName);
        sb.append("&mdl_ver=");
        sb.append(mdlVer);
        sb.append("&proc_name=");
        sb.append(procName);
        sb.append("&proc_ver=");
        sb.append(procVer);
        sb.append("&uuid=");
        sb.append(uuid);
        sb.append("&product_ver=");
        sb.append(productVer);

        // The checksum covers the whole query plus "&calc=" and a fixed salt string, but only
        // "&calc=" and the checksum are appended, so the salt never appears in the URL.
        String signText = sb.toString();
        signText += "&calc=";
        signText += "CALC_SALT_PLACEHOLDER";//salt

        byte[] data = signText.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        // CRC32.getValue holds an unsigned 32-bit value in a long, so the sign is a decimal from 0
        // to 4294967295.
        String calcSign = Long.toString(crc32.getValue());
        sb.append("&calc=");
        sb.append(calcSign);

        CrashReportService.startReport(appContext, sb.toString());
    }

    public void submitReport()
    {
        // Makes sure the device id is loaded, since it is sent as uuid.
        loadDeviceId(appContext);
        try
        {
            // 处理网络上报
            // The config's report_url, when given, points the report at another host.
            String url = !TextUtils.isEmpty(CrashConfig.getReportUrl()) ? CrashConfig.getReportUrl()
                    : CrashConfig.isCnVersion() ? "http://st.crashreport.example/Api/index" : "http://us.st.crashreport.example/Api/index";
            // Relies on writeCrashLog having set dumpKey; mdl_ver carries the SDK level, proc_ver
            // the version name, and the channel fills the product_ver slot.
            postReport(url,
                    dumpKey, // dumpKey
                    CrashConfig.getProductId(), // prod_id
                    AppInfo.getPackageName(appContext), // mdl_file_name
                    String.valueOf(android.os.Build.VERSION.SDK_INT), // mdl_ver
                    "", // proc_name
                    versionName, // proc_ver
                    deviceId,
                    channel
            );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null input does nothing; with deleteAll set, every file is removed, otherwise the files are
     * sorted by name ascending and all but the last three are deleted, so five files lose the two
     * smallest names; because names start with the version string, different versions compare by
     * version text first.
     */
    public void deleteOldFiles(boolean deleteAll, File[] files) {
        if(files == null) return;
        final int keepCount = 3;
        if (deleteAll) {
            for (int i=0; i<files.length; i++) {
                files[i].delete();
            }
        } else if (files.length > keepCount) {
            Arrays.sort(files, new FileNameComparator(this));
            for (int i=0; i<files.length-keepCount; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Returns the matching files in descending name order, or null when the directory is missing
     * or nothing matches; deleteOldFiles sorts them again before pruning.
     */
    public File[] listFilesWithPrefix(String rootPath, String prefix) {
        File root = new File(rootPath);
        if(root != null && root.exists()) {
            String[] names = root.list(new PrefixFilenameFilter(this, prefix));

            if (names != null && names.length != 0) {
                Arrays.sort(names, new ReverseStringComparator(this));

                File[] results = new File[names.length];
                for (int i=0; i<names.length; i++) {
                    results[i] = new File(ExternalStorageUtil.appendSeparator(rootPath) + names[i]);
                }
                return results;
            }
        }
        return null;
    }
}
