/*
 * Converts raw values from the device and the app into display text: sizes into GB or MB strings,
 * dp and pixel sizes into each other, numeric view-angle and resolution codes into labels, and
 * setting keys or values into localized strings from Android resources. Every method is static and
 * keeps no state. None of them calls another, except convertNumberToCode, which formats each of
 * its four bytes through padTwoDigits. Unknown input is handled differently per method:
 * localizeSettingValue returns the key unchanged, getViewAngleName builds a numbered label, and
 * getResolutionFpsName returns an empty string.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

import com.hikvision.dashcam.foreignlite.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 格式化文本工具类
 * <p>
 */
public class ParamTextUtils {
    /**
     * 格式化GB文本，保留两位小数
     *
     * @param size size in MB
     * @return 格式化后的值
     */
    public static String formatGigabytes(int size) {
        // 单位为MB字节，
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // Divides in float, so the input is taken as megabytes with 1024 MB to the GB; for example
        // 1536 becomes 1.5 and is printed as "1.50GB", and 0 gives "0.00GB".
        float gb = size * 1.0f / 1024;
        // The pattern always prints two decimals and at least one integer digit. A DecimalFormat
        // built from a pattern uses the default locale's symbols, so the decimal separator can be
        // a comma. It also rounds half-even.
        return decimalFormat.format(gb) + "GB";
    }

    /**
     * Left-pads a non-negative number to three digits: 7 becomes "007", 42 becomes "042", and a
     * three-digit value such as 255 is returned as is. convertNumberToCode only passes byte values
     * from 0 to 255, so only one- to three-digit strings reach this switch.
     */
    private static String padTwoDigits(int num) {
        String secretStr = String.valueOf(num);
        int secretStrLen = secretStr.length();
        switch (secretStrLen) {
            case 0:
            case 3:
                break;
            case 1:
                secretStr = "00" + secretStr;
                break;
            case 2:
                secretStr = "0" + secretStr;
                break;
            default:

        }
        return secretStr;
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, so positive results round
     * to the nearest pixel instead of truncating. For example, 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0 and returns 28. Negative inputs are not rounded symmetrically, because the cast
     * truncates toward zero.
     */
    public static int dpToPx(Context cxt, float dp) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 视角名称返回
     *
     * @param viewAngleMode 视角编号
     * @return viewAngleName
     */
    public static String getViewAngleName(int viewAngleMode) {
        String viewAngleName;
        // Codes 1 to 7 have fixed Chinese labels written into the code rather than loaded from
        // resources, so they don't follow the app language. Any other code, including 0 and
        // negatives, gets a generic label built from the number; for example 9 gives "视角9".
        switch (viewAngleMode) {
            case 1:
                viewAngleName = "2D矫正前";
                break;
            case 2:
                viewAngleName = "3D矫正前";
                break;
            case 3:
                viewAngleName = "2D矫正后";
                break;
            case 4:
                viewAngleName = "3D矫正后";
                break;
            case 5:
                viewAngleName = "3D左";
                break;
            case 6:
                viewAngleName = "3D后";
                break;
            case 7:
                viewAngleName = "3D右";
                break;
            default:
                viewAngleName = "视角" + viewAngleMode;
                break;
        }
        return viewAngleName;

    }

    /**
     * 除以1024*1024, 保留两位小数点
     *
     * @param size 原始大小
     * @return 除以1024*1024后的值
     */
    public static String formatMegabytes(long size) {
        // Divides by 1024*1024.0 in double arithmetic and passes the double's decimal text to
        // BigDecimal, so the printed value is rounded rather than the exact binary one. For
        // example, 5000000 gives 4.76837158203125, which rounds to "4.77".
        String sizeStr = size / (1024 * 1024.0) + "";
        BigDecimal bigDecimal = new BigDecimal(sizeStr);
        // Scale 2 with ROUND_HALF_UP always yields exactly two decimals: 1572864 gives "1.50" and
        // 0 gives "0.00". A tiny result whose double text is in exponent form, such as
        // 9.5367431640625E-7 for an input of 1, is still parsed by BigDecimal and comes out as
        // "0.00". Unlike formatGigabytes, no unit is appended.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        sizeStr = String.valueOf(bigDecimal);
        return sizeStr;
    }

    /**
     * Turns a decimal number string into a twelve-digit string of four three-digit groups. Text
     * that BigInteger can't parse as decimal throws NumberFormatException. For a non-negative
     * input that fits in a long, the combined value below is a negative long, so Long.toHexString
     * yields sixteen hex digits and the last eight are used. An input whose result has fewer than
     * eight hex digits makes substring throw StringIndexOutOfBoundsException.
     */
    public static String convertNumberToCode(String num) {
        int secretDigitOne;
        int secretDigitTwo;
        int secretDigitThree;
        int secretDigitFour;

        // The fixed 32-bit constant is XORed with the bitwise complement of the input, which
        // equals -(num + 1). The constant only touches the low 32 bits, and only those bits are
        // read below, so two inputs that differ by a multiple of 2^32 produce the same result.
        BigInteger oldHex = new BigInteger("EA280B59", 16);
        BigInteger newDec = new BigInteger(num, 10);
        String sn = Long.toHexString(oldHex.xor(newDec.not()).longValue());
        // Splits the last eight hex digits into bytes from the right: secretDigitOne is the lowest
        // byte and secretDigitFour the highest, each in the range 0 to 255.
        secretDigitOne = Integer.parseInt(sn.substring(sn.length() - 2), 16);
        secretDigitTwo = Integer.parseInt(sn.substring(sn.length() - 4, sn.length() - 2), 16);
        secretDigitThree = Integer.parseInt(sn.substring(sn.length() - 6, sn.length() - 4), 16);
        secretDigitFour = Integer.parseInt(sn.substring(sn.length() - 8, sn.length() - 6), 16);

        // Joins the bytes from highest to lowest, each padded to three digits, so the result is
        // always twelve digits long; for example, bytes 1, 2, 3 and 4 (highest first) give
        // "001002003004".
        String result = padTwoDigits(secretDigitFour) + padTwoDigits(secretDigitThree) + padTwoDigits(secretDigitTwo) + padTwoDigits(secretDigitOne);
        return result;
    }

    /**
     * Divides by the density with the same +0.5 rounding as dpToPx, so a round trip can drift. For
     * example, 100 px at density 3.0 gives 33.33 + 0.5, cast to 33, and 33 dp converts back to 99
     * px.
     */
    public static int pxToDp(Context cxt, float px) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * HZ需要转换为Hz
     */
    public static String normalizeHertz(String specParam) {
        // replaceAll takes a regular expression, but "HZ" has no special characters and matches
        // only the literal uppercase pair. Every occurrence is replaced, so "50HZ/60HZ" becomes
        // "50Hz/60Hz", while "hz" is left alone. A null argument throws NullPointerException.
        return specParam.replaceAll("HZ", "Hz");
    }

    /**
     * Maps a key or value string reported by the device to display text. A String switch compares
     * with equals, so matching is exact and case-sensitive. That is why several spellings of one
     * setting, such as "off" and "OFF" or "1MIN" and "1minute", appear as separate labels sharing
     * one result.
     */
    public static String localizeSettingValue(Context cxt, String settingValue) {
        // Returns an empty string for null, because a switch on a null String would throw
        // NullPointerException.
        if (settingValue == null) return "";

        String localized;

        // Java rejects duplicate case labels, so adding a key that already appears somewhere in
        // this long switch won't compile; add a new spelling as another label on the existing
        // case.
        switch (settingValue) {
            case "encodeMode":
            case "video_encodemode":
            case "encode_mode":
                // Results from cxt.getString follow the app's current locale, so the Context
                // passed in must carry resources that contain these string IDs.
                localized = cxt.getString(R.string.video_encodemode);
                break;
            case "video_resolution":
            case "Videores":
            case "resolution":
                localized = cxt.getString(R.string.video_resolution);
                break;
            case "off":
            case "OFF":
                localized = cxt.getString(R.string.off);
                break;
            case "on":
                localized = cxt.getString(R.string.on);
                break;
            case "car_plate_num":
            case "plateNumber":
                localized = cxt.getString(R.string.car_plate_num);
                break;
            case "speedLimitDetection":
            case "speed_limit_sign":
                localized = cxt.getString(R.string.speed_limit_recognition);
                break;
            case "captureLinkage":
                localized = cxt.getString(R.string.link_capture);
                break;
            case "captureLinkageTips":
                localized = cxt.getString(R.string.link_capture_hint);
                break;
            // Resolution strings written with an asterisk, a lowercase p and an aspect ratio
            // become fixed text such as "3000x1688@30fps" rather than resource strings, so these
            // labels are the same in every language.
            case "3000*1688 30p 16:9":
                localized = "3000x1688@30fps";
                break;
            case "3000*1688 25p 16:9":
                localized = "3000x1688@25fps";
                break;
            case "mirror_flip":
                localized = cxt.getString(R.string.mirror_flip_both);
                break;
            case "horizontalFlip":
            case "mirror":
                localized = cxt.getString(R.string.mirror_flip_left_right);
                break;
            case "video_log_duration":
            case "VideoClipTime":
            case "clipDuration":
                localized = cxt.getString(R.string.video_log_duration);
                break;
            case "centralSymmetry":
                localized = cxt.getString(R.string.video_flip_central_symmetry);
                break;
            case "flip":
            case "verticalFlip":
                localized = cxt.getString(R.string.mirror_flip_up_down);
                break;
            case "videoFlip":
                localized = cxt.getString(R.string.video_flip);
                break;
            // For most resolutions the label keeps only the height with a P; for example
            // "3840*2160 30p 16:9" becomes "2160P@30fps". No resolution label shows the aspect
            // ratio.
            case "3840*2160 30p 16:9":
                localized = "2160P@30fps";
                break;
            case "3840*2160 50p 16:9":
                localized = "2160P@50fps";
                break;
            case "speedOsd":
                localized = cxt.getString(R.string.show_speed);
                break;
            case "speedOsdTips":
                localized = cxt.getString(R.string.show_speed_hint);
                break;
            case "parkingMonitoring":
                localized = cxt.getString(R.string.park_monitor);
                break;
            // parkingMonitoring and parkingMonitoringEnable resolve to the same text, so the two
            // keys look identical on screen.
            case "parkingMonitoringEnable":
                localized = cxt.getString(R.string.park_monitor);
                break;
            case "parkingMonitoringTime":
                localized = cxt.getString(R.string.parking_monitor_duration);
                break;
            case "3840*2160 60p 16:9":
                localized = "2160P@60fps";
                break;
            case "microphone":
                localized = cxt.getString(R.string.sound_switch);
                break;
            case "2560*1600 60p 16:10":
                localized = "1600P@60fps";
                break;
            case "2560*1600 50p 16:10":
                localized = "1600P@50fps";
                break;
            case "electricFence":
                localized = cxt.getString(R.string.electronic_barrier);
                break;
            case "2560*1600 30p 16:10":
                localized = "1600P@30fps";
                break;
            case "2560*1600 27.5p 16:10":
                localized = "1600P@27.5fps";
                break;
            case "2560*1600 25p 16:10":
                localized = "1600P@25fps";
                break;
            case "voiceControl":
                localized = cxt.getString(R.string.param_voice_control);
                break;
            case "2560*1440 60p 16:9":
                localized = "1440P@60fps";
                break;
            case "2560*1440 50p 16:9":
                localized = "1440P@50fps";
                break;
            case "hikIntelligence":
                localized = cxt.getString(R.string.param_intelligent_control);
                break;
            case "eventVideo":
                localized = cxt.getString(R.string.video_event);
                break;
            case "hikConnect":
                localized = cxt.getString(R.string.param_internet);
                break;
            case "2560*1440 30p 16:9":
                localized = "1440P@30fps";
                break;
            case "2560*1440 27.5p 16:9":
                localized = "1440P@27.5fps";
                break;
            case "clockBig":
                localized = cxt.getString(R.string.standby_screen_clock_big);
                break;
            case "2560*1440 25p 16:9":
                localized = "1440P@25fps";
                break;
            case "screenSaver":
            case "clock":
                localized = cxt.getString(R.string.standby_screen_saver_default);
                break;
            case "standby":
                localized = cxt.getString(R.string.standby_screen);
                break;
            case "DATE":
                localized = cxt.getString(R.string.water_mark_date);
                break;
            case "2304*1926 30p 16:9":
                localized = "1926P@30fps";
                break;
            case "gSensorSensitity":
            case "GSensor":
            case "g_sensor_sensitity":
                localized = cxt.getString(R.string.g_sensor_sensitivity);
                break;
            case "LOW":
            case "low":
                localized = cxt.getString(R.string.low);
                break;
            case "2880*1620 60p 16:9":
                localized = "1620P@60fps";
                break;
            case "Volume":
                localized = cxt.getString(R.string.speaker_voice);
                break;
            case "speakerVolume":
                localized = cxt.getString(R.string.speaker_volume);
                break;
            case "2880*1620 50p 16:9":
                localized = "1620P@50fps";
                break;
            case "2880*1620 30p 16:9":
                localized = "1620P@30fps";
                break;
            case "livePreview":
                localized = cxt.getString(R.string.standby_screen_live_preview);
                break;
            case "2880*1620 25p 16:9":
                localized = "1620P@25fps";
                break;
            case "normal":
                localized = cxt.getString(R.string.model_status_normal);
                break;
            case "notDetected":
                localized = cxt.getString(R.string.model_status_absent);
                break;
            case "abnormal":
                localized = cxt.getString(R.string.model_status_abnormal);
                break;
            case "eMMC":
                localized = cxt.getString(R.string.storage_card_emmc);
                break;
            case "storage":
                localized = cxt.getString(R.string.storage_card);
                break;
            case "EN":
                localized = cxt.getString(R.string.language_english);
                break;
            case "english":
                localized = cxt.getString(R.string.language_english);
                break;
            case "french":
                localized = cxt.getString(R.string.language_french);
                break;
            case "portuguese":
                localized = cxt.getString(R.string.language_portuguese);
                break;
            case "italian":
                localized = cxt.getString(R.string.language_italian);
                break;
            case "russian":
                localized = cxt.getString(R.string.language_russian);
                break;
            case "spanish":
                localized = cxt.getString(R.string.language_spanish);
                break;
            case "1024*576 50p 16:9":
                localized = "1024x576@50fps";
                break;
            case "japanese":
                localized = cxt.getString(R.string.language_japanese);
                break;
            case "polish":
                localized = cxt.getString(R.string.language_polish);
                break;
            case "640*360 30p 16:9":
                localized = "360P@30fps";
                break;
            case "vietnamese":
                localized = cxt.getString(R.string.language_vietnamese);
                break;
            case "640*360 25p 16:9":
                localized = "360P@25fps";
                break;
            case "korean":
                localized = cxt.getString(R.string.language_korean);
                break;
            case "TF":
                localized = cxt.getString(R.string.storage_card_tf);
                break;
            case "640*480 30p 16:9":
                localized = "480P@30fps";
                break;
            case "CN":
            case "chinese_simple":
                localized = cxt.getString(R.string.language_chinese);
                break;
            case "locked":
                localized = cxt.getString(R.string.sd_card_locked);
                break;
            case "unlocked":
                localized = cxt.getString(R.string.sd_card_unlocked);
                break;
            case "nonsupport":
                localized = cxt.getString(R.string.sd_card_nonsupport);
                break;
            case "CNT":
            case "chinese_traditional":
                localized = cxt.getString(R.string.language_chinese_traditional);
                break;
            case "640*480 25p 16:9":
                localized = "480P@25fps";
                break;
            case "arabic":
                localized = cxt.getString(R.string.language_arabic);
                break;
            // The four spellings HIGH, hight, high and HIG share one result; likewise MID, MED and
            // mid further down share R.string.middle with "middle".
            case "HIGH":
            case "hight":
            case "high":
            case "HIG":
                localized = cxt.getString(R.string.high);
                break;
            case "1minute":
            case "1MIN":
                localized = cxt.getString(R.string.time_1m);
                break;
            case "2minute":
            case "2MIN":
                localized = cxt.getString(R.string.time_2m);
                break;
            case "3minute":
            case "3MIN":
                localized = cxt.getString(R.string.time_3m);
                break;
            case "5MIN":
            case "5minute":
                localized = cxt.getString(R.string.time_5m);
                break;
            // Device spellings with a lowercase x and an uppercase P, such as "1280x720 50P 16:9",
            // are aliases of the asterisk form and must map to the same label.
            case "1280*720 50p 16:9":
            case "1280x720 50P 16:9":
                localized = "720P@50fps";
                break;
            case "1280*720 30p 16:9":
            case "1280x720 30P 16:9":
                localized = "720P@30fps";
                break;
            case "1280*720 15p 16:9":
                localized = "720P@15fps";
                break;
            case "1280*720 10p 16:9":
                localized = "720P@10fps";
                break;
            case "1280*720 5p 16:9":
                localized = "720P@5fps";
                break;
            case "10minute":
                localized = cxt.getString(R.string.time_10m);
                break;
            case "20minute":
                localized = cxt.getString(R.string.time_20m);
                break;
            case "720*576 25p 16:9":
                localized = "4CIF@25fps";
                break;
            case "30minute":
                localized = cxt.getString(R.string.time_30m);
                break;
            // The label is a compile-time constant expression, so this concatenation equals
            // "60minute" and is allowed as a case label.
            case "6" +
                    "0minute":
                localized = cxt.getString(R.string.time_60m);
                break;
            case "RecStamp":
                localized = cxt.getString(R.string.water_mark);
                break;
            case "network":
                localized = cxt.getString(R.string.param_network);
                break;
            case "soundDisplay":
                localized = cxt.getString(R.string.param_sound_and_show);
                break;
            case "720*576 15p 16:9":
                localized = "4CIF@15fps";
                break;
            case "720*576 10p 16:9":
                localized = "4CIF@10fps";
                break;
            case "720*576 5p 16:9":
                localized = "4CIF@5fps";
                break;
            case "1280*720 25p 16:9":
            case "1280x720 25P 16:9":
                localized = "720P@25fps";
                break;
            case "10second":
                localized = cxt.getString(R.string.time_10s);
                break;
            case "eventVideoTips":
                localized = cxt.getString(R.string.g_sensor_switch_hint);
                break;
            case "30second":
                localized = cxt.getString(R.string.time_30s);
                break;
            case "1920*1080 60p 16:9":
                localized = "1080P@60fps";
                break;
            case "60second":
                localized = cxt.getString(R.string.time_60s);
                break;
            case "screenSaverTime":
                localized = cxt.getString(R.string.screen_save);
                break;
            case "auto off":
            case "screenOff":
                localized = cxt.getString(R.string.standby_screen_screen_off);
                break;
            case "1920*1080 50p 16:9":
                localized = "1080P@50fps";
                break;
            case "1920*1080 80p 16:9":
                localized = "1080P@80fps";
                break;
            case "DATELOGO":
                localized = cxt.getString(R.string.water_mark_date_logo);
                break;
            case "DATELOGOSPEED":
                localized = cxt.getString(R.string.water_mark_date_logo_speed);
                break;
            case "1920*1080 27.5p 16:9":
                localized = "1080P@27.5fps";
                break;
            case "1920x1080 30P 16:9":
            case "1920*1080 30p 16:9":
                localized = "1080P@30fps";
                break;
            case "1920*1080 25p 16:9":
            case "1920x1080 25P 16:9":
                localized = "1080P@25fps";
                break;
            case "1920*1080 15p 16:9":
                localized = "1080P@15fps";
                break;
            case "1920*1080 10p 16:9":
                localized = "1080P@10fps";
                break;
            case "1920*1080 5p 16:9":
                localized = "1080P@5fps";
                break;
            case "3840*2160 25p 16:9":
                localized = "2160P@25fps";
                break;
            case "4096*2160 60p 16:9":
                localized = "4K@60fps";
                break;
            case "4096*2160 50p 16:9":
                localized = "4K@50fps";
                break;
            case "4096*2160 30p 16:9":
                localized = "4K@30fps";
                break;
            case "4096*2160 25p 16:9":
                localized = "4K@25fps";
                break;
            case "1920*1280 60p 16:9":
                localized = "1280P@60fps";
                break;
            case "1920*1280 50p 16:9":
                localized = "1280P@50fps";
                break;
            case "1920*1280 25p 16:9":
                localized = "1280P@25fps";
                break;
            case "2304x1296 30P 16:9":
                localized = "1296P@30fps";
                break;
            case "2304x1296 25P 16:9":
            case "2304*1296 25p 16:9":
                localized = "1296P@25fps";
                break;
            case "AUTO":
                localized = cxt.getString(R.string.apn_verify_auto);
                break;
            case "24hour":
                localized = cxt.getString(R.string.hour_format_24);
                break;
            case "12hour":
                localized = cxt.getString(R.string.hour_format_12);
                break;
            case "BAND_AUTO":
                localized = cxt.getString(R.string.apn_band_auto);
                break;
            case "BAND_ADJUST":
                localized = cxt.getString(R.string.apn_band_adjust);
                break;
            case "Wi-Fi":
                localized = cxt.getString(R.string.change_wifi_mode);
                break;
            case "standbyImage":
            case "screenSaverCustom":
                localized = cxt.getString(R.string.standby_screen_saver_custom);
                break;
            case "1280x720 60P 16:9":
            case "1280*720 60p 16:9":
                localized = "720P@60fps";
                break;
            // standbyScreen and standby, listed earlier, both map to R.string.standby_screen.
            case "standbyScreen":
                localized = cxt.getString(R.string.standby_screen);
                break;
            case "middle":
                localized = cxt.getString(R.string.middle);
                break;
            case "videoSettings":
                localized = cxt.getString(R.string.param_video);
                break;
            // Both spellings map to the text for a parking-monitor duration of 0.
            case "unlimited":
            case "no_limit":
                localized = cxt.getString(R.string.parking_monitor_duration_0);
                break;
            case "MID":
            case "MED":
            case "mid":
                localized = cxt.getString(R.string.middle);
                break;
            case "language":
                localized = cxt.getString(R.string.language);
                break;
            case "Camera.Menu.MirrorFlip":
                localized = cxt.getString(R.string.mirror_flip);
                break;
            case "system":
                localized = cxt.getString(R.string.param_system_management);
                break;
            case "reboot":
                localized = cxt.getString(R.string.reboot);
                break;
            // "default" here is a setting value sent by the device and has nothing to do with the
            // default branch at the end of the switch.
            case "default":
                localized = cxt.getString(R.string.mirror_flip_default);
                break;
            case "about":
                localized = cxt.getString(R.string.device_type);
                break;
            case "units":
                localized = cxt.getString(R.string.unit_type);
                break;
            case "Flicker":
                localized = cxt.getString(R.string.light_source_frequency);
                break;
            case "reset":
                localized = cxt.getString(R.string.reset_status);
                break;
            case "metric":
                localized = cxt.getString(R.string.unit_metric);
                break;
            case "imperial":
                localized = cxt.getString(R.string.unit_imperial);
                break;
            // 12h and 12H map to text_12_hours, which is a different resource from hour_format_12
            // used for the "12hour" key above.
            case "12h":
            case "12H":
                localized = cxt.getString(R.string.text_12_hours);
                break;
            case "24h":
            case "24H":
                localized = cxt.getString(R.string.text_24_hours);
                break;
            case "8H":
            case "8h":
                localized = cxt.getString(R.string.text_8_hours);
                break;
            case "hourFormat":
                localized = cxt.getString(R.string.hour_format_type);
                break;
            case "parkingSurveillanceMode":
                localized = cxt.getString(R.string.parking_surveillance_mode);
                break;
            case "parkingSensitivity":
                localized = cxt.getString(R.string.parking_surveillance_collision_sensitivity);
                break;
            case "collisionAlarm":
                localized = cxt.getString(R.string.parking_surveillance_collision_alert);
                break;
            case "motionDetection":
            case "motion_detect":
                localized = cxt.getString(R.string.parking_surveillance_mode_motion_detect);
                break;
            case "frame_accumulation":
                localized = cxt.getString(R.string.parking_surveillance_mode_frame_accumulation);
                break;
            case "time_lapse":
            case "hyperlapse":
                localized = cxt.getString(R.string.parking_surveillance_mode_time_lapse);
                break;
            case "owl":
                localized = cxt.getString(R.string.parking_surveillance_mode_owl);
                break;
            case "Timelapse":
                localized = cxt.getString(R.string.timelapse_record);
                break;
            case "TimelapsePowerOff":
                localized = cxt.getString(R.string.timelapse_record_power_off);
                break;
            case "middle-high":
                localized = cxt.getString(R.string.middle_high);
                break;
            case "middle-low":
                localized = cxt.getString(R.string.middle_low);
                break;
            case "parkingSurveillanceVoltage":
                localized = cxt.getString(R.string.parking_surveillance_voltage);
                break;
            case "play_buffer_0":
                localized = cxt.getString(R.string.play_buffer_0);
                break;
            case "play_buffer_5":
                localized = cxt.getString(R.string.play_buffer_5);
                break;
            case "play_buffer_10":
                localized = cxt.getString(R.string.play_buffer_10);
                break;
            case "bootMusic":
                localized = cxt.getString(R.string.power_on_music);
                break;
            case "LCDPoweroff":
            case "lcd_autopoweroff":
                localized = cxt.getString(R.string.lcd_autopoweroff);
                break;
            // This label is Chinese text written into the code rather than a resource, so it
            // doesn't change with the app language.
            case "turnViewType":
                localized = "左右转向视角类型";
                break;
            case "cameraType":
                localized = cxt.getString(R.string.avm_camera_type);
                break;
            default:
                // 未知的值原样返回
                localized = settingValue;
        }

        return localized;

    }

    /**
     * 分辨率编号转换为分辨率帧率名称
     * <p>
     */
    public static String getResolutionFpsName(int res) {
        int vedioResolution =res;
        String videoResolutionFps;
        // The cases are not in numeric order, and some codes share a label: 19 and 21 both give
        // "480P@30fps", and 47 and 48 both give "480P@30fps_480P@30fps". The mapping therefore
        // can't be inverted from label back to code. A label joined by an underscore combines two
        // resolution-and-rate pairs; for example, 23 gives "1440P@30fps_720P@30fps".
        switch(vedioResolution) {
            case 1:
                videoResolutionFps = "2160P@30fps";
                break;
            case 6:
                videoResolutionFps = "1440P@80fps";
                break;
            case 7:
                videoResolutionFps = "1440P@60fps";
                break;
            case 8:
                videoResolutionFps = "1440P@30fps";
                break;
            case 23:
                videoResolutionFps = "1440P@30fps_720P@30fps";
                break;
            case 24:
                videoResolutionFps = "1440P@30fps_1080P@25fps";
                break;
            case 10:
                videoResolutionFps = "1080P@120fps";
                break;
            case 11:
                videoResolutionFps = "1080P@96fps";
                break;
            case 12:
                videoResolutionFps = "1080P@60fps";
                break;
            case 13:
                videoResolutionFps = "1080P@30fps";
                break;
            case 26:
                videoResolutionFps = "1080P@30fps_1080P@25fps";
                break;
            case 50:
                videoResolutionFps = "1440P@25fps";
                break;
            case 51:
                videoResolutionFps = "1080P@25fps_1080P@25fps";
                break;
            case 52:
                videoResolutionFps = "1080P@25fps";
                break;
            case 53:
                videoResolutionFps = "2160P@25fps";
                break;
            case 14:
                videoResolutionFps = "720P@240fps";
                break;
            case 15:
                videoResolutionFps = "720P@120fps";
                break;
            case 16:
                videoResolutionFps = "720P@60fps";
                break;
            case 17:
                videoResolutionFps = "720P@30fps";
                break;
            case 31:
                videoResolutionFps = "1080P@30fps_720P@60fps";
                break;
            case 32:
                videoResolutionFps = "1080P@30fps_720P@30fps";
                break;
            case 33:
                videoResolutionFps = "1440P@60fps_480P@30fps";
                break;
            case 34:
                videoResolutionFps = "1440P@30fps_480P@30fps";
                break;
            case 35:
                videoResolutionFps = "1296P@30fps_480P@30fps";
                break;
            case 36:
                videoResolutionFps = "1080P@120fps_480P@30fps";
                break;
            case 37:
                videoResolutionFps = "1080P@60fps_480P@60fps";
                break;
            case 38:
                videoResolutionFps = "1080P@60fps_480P@30fps";
                break;
            case 39:
                videoResolutionFps = "1080P@60fps_360P@30fps";
                break;
            case 40:
                videoResolutionFps = "1080P@30fps_480P@30fps";
                break;
            case 41:
                videoResolutionFps = "2048P@30fps_480P@30fps";
                break;
            case 25:
                videoResolutionFps = "1296P@30fps_720P@30fps";
                break;
            case 27:
                videoResolutionFps = "1080P@30fps_720P@30fps";
                break;
            case 42:
                videoResolutionFps = "720P@60fps_720P@60fps";
                break;
            case 43:
                videoResolutionFps = "720P@30fps_720P@30fps";
                break;
            case 44:
                videoResolutionFps = "720P@120fps_480P@30fps";
                break;
            case 45:
                videoResolutionFps = "720P@60fps_480P@30fps";
                break;
            case 46:
                videoResolutionFps = "720P@30fps_480P@30fps";
                break;
            case 22:
                videoResolutionFps = "240P@30fps";
                break;
            case 5:
                videoResolutionFps = "1600P@30fps";
                break;
            case 18:
                videoResolutionFps = "480P@60fps";
                break;
            case 19:
                videoResolutionFps = "480P@30fps";
                break;
            case 20:
                videoResolutionFps = "480P@240fps";
                break;
            case 21:
                videoResolutionFps = "480P@30fps";
                break;
            case 2:
                videoResolutionFps = "2160P@24fps";
                break;
            case 47:
                videoResolutionFps = "480P@30fps_480P@30fps";
                break;
            case 48:
                videoResolutionFps = "480P@30fps_480P@30fps";
                break;
            case 49:
                videoResolutionFps = "240P@30fps_240P@30fps";
                break;
            case 30:
                videoResolutionFps = "1080P@30fps_1080P@30fps";
                break;
            case 28:
                videoResolutionFps = "1080P@30fps_480P@30fps";
                break;
            case 4:
                videoResolutionFps = "1944P@30fps";
                break;
            case 9:
                videoResolutionFps = "1296P@30fps";
                break;
            case 3:
                videoResolutionFps = "2160P@60fps";
                break;
            case 29:
                videoResolutionFps = "2160P@30fps_480P@30fps";
                break;
            // Code 0 is an ordinary code here and maps to a real label, not to the empty fallback.
            case 0:
                videoResolutionFps = "2160P@50fps";
                break;
            // Any code without a case, such as a negative number or 54, returns an empty string
            // rather than null, unlike getViewAngleName, which falls back to a numbered label.
            default:
                videoResolutionFps = "";
        }

        return videoResolutionFps;
    }
}
