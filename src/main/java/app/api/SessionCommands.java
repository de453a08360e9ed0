/*
 * Starts, queries and stops the device session. sendStartSession resets the client's sequence and
 * token flag, then sends a key request through the old protocol path. parseStartSession hands the
 * returned token, AES key, version and protocol to the shared DeviceClient singleton. The query
 * and stop sends go through sendTokenMessageById with fixed ids, and stopping first halts the
 * heartbeat.
 */
package app.api;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ProtocolParam;
import com.calverel.library.model.bo2.UtcTimeBO;
import app.message.RsaKeyRequest;
import com.calverel.library.util.AppLog;

import net.ResultCallback;

import org.json.JSONObject;

public class SessionCommands extends BaseApi {

    public static void parseSessionConfig(JSONObject resultObject, ResultCallback<UtcTimeBO> callback) {
        UtcTimeBO utcTimeBO = new UtcTimeBO();
        // Uses checkProtocolResponse, which takes no CalverelConstantsEnum, unlike the start and
        // stop parsers.
        if (!checkProtocolResponse(resultObject, utcTimeBO, callback)) {
            return;
        }
        utcTimeBO.resolve(resultObject);
        callback.onSuccess(utcTimeBO);
    }

    public static void parseStartSession(JSONObject resultObject, ResultCallback<ProtocolParam> callback) {
        ProtocolParam connectConfig = new ProtocolParam();
        if (!checkResponse(resultObject, connectConfig, CalverelConstantsEnum.AE_START_SESSION, callback)) {
            return;
        }
        connectConfig.resolve(resultObject);
        // The token and key are stored on the client before the AES key is checked, so they are
        // recorded even when the reply then goes to onFailure.
        DeviceClient.getInstance().onTokenReceived(connectConfig.getToken(), connectConfig.getAesKey(), connectConfig.getVersion(), connectConfig.getProtocol());
        // An empty or null AES key turns a reply that passed checkResponse into onFailure with the
        // resolved object.
        if (!TextUtils.isEmpty(connectConfig.getAesKey())) {
            AppLog.i("CamSession", "onCalverelResponseSuccess startSessionBO");
            callback.onSuccess(connectConfig);
        } else {
            callback.onFailure(connectConfig);
        }
    }

    public static void parseStopSession(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkResponse(resultObject, responseBO, CalverelConstantsEnum.AE_STOP_SESSION, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static void parseSessionStatus(JSONObject resultObject, ResultCallback<BaseResponseBO> callback) {
        BaseResponseBO responseBO = new BaseResponseBO();
        if (!checkProtocolResponse(resultObject, responseBO, callback)) {
            return;
        }
        responseBO.resolve(resultObject);
        callback.onSuccess(responseBO);
    }

    public static int sendSessionQuery(ResultCallback<UtcTimeBO> callback) {
        return sendTokenMessageById(3, callback);
    }

    public static int sendStartSession(ResultCallback<? super ProtocolParam> callback) {
        // The sequence is reset to 0 and the token flag cleared before the request is built, so a
        // new session starts from a fresh counter.
        DeviceClient.getInstance().setSequence(0);
        DeviceClient.getInstance().setTokenGotten(false);
        String requestPayload = new RsaKeyRequest().toJsonString();
        if (TextUtils.isEmpty(requestPayload)) {
            // If RsaKeyRequest yields an empty payload, nothing is sent and -1 is returned.
            return -1;
        }
        return DeviceClient.getInstance().sendRequestWithOldProtocol(requestPayload, callback);
    }

    public static int sendStopSession(ResultCallback<BaseResponseBO> callback) {
        // The heartbeat is stopped before the stop message with id 258 is sent.
        DeviceClient.getInstance().stopHeartbeat();
        return sendTokenMessageById(258, callback);
    }

}
