/*
 * Serialises a full APN configuration save as message 2000, main type "setting", parameter "APN".
 * Other setting saves use the same message id and are told apart only by paramName. All eight
 * configuration fields are written into paramData on every call, whatever the setters were given.
 * Callers set the values first and then call toJsonString; a JSON error is logged and gives an
 * empty string.
 */
package app.message;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnSettingRequest extends BaseRequest {

    private boolean enable;
    private String apn;
    private String telephone;
    private String username;
    private String password;
    private int mtu;
    private String band;
    private String verify;

    @Override
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DeviceClient.getInstance().getSessionId());
            jsonObject.put("msgId", 2000);
            jsonObject.put("mainType", "setting");
            jsonObject.put("paramName", "APN");

            JSONObject jsonData = new JSONObject();
            // The boolean goes out as an integer flag: true becomes 1 and false becomes 0.
            jsonData.put("enable", enable ? 1 : 0);
            // There is no empty check here. With org.json a null string removes the key, so an
            // unset string field is absent, while an empty string is sent as "".
            jsonData.put("apn", apn);
            jsonData.put("telephone", telephone);
            jsonData.put("username", username);
            jsonData.put("password", password);
            // mtu is a primitive, so an unset value goes out as 0 rather than being omitted.
            jsonData.put("mtu", mtu);
            jsonData.put("band", band);
            jsonData.put("verify", verify);

            jsonObject.put("paramData", jsonData);
            return jsonObject.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
