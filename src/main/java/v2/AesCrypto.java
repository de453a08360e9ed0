package v2;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens the session key ("aesCode") that the camera sends in reply to the session start: the key
 * bytes, RSA-encrypted (PKCS#1 v1.5) with the app's public key, in Base64. The result is the key as
 * hex text, the form AESUtils takes.
 */
public class AesCrypto {

    public static String decrypt(String aesCode, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return StringCodec.encode(cipher.doFinal(Base64.decode(aesCode, Base64.DEFAULT)));
    }
}
