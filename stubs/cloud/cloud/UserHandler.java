// Stand-in for the cloud's user service (/app/user/*): accounts, SMS codes, sign-in sessions and
// auto-login tokens, kept in memory. Sign-in is a plain stand-in: it accepts a registered account
// with its password (the SHA-256 the app sends) and refuses everything else. The SMS code it
// "sends" is random; tests read it with smsCode(), the start command sees it printed and in the
// system property cloud.sms. Sessions expire after -Dcloud.sessionSeconds (default 1800).
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserHandler implements CloudServer.Group {

    /** A registered account. */
    public static final class Account {
        public String phoneNo;
        public String password;
        public String nickname = "";
        public String email = "";
        public String headImageUrl = "";
        public boolean wechatPush;
        /** The WeChat identity bound to this account, or null. */
        public String wechatId;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Map<String, Account> accounts(CloudServer cloud) {
        return cloud.state("accounts", ConcurrentHashMap::new);
    }

    /** sessionId -> {account, expiry in ms}. */
    private static Map<String, Object[]> sessions(CloudServer cloud) {
        return cloud.state("sessions", ConcurrentHashMap::new);
    }

    private static Map<String, String> tokens(CloudServer cloud) {
        return cloud.state("tokens", ConcurrentHashMap::new);
    }

    private static Map<String, String> smsCodes(CloudServer cloud) {
        return cloud.state("sms", ConcurrentHashMap::new);
    }

    /** The last SMS code sent to an account name, or null. */
    public static String smsCode(CloudServer cloud, String phoneNo) {
        return smsCodes(cloud).get(phoneNo);
    }

    /** Ends every session, as their expiry would; auto-login tokens stay valid. */
    public static void expireSessions(CloudServer cloud) {
        sessions(cloud).clear();
    }

    /** The account signed in with this session, or null when the session is unknown or expired. */
    public static Account account(CloudServer cloud, String sessionId) {
        Object[] session = sessionId == null ? null : sessions(cloud).get(sessionId);
        if (session == null || (long) session[1] < System.currentTimeMillis()) {
            return null;
        }
        return accounts(cloud).get(session[0]);
    }

    /** Opens a session for an account: {sessionId}. */
    static JSONObject openSession(CloudServer cloud, Account account) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        long ttl = Long.getLong("cloud.sessionSeconds", 1800L) * 1000L;
        sessions(cloud).put(sessionId, new Object[]{account.phoneNo, System.currentTimeMillis() + ttl});
        JSONObject data = new JSONObject(true);
        data.put("sessionId", sessionId);
        return data;
    }

    /** Signs an account in: a session and an auto-login token, {sessionId, autoLoginToken}. */
    public static JSONObject signIn(CloudServer cloud, Account account) {
        JSONObject data = openSession(cloud, account);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens(cloud).put(token, account.phoneNo);
        data.put("autoLoginToken", token);
        return data;
    }

    /** Checks and uses up the SMS code sent to phoneNo; returns an error code, or null when it matches. */
    static String useSmsCode(CloudServer cloud, String phoneNo, String code) {
        if (code == null || code.isEmpty()) {
            return "cms.user.veryCodeIsBlank";
        }
        if (phoneNo == null || !code.equals(smsCodes(cloud).get(phoneNo))) {
            return "cms.user.veryCodeIsError";
        }
        smsCodes(cloud).remove(phoneNo);
        return null;
    }

    private static String notSignedIn() {
        return CloudServer.fail("cms.user.userNotLogin", "user not login");
    }

    private static JSONObject userInfo(Account account) {
        JSONObject info = new JSONObject(true);
        info.put("nickname", account.nickname);
        info.put("phoneNo", account.phoneNo.contains("@") ? "" : account.phoneNo);
        info.put("email", account.phoneNo.contains("@") ? account.phoneNo : account.email);
        info.put("headImageUrl", account.headImageUrl);
        info.put("wechatPush", account.wechatPush);
        JSONArray thirdParty = new JSONArray();
        JSONObject wechat = new JSONObject(true);
        wechat.put("type", 2);
        wechat.put("bind", account.wechatId != null);
        thirdParty.add(wechat);
        info.put("thirdParty", thirdParty);
        JSONObject data = new JSONObject(true);
        data.put("userInfo", info);
        return data;
    }

    @Override
    public void register(CloudServer cloud) {
        // One entry per calling code, named after its main region.
        cloud.on("/app/user/getCountryList", request -> {
            JSONArray list = new JSONArray();
            @SuppressWarnings("unchecked")
            Map<Integer, List<String>> regions = (Map<Integer, List<String>>) Class
                    .forName("io.michaelrocks.libphonenumber.android.CountryCodeToRegionCodeMap")
                    .getMethod("getCountryCodeToRegionCodeMap").invoke(null);
            for (Map.Entry<Integer, List<String>> entry : regions.entrySet()) {
                Locale region = new Locale("", entry.getValue().get(0));
                if (entry.getValue().get(0).length() != 2) {
                    continue;
                }
                JSONObject country = new JSONObject(true);
                country.put("aliyunSmsCode", String.valueOf(entry.getKey()));
                country.put("nameEn", region.getDisplayCountry(Locale.ENGLISH));
                country.put("nameZh", region.getDisplayCountry(Locale.SIMPLIFIED_CHINESE));
                country.put("nameZhTw", region.getDisplayCountry(Locale.TRADITIONAL_CHINESE));
                country.put("nameEnLabel", region.getDisplayCountry(Locale.ENGLISH));
                list.add(country);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return CloudServer.ok(data);
        });

        // type 1: register, 3: reset the password, 4: bind a third-party sign-in to an account.
        cloud.on("/app/user/getSMSVerificationCode", request -> {
            String phoneNo = request.param("phoneNo");
            if (phoneNo == null || phoneNo.isEmpty()) {
                return CloudServer.fail("system.phoneNo.isBlank", "phoneNo is blank");
            }
            boolean registered = accounts(cloud).containsKey(phoneNo);
            if ("1".equals(request.param("type")) && registered) {
                return CloudServer.fail("userInfo.phoneNoIsRegistered", "registered");
            }
            if ("3".equals(request.param("type")) && !registered) {
                return CloudServer.fail("userInfo.phoneNoNotRegister", "not registered");
            }
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            smsCodes(cloud).put(phoneNo, code);
            System.setProperty("cloud.sms", code);
            System.out.println("cloud stand-in: SMS code for " + phoneNo + " is " + code);
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/registerUser", request -> {
            String phoneNo = request.param("phoneNo");
            if (accounts(cloud).containsKey(phoneNo)) {
                return CloudServer.fail("userInfo.phoneNoIsRegistered", "registered");
            }
            String error = useSmsCode(cloud, phoneNo, request.param("smsVerificationCode"));
            if (error != null) {
                return CloudServer.fail(error, error);
            }
            // The app sends the strength it computed from the plain password; level 0 is refused.
            if ("0".equals(request.param("lopsCode"))) {
                return CloudServer.fail("system.login.passwordIsNotStrength", "weak password");
            }
            Account account = new Account();
            account.phoneNo = phoneNo;
            account.password = request.param("password");
            accounts(cloud).put(phoneNo, account);
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/userLogin", request -> {
            String password = request.param("password");
            if (password == null || password.isEmpty()) {
                return CloudServer.fail("system.login.passwordIsBlank", "password is blank");
            }
            Account account = accounts(cloud).get(String.valueOf(request.param("phoneNo")));
            if (account == null || !password.equals(account.password)) {
                return CloudServer.fail("userInfo.userNameOrPasswordIsError", "wrong account or password");
            }
            return CloudServer.ok(signIn(cloud, account));
        });

        cloud.on("/app/user/userTokenLogin", request -> {
            String token = request.param("autoLoginToken");
            if (token == null || token.isEmpty()) {
                return CloudServer.fail("system.login.autoLoginTokenIsBlank", "token is blank");
            }
            String phoneNo = tokens(cloud).get(token);
            Account account = phoneNo == null ? null : accounts(cloud).get(phoneNo);
            if (account == null || !phoneNo.equals(request.param("phoneNo"))) {
                return CloudServer.fail("system.login.autoLoginTokenIsError", "token is wrong");
            }
            return CloudServer.ok(openSession(cloud, account));
        });

        cloud.on("/app/user/logout", request -> {
            sessions(cloud).remove(String.valueOf(request.param("sessionId")));
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/userLogOff", request -> {
            Account account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return notSignedIn();
            }
            accounts(cloud).remove(account.phoneNo);
            sessions(cloud).values().removeIf(session -> account.phoneNo.equals(session[0]));
            tokens(cloud).values().removeIf(account.phoneNo::equals);
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/getUserInfo", request -> {
            Account account = account(cloud, request.param("sessionId"));
            return account == null ? notSignedIn() : CloudServer.ok(userInfo(account));
        });

        cloud.on("/app/user/setUserInfo", request -> {
            Account account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return notSignedIn();
            }
            JSONObject info = JSON.parseObject(request.param("userInfo"));
            if (info != null) {
                account.nickname = info.containsKey("nickname") ? info.getString("nickname") : account.nickname;
                account.email = info.containsKey("email") ? info.getString("email") : account.email;
                account.headImageUrl = info.containsKey("headImageUrl") ? info.getString("headImageUrl") : account.headImageUrl;
            }
            return CloudServer.ok(userInfo(account));
        });

        cloud.on("/app/user/modifyPassword", request -> {
            Account account = account(cloud, request.param("sessionId"));
            if (account == null) {
                return notSignedIn();
            }
            if (!account.password.equals(request.param("oldPassword"))) {
                return CloudServer.fail("userInfo.passwordIsError", "wrong password");
            }
            if ("0".equals(request.param("lopsCode"))) {
                return CloudServer.fail("system.login.passwordIsNotStrength", "weak password");
            }
            account.password = request.param("newPassword");
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/resetPassword", request -> {
            String phoneNo = request.param("phoneNo");
            Account account = phoneNo == null ? null : accounts(cloud).get(phoneNo);
            if (account == null) {
                return CloudServer.fail("userInfo.phoneNoNotRegister", "not registered");
            }
            String error = useSmsCode(cloud, phoneNo, request.param("smsVerificationCode"));
            if (error != null) {
                return CloudServer.fail(error, error);
            }
            if ("0".equals(request.param("lopsCode"))) {
                return CloudServer.fail("system.login.passwordIsNotStrength", "weak password");
            }
            account.password = request.param("password");
            return CloudServer.ok(null);
        });

        cloud.on("/app/user/updateAppSign", request -> {
            if (account(cloud, request.param("sessionId")) == null) {
                return notSignedIn();
            }
            return CloudServer.ok(null);
        });
    }
}
