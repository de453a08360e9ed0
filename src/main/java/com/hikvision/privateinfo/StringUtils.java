/*
 * Static string helpers: hex encoding, clock-style time formatting, emptiness and integer checks,
 * and an int parse that logs failures through AppLogger and falls back to 0.
 */
package com.hikvision.privateinfo;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "b0";
    /**
     * byte数组转大写hex字符串
     *
     * @return
     */
    public static String toHexString(byte[] buffer) {

        StringBuilder sb = new StringBuilder();
        for (byte bit : buffer) {
            // Masked to 0 to 255 and padded to two digits, so byte 10 becomes 0A.
            String hex = Integer.toHexString(0x00FF & bit);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            sb.append(hex.toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    /**
     * 以 ":" 为分隔符，拼成时分秒格式
     *
     * @param totalSeconds 若 totalSeconds 为负数，则转为0处理
     * @return
     */
    public static String formatSeconds(int totalSeconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (totalSeconds < 0) {
            totalSeconds = 0;
        }

        // 3725 seconds gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, printed as
        // 01:02:05. Hours are not capped, so 100 hours prints as 100.
        if (totalSeconds >= 60) {
            minute = totalSeconds / 60;
            second = totalSeconds % 60;
        } else {
            second = totalSeconds;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
    }

    // 以 ":" 为分隔符，拼成分秒格式
    public static String formatMinutesSeconds(Long totalSeconds) {

        int minute = 0;
        int seconds = totalSeconds.intValue();

        if (seconds < 0) {
            seconds = 0;
        }

        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        // Whole hours are dropped, so 3725 seconds prints as 02:05.
        if (minute >= 60) {
            minute = minute % 60;
        }

        DecimalFormat format = new DecimalFormat("00");
        return format.format(minute) + ":" + format.format(seconds);

    }

    // 避免 str 为 null 时，直接进行 equals 比对
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    // 判断string是否为整数（可带正负号）
    public static boolean isNumeric(String str) {
        // An optional sign followed only by digits; decimals and spaces fail.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    // string 转int
    public static int parseIntSafe(String str) {
        // Null or empty input returns 0, and so does text that Integer.parseInt rejects, such as
        // 12.5 or a value beyond the int range. A result of 0 therefore can't be told apart from a
        // failed parse.
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            AppLogger.logError(TAG, "conver to int error: str is " + str);
            return 0;
        }
    }
}
