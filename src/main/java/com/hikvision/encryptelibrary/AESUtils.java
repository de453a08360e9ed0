/*
 * Converts strings to and from StringCodec-encoded ciphertext using AES routines in LibAESUtils.
 * The key is given as a hex string, and hexToBytes turns it into raw bytes. Decryption decodes the
 * input with StringCodec and decrypts it with an iteration count, which is 16*1024 unless the
 * caller supplies one. It then strips the trailing zero bytes that pad the plaintext and decodes
 * what is left with a charset. Encryption runs the other way: the native result is encoded with
 * StringCodec, and a null native result becomes a null return. toHex and hexToBytes are standalone
 * helpers; hexToBytes also prepares every key.
 */
package com.hikvision.encryptelibrary;

import java.nio.charset.Charset;

import v2.StringCodec;

public class AESUtils {

    public static final String ALGORITHM = "AES";

    // The native library libAESUtils is not part of this tree: LibAESUtils (stubs/aesutils) stands in for it.
    private static byte[] AESEncrypt(String encryptData, int iter, int aesBits,byte[] key) {
        // Hands the text itself to the native side. The GB2312-named variant below instead takes
        // bytes the caller has already encoded with a charset of its choosing.
        return LibAESUtils.AESEncrypt(encryptData, iter, aesBits, key);
    }
    private static byte[] AESEncryptGB2312(byte[] encryptData, int iter, int aesBits,byte[] key) {
        return LibAESUtils.AESEncryptGB2312(encryptData, iter, aesBits, key);
    }
    /**
     * Every call site in this class passes the full array length as length.
     */
    private static byte[] AESDecrypt(byte[] encryptData, int length, int iter,byte[] key) {
        return LibAESUtils.AESDecrypt(encryptData, length, iter, key);
    }

    public static String decrypt(String encryptedHexStr,String psd) {
        byte[] encryptedBytes = StringCodec.decode(encryptedHexStr);
        // 16*1024 = 16384 goes in the iteration position. hexToBytes yields one key byte per two
        // hex characters, so a 32-character key gives 16 bytes.
        byte[] decryptedBytes = AESDecrypt(encryptedBytes, encryptedBytes.length, 16*1024, hexToBytes(psd));
        if(decryptedBytes == null){
            return null;
        }
        //解密后array 尾部是补的空白，需要去掉
        int trimmed = 0;
        // Scans from the end for the last non-zero byte, and trimmed becomes its index plus one.
        // For example, bytes {0x41, 0x42, 0, 0} give trimmed 2 and the text "AB". If every byte is
        // zero, trimmed stays 0 and the result is an empty string. Zero bytes that really belong
        // at the end of the plaintext are removed as well.
        for(int i = decryptedBytes.length-1;i >= 0;i--){
            if(decryptedBytes[i]!=0){
                trimmed = i+1;
                break;
            }
        }
        byte[] copyFrom = new byte[trimmed];
        System.arraycopy(decryptedBytes, 0, copyFrom, 0, copyFrom.length);

        return new String(copyFrom,Charset.forName("UTF-8"));
    }

    /**
     * Same steps as decrypt, except the caller chooses the count passed in the iteration position.
     */
    public static String decryptWithIterations(String encryptedHexStr, String psd, int iterations) {
        byte[] encryptedBytes = StringCodec.decode(encryptedHexStr);
        byte[] decryptedBytes = AESDecrypt(encryptedBytes, encryptedBytes.length, iterations, hexToBytes(psd));
        if(decryptedBytes == null){
            return null;
        }
        //解密后array 尾部是补的空白，需要去掉
        int trimmed = 0;
        for(int i = decryptedBytes.length-1;i >= 0;i--){
            if(decryptedBytes[i]!=0){
                trimmed = i+1;
                break;
            }
        }
        byte[] copyFrom = new byte[trimmed];
        System.arraycopy(decryptedBytes, 0, copyFrom, 0, copyFrom.length);

        return new String(copyFrom,Charset.forName("UTF-8"));
    }

    /**
     * 使用指定字符集解密字符串
     * @param enPasswd 加密后的字符串
     */
    public static String decryptWithCharset(String enPasswd,String psd,int length,String charName) {
        // The length parameter is passed in AESDecrypt's iteration position, not as a data length.
        // The trimmed bytes are decoded with the charset named by charName, and Charset.forName
        // throws for a name it does not know.
        byte[] encryptedBytes = StringCodec.decode(enPasswd);
        byte[] decryptedBytes = AESDecrypt(encryptedBytes, encryptedBytes.length, length, hexToBytes(psd));
        if(decryptedBytes == null){
            return null;
        }
        //解密后array 尾部是补的空白，需要去掉
        int trimmed = 0;
        for(int i = decryptedBytes.length-1;i >= 0;i--){
            if(decryptedBytes[i]!=0){
                trimmed = i+1;
                break;
            }
        }
        byte[] copyFrom = new byte[trimmed];
        System.arraycopy(decryptedBytes, 0, copyFrom, 0, copyFrom.length);

        return new String(copyFrom,Charset.forName(charName));
    }

    public static String decryptNoCharset(String enPasswd,String psd) {
        byte[] encryptedBytes = StringCodec.decode(enPasswd);
        byte[] decryptedBytes = AESDecrypt(encryptedBytes, encryptedBytes.length, 16*1024, hexToBytes(psd));
        if(decryptedBytes == null){
            return null;
        }
        //解密后array 尾部是补的空白，需要去掉
        int trimmed = 0;
        for(int i = decryptedBytes.length-1;i >= 0;i--){
            if(decryptedBytes[i]!=0){
                trimmed = i+1;
                break;
            }
        }
        byte[] copyFrom = new byte[trimmed];
        System.arraycopy(decryptedBytes, 0, copyFrom, 0, copyFrom.length);

        return new String(copyFrom,Charset.forName(""));
    }

    /**
     * Uses a caller-chosen iteration count with the same zero-byte trimming as
     * decryptWithIterations.
     */
    public static String decryptWithIterationsNoCharset(String encryptedHexStr, String psd, int iterations) {
        byte[] encryptedBytes = StringCodec.decode(encryptedHexStr);
        byte[] decryptedBytes = AESDecrypt(encryptedBytes, encryptedBytes.length, iterations, hexToBytes(psd));
        if(decryptedBytes == null){
            return null;
        }
        //解密后array 尾部是补的空白，需要去掉
        int trimmed = 0;
        for(int i = decryptedBytes.length-1;i >= 0;i--){
            if(decryptedBytes[i]!=0){
                trimmed = i+1;
                break;
            }
        }
        byte[] copyFrom = new byte[trimmed];
        System.arraycopy(decryptedBytes, 0, copyFrom, 0, copyFrom.length);

        return new String(copyFrom,Charset.forName(""));
    }

    public static String encrypt(String str ,String psd) {
        // 16*1024 is passed as both the iteration count and the aesBits argument.
        byte[] encrypted = AESEncrypt(str, 16*1024, 16*1024, hexToBytes(psd));
        if(encrypted == null){
            return null;
        }
        return StringCodec.encode(encrypted);
    }

    public static String encryptWithCharset(String str ,String psd,String charName) {
        byte[] psdArr = hexToBytes(psd);
        // The text is encoded with charName before encryption, so decryptWithCharset needs the
        // same charset name to get the original text back.
        byte[] encrypted = AESEncryptGB2312(str.getBytes(Charset.forName(charName)), 16*1024, 16*1024, psdArr);
        if(encrypted == null){
            return null;
        }
        return StringCodec.encode(encrypted);
    }

    public static String encryptNoCharset(String str ,String psd) {
        byte[] psdArr = hexToBytes(psd);
        byte[] encrypted = AESEncryptGB2312(str.getBytes(Charset.forName("")), 16*1024, 16*1024, psdArr);
        if(encrypted == null){
            return null;
        }
        return StringCodec.encode(encrypted);
    }

    //以下为辅助方法
    private final static char[] HEX_CHARS = {

    };

    public static String toHex(byte[] bytes) {
        // Each byte becomes two characters. A negative value is moved into 0..255 by adding 256,
        // and then v/16 and v%16 index HEX_CHARS; for example, byte -1 becomes 255, giving indices
        // 15 and 15.
        char[] hexChars = new char[bytes.length*2];
        int index = 0;
        for(byte value:bytes){
            int v = value;
            if(v<0){
                v = v + 256;
            }
            hexChars[index++] = HEX_CHARS[v/16];
            hexChars[index++] = HEX_CHARS[v%16];
        }
        return new String(hexChars);
    }


    /**
     * Null or blank input gives an empty array rather than an exception. Each pair of characters
     * is parsed as one base-16 byte, so "0aFF" gives {10, -1}. A trailing odd character is
     * ignored, and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] hexToBytes(String src) {
        if (src == null || src.trim().equals("")) {
            return new byte[0];
        }

        byte[] bytes = new byte[src.length() / 2];


        for (int i = 0; i < src.length() / 2; i++) {
            bytes[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
        }

        return bytes;
    }
}
