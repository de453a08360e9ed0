// Stand-in for the cloud's device service (/app/device/*, the relay /app/others/getDeviceTransmitParam and
// the shop links /app/others/getAppCommodityUrl). Devices come online when a camera stand-in attaches
// (attach); they start unbound, and an account binds one with its serial number and verify code. A device
// attached as locked needs the unlock flow: the offline check, the online check and a reboot through
// deviceReset, after which it comes back unlocked. Relayed requests go to the attached camera as they are,
// and its reply is handed back as the data. A SIM card has the data plan that came with the device, partly
// used, and no orders: purchases happen in an outside shop and stay unpaid here.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class DeviceHandler implements CloudServer.Group {

    /** A device known to the cloud: the camera that attached and what the cloud keeps about it. */
    public static final class Device {
        public final String serial;
        public final String verifyCode;
        /** Answers a relayed camera request (the JSON the app sends over Wi-Fi) with the camera's reply. */
        public final Function<JSONObject, JSONObject> camera;
        /** The camera's media folder: photos (.jpg) and videos (.mp4) with their thumbnails. */
        public final File media;
        public String model = "";
        public String ssid = "";
        public String version = "";
        public String language = "";
        public int channels = 1;
        public volatile String owner;
        public volatile String name;
        public volatile boolean online = true;
        public volatile boolean locked;
        /** The unlock flow: 0 not started, 1 offline check passed, 2 online check passed. */
        volatile int unlockStep;
        public double latitude;
        public double longitude;
        public boolean gpsValid;

        Device(String serial, String verifyCode, Function<JSONObject, JSONObject> camera, File media) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.camera = camera;
            this.media = media;
        }
    }

    /** How long a rebooting device stays offline. */
    private static final long REBOOT_MILLIS = 1000;

    public static Map<String, Device> devices(CloudServer cloud) {
        return cloud.state("devices", ConcurrentHashMap::new);
    }

    /** A camera comes online on the cloud; locked when it needs the unlock flow before remote use. */
    public static Device attach(CloudServer cloud, String serial, String verifyCode, boolean locked,
                                Function<JSONObject, JSONObject> camera, File media) {
        Device device = new Device(serial, verifyCode, camera, media);
        device.locked = locked;
        devices(cloud).put(serial, device);
        return device;
    }

    /** The name of the account signed in with this session, or null. */
    static String account(CloudServer cloud, String sessionId) {
        UserHandler.Account account = UserHandler.account(cloud, sessionId);
        return account == null ? null : account.phoneNo;
    }

    /** Thrown by owned() with the reply to send. */
    static final class Refused extends Exception {
        final String reply;

        Refused(String code) {
            super(code);
            reply = CloudServer.fail(code, code);
        }
    }

    /** The device the request names, bound to the signed-in account. */
    static Device owned(CloudServer.Request request) throws Refused {
        String account = account(request.cloud, request.param("sessionId"));
        if (account == null) {
            throw new Refused("cms.user.userNotLogin");
        }
        Device device = devices(request.cloud).get(String.valueOf(request.param("deviceCode")));
        if (device == null) {
            throw new Refused("device.notExist");
        }
        if (!account.equals(device.owner)) {
            throw new Refused("device.bindError");
        }
        return device;
    }

    /** An endpoint on a device of the signed-in account. */
    interface OwnedEndpoint {
        String handle(CloudServer.Request request, Device device) throws Exception;
    }

    static CloudServer.Endpoint owned(OwnedEndpoint endpoint) {
        return request -> {
            try {
                return endpoint.handle(request, owned(request));
            } catch (Refused refused) {
                return refused.reply;
            }
        };
    }

    static JSONObject data(Object... pairs) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static JSONObject summary(Device device) {
        return data("deviceCode", device.serial, "deviceName", device.name, "deviceModel", device.model,
                "validateCode", device.verifyCode, "ssid", device.ssid, "softwareVersion", device.version,
                "language", device.language, "onlineState", device.online ? 1 : 0, "upgradeState", 0,
                "hasLastLocation", device.gpsValid);
    }

    @Override
    public void register(CloudServer cloud) {
        cloud.on("/app/device/getDeviceList", request -> {
            String account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            JSONArray list = new JSONArray();
            for (Device device : devices(cloud).values()) {
                if (account.equals(device.owner)) {
                    list.add(summary(device));
                }
            }
            return CloudServer.ok(data("total", list.size(), "list", list));
        });

        cloud.on("/app/device/getDeviceInfo", request -> {
            String account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            Device device = devices(cloud).get(String.valueOf(request.param("deviceCode")));
            if (device == null) {
                return CloudServer.fail("device.notExist", "device not exist");
            }
            boolean bound = account.equals(device.owner);
            return CloudServer.ok(data("onlineState", device.online ? 1 : 0, "binded", bound,
                    "activated", true, "ssid", device.ssid, "softwareVersion", device.version,
                    "language", device.language, "upgradeState", 0, "simActived", 0, "simOperators", 0,
                    "authenticJudge", bound && device.locked));
        });

        cloud.on("/app/device/bindDevice", request -> {
            String account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            String serial = request.param("deviceCode");
            if (serial == null || serial.isEmpty()) {
                return CloudServer.fail("device.deviceCodeIsBlank", "device code is blank");
            }
            Device device = devices(cloud).get(serial);
            if (device == null) {
                return CloudServer.fail("device.deviceCodeNotExist", "device code not exist");
            }
            if (!device.verifyCode.equals(request.param("verificationCode"))) {
                return CloudServer.fail("device.verificationCodeError", "verification code error");
            }
            if (device.owner != null) {
                return CloudServer.fail(account.equals(device.owner) ? "device.alreadyBind" : "device.alreadyBindByOther",
                        "already bound");
            }
            device.owner = account;
            device.name = request.param("deviceName");
            return CloudServer.ok(null);
        });

        CloudServer.Endpoint unbind = owned((request, device) -> {
            device.owner = null;
            device.name = null;
            return CloudServer.ok(null);
        });
        cloud.on("/app/device/unBindDevice", unbind);
        cloud.on("/app/device/deleteDevice", unbind);

        cloud.on("/app/device/editDevice", owned((request, device) -> {
            String name = request.param("deviceName");
            if (name != null && name.length() > 32) {
                return CloudServer.fail("device.deviceNameLengthError", "device name too long");
            }
            device.name = name;
            return CloudServer.ok(null);
        }));

        // The unlock flow: status 0 is offline, 1 online. The device takes each step as the screen
        // asks the user to (checked offline, then back online), and deviceReset reboots it unlocked.
        cloud.on("/app/device/offlineConfirmation", owned((request, device) -> {
            if (device.locked && device.unlockStep == 0) {
                device.unlockStep = 1;
            }
            return CloudServer.ok(data("status", device.unlockStep >= 1 ? 0 : 1));
        }));
        cloud.on("/app/device/onlinePermission", owned((request, device) -> {
            if (device.locked && device.unlockStep == 1 && device.online) {
                device.unlockStep = 2;
            }
            return CloudServer.ok(data("status", device.unlockStep == 2 ? 1 : 0));
        }));
        cloud.on("/app/device/deviceReset", owned((request, device) -> {
            if (!device.online) {
                return CloudServer.fail("device.notOnline", "device not online");
            }
            if (device.unlockStep == 2) {
                device.locked = false;
                device.unlockStep = 0;
            }
            device.online = false;
            Thread reboot = new Thread(() -> {
                try {
                    Thread.sleep(REBOOT_MILLIS);
                } catch (InterruptedException ignored) {
                }
                device.online = true;
            }, "device-reboot");
            reboot.setDaemon(true);
            reboot.start();
            return CloudServer.ok(null);
        }));

        // A locked device refuses remote use until it is unlocked.
        cloud.on("/app/device/getDeviceCapabilities", owned((request, device) -> {
            if (device.locked) {
                return CloudServer.fail("device.queryCapabilitiesFailed", "device locked");
            }
            return CloudServer.ok(data("enableYS", 0, "streamType", JSON.parseArray("[0,1]"),
                    "replayType", JSON.parseArray("[1]"), "remoteUpgrade", 0, "supportedPosition", 1,
                    "previewEncode", 0, "protocol", device.camera == null ? "" : "1.0"));
        }));

        cloud.on("/app/device/getCameraStatus", owned((request, device) -> {
            JSONArray list = new JSONArray();
            for (int i = 1; i <= device.channels; i++) {
                list.add(data("channelNo", i, "connStat", device.online ? 0 : 1));
            }
            return CloudServer.ok(data("list", list));
        }));

        cloud.on("/app/device/getDeviceRealGps", owned((request, device) -> CloudServer.ok(
                data("gpsValid", device.gpsValid ? 1 : 0, "latitude", device.latitude, "longitude", device.longitude))));

        // The SIM card's data plan, in MB: the 3 GB that came with the device, 1.25 GB of them used.
        cloud.on("/app/device/querySimFlow", owned((request, device) -> CloudServer.ok(
                data("add_package_flows", "0", "free_flow", "1792", "reservation_total_flow", "3072", "use_flow", "1280",
                        "simOperators", 0))));
        cloud.on("/app/device/querySimOrder", owned((request, device) -> CloudServer.ok(data("list", new JSONArray()))));

        // The shops that sell the named commodity; buying happens there, outside the app.
        cloud.on("/app/others/getAppCommodityUrl", request -> CloudServer.ok(data(
                "jd", "https://shop.example/jd/" + request.param("name"),
                "tmall", "https://shop.example/tmall/" + request.param("name"))));

        // {sessionId, deviceCode, param}: param goes to the camera as it is; its reply is the data.
        cloud.on("/app/others/getDeviceTransmitParam", owned((request, device) -> {
            if (!device.online || device.camera == null) {
                return CloudServer.fail("device.notOnline", "device not online");
            }
            JSONObject param = request.json().getJSONObject("param");
            if (param == null) {
                return CloudServer.fail("device.paramIsBlank", "param is blank");
            }
            JSONObject reply = device.camera.apply(param);
            if (reply == null) {
                return CloudServer.fail("device.getDeviceTransmitTimeout", "device did not answer");
            }
            return CloudServer.ok(reply);
        }));
    }
}
