/*
 * Static logger for the player library with two independent switches. setDebugEnabled sends
 * non-empty messages to logcat, split into pieces of at most 4000 characters. setFileLog sends
 * every message, prefixed with a timestamp and tag, to a stream the caller supplies. Both switches
 * are static fields, so they apply to the whole process. File output needs setFileLog(true,
 * stream) with a non-null stream before anything is logged.
 */
package com.hikvision.playerlibrary;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerLog {

    /**
     * true代表开启
     */
    private static boolean debugEnabled = false;

    private static boolean fileLogEnabled = false;

    private static FileOutputStream logFile;

    private PlayerLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void error(String tag, String msg) {
        // fullMsg keeps the whole message because msg is shortened while it is split, so the file
        // always gets the message in one piece.
        final String fullMsg = msg;
        if (debugEnabled && !TextUtils.isEmpty(msg)) {
            /** 日志长度，应该小于4000  */
            int segmentSize = 4000;
            long length = msg.length();
            if (length <= segmentSize) {// 长度小于等于限制直接打印
                Log.e(tag, msg);
            } else {
                // Long messages are printed in 4000-character slices: a 9000-character message
                // prints as 4000, then 4000, then the remaining 1000 from the line below.
                while (msg.length() > segmentSize) {// 循环分段打印日志
                    String logContent = msg.substring(0, segmentSize);
                    msg = msg.substring(segmentSize);
                    Log.e(tag, logContent);
                }
                Log.e(tag, msg);// 打印剩余日志
            }
        }
        // File logging does not depend on debugEnabled and also writes empty messages.
        if(fileLogEnabled){
            writeToFile(tag, fullMsg);
        }
    }

    public static void info(String tag, String msg) {
        final String fullMsg = msg;
        if (debugEnabled && !TextUtils.isEmpty(msg)) {
            /** 日志长度，应该小于4000  */
            int segmentSize = 4000;
            long length = msg.length();
            if (length <= segmentSize) {// 长度小于等于限制直接打印
                Log.i(tag, msg);
            } else {
                while (msg.length() > segmentSize) {// 循环分段打印日志
                    String logContent = msg.substring(0, segmentSize);
                    msg = msg.substring(segmentSize);
                    Log.i(tag, logContent);
                }
                Log.i(tag, msg);// 打印剩余日志
            }
        }
        if(fileLogEnabled){
            writeToFile(tag, fullMsg);
        }
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        PlayerLog.debugEnabled = debugEnabled;
    }

    /**
     * The stream is neither opened nor closed here; the caller keeps ownership of it.
     */
    public static void setFileLog(boolean enabled,FileOutputStream outputStream) {
        fileLogEnabled = enabled;
        logFile = outputStream;
    }

    private static void writeToFile(String tag, String msg) {
        try {
            // A new SimpleDateFormat is built on each call, so no formatter is shared between
            // threads.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String log = time + " " +tag + " " +msg;
            // Each entry is one line: time, tag and message joined by spaces. getBytes uses the
            // platform default charset.
            logFile.write((log+"\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
