package com.hikvision.automobile.utils;

import android.util.Base64;

import com.calverel.library.util.ByteUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the H6/K3/H8 camera's authentication challenge: the random value it hands out is
 * encrypted with the shared key (AES-ECB, PKCS#5 padding) and sent back as Base64.
 */
public final class EncryptionUtils {

    private EncryptionUtils() {
    }

    /** Returns the Base64 answer for the camera's random value, or "" if it cannot be computed. */
    public static String encryptToBase64(String text) {
        try {
            byte[] key = ByteUtils.hexToBytes(SecretKeyUtil.getAESPublicKey());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logError("EncryptionUtils", "encrypt failed: " + e.getMessage());
            return "";
        }
    }
}
