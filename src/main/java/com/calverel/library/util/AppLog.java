/*
 * Static logger that sends messages to logcat, to a caller-supplied file stream, or to both, as
 * switched by setLogcatEnabled and setFileOutput. Logcat output is split into 4000-character
 * pieces. Each file line gets a timestamp and the tag in front of the message.
 */
package com.calverel.library.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *日志工具类
 */
public class AppLog {

    private static FileOutputStream logFile;
    private static boolean fileEnabled = false;
    private static boolean logcatEnabled;

    private AppLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void e(String tag, String msg) {
        if (logcatEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                String rest = msg;
                // Example: a 9000-character message goes to logcat as pieces of 4000, 4000 and
                // 1000 characters.
                while (rest.length() > 4000) {
                    Log.e(tag, rest.substring(0, 4000));
                    rest = rest.substring(4000);
                }
                Log.e(tag, rest);
            }
        }
        // In e, the file write does not depend on the logcat switch, and it gets the whole message
        // as one line.
        if (fileEnabled) {
            writeToFile(tag, msg);
        }
    }


    public static void i(String tag, String msg) {
        // In i, file lines are written only inside this branch, so with logcat off the file gets
        // nothing. Each 4000-character piece becomes its own file line.
        if (logcatEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                while (msg.length() > 4000) {
                    String out = msg.substring(0, 4000);
                    Log.i(tag, out);
                    if (fileEnabled) {
                        writeToFile(tag, out);
                    }
                    msg = msg.substring(4000);
                }
                Log.i(tag, msg);
                if (fileEnabled) {
                    writeToFile(tag, msg);
                }
            }
        }
    }

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static void setFileOutput(boolean enabled, FileOutputStream stream) {
        fileEnabled = enabled;
        logFile = stream;
    }

    private static void writeToFile(String tag, String msg) {
        try {
            // Needs a non-null stream from setFileOutput whenever file output is on. A write error
            // is only printed.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
            String line = time + " " + tag + " " + msg + "\n";
            logFile.write(line.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
