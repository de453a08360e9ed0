// Stand-in for the cloud's camera firmware release: one published package for the cameras
// (deviceType "Tachograph"), served by this stand-in, with the SHA-256 it computes from the bytes
// it serves. The updateFirmware answer itself comes from OthersHandler's releases.
package cloud;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;

public final class FirmwareHandler implements CloudServer.Group {

    /** The released camera firmware version: newer than any version the camera stand-in reports. */
    public static final String VERSION = "V9.0.0";
    public static final String PATH = "/firmware/digicap.dav";

    /** The package served: a first line naming it as the camera stand-in reads it, then 64 KiB of a fixed pattern. */
    public static final byte[] PACKAGE;

    static {
        byte[] head = ("DC-FIRMWARE " + VERSION + "\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        PACKAGE = java.util.Arrays.copyOf(head, head.length + 64 * 1024);
        for (int i = head.length; i < PACKAGE.length; i++) {
            PACKAGE[i] = (byte) (i * 31 + 7);
        }
    }

    public static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public void register(CloudServer cloud) {
        byte[] bytes = PACKAGE;
        JSONObject release = new JSONObject(true);
        release.put("deviceType", "Tachograph");
        release.put("version", VERSION);
        release.put("resourceUrl", cloud.url() + PATH);
        release.put("fileSize", bytes.length);
        try {
            release.put("sha256", sha256(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        release.put("updateTime", "2024-11-01 12:00:00");
        release.put("updateInfo", "Recording stability improvements");
        release.put("isForceUpdate", 0);
        OthersHandler.releases(cloud).put("Tachograph", release);
        cloud.onFiles(PATH, request -> PATH.equals(request.path) ? PACKAGE : null);
    }
}
