/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * an uppercase hex string. Both public entry points turn the password into a 256-bit key through
 * generateKey and then call the matching cipher helper, which uses a zero-filled IV one block
 * long. hexToBytes converts hex to bytes, and bytesToHex with appendHexByte converts bytes back to
 * hex. Any exception is logged and turned into a null return.
 */
package com.hikvision.automobile.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String logTag = AESUtil.class.getSimpleName();

    /**
     * Appends the high nibble, then the low nibble; the 0x0F mask drops sign extension, so byte -1
     * (0xFF) shifts to -1, masks to 15 and writes "FF".
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        String base = "0123456789ABCDEF";
        sb.append(base.charAt((b >> 4) & 0x0F));
        sb.append(base.charAt(b & 0x0F));
    }

    /**
     * Returns null rather than throwing on any failure, including a null argument, malformed hex
     * or a padding error from a mismatched key.
     */
    public static String decrypt(String pwd, String cipherValueHex) {
        try {
            byte[] rawKey = generateKey(pwd.getBytes(StandardCharsets.UTF_8));
            byte[] encrypted = hexToBytes(cipherValueHex);
            byte[] result = aesDecryptBytes(rawKey, encrypted);
            LogUtils.logVerbose(logTag, cipherValueHex);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logError(logTag, "decrypt exception = " + e.getMessage());
        }
        return null;
    }

    private static byte[] aesDecryptBytes(byte[] key, byte[] cipherText) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a fresh zero-filled array of the cipher's block size (16 bytes for AES).
        // aesEncryptBytes builds the same one, so both directions must keep matching.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(cipherText);
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, so a 5-byte plaintext becomes one 16-byte block,
     * returned as 32 hex characters; returns null on failure.
     */
    public static String encrypt(String pwd, String dataToBeEncryted) {
        try {
            byte[] rawKey = generateKey(pwd.getBytes(StandardCharsets.UTF_8));
            byte[] rawData = dataToBeEncryted.getBytes(StandardCharsets.UTF_8);
            byte[] result = aesEncryptBytes(rawKey, rawData);
            LogUtils.logVerbose(logTag, bytesToHex(result));
            return bytesToHex(result);
        } catch (Exception e) {
            LogUtils.logError(logTag, "encrypt exception = " + e.getMessage());
        }
        return null;
    }

    private static byte[] aesEncryptBytes(byte[] key, byte[] plainText) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(plainText);
    }

    /**
     * Picks the SecureRandom source by API level: the default on P and above, the nested
     * CryptoProvider's SHA1PRNG above M, and the provider registered as "Crypto" on M and below.
     * The password bytes are set as its seed before KeyGenerator.init draws a 32-byte key from it.
     */
    private static byte[] generateKey(byte[] pwd) throws Exception {
        final int outputKeyLength = 256;
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");

        SecureRandom secureRandom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            secureRandom = new SecureRandom();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }

        secureRandom.setSeed(pwd);
        keyGenerator.init(outputKeyLength, secureRandom);
        SecretKey secKey = keyGenerator.generateKey();
        return secKey.getEncoded();
    }

    /**
     * Reads two characters per byte and ignores an odd trailing one. "0AFF" gives {10, -1}, since
     * byteValue wraps 255 to -1. A non-hex pair throws NumberFormatException, which decrypt
     * catches.
     */
    private static byte[] hexToBytes(String data) {
        int len = data.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int m = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).byteValue();
            result[i] = (byte) m;
        }
        return result;
    }

    /**
     * A null array gives an empty string; otherwise the buffer is presized to two characters per
     * byte.
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(data.length * 2);
        for (byte item : data) {
            appendHexByte(stringBuffer, item);
        }
        return stringBuffer.toString();
    }

    // Provider exposing the legacy Harmony SHA1PRNG implementation
    private static class CryptoProvider extends Provider {
        private static final long serialVersionUID = 200120711090355471L;

        CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
