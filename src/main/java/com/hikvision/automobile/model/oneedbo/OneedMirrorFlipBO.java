/*
 * Reads the mirror and flip setting from newline-separated key=value text, keeping the raw value
 * after the equals sign of the last Camera.Menu.MirrorFlip line. Empty input or no match leaves
 * the field null on a new object.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedMirrorFlipBO extends OneedBaseBO {

    private String mMirrorFlip;

    public String getMirrorFlip() {
        return mMirrorFlip;
    }

    public void resolve(String result) {
        String[] lines;
        if (TextUtils.isEmpty(result)) {
            return;
        }
        lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("jdoe", "OneedMirrorFlipBO "+line);
            if (line.contains("Camera.Menu.MirrorFlip=")) {
                mMirrorFlip = line.substring(line.indexOf("=") + 1);
            }
        }
    }
}
