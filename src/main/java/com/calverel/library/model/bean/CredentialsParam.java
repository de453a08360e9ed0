/*
 * Reads a user name and a password from the reply. There is no serializer, and both values default
 * to "" when their keys are missing.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class CredentialsParam extends BaseResponseBO {

    private String userName;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            userName = param.optString("userName");
            password = param.optString("password");
        }
    }
}
