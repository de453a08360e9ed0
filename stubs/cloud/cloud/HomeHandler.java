// Stand-in for the cloud's family service (/app/home/*) and the vehicles' last locations
// (/app/others/getLastLocation, delLastLocation). A family (home) has a creator and at most 10 members; it
// is joined with an invite code that the family's members fetch and that expires after INVITE_MINUTES. The
// creator renames and dismisses it and removes members; the others quit. A member shares a device he owns
// with the family (video, position or both); the members see every share of their family and watch its
// video (through the cloud's live relay, LiveServer) and position (the device's). The last location of a
// device is what located() recorded, until the owner clears it.
package cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public final class HomeHandler implements CloudServer.Group {
    static final int MAX_MEMBERS = 10;
    static final long INVITE_MINUTES = 30;

    /** A family: its members by account name, the creator first. */
    public static final class Home {
        public final long id;
        public volatile String name;
        public final String creator;
        public final Set<String> members = new CopyOnWriteArraySet<>();
        /** Shares by device code. */
        public final Map<String, Share> shares = new ConcurrentHashMap<>();
        volatile String inviteCode;
        volatile long inviteExpiry;

        Home(long id, String name, String creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
            members.add(creator);
        }
    }

    /** A device shared with a family by its owner. */
    public static final class Share {
        public final long id;
        public final String deviceCode;
        public final String owner;
        public volatile String name;
        public volatile int channel;
        public volatile boolean video;
        public volatile boolean position;
        public final long startTime = System.currentTimeMillis();

        Share(long id, String deviceCode, String owner) {
            this.id = id;
            this.deviceCode = deviceCode;
            this.owner = owner;
        }
    }

    /** Where a device was last seen: {latitude, longitude, collectTime (s), imageList}. */
    private static Map<String, JSONObject> locations(CloudServer cloud) {
        return cloud.state("lastLocations", ConcurrentHashMap::new);
    }

    public static Map<Long, Home> homes(CloudServer cloud) {
        return cloud.state("homes", ConcurrentHashMap::new);
    }

    private static AtomicLong ids(CloudServer cloud) {
        return cloud.state("homeIds", () -> new AtomicLong(1000));
    }

    /** The user id of an account, given on first sight. */
    static long userId(CloudServer cloud, String account) {
        Map<String, Long> users = cloud.state("userIds", ConcurrentHashMap::new);
        return users.computeIfAbsent(account, a -> ids(cloud).incrementAndGet());
    }

    /** A device reports its position (degrees) at a time (seconds), with the URLs of the pictures it took there. */
    public static void located(CloudServer cloud, String serial, double latitude, double longitude, long epochSeconds,
                               List<String> images) {
        JSONObject location = new JSONObject(true);
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        location.put("collectTime", String.valueOf(epochSeconds));
        location.put("imageList", images);
        locations(cloud).put(serial, location);
        DeviceHandler.Device device = DeviceHandler.devices(cloud).get(serial);
        if (device != null) {
            device.latitude = latitude;
            device.longitude = longitude;
            device.gpsValid = true;
        }
    }

    /** A family that an account created. */
    public static Home create(CloudServer cloud, String name, String creator) {
        Home home = new Home(ids(cloud).incrementAndGet(), name, creator);
        homes(cloud).put(home.id, home);
        return home;
    }

    /** The family's invite code: the current one, or a new one when it has expired. */
    public static String inviteCode(Home home) {
        if (home.inviteCode == null || home.inviteExpiry < System.currentTimeMillis()) {
            home.inviteCode = String.format("%08d", new SecureRandom().nextInt(100000000));
            home.inviteExpiry = System.currentTimeMillis() + INVITE_MINUTES * 60000L;
        }
        return home.inviteCode;
    }

    /** Thrown with the reply to send. */
    private static final class Refused extends Exception {
        final String reply;

        Refused(String code) {
            super(code);
            reply = CloudServer.fail(code, code);
        }
    }

    private interface MemberEndpoint {
        String handle(CloudServer.Request request, String account, Home home) throws Exception;
    }

    /** An endpoint on the family "homeId" names, for a signed-in member of it. */
    private static CloudServer.Endpoint member(CloudServer cloud, MemberEndpoint endpoint) {
        return request -> {
            try {
                String account = signedIn(request);
                Home home = homes(cloud).get(request.json().getLongValue("homeId"));
                if (home == null) {
                    throw new Refused("fm.home.homeDoesNotExist");
                }
                if (!home.members.contains(account)) {
                    throw new Refused("fm.home.noShare");
                }
                return endpoint.handle(request, account, home);
            } catch (Refused refused) {
                return refused.reply;
            }
        };
    }

    private static String signedIn(CloudServer.Request request) throws Refused {
        UserHandler.Account account = UserHandler.account(request.cloud, request.param("sessionId"));
        if (account == null) {
            throw new Refused("cms.user.userNotLogin");
        }
        return account.phoneNo;
    }

    private static void creator(String account, Home home) throws Refused {
        if (!home.creator.equals(account)) {
            throw new Refused("fm.home.noShare");
        }
    }

    private static JSONObject homeInfo(CloudServer cloud, Home home, String account) {
        UserHandler.Account creator = UserHandler.accounts(cloud).get(home.creator);
        return DeviceHandler.data("homeId", home.id, "homeName", home.name, "homeCreator", home.creator.equals(account) ? 1 : 0,
                "homeCreatorNickName", creator == null ? "" : nickname(creator), "homeTotalUserNum", home.members.size());
    }

    private static String nickname(UserHandler.Account account) {
        return account.nickname == null || account.nickname.isEmpty() ? account.phoneNo : account.nickname;
    }

    private static JSONObject shareInfo(CloudServer cloud, Share share) {
        UserHandler.Account owner = UserHandler.accounts(cloud).get(share.owner);
        DeviceHandler.Device device = DeviceHandler.devices(cloud).get(share.deviceCode);
        boolean located = share.position && device != null && device.gpsValid;
        return DeviceHandler.data("shareId", share.id, "shareName", share.name, "shareDeviceCode", share.deviceCode,
                "shareDeviceModel", device == null ? "" : device.model, "shareStartTime", share.startTime,
                "shareUserId", userId(cloud, share.owner), "shareUserHeadImg", owner == null ? "" : owner.headImageUrl,
                "shareUserNickName", owner == null ? share.owner : nickname(owner), "shareVideo", share.video ? 1 : 0,
                "sharePosition", share.position ? 1 : 0, "lat", located ? device.latitude : 0, "lng", located ? device.longitude : 0,
                "groupSharing", DeviceHandler.data("playMode", "native"));
    }

    /** The share of a device in a family the signed-in account belongs to. */
    private static Share watched(CloudServer.Request request) throws Refused {
        String account = signedIn(request);
        for (Home home : homes(request.cloud).values()) {
            Share share = home.shares.get(String.valueOf(request.param("deviceCode")));
            if (share != null && home.members.contains(account)) {
                return share;
            }
        }
        throw new Refused("fm.home.noShare");
    }

    private static void closeShares(Home home, String account) {
        home.shares.values().removeIf(share -> share.owner.equals(account));
    }

    /** Opens or changes the account's share of the device in the family. */
    private static String share(CloudServer.Request request, String account, Home home, boolean open) throws Refused {
        JSONObject args = request.json();
        String code = args.getString("deviceCode");
        DeviceHandler.Device device = DeviceHandler.devices(request.cloud).get(String.valueOf(code));
        if (device == null) {
            throw new Refused("device.notExist");
        }
        if (!account.equals(device.owner)) {
            throw new Refused("device.bindError");
        }
        Share share = home.shares.get(code);
        if (share == null) {
            if (!open) {
                throw new Refused("fm.home.noShare");
            }
            share = new Share(ids(request.cloud).incrementAndGet(), code, account);
            home.shares.put(code, share);
        }
        share.name = args.getString("shareName");
        share.channel = args.getIntValue("channelNo");
        share.video = args.getIntValue("shareVideo") == 1;
        share.position = args.getIntValue("sharePosition") == 1;
        return CloudServer.ok(null);
    }

    @Override
    public void register(CloudServer cloud) {
        cloud.on("/app/home/getHomeList", request -> {
            try {
                String account = signedIn(request);
                JSONArray list = new JSONArray();
                for (Home home : homes(cloud).values()) {
                    if (home.members.contains(account)) {
                        list.add(homeInfo(cloud, home, account));
                    }
                }
                return CloudServer.ok(DeviceHandler.data("list", list));
            } catch (Refused refused) {
                return refused.reply;
            }
        });

        cloud.on("/app/home/addHome", request -> {
            try {
                String account = signedIn(request);
                String name = request.json().getString("homeName");
                if (name == null || name.isEmpty()) {
                    return CloudServer.fail("device.paramIsBlank", "home name is blank");
                }
                Home home = create(cloud, name, account);
                return CloudServer.ok(DeviceHandler.data("homeId", home.id));
            } catch (Refused refused) {
                return refused.reply;
            }
        });

        cloud.on("/app/home/updateHome", member(cloud, (request, account, home) -> {
            creator(account, home);
            home.name = request.json().getString("homeName");
            return CloudServer.ok(null);
        }));

        cloud.on("/app/home/delHome", member(cloud, (request, account, home) -> {
            creator(account, home);
            homes(cloud).remove(home.id);
            return CloudServer.ok(null);
        }));

        cloud.on("/app/home/quitHome", member(cloud, (request, account, home) -> {
            if (home.creator.equals(account)) {
                return CloudServer.fail("fm.home.noShare", "the creator dismisses the family");
            }
            closeShares(home, account);
            home.members.remove(account);
            return CloudServer.ok(null);
        }));

        cloud.on("/app/home/getHomeUserList", member(cloud, (request, account, home) -> {
            JSONArray list = new JSONArray();
            for (String name : home.members) {
                UserHandler.Account user = UserHandler.accounts(cloud).get(name);
                list.add(DeviceHandler.data("userId", userId(cloud, name), "headImageUrl", user == null ? "" : user.headImageUrl,
                        "nickname", user == null ? name : nickname(user), "homeCreator", home.creator.equals(name) ? 1 : 0));
            }
            return CloudServer.ok(DeviceHandler.data("list", list));
        }));

        cloud.on("/app/home/delHomeUser", member(cloud, (request, account, home) -> {
            creator(account, home);
            JSONArray chosen = request.json().getJSONArray("userIdList");
            List<Long> ids = chosen == null ? new ArrayList<>() : chosen.toJavaList(Long.class);
            for (String name : new ArrayList<>(home.members)) {
                if (!name.equals(home.creator) && ids.contains(userId(cloud, name))) {
                    closeShares(home, name);
                    home.members.remove(name);
                }
            }
            return CloudServer.ok(null);
        }));

        cloud.on("/app/home/getInviteCode", member(cloud, (request, account, home) ->
                CloudServer.ok(DeviceHandler.data("inviteCode", inviteCode(home)))));

        CloudServer.Endpoint byCode = request -> {
            try {
                String account = signedIn(request);
                String code = request.json().getString("inviteCode");
                Home home = null;
                for (Home h : homes(cloud).values()) {
                    if (h.inviteCode != null && h.inviteCode.equals(code) && h.inviteExpiry >= System.currentTimeMillis()) {
                        home = h;
                    }
                }
                if (home == null) {
                    return CloudServer.fail("fm.home.inviteCode.timeout", "invite code unknown or expired");
                }
                if (request.path.endsWith("getHomeInfoByInviteCode")) {
                    return CloudServer.ok(homeInfo(cloud, home, account));
                }
                if (!home.members.contains(account) && home.members.size() >= MAX_MEMBERS) {
                    return CloudServer.fail("fm.home.maximumPersonnel.error", "family is full");
                }
                home.members.add(account);
                return CloudServer.ok(null);
            } catch (Refused refused) {
                return refused.reply;
            }
        };
        cloud.on("/app/home/getHomeInfoByInviteCode", byCode);
        cloud.on("/app/home/joinHome", byCode);

        cloud.on("/app/home/openShare", member(cloud, (request, account, home) -> share(request, account, home, true)));
        cloud.on("/app/home/editShare", member(cloud, (request, account, home) -> share(request, account, home, false)));

        cloud.on("/app/home/closeShare", member(cloud, (request, account, home) -> {
            Share share = home.shares.get(String.valueOf(request.json().getString("deviceCode")));
            if (share == null || !share.owner.equals(account)) {
                return CloudServer.fail("fm.home.noShare", "no such share");
            }
            home.shares.remove(share.deviceCode);
            return CloudServer.ok(null);
        }));

        cloud.on("/app/home/getShareList", member(cloud, (request, account, home) -> {
            JSONArray list = new JSONArray();
            for (Share share : home.shares.values()) {
                list.add(shareInfo(cloud, share));
            }
            return CloudServer.ok(DeviceHandler.data("list", list));
        }));

        cloud.on("/app/home/getMyShareList", member(cloud, (request, account, home) -> {
            String code = request.json().getString("deviceCode");
            JSONArray list = new JSONArray();
            for (Share share : home.shares.values()) {
                if (share.owner.equals(account) && (code == null || code.equals(share.deviceCode))) {
                    list.add(shareInfo(cloud, share));
                }
            }
            return CloudServer.ok(DeviceHandler.data("list", list));
        }));

        cloud.on("/app/home/getSharePosition", request -> {
            try {
                Share share = watched(request);
                DeviceHandler.Device device = DeviceHandler.devices(cloud).get(share.deviceCode);
                if (!share.position || device == null || !device.gpsValid) {
                    return CloudServer.fail("fm.home.noSharePosition", "position not shared");
                }
                return CloudServer.ok(DeviceHandler.data("lat", device.latitude, "lng", device.longitude));
            } catch (Refused refused) {
                return refused.reply;
            }
        });

        cloud.on("/app/home/getShareVideoUrl", request -> {
            try {
                Share share = watched(request);
                DeviceHandler.Device device = DeviceHandler.devices(cloud).get(share.deviceCode);
                if (!share.video || device == null) {
                    return CloudServer.fail("fm.home.noShareVideo", "video not shared");
                }
                if (!device.online || MediaHandler.media(device, true).isEmpty()) {
                    return CloudServer.fail("device.notOnline", "no stream");
                }
                LiveServer live = LiveServer.of(cloud);
                return CloudServer.ok(DeviceHandler.data("shareName", share.name, "url", live.url(device, Math.max(1, share.channel))));
            } catch (Refused refused) {
                return refused.reply;
            }
        });

        cloud.on("/app/others/getLastLocation", DeviceHandler.owned((request, device) -> {
            JSONObject location = locations(cloud).get(device.serial);
            if (location == null) {
                return CloudServer.fail("device.noGps", "no location");
            }
            JSONObject data = new JSONObject(true);
            data.putAll(location);
            data.put("utcTime", Long.parseLong(location.getString("collectTime")));
            data.put("gpsValid", device.gpsValid ? 1 : 0);
            return CloudServer.ok(data);
        }));

        cloud.on("/app/others/delLastLocation", DeviceHandler.owned((request, device) -> {
            locations(cloud).remove(device.serial);
            device.gpsValid = false;
            return CloudServer.ok(null);
        }));
    }
}
