/*
 * Parses a device reply of key=value lines and keeps two SD card values as text: whatever follows
 * "=" on the LifeTimeTotal line and on the RemainLifeTime line.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedSDCardInfoBO extends OneedBaseBO {

    //磁盘总容量
    private String mTotalSpace;
    //SD卡剩余容量
    private String mFreeSpace;

    public OneedSDCardInfoBO() {

    }

    public String getFreeSpace() {
        return mFreeSpace;
    }

    public String getTotalSpace() {
        return mTotalSpace;
    }

    public void resolve(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("ouli", "OneedSDCardInfoBO " + line);
            if (line.contains("LifeTimeTotal")) {
                // Takes everything after the first "="; a line without "=" gives indexOf -1, so
                // the whole line is kept. A later matching line overwrites an earlier one, and
                // both fields stay null if no line matches.
                mTotalSpace = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("RemainLifeTime")) {
                mFreeSpace = line.substring(line.indexOf("=") + 1);
            }
        }

    }
}
