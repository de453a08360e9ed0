/*
 * Static helpers that convert between byte arrays, big-endian integers and hexadecimal text.
 */
package com.hikvision.privateinfo;

public class ByteUtils {

    /**
     * 字节转短整型
     *
     * @param b 字节（至少2个字节）
     * @return 返回短整型
     */
    public static short bytesToShort(byte[] b) {
        if (b == null)
            return 0;
        // Reads the first two bytes high byte first, and the masks stop sign extension, so {0x01,
        // 0xFF} gives 511.
        return (short) (((b[0] & 0xff) << 8) | ((b[1] & 0xff)));
    }

    /**
     * 将字节数组从 position 起的4个字节按大端序转换为int型
     *
     * @param buf 字节数组
     * @return int型数据
     * @throws Exception
     */
    public static int bytesToInt(byte[] buf, int position) throws Exception {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Bytes land at shifts 24, 16, 8 and then 0, so bytes 00 00 01 02 starting at position
            // give 258.
            ret += (buf[i + position] & 0x000000FF) << shift;
        }
        return ret;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {

            for (byte aByte : bytes) {
                // Masking gives 0 to 255, and a single digit gets a leading 0, so byte 10 becomes
                // 0a.
                String hex = Integer.toHexString(aByte & 0xFF);
                if (hex.length() < 2) {
                    buf.append(0);
                }

                buf.append(hex);
            }
            return buf.toString();
        } else {
            // Null or empty input returns null, not an empty string.
            return null;
        }
    }

    //输入小写或大写的hex字符串 将其转为 byte数组
    public static byte[] hexToBytes(String src) {
        if (src.length() < 1) {
            return null;
        }
        byte[] encrypted = new byte[src.length() / 2];
        for (int i = 0; i < src.length() / 2; i++) {
            try {
                // Each character pair is the high digit times 16 plus the low digit, so "1f" gives
                // 31. A trailing odd character is not read.
                encrypted[i] = (byte) (
                        Integer.parseInt(src.substring(i * 2, i * 2 + 1), 16) * 16 +
                                Integer.parseInt(src.substring(i * 2 + 1, i * 2 + 2), 16));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Any non-hex character makes the whole result null.
                return null;
            }
        }
        return encrypted;
    }

    // 短整型转字节
    public static byte[] shortToBytes(int value) {
        byte[] data = new byte[2];
        // Only the low 16 bits are kept, high byte first, so 0x1234 gives {0x12, 0x34}.
        data[0] = (byte) ((value >> 8) & 0xff);
        data[1] = (byte) (value & 0xff);
        return data;
    }

    //整型转字节
    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        data[0] = (byte) ((value >> 24) & 0xff);
        data[1] = (byte) ((value >> 16) & 0xff);
        data[2] = (byte) ((value >> 8) & 0xff);
        data[3] = (byte) (value & 0xff);
        return data;
    }

}
