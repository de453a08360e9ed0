/*
 * Parses a device's newline-separated menu settings text into typed fields, one setting per line
 * in key=value form. Each line is tested against a chain of key patterns and only the first match
 * is applied; a key seen twice keeps its last value. Several values are normalized on the way in,
 * and fields whose key never appears keep their defaults.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.StringUtils;

public class OneedDeviceInfoBO extends OneedBaseBO {

    private String mVideoRes;

    private boolean isSoundRecord;

    private String mVideoClipTime;

    private String mWaterMark;

    private boolean isParkingMonitor;

    private String mGSensor;

    private String mParkingGuard;

    private String mTimelapse;

    private String mTimelapsePowerOff;

    private String mDeviceType;

    private String mDeviceDisplayType;

    /**
     * Stays CN unless a DeviceLanguage line parses to 2.
     */
    private String mDeviceLanguage = "CN";

    private int mPlaybackMode;

    private int mVolume;

    /**
     * Defaults to CN and is replaced by the raw firmware language text when a matching line is
     * present.
     */
    private String mFirmwareLanguage = "CN";

    private String mFlicker;

    public String getDeviceDisplayType() {
        return mDeviceDisplayType;
    }

    public String getDeviceLanguage() {
        return mDeviceLanguage;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getFirmwareLanguage() {
        return mFirmwareLanguage;
    }

    public String getFlicker() {
        return mFlicker;
    }

    public String getGSensor() {
        return mGSensor;
    }

    public String getParkingGuard() {
        return mParkingGuard;
    }

    public int getPlaybackMode() {
        return mPlaybackMode;
    }

    public String getTimelapse() {
        return mTimelapse;
    }

    public String getTimelapsePowerOff() {
        return mTimelapsePowerOff;
    }

    public String getVideoClipTime() {
        return mVideoClipTime;
    }

    public String getVideoRes() {
        return mVideoRes;
    }

    public int getVolume() {
        return mVolume;
    }

    public String getWaterMark() {
        return mWaterMark;
    }

    public boolean isParkingMonitor() {
        return isParkingMonitor;
    }

    public boolean isSoundRecord() {
        return isSoundRecord;
    }

    public void resolve(String result) {
        String[] lines;
        // Null or empty input returns at once and leaves every field at its previous value.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Lines are split on newline only, so a trailing carriage return would stay part of each
        // value.
        lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("jdoe", "OneedDeviceInfoBO "+line);
            if (line.contains("Camera.Menu.VideoRes=")) {
                mVideoRes = line.substring(line.indexOf("=") + 1);
                // Normalizes the resolution: FPS becomes fps, every P gets an @ after it, and a
                // value with no rate gains 30fps. Example: 1080P30FPS becomes 1080P@30fps, while
                // 1080P becomes 1080P@ and then 1080P@30fps.
                mVideoRes = mVideoRes.replace("FPS", "fps");
                mVideoRes = mVideoRes.replace("P", "P@");
                if (!mVideoRes.contains("fps")) {
                    mVideoRes = mVideoRes.replace("P@", "P@30fps");
                }
            } else if (line.contains("Camera.Menu.SoundRecord=")) {
                // Only the exact, case-sensitive value ON counts as enabled.
                isSoundRecord = line.substring(line.indexOf("=") + 1).equals(
                        "ON");
            } else if (line.contains("Camera.Menu.VideoClipTime=")) {
                mVideoClipTime = line.substring(line.indexOf("=") + 1);
                // Example: 3MIN becomes 3minute.
                mVideoClipTime = mVideoClipTime.replace("MIN", "minute");
            } else if (line.contains("Camera.Menu.Volume=")) {
                mVolume = StringUtils.parseIntSafe(line.substring(line.indexOf("=") + 1));
            } else if (line.contains("Camera.Menu.RecStamp=")) {
                mWaterMark = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.ParkingMonitor=")) {
                // Compared ignoring case, so Enable or enable also turn monitoring on.
                isParkingMonitor = "ENABLE".equalsIgnoreCase(line.substring(line
                        .indexOf("=") + 1));
            } else if (line.contains("Camera.Menu.ParkingGuard=")) {
                // Lowercased, so callers compare against lowercase values.
                mParkingGuard = line.substring(line.indexOf("=") + 1).toLowerCase();
            } else if (line.contains("Camera.Menu.GSensor=")) {
                mGSensor = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.Timelapse=")) {
                mTimelapse = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.TimelapsePowerOff=")) {
                mTimelapsePowerOff = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.Flicker=")) {
                mFlicker = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.DeviceLanguage=")) {
                int language = StringUtils.parseIntSafe(line.substring(line.indexOf("=") + 1));
                // Any parsed value other than 2 maps to CN.
                mDeviceLanguage = language == 2 ? "EN"
                        : "CN";
            } else if (line.contains("Camera.Menu.DeviceType=")) {
                mDeviceType = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.DeviceTypeForDisplay=")) {
                mDeviceDisplayType = line.substring(line.indexOf("=") + 1);
            } else if (line.contains("Camera.Menu.PlayBackMode=")) {
                mPlaybackMode = StringUtils.parseIntSafe(line.substring(line.indexOf("=") + 1));
            } else if (line.contains("Camera.Menu.FWLanguage")) {
                mFirmwareLanguage = line.substring(line.indexOf("=") + 1);
            }
        }
    }

}
