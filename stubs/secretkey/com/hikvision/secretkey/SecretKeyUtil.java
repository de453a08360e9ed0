package com.hikvision.secretkey;

/**
 * Stand-in for the maker's key library (SecretKeyUtil), which is not part of this tree. It hands
 * out the keys that the app uses to encrypt the Wi-Fi passwords it stores. The real keys are not
 * known here, so both are fixed PLACEHOLDERS, not the library's keys: whatever is encrypted with
 * them decrypts with them again, within a run and across runs.
 */
public final class SecretKeyUtil {

    /**
     * PLACEHOLDER: 128-bit key as hex, for AESUtils.encrypt and AESUtils.decrypt.
     */
    private static final String AES_PUBLIC_KEY = "00112233445566778899AABBCCDDEEFF";

    /**
     * PLACEHOLDER: password for AESUtil, the older format of stored passwords.
     */
    private static final String AES_KEY = "placeholder-aes-key";

    private SecretKeyUtil() {
    }

    public static String getAESPublicKey() {
        return AES_PUBLIC_KEY;
    }

    public static String getAESKey() {
        return AES_KEY;
    }
}
