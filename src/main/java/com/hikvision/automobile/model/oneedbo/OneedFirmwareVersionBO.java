/*
 * Parses firmware reply text line by line into a version, a build date and a set of capability
 * fields. A line containing CMIITID only sets that id; every other line has its value split on
 * underscores to find the version and a date part, and the text after an @ or $ marker becomes a
 * capability string. Single characters at fixed positions of that string then set the capability
 * fields, each only when the string is long enough, so short strings leave the remaining fields
 * untouched and later lines overwrite earlier ones.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.StringUtils;

public class OneedFirmwareVersionBO extends OneedBaseBO {

    /**
     * True when the capability digit at position 6 parses to 0.
     */
    private boolean isSupportGpsCapability;

    private String mFirmwareDate;

    private String mFirmwareVersion;

    private String mCmiitId;

    /**
     * Two characters, taken from positions 2 and 3 of the capability string.
     */
    private String mResolutionCapability;

    private int mWaterMarkCapability;

    private int mParkingMonitorCapability;

    private int mVideoDurationCapability;

    // 声音开关
    private int mSoundCapability;

    // 延时摄影
    private int mTimelapseCapability;

    // 闪烁
    private int mFlickerCapability;

    /**
     * Both true when their capability digit parses to 0.
     */
    private boolean isSupportMaxRes;

    private boolean isSupportHeartbeat;

    /**
     * Both set true only when their capability digit parses to 1.
     */
    private boolean isCmdSwitchPreviewCapability;

    private boolean isH264;


    public String getCmiitId() {
        return mCmiitId;
    }

    public String getFirmwareDate() {
        return mFirmwareDate;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public int getFlickerCapability() {
        return mFlickerCapability;
    }

    public int getParkingMonitorCapability() {
        return mParkingMonitorCapability;
    }

    public String getResolutionCapability() {
        return mResolutionCapability;
    }

    public int getSoundCapability() {
        return mSoundCapability;
    }

    public int getTimelapseCapability() {
        return mTimelapseCapability;
    }

    public int getVideoDurationCapability() {
        return mVideoDurationCapability;
    }

    public int getWaterMarkCapability() {
        return mWaterMarkCapability;
    }

    public boolean isCmdSwitchPreviewCapability() {
        return isCmdSwitchPreviewCapability;
    }

    public boolean isH264() {
        return isH264;
    }

    public boolean isSupportGpsCapability() {
        return isSupportGpsCapability;
    }

    public boolean isSupportHeartbeat() {
        return isSupportHeartbeat;
    }

    public boolean isSupportMaxRes() {
        return isSupportMaxRes;
    }

    public void resolve(String result) {
        String[] lines;
        // Null or empty text leaves all fields as they were.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("jdoe", "OneedFirmwareVersionBO "+line);
            int index;
            if (line.contains("Camera.Menu.CMIITID")) {
                mCmiitId = line.substring(line.indexOf("=") + 1);
            } else {
                String firmwareDate;
                String firmwareCapability = "";
                // Text after the first equals sign; a line without one is taken whole, since
                // indexOf returns -1.
                String value = line.substring(line.indexOf("=") + 1);
                // Example: for the value A_1.2_210315@C..., the three parts give version 1.2 and
                // date 210315, and the capability string is everything after the first @ in the
                // whole line.
                String[] newStr = value.split("_");
                if (newStr.length >= 3) {
                    mFirmwareVersion = newStr[1];
                    if (newStr[2].contains("@")) {
                        firmwareDate = newStr[2];
                        int atIndex = firmwareDate.indexOf("@");
                        mFirmwareDate = firmwareDate.substring(0, atIndex);
                        // Capability text is cut from the whole line, not from the split part, so
                        // underscores inside it are kept.
                        firmwareCapability = line.substring(line.indexOf("@") + 1);
                    }
                    // When the date part holds both markers, this check runs second and overwrites
                    // the date and capability with the $ split.
                    if (newStr[2].contains("$")) {
                        firmwareDate = newStr[2];
                        int atIndex = firmwareDate.indexOf("$");
                        mFirmwareDate = firmwareDate.substring(0, atIndex);
                        firmwareCapability = line.substring(line.indexOf("$") + 1);
                    }
                } else if (newStr.length >= 2) {
                    mFirmwareVersion = newStr[0];
                    if (newStr[1].contains("@")) {
                        firmwareDate = newStr[1];
                        index = firmwareDate.indexOf("@");
                        mFirmwareDate = firmwareDate.substring(0, index);
                        firmwareCapability = line.substring(line.indexOf("@") + 1);
                    }
                    if (newStr[1].contains("$")) {
                        firmwareDate = newStr[1];
                        index = firmwareDate.indexOf("$");
                        mFirmwareDate = firmwareDate.substring(0, index);
                        firmwareCapability = line.substring(line.indexOf("$") + 1);
                    }
                } else if (newStr.length >= 1 && value.contains("@")) {
                    String[] otherNewStr = value.split("@");
                    if (otherNewStr.length >= 2) {
                        mFirmwareVersion = otherNewStr[0];
                        firmwareCapability = otherNewStr[1];
                    }
                }
                // Positions are zero-based character indexes, and each length check guards its
                // substring so a short string cannot throw.
                if (firmwareCapability.length() >= 4) {
                    // Example: for the capability string 00AB1X0, positions 2 to 3 give resolution
                    // AB, position 4 gives timelapse 1, and digit 0 at position 6 sets GPS support
                    // to true.
                    mResolutionCapability = firmwareCapability.substring(2, 4);
                }
                if (firmwareCapability.length() >= 5) {
                    mTimelapseCapability = StringUtils
                            .parseIntSafe(firmwareCapability.substring(4, 5));
                }
                if (firmwareCapability.length() >= 7) {
                    index = StringUtils.parseIntSafe(firmwareCapability.substring(6, 7));
                    isSupportGpsCapability = (index == 0);
                }
                if (firmwareCapability.length() >= 8) {
                    mWaterMarkCapability = StringUtils.parseIntSafe(firmwareCapability
                            .substring(7, 8));
                }
                if (firmwareCapability.length() >= 9) {
                    mParkingMonitorCapability = StringUtils.parseIntSafe(firmwareCapability
                            .substring(8, 9));
                }
                if (firmwareCapability.length() >= 10) {
                    mVideoDurationCapability = StringUtils.parseIntSafe(firmwareCapability
                            .substring(9, 10));
                }
                if (firmwareCapability.length() >= 12) {
                    mFlickerCapability = StringUtils.parseIntSafe(firmwareCapability
                            .substring(11, 12));
                }
                if (firmwareCapability.length() >= 14) {
                    mSoundCapability = StringUtils.parseIntSafe(firmwareCapability
                            .substring(13, 14));
                }
                if (firmwareCapability.length() >= 20) {
                    index = StringUtils.parseIntSafe(firmwareCapability.substring(19, 20));
                    isSupportMaxRes = (index == 0);
                }
                if (firmwareCapability.length() >= 21) {
                    index = StringUtils.parseIntSafe(firmwareCapability.substring(20, 21));
                    isSupportHeartbeat = (index == 0);
                }
                if (firmwareCapability.length() >= 27) {
                    index = StringUtils.parseIntSafe(firmwareCapability.substring(26, 27));
                    // These last two flags reverse the rule and are true only on digit 1.
                    isCmdSwitchPreviewCapability = (index == 1);
                }
                if (firmwareCapability.length() >= 28) {
                    index = StringUtils.parseIntSafe(firmwareCapability.substring(27, 28));
                    isH264 = (index == 1);
                }
            }
        }
    }

}
