/*
 * Groups static helpers for text: lower- and upper-case hex of byte arrays, SHA-256 digests,
 * decimal rounding, second-based duration strings, masking of fixed-length identity and phone
 * numbers, dotted version comparison, digit checks, chunked hex output, and number parsing that
 * falls back instead of throwing. sha256 and splitToHex build on toHex. The parse methods log bad
 * input through LogUtils and return a fallback value.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** 字符串工具类 */
public class StringUtils {

    private static final String TAG = "i1";

    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */

    public static String toHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a negative byte into 0..255, so (byte)-1 becomes 255 and
            // prints ff. One-digit values get a leading zero, so 10 prints 0a and every byte
            // yields exactly two characters.
            digital = bytes[i] & 0xff;
            if (Integer.toHexString(digital).length() == 1) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }

        return md5str.toString();
    }


    /**
     * byte 数组转hex字符，格式化，例如 0a转为0A
     *
     * @param data 原数组
     * @return Hex字符串
     */
    public static String toHexUpperFormatted(byte[] data) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : data) {
            // For a byte argument, %X formats the unsigned value, so -1 prints FF rather than
            // FFFFFFFF, and %02 pads 10 to 0A.
            buffer.append(String.format("%02X", b));
        }
        return buffer.toString();
    }

    /**
     * 原始byte转hex
     */
    public static String toHexUpper(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int digital = b & 0xff;
            String hex = Integer.toHexString(digital);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            // Gives the same output as toHexUpperFormatted. Locale.US keeps the uppercasing
            // independent of the device locale.
            sb.append(hex.toUpperCase(Locale.US));
        }

        return sb.toString();
    }

    /**
     * 格式化double
     *
     * @param d     数字
     * @param scale 保留小数点位数
     * @return 返回格式化后的数字
     */
    public static String formatDouble(double d, int scale) {
        // Rounds the shortest decimal form of d half up: 0.125 and 1.005 with scale 2 give "0.13"
        // and "1.01".
        BigDecimal bg = new BigDecimal(Double.toString(d));
        return String.valueOf(bg.setScale(scale, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 秒 转成 小时:分钟:秒单位
     *
     * @param second 秒
     * @return hh:mm:ss
     */
    public static String formatDuration(Long second) {
        // Longs outside the int range wrap on intValue(), and negative values clamp to 0. Example:
        // 3725 gives minute 62 and sec 5, then hour 1 and minute 2, so the result is "01:02:05".
        int sec = second.intValue();
        if (sec < 0) {
            sec = 0;
        }
        int hour = 0;
        int minute = 0;
        if (sec >= 60) {
            minute = sec / 60;
            sec = sec % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // The "00" pattern only sets a minimum width, so hours above 99 still print all their
        // digits.
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(sec);
    }

    /**
     * 秒 转成 分钟:秒，不足一小时的
     * @param second 秒
     * @return mm:ss
     */
    public static String formatMinutesSeconds(Long second) {
        int sec = second.intValue();
        if (sec < 0) {
            sec = 0;
        }
        int minute = 0;
        if (sec >= 60) {
            minute = sec / 60;
            sec = sec % 60;
        }
        // Whole hours are dropped rather than carried: 3725 seconds gives "02:05".
        if (minute >= 60) {
            minute = minute % 60;
        }
        DecimalFormat format = new DecimalFormat("00");
        return format.format(minute) + ":" + format.format(sec);
    }

    /**
     * 身份证脱敏
     *
     * @param ctidn 身份证
     * @return 脱敏后的身份证号
     */
    public static String maskIdCard(String ctidn) {
        int len = 18;
        int start = 6;
        int maskLen = 8;
        int end = start + maskLen;
        // Any input not exactly 18 characters returns an empty string. Otherwise characters 6
        // through 13 are replaced, so "123456789012345678" becomes "123456********5678".
        if (ctidn.length() != len) {
            return "";
        }
        return ctidn.substring(0, start) + "********" + ctidn.substring(end);
    }


    /**
     * 手机号脱敏
     *
     * @param cclldn 手机号码
     * @return cclldn 脱敏后的手机号
     */
    public static String maskPhone(String cclldn) {
        int len = 11;
        int start = 3;
        int maskLen = 4;
        int end = start + maskLen;
        // Unlike maskIdCard, a wrong-length input comes back unmasked. An 11-digit "12345678901"
        // becomes "123****8901".
        if (cclldn.length() != len) {
            return cclldn;
        }
        return cclldn.substring(0, start) + "****" + cclldn.substring(end);
    }

    /**
     * SHA-256算法
     * 摘要算法处理，返回十六进制字符串
     *
     * @param data 输入字符串
     * @return sha256处理后的字符串
     */
    public static String sha256(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes of the input are hashed, and toHex turns the 32-byte digest into 64
            // lowercase hex characters. Either checked exception makes the method return an empty
            // string.
            md.update(data.getBytes("UTF-8"));
            byte[] dig = md.digest();

            return toHex(dig);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断是否内存满
     *
     * @param str 字符串，内容为错误结果
     * @return 空间满返回true
     */
    public static boolean isOutOfSpace(String str) {
        // A null or empty message never counts as out of space. Otherwise the check is a
        // case-sensitive substring match.
        return !TextUtils.isEmpty(str) && str.contains("No space");
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric. Only ASCII 0-9
        // match, so signs and decimal points fail.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * 判断String类型的版本是不是更新
     *
     * @param newVersion 新版本
     * @param oldVersion 旧版本
     * @return 新旧版本对比，新版本更新返回true，反之false
     */
    public static boolean isVersionNewer(String newVersion, String oldVersion) {
        try {
            // 去除"V"或"v"
            newVersion = newVersion.replaceAll("V", "");
            newVersion = newVersion.replaceAll("v", "");
            oldVersion = oldVersion.replaceAll("V", "");
            oldVersion = oldVersion.replaceAll("v", "");

            String[] newVers = newVersion.split("\\.");
            String[] oldVers = oldVersion.split("\\.");
            // Parts are compared numerically from the left: major, then minor, then a third part.
            // Example: "V1.10.0" against "v1.9.5" has equal majors, then 10 > 9, so the result is
            // true.
            if (newVers.length > 0 && oldVers.length > 0) {
                int newMain = Integer.parseInt(newVers[0]);
                int oldMain = Integer.parseInt(oldVers[0]);
                if (newMain > oldMain) {
                    return true;
                } else if (newMain < oldMain) {
                    return false;
                }

                // If either side has no minor part, equal majors fall through to false.
                if (newVers.length > 1 && oldVers.length > 1) {
                    int newSub = Integer.parseInt(newVers[1]);
                    int oldSub = Integer.parseInt(oldVers[1]);
                    if (newSub > oldSub) {
                        return true;
                    } else if (newSub < oldSub) {
                        return false;
                    }

                    // For the third part, only a strictly larger new value returns true. Equal or
                    // smaller values, and any parts beyond the third, end in false, so "1.2.3"
                    // against "1.2.3" is false.
                    if (newVers.length > 2 && oldVers.length > 2) {
                        int newSubA = Integer.parseInt(newVers[2]);
                        int oldSubA = Integer.parseInt(oldVers[2]);
                        if(newSubA > oldSubA) {
                            return true;
                        }
                    }
                }


            }
        } catch (Exception e) {
            // A non-numeric part makes parseInt throw; the error is logged and the method returns
            // false.
            LogUtils.logError(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 字节数组分包
     *
     * @param bytes       原数据
     * @param maxCapacity 每包最大大小
     * @return 返回分包后的到数组
     */
    public static List<String> splitToHex(byte[] bytes, int maxCapacity) {
        List<String> results = new ArrayList<>();
        // A null or empty array, or a non-positive capacity, returns an empty list, which also
        // keeps the division below from dividing by zero.
        if (bytes == null || bytes.length == 0 || maxCapacity <= 0) {
            return results;
        }

        int length = bytes.length;
        // The chunk count rounds up: 10 bytes with maxCapacity 4 gives 3 chunks of 4, 4 and 2
        // bytes, each returned as its own lowercase hex string.
        int size = (int) Math.ceil((double) length / maxCapacity);

        for (int index = 0; index < size; index++) {
            byte[] out;
            int start = index * maxCapacity;

            int end = Math.min(start + maxCapacity, length);
            out = new byte[end - start];
            System.arraycopy(bytes, start, out, 0, out.length);

            results.add(toHex(out));
        }

        return results;
    }

    /**
     * 安全地解析数字字符串为整数。
     * <p>
     * 该方法尝试将输入的字符串转换为整数，并处理可能出现的异常情况。
     * 如果字符串为空或无法解析为整数，则返回0，并记录错误日志。
     *
     * @param str 待解析的数字字符串
     * @return 解析后的整数值，如果字符串为空或解析失败则返回0
     */
    public static int parseIntSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int value = 0;
        try {
            // Spaces, a decimal point or a value beyond the int range make parsing fail and return
            // 0. That result looks the same as a real "0".
            value = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtils.logError(TAG, "convert to int error: str is " + str);
        }

        return value;
    }

    /**
     * 安全地解析数字字符串为整数
     * 该方法尝试将输入的字符串转换为整数，如果输入为空或不能被解析，则返回默认值
     *
     * @param str 待解析的数字字符串
     * @param defaultValue 当输入字符串为空或无法解析为整数时返回的默认值
     * @return 解析后的整数，或默认值
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        // 如果字符串为空，直接返回默认值
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        // The default stays in place if parsing throws, so bad input and empty input both return
        // defaultValue.
        int value = defaultValue;
        try {
            // 尝试解析字符串为整数
            value = Integer.parseInt(str);
        } catch (Exception e) {
            // 解析失败时记录错误日志
            LogUtils.logError(TAG, "convert to int error: str is " + str);
        }

        return value;
    }

    /**
    * 安全地解析数字字符串为长整数
    * 该方法尝试将输入的字符串转换为长整数，并处理可能出现的异常情况。
    * 如果字符串为空或无法解析，则返回0，并记录错误日志。
    *
    * @param str 待解析的数字字符串
    * @return 解析后的长整数值，如果字符串为空或解析失败则返回0
    */
    public static long parseLongSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        long value = 0;
        try {
            // Accepts the full long range, so "3000000000" parses here but gives 0 from
            // parseIntSafe.
            value = Long.parseLong(str);
        } catch (Exception e) {
            LogUtils.logError(TAG, "convert to int error: str is " + str);
        }

        return value;
    }
}
