/*
 * Reads the first line of a device reply as an integer and stores it divided by 1,000,000 as the
 * video duration; the other lines are only logged.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.StringUtils;

public class OneedVideoDurationBO extends OneedBaseBO {

    private int mVideoDuration;

    public OneedVideoDurationBO() {
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public void resolve(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String[] lines = data.split("\n");

        for (String line : lines) {
            LogUtils.logInfo("ouli", "OneedVideoDurationBO " + line);
        }
        // The division runs on integers before the cast, so 3,600,000 becomes 3, not 4.
        mVideoDuration = (int) Math.round((double) (StringUtils.parseIntSafe(lines[0]) / 1000000L));
        LogUtils.logInfo("ouli", "mVideoDuration = "+mVideoDuration);
    }
}
