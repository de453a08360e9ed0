/*
 * Checks device replies and sends requests through the shared DeviceClient singleton. Outgoing
 * requests are turned into JSON text and handed to DeviceClient.sendRequest with a ResultCallback.
 * The int that call returns is passed back, or -1 when no JSON could be built. Incoming replies go
 * through checkResponse, which picks one of two reply formats and fills the given BaseResponseBO
 * with result code, message number and error text. On error it calls onFailure itself, so a caller
 * that gets false must not report the failure again.
 */
package app.api;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.dto.BaseRequest;
import com.calverel.library.util.AppLog;
import com.calverel.library.util.ErrorMessageLocalizer;

import net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    /**
     * Returns true only when the caller should go on to parse the reply; a null callback returns
     * false before the JSON is read at all.
     */
    public static boolean checkResponse(JSONObject jsonObject, BaseResponseBO responseBo, CalverelConstantsEnum responseId, ResultCallback callback) {
        if (callback == null) {
            AppLog.i("BaseApi", "initBaseBO listener is null");
            return false;
        } else if (!TextUtils.isEmpty(jsonObject.optString("protocol"))) {
            return checkProtocolResponse(jsonObject, responseBo, callback);
        } else {
            // A missing rval is read as -1.
            int result = jsonObject.optInt("rval", -1);
            responseBo.setResult(result);
            responseBo.setResponseID(responseId);
            responseBo.setMsgNo(jsonObject.optInt("msgNo", -1));
            // Positive codes are failures: for rval 3 the localized text for 3 is stored,
            // onFailure fires and false is returned.
            if (result > 0) {
                responseBo.setErrorMsg(ErrorMessageLocalizer.getErrorDescription(result));
                callback.onFailure(responseBo);
                return false;
            } else if (result >= 0) {
                return true;
            } else {
                responseBo.setErrorMsg(ErrorMessageLocalizer.getErrorDescription(result));
                return true;
            }
        }
    }

    public static boolean checkProtocolResponse(JSONObject jsonObject, BaseResponseBO responseBo, ResultCallback callback) {
        if (callback == null) {
            AppLog.i("BaseApi", "initBaseBO listener is null");
            return false;
        }
        // Here rval is an object holding code, subCode and msg; the stored result is subCode,
        // while success is decided by code alone.
        JSONObject rval = jsonObject.optJSONObject("rval");
        int msgNo = jsonObject.optInt("msgNo", -1);
        if (rval != null) {
            int code = rval.optInt("code");
            int subCode = rval.optInt("subCode");
            String msg = rval.optString("msg");
            responseBo.setResult(subCode);
            responseBo.setErrorMsg(msg);
            responseBo.setMsgNo(msgNo);
            // A missing code reads as 0 and fails. Code 500 with subCode 12 also fails, and 12 is
            // stored as the result.
            if (code == 200) {
                return true;
            }
            callback.onFailure(responseBo);
            return false;
        }
        // Without an rval object the result is forced to -1 and failure is reported.
        responseBo.setResult(-1);
        responseBo.setMsgNo(msgNo);
        callback.onFailure(responseBo);
        return false;
    }

    public static int sendTokenMessage(int resId, int msgId, ResultCallback resultCallback) {
        try {
            // The body holds only the session token and msgId.
            JSONObject jso = new JSONObject();
            String sessionId = DeviceClient.getInstance().getSessionId();
            jso.put("token", sessionId);
            jso.put("msgId", msgId);
            String json = jso.toString();
            return DeviceClient.getInstance().sendRequest(json, resultCallback);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, "JSONException : " + e.getMessage());
            // Returns -1 when the JSON cannot be built, and nothing is sent.
            return -1;
        }
    }

    public static int sendRequestWithId(int resId, BaseRequest request, ResultCallback resultCallback) {
        String json = request.toJsonString();
        // An empty serialisation sends nothing and returns -1.
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        return DeviceClient.getInstance().sendRequest(json, resultCallback);
    }

    public static int sendTokenMessageById(int msgId, ResultCallback resultCallback) {
        try {
            // Builds the same token and msgId body as sendTokenMessage, without the extra leading
            // parameter.
            JSONObject jso = new JSONObject();
            String sessionId = DeviceClient.getInstance().getSessionId();
            jso.put("token", sessionId);
            jso.put("msgId", msgId);
            String json = jso.toString();
            return DeviceClient.getInstance().sendRequest(json, resultCallback);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, "JSONException : " + e.getMessage());
            return -1;
        }
    }

    public static int sendJsonString(int resId, String json, ResultCallback resultCallback) {
        // TextUtils.isEmpty also treats null as empty, so null text returns -1 as well.
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        return DeviceClient.getInstance().sendRequest(json, resultCallback);
    }

    public static int sendRequest(BaseRequest request, ResultCallback resultCallback) {
        String json = request.toJsonString();
        // toJsonString must give non-empty text; otherwise nothing is sent and -1 is returned.
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        return DeviceClient.getInstance().sendRequest(json, resultCallback);
    }
}
