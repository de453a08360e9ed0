package com.hikvision.encryptelibrary;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library libAESUtils behind AESUtils (its JNI methods), which is not part
 * of this tree. AES through javax.crypto, ECB: the key is the bytes AESUtils passes, zero-padded or
 * cut to 16, 24 or 32 bytes; the data is zero-padded to whole blocks, and AESUtils strips the
 * zeros after decrypting. The iteration and size arguments are not used. No key, or encrypted data
 * that is not whole blocks, gives null.
 */
final class LibAESUtils {

    private LibAESUtils() {
    }

    static byte[] AESEncrypt(String encryptData, int iter, int aesBits, byte[] key) {
        return encryptData == null ? null : AESEncryptGB2312(encryptData.getBytes(Charset.forName("UTF-8")), iter, aesBits, key);
    }

    static byte[] AESEncryptGB2312(byte[] encryptData, int iter, int aesBits, byte[] key) {
        if (encryptData == null) {
            return null;
        }
        return crypt(Cipher.ENCRYPT_MODE, Arrays.copyOf(encryptData, (encryptData.length + 15) / 16 * 16), key);
    }

    static byte[] AESDecrypt(byte[] encryptData, int length, int iter, byte[] key) {
        if (encryptData == null || length <= 0 || length % 16 != 0 || length > encryptData.length) {
            return null;
        }
        return crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(encryptData, length), key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        if (key == null || key.length == 0) {
            return null;
        }
        int size = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, size), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
