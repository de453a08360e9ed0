// Stand-in camera, LingDu family (HTTP commands, see FamilyChannels): who it is, the link, the
// activation and the Wi-Fi password. 8018 par=1 hands out a random value and par=2 takes the answer
// in str: the value encrypted as the app's EncryptionUtils does it (AES-ECB with the key of the
// app's key library, Base64); a wrong answer is refused with Status -1. 3012 the version
// "<type>_<version>_<date>_<serial>_<language>", 9666 <ActivationStatus> (0 until activated), 3004
// par=1 activates and str sets the Wi-Fi password, 3005/3006 set the date and time, 3018 is the
// heartbeat. Events go out on the TCP 3333 socket (camera.event("3020", status)).
package camera;

import com.hikvision.secretkey.SecretKeyUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LingDuHandler {
    private final CameraServer camera;
    public volatile String random;
    public volatile boolean authorized;
    public volatile String date = "";
    public volatile String time = "";
    public volatile int heartbeats;

    public LingDuHandler(CameraServer camera) {
        this.camera = camera;
        if (camera.family == CameraServer.Family.LINGDU) {
            camera.device.put("deviceType", "DC-H6");
            camera.device.put("displayDeviceType", "DC-H6");
        }
    }

    public String lingdu(int cmd, String par, String str, String path) {
        switch (cmd) {
            case 8018:
                if ("1".equals(par)) {
                    random = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                    return "<String>" + random + "</String>\n";
                }
                authorized = random != null && answer(random).equals(str);
                if (!authorized) {
                    throw new FamilyChannels.Refusal(-1);
                }
                return "";
            case 3012:
                return "<String>" + camera.device.getString("deviceType") + "_" + camera.device.getString("firmwareVersion") + "_"
                        + camera.device.getString("firmwareDate").replace("-", "") + "_" + camera.device.getString("serialNum")
                        + "_" + camera.device.getString("language") + "</String>\n";
            case 9666:
                return "<ActivationStatus>" + (camera.activated ? 1 : 0) + "</ActivationStatus>\n";
            case 3004:
                if ("1".equals(par)) {
                    camera.activated = true;
                    return "";
                }
                if (str != null) {
                    camera.apPassword = str;
                    return "";
                }
                return null;
            case 3005:
                date = str;
                return "";
            case 3006:
                time = str;
                return "";
            case 3018:
                heartbeats++;
                return "";
            default:
                return null;
        }
    }

    /** What the app answers to the random value. */
    static String answer(String random) {
        try {
            String hex = SecretKeyUtil.getAESPublicKey();
            byte[] key = new byte[hex.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(aes.doFinal(random.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
