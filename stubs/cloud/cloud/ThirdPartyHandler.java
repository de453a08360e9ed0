// Stand-in for the cloud's third-party sign-in (/app/thirdParty/*). WeChat itself can't be reached
// here: the authorisation code the app hands on stands for the WeChat identity, and an account
// binds to it.
package cloud;

import com.alibaba.fastjson.JSONObject;

public final class ThirdPartyHandler implements CloudServer.Group {

    private static UserHandler.Account boundTo(CloudServer cloud, String wechatId) {
        for (UserHandler.Account account : UserHandler.accounts(cloud).values()) {
            if (wechatId.equals(account.wechatId)) {
                return account;
            }
        }
        return null;
    }

    private static String signedIn(CloudServer cloud, UserHandler.Account account) {
        JSONObject data = UserHandler.signIn(cloud, account);
        data.put("account", account.phoneNo);
        return CloudServer.ok(data);
    }

    @Override
    public void register(CloudServer cloud) {
        cloud.on("/app/thirdParty/login", request -> {
            String code = request.param("code");
            if (code == null || code.isEmpty()) {
                return CloudServer.fail("thirdParty.authorization.failure", "no authorisation");
            }
            UserHandler.Account account = boundTo(cloud, code);
            return account == null ? CloudServer.fail("account.unbind", "no account bound") : signedIn(cloud, account);
        });

        // Binds the third-party identity to the account of a mobile number, making the account
        // when there is none yet.
        cloud.on("/app/thirdParty/registerUser", request -> {
            String code = request.param("code");
            String phoneNo = request.param("account");
            if (code == null || code.isEmpty()) {
                return CloudServer.fail("thirdParty.authorization.failure", "no authorisation");
            }
            String error = UserHandler.useSmsCode(cloud, phoneNo, request.param("smsVerificationCode"));
            if (error != null) {
                return CloudServer.fail(error, error);
            }
            UserHandler.Account account = UserHandler.accounts(cloud).get(phoneNo);
            if (account == null) {
                account = new UserHandler.Account();
                account.phoneNo = phoneNo;
                UserHandler.accounts(cloud).put(phoneNo, account);
            }
            account.wechatId = code;
            return signedIn(cloud, account);
        });

        cloud.on("/app/thirdParty/bindUser", request -> {
            UserHandler.Account account = UserHandler.account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            String code = request.param("code");
            if (code == null || code.isEmpty()) {
                return CloudServer.fail("thirdParty.authorization.failure", "no authorisation");
            }
            UserHandler.Account other = boundTo(cloud, code);
            if (other != null && other != account) {
                return CloudServer.fail("wechat.repeat.bind", "bound to another account");
            }
            account.wechatId = code;
            return CloudServer.ok(null);
        });

        cloud.on("/app/thirdParty/unbindUser", request -> {
            UserHandler.Account account = UserHandler.account(cloud, request.param("sessionId"));
            if (account == null) {
                return CloudServer.fail("cms.user.userNotLogin", "user not login");
            }
            account.wechatId = null;
            account.wechatPush = false;
            return CloudServer.ok(null);
        });
    }
}
