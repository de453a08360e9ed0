/*
 * Installs itself as the process-wide default uncaught-exception handler. When a thread dies with
 * an exception, it shows a toast, gathers the app version and the Build constants, writes them
 * with the stack trace to a timestamped log file, and then kills the process. The single shared
 * instance must get init(Context) before any crash, because the toast, the package lookup and the
 * external files directory all read the stored context. uncaughtException drives the flow through
 * handleException, which calls collectDeviceInfo and then saveCrashLog. The deviceInfo map links
 * those two steps: the first fills it and the second reads it.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hikvision.dashcam.foreignlite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 异常处理类。<br>
 * 此类负责捕获未被捕捉的异常，将手机设备信息及异常信息保存到本地
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 标签
     */
    public static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Context
     */
    private Context context;
    /**
     * 用来存储设备信息和异常信息
     */
    private final Map<String, String> deviceInfo = new HashMap<>();
    /**
     * CrashHandler实例
     */
    private static final CrashHandler instance = new CrashHandler();

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 保存设备信息
     *
     * @param context 上下文信息
     */
    private void collectDeviceInfo(Context context) {
        try {
            // The version name and code come from the app's own PackageInfo. A
            // NameNotFoundException is only logged, and the method still goes on to collect the
            // Build fields.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null", so the key still gets a
                // printable value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occurred when collect package info", e);
        }
        // Reads every declared field of Build statically with get(null). Each field has its own
        // try, so a field that throws (for example a null value whose toString fails) only logs an
        // error and the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Keys are field names, so collecting again overwrites earlier entries instead of
                // adding duplicates.
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occurred when collect crash info", e);
            }
        }
    }

    /**
     * 获取CrashHandler实例
     *
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 处理异常
     *
     * @param ex 异常
     * @return true 如果处理了该异常信息; 否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is reported as unhandled, which lets uncaughtException pass it to the
        // previous default handler if one was saved.
        if (ex == null) {
            return false;
        }
        // 提示异常
        new Thread() {
            @Override
            public void run() {
                // The toast runs on a fresh thread that prepares its own Looper, because the
                // crashing thread may be the main thread and can no longer run its message loop.
                // Looper.loop() keeps this thread alive so the toast can show during the sleep in
                // uncaughtException.
                Looper.prepare();
                Toast.makeText(context, context.getString(R.string.toast_warning_app_exception), Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashLog(ex);
        return true;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex 异常
     */
    private void saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The top-level trace is printed first, then the loop walks getCause() until null and
        // prints each nested cause in turn.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());

        FileOutputStream fos = null;
        try {
            // The timestamp has one-second resolution, so two crashes within the same second
            // produce the same file name.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
            String fileName = "crash-" + time + ".log";
            // 判断外界SD卡可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The target is log/<fileName> inside the app-specific external Documents
                // directory. prepareFile receives its absolute path before the stream is opened.
                File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log" + File.separator + fileName);
                MediaFileUtils.prepareFile(dir.getAbsolutePath());
                fos = new FileOutputStream(dir);
                fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occurred while writing file...", e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化，注册Context对象， 获取系统默认的UncaughtException处理器。
     *
     * @param ctx Context
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous handler is saved before this one replaces it, so the unhandled case in
        // uncaughtException can still be chained to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        // With a non-null throwable, handleException always returns true. The app then kills
        // itself after a 3-second pause that gives the toast and the file write time to finish.
        // Only a null throwable with a saved handler reaches the default handler; a null throwable
        // with no saved handler also falls into the kill branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
