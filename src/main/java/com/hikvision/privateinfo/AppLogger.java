/*
 * Static logging facade that sends each message to Android logcat and, separately, appends it with
 * a timestamp to a caller-supplied file stream. Two static flags, set through setLogEnabled and
 * setFileLogging, control the two paths independently, and writeToFile uses the stored stream
 * directly.
 */
package com.hikvision.privateinfo;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLogger {
    private static boolean logEnabled = false;
    private static boolean fileLogEnabled = false;
    private static FileOutputStream logFileStream;

    private AppLogger() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void logError(String tag, String msg) {
        // Keeps the whole message for the file because the loop below shortens msg; a
        // 9000-character message reaches logcat as 4000, 4000 and 1000 characters but the file as
        // one line.
        final String fullMsg = msg;
        if (logEnabled && !TextUtils.isEmpty(msg)) {
            while (msg.length() > 4000) {
                Log.e(tag, msg.substring(0, 4000));
                msg = msg.substring(4000);
            }
            Log.e(tag, msg);
        }
        if (fileLogEnabled) {
            writeToFile(tag, fullMsg);
        }
    }

    public static void logInfo(String tag, String msg) {
        final String fullMsg = msg;
        if (logEnabled && !TextUtils.isEmpty(msg)) {
            while (msg.length() > 4000) {
                Log.i(tag, msg.substring(0, 4000));
                msg = msg.substring(4000);
            }
            Log.i(tag, msg);
        }
        if (fileLogEnabled) {
            writeToFile(tag, fullMsg);
        }
    }

    public static void setLogEnabled(boolean logEnabled) {
        AppLogger.logEnabled = logEnabled;
    }

    public static void setFileLogging(boolean enable, FileOutputStream outputStream) {
        fileLogEnabled = enable;
        logFileStream = outputStream;
    }

    /**
     * Each line is local time with milliseconds, then the tag and the message, separated by
     * spaces. A write error is only printed and is not rethrown.
     */
    private static void writeToFile(String tag, String msg) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                    Locale.getDefault());
            String date = inputFormat.format(new Date());
            logFileStream.write((date + " " + tag + " " + msg + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
