/*
 * Static logging switches and helpers over android.util.Log. Nothing is printed until
 * setDebugEnabled(true). While file output is on, each printed message is also written to the
 * stream given to setFileOutput, prefixed with a timestamp and the tag. logError and logInfo print
 * long messages in 4000-character pieces; the short forms and logVerbose print in one call. Null
 * or empty content is never logged.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志打印的工具类
 **/
public class LogUtils {

    /**
     * Gates every method except logVerbose; setDebugEnabled sets it together with verboseEnabled.
     */
    private static boolean loggingEnabled;
    private static boolean verboseEnabled;

    /**
     * While this is true, fileStream must be non-null, because writeToFile uses the stream without
     * a check and catches only IOException.
     */
    private static boolean fileOutputEnabled;
    private static FileOutputStream fileStream;

    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void logError(String tag, String content) {
        if (loggingEnabled) {
            if (TextUtils.isEmpty(content))
                return;
            //日志长度，应该小于4000
            int maxStrLength = 4000;
            //大于4000时
            while (content.length() > maxStrLength) {
                String temp = content.substring(0, maxStrLength);
                Log.e(tag, temp);
                if (fileOutputEnabled) {
                    writeToFile(tag, temp);
                }
                content = content.substring(maxStrLength);
            }
            Log.e(tag, content);//输出日志
            if (fileOutputEnabled) {
                writeToFile(tag, content);
            }
        }
    }

    public static void logInfo(String tag, String content) {
        if (loggingEnabled) {
            if (TextUtils.isEmpty(content))
                return;
            //日志长度，应该小于4000
            int maxStrLength = 4000;
            //大于4000时
            while (content.length() > maxStrLength) {
                String temp = content.substring(0, maxStrLength);
                Log.i(tag, temp);
                if (fileOutputEnabled) {
                    writeToFile(tag, temp);
                }
                content = content.substring(maxStrLength);
            }
            Log.i(tag, content);
            if (fileOutputEnabled) {
                writeToFile(tag, content);
            }
        }
    }

    public static void logVerbose(String tag, String content) {
        if (verboseEnabled) {
            if (TextUtils.isEmpty(content))
                return;
            // Prints at info level, never writes to the file, and is gated only by verboseEnabled.
            Log.i(tag, content);
        }
    }

    /**
     * Short forms at debug, error and info level, gated like logError and logInfo; no splitting.
     */
    public static void d(String tag, String content) {
        if (loggingEnabled && !TextUtils.isEmpty(content)) {
            Log.d(tag, content);
            if (fileOutputEnabled) {
                writeToFile(tag, content);
            }
        }
    }

    public static void e(String tag, String content) {
        if (loggingEnabled && !TextUtils.isEmpty(content)) {
            Log.e(tag, content);
            if (fileOutputEnabled) {
                writeToFile(tag, content);
            }
        }
    }

    public static void i(String tag, String content) {
        if (loggingEnabled && !TextUtils.isEmpty(content)) {
            Log.i(tag, content);
            if (fileOutputEnabled) {
                writeToFile(tag, content);
            }
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        loggingEnabled = enabled;
        verboseEnabled = enabled;
    }

    public static void setFileOutput(boolean enabled, FileOutputStream outputStream) {
        fileOutputEnabled = enabled;
        fileStream = outputStream;
    }

    private static void writeToFile(String tag, String content) {
        try {
            // A new formatter is created on each write. The time ends in seconds and milliseconds
            // joined by a colon, for example 12:30:05:042.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
            String fullStr = dateFormat.format(new Date()) + " " + tag + " " + content + "\n";
            // Encoded with the platform default charset, which is UTF-8 on Android.
            fileStream.write(fullStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
