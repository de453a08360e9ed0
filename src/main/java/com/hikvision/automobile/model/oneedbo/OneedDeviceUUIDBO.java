/*
 * Pulls a device UUID out of newline-separated key=value text, taking the value after the first
 * equals sign of any line that contains UUID.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedDeviceUUIDBO extends OneedBaseBO {

    private String mUUID;

    public String getUUID() {
        return mUUID;
    }

    public void resolve(String result) {
        String[] lines;
        if (TextUtils.isEmpty(result)) {
            return;
        }
        lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("jdoe", "OneedDeviceUUIDBO "+line);
            // Matches anywhere in the line; if several lines match, the last one wins.
            if (line.contains("UUID")) {
                mUUID = line.substring(line.indexOf("=") + 1);
            }
        }
    }

}
