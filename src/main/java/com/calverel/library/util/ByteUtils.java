/*
 * Static helpers that convert between ints and big-endian byte arrays, and between bytes and
 * lowercase hex text. They also count the seconds between two timestamp strings. RtspClient uses
 * intToBytes to build packet headers and bytesToHex to turn received bytes into text.
 */
package com.calverel.library.util;

import com.calverel.library.DeviceClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字节转换工具类
 */
public class ByteUtils {

    public static short bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        // Reads only the first two bytes, high byte first, and needs at least two. For {0x12,
        // 0x34} the result is 0x1234.
        return (short) ((0xff & bytes[0]) << 8 | (0xff & bytes[1]));
    }

    public static int bytesToInt(byte[] bytes, int begin) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian: the bytes 01 02 03 04 starting at begin give 0x01020304. The index
            // begin+3 must lie inside the array.
            ret += (0xff & bytes[begin + i]) << (8 * (3 - i));
        }
        return ret;
    }


    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                String temp = Integer.toHexString(0xff & b);
                if (temp.length() < 2) {
                    sb.append(0);
                }
                sb.append(temp);
            }
            return sb.toString();
        }
        // Returns null, not an empty string, for a null or empty array.
        return null;
    }

    public static int secondsBetween(String start, String end) {
        try {
            long ret = 0L;
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d1 = formatter.parse(start);
            Date d2 = formatter.parse(end);
            long sub = d2.getTime() - d1.getTime();
            // Both strings use the yyyy-MM-dd HH:mm:ss pattern, and a later end gives a positive
            // count. For example, 10:00:00 to 10:01:30 gives 90. Any parse failure gives 0.
            ret = sub / 1000;
            return (int) ret;
        } catch (Exception e) {
        }
        return 0;
    }

    public static byte[] hexToBytes(String string) {
        if (string.length() < 1)
            return null;
        // Each pair of hex digits becomes one byte. With an odd length the last digit is ignored.
        // A non-hex digit makes the method log the error and return null, and an empty string also
        // returns null.
        byte[] byteArray = new byte[string.length() / 2];
        try {
            for (int i = 0; i < string.length() / 2; i++) {
                byteArray[i] = (byte) (Integer.parseInt(
                        string.substring(2 * i, 2 * i + 1), 16) * 16 + Integer
                        .parseInt(string.substring(2 * i + 1, 2 * i + 2), 16));
            }
            return byteArray;
        } catch (Exception e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return null;
    }

    public static byte[] shortToBytes(int n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n & 0xff);
        return b;
    }

    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

}
