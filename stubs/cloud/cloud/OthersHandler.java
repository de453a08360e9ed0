// Stand-in for the cloud's /app/others/* services the app's account side calls: home adverts,
// app (and device) releases for the update check, upload slots with the upload host itself
// (POST /oss, files read back under /oss/), feedback and the WeChat push switch. What is posted
// is kept in memory: uploads(), feedback(). The one advert and its page are served from /files/.
// A newer app release is offered only when one is published: publish(), or -Dcloud.appVersion.
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class OthersHandler implements CloudServer.Group {

    /** Uploaded files by their key. */
    public static Map<String, byte[]> uploads(CloudServer cloud) {
        return cloud.state("uploads", ConcurrentHashMap::new);
    }

    /** Every feedback received, with its fields as posted. */
    public static List<JSONObject> feedback(CloudServer cloud) {
        return cloud.state("feedback", CopyOnWriteArrayList::new);
    }

    /** Published releases by deviceType (or deviceType/deviceModel): the data of an updateFirmware answer. */
    public static Map<String, JSONObject> releases(CloudServer cloud) {
        return cloud.state("releases", ConcurrentHashMap::new);
    }

    /** Publishes an app release of this version; its package is served by this stand-in. */
    public static JSONObject publishApp(CloudServer cloud, String version) {
        JSONObject release = new JSONObject(true);
        release.put("version", version);
        release.put("dialogHintVersion", version);
        release.put("resourceUrl", cloud.url() + "/files/app-release.apk");
        release.put("fileSize", APK.length);
        release.put("updateTime", "2024-11-01");
        release.put("updateInfo", "Fixes and improvements");
        release.put("isForceUpdate", 0);
        releases(cloud).put("Android", release);
        return release;
    }

    private static final byte[] APK = new byte[256 * 1024];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
    }

    private static byte[] advertImage() throws Exception {
        BufferedImage image = new BufferedImage(360, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x0E, 0xB4, 0xFF));
        g.fillRect(0, 0, 360, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject advert(CloudServer cloud, boolean details) {
        JSONObject advert = new JSONObject(true);
        advert.put("id", 1);
        advert.put("title", "Dash camera accessories");
        if (details) {
            advert.put("redirect", cloud.url() + "/files/ads/1.html");
            advert.put("shopInfo", new JSONArray());
        } else {
            advert.put("imgUrl", cloud.url() + "/files/ads/1.png");
            advert.put("slideInterval", 3);
        }
        return advert;
    }

    /** The parts of a multipart/form-data body by name: text as String, a file as byte[]. */
    static Map<String, Object> multipart(byte[] body) {
        Map<String, Object> parts = new ConcurrentHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd < 0) {
            return parts;
        }
        String delimiter = "\r\n" + text.substring(0, lineEnd);
        int start = lineEnd + 2;
        while (true) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf(delimiter, start);
            if (headEnd < 0 || end < 0) {
                return parts;
            }
            String head = text.substring(start, headEnd);
            int nameAt = head.indexOf("name=\"") + 6;
            String name = head.substring(nameAt, head.indexOf('"', nameAt));
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            parts.put(name, head.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            start = end + delimiter.length() + 2;
        }
    }

    @Override
    public void register(CloudServer cloud) {
        String appVersion = System.getProperty("cloud.appVersion");
        if (appVersion != null && !appVersion.isEmpty()) {
            publishApp(cloud, appVersion);
        }

        cloud.on("/app/others/getAdvertList", request -> {
            JSONArray list = new JSONArray();
            list.add(advert(cloud, false));
            return CloudServer.ok(list);
        });

        cloud.on("/app/others/getAdvertInfo", request ->
                "1".equals(request.param("id")) ? CloudServer.ok(advert(cloud, true)) : CloudServer.fail("advert.notExist", "no advert"));

        cloud.onFiles("/files/", request -> {
            switch (request.path) {
                case "/files/ads/1.png":
                    return advertImage();
                case "/files/ads/1.html":
                    return "<html><body><h1>Dash camera accessories</h1><p>Mounts, cables and cards.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8);
                case "/files/app-release.apk":
                    return APK;
                default:
                    return null;
            }
        });

        // {version, deviceType, deviceModel, language}: the published release, newer or not; the
        // app compares the versions.
        cloud.on("/app/others/updateFirmware", request -> {
            JSONObject release = releases(cloud).get(request.param("deviceType") + "/" + request.param("deviceModel"));
            if (release == null) {
                release = releases(cloud).get(String.valueOf(request.param("deviceType")));
            }
            return release == null ? CloudServer.fail("firmware.noNewFirmware", "no new firmware") : CloudServer.ok(release);
        });

        // An upload slot: the file is then posted to host with "key" = fileName.
        cloud.on("/app/others/getFileUploadInfo", request -> {
            JSONObject params = new JSONObject(true);
            params.put("OSSAccessKeyId", "stand-in");
            params.put("Signature", "stand-in");
            params.put("policy", "stand-in");
            JSONObject data = new JSONObject(true);
            data.put("fileName", "b" + request.param("businessType") + "/" + UUID.randomUUID());
            data.put("host", cloud.url() + "/oss");
            data.put("paramsMap", params);
            return CloudServer.ok(data);
        });

        cloud.on("/oss", request -> {
            Map<String, Object> parts = multipart(request.bytes);
            if (!(parts.get("key") instanceof String) || !(parts.get("file") instanceof byte[])) {
                throw new IllegalArgumentException("an upload needs a key and a file");
            }
            uploads(cloud).put((String) parts.get("key"), (byte[]) parts.get("file"));
            return "";
        });
        cloud.onFiles("/oss/", request -> uploads(cloud).get(request.path.substring("/oss/".length())));

        cloud.on("/app/others/feedback", request -> {
            feedback(cloud).add(request.json());
            return CloudServer.ok(null);
        });

        cloud.on("/app/others/openWechatPush", request -> {
            UserHandler.Account account = UserHandler.account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            if (account.wechatId == null) {
                return CloudServer.fail("wechat.unbind", "no WeChat account bound");
            }
            account.wechatPush = "1".equals(request.param("control"));
            return CloudServer.ok(null);
        });
    }
}
