/*
 * Installs a singleton as the process-wide uncaught exception handler. On a crash it shows a
 * toast, writes package version, Build fields, the stored IMEI and the stack trace to a time-named
 * log file, then closes all activities and exits. init must run first, since the crash path reads
 * the Context and log directory it stores. The device-info map persists and is refilled on every
 * report.
 */
package com.lc.hx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.lc.common.manager.ActivityManager;
import com.lc.common.util.DateUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.common.util.PreferenceUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理类
 */
public class CrashHandler implements UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
    // 日志存放路径
    private String logRootDir;
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler() {
    }

    /**
     * 获取 CrashHandler 实例
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, String logRootDir) {
        this.context = context;
        this.logRootDir = logRootDir;
        // The prior default is saved before being replaced, so a crash this class declines can
        // still reach it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置 CrashHandler 为程序默认的 UncaughtException 处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, and only then, with a saved
        // handler, is the crash passed on. Every other case, including null with no saved handler,
        // takes the exit path.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The three-second pause gives the toast thread time to show its message before
                // the process exits with status 0.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogUtils.error("error : " + e.toString());
            } finally {
                ActivityManager.finishAllActivities();
                System.exit(0);
            }
        }
    }

    /**
     * 收集错误信息，保存到日志目录。返回值：如果处理该异常则返回 true，否则返回 false。
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // The toast runs on a new thread that prepares and loops its own Looper, which Android
        // needs for UI messages posted off the main thread. Meanwhile the crashed thread goes on
        // writing the report.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                IntentUtils.showToast(context, context.getString(R.string.cm_error_exit));
                Looper.loop();
            }
        }.start();

        collectDeviceInfo(context);
        String fileName = DateUtils.format(new Date(), DateUtils.FORMAT) + ".txt";
        // The log goes under logRootDir/log/, and the file is created before writing so the write
        // has a target.
        String filePath = logRootDir + "/log/";
        FileUtils.createFile(filePath, fileName);
        FileUtils.writeToFile(buildCrashReport(ex), filePath, fileName);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("an error occured when collect package info" + e.toString());
        }
        // Every declared Build field is read by reflection with a null receiver. A read or
        // toString that throws is logged and skipped, so the remaining fields still load.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtils.error("an error occured when collect crash info" + e.toString());
            }
        }
        try {
            deviceInfo.put("imei", PreferenceUtils.getImei());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成错误报告（设备信息与异常堆栈）
     */
    private String buildCrashReport(Throwable ex) {
        String crashReport = "";
        // Each entry becomes a key=value line ending in CRLF, e.g. versionCode=12. HashMap order
        // is unspecified, so the lines come out unsorted.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            crashReport += entry.getKey() + "=" + entry.getValue() + "\r\n";
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String errorInfo = writer.toString();
        crashReport = " Mobile Info ---------------------- >>>  \r\n" + crashReport + "<<<---------------------- Mobile Info \r\n Error Info ====================== >>> \r\n" + errorInfo;
        LogUtils.error(crashReport);
        return crashReport;
    }
}
