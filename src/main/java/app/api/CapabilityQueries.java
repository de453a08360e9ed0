/*
 * Requests the device's capability descriptions and turns the JSON replies into typed result
 * beans. Each capability comes as a pair of methods. A start method sends a request, either as a
 * bare numeric message id through sendTokenMessageById or by setting the id on a caller-supplied
 * request object and passing that to sendRequest. A get method receives the JSONObject reply. Each
 * get method builds an empty bean and passes it, with an expected response constant and the
 * callback, to checkResponse; only when that returns true does it fill the bean from the JSON and
 * hand it to callback.onResult. The class holds no state of its own, and every member is static.
 */
package app.api;

import net.ResultCallback;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.FunctionSwitchParam;
import com.calverel.library.model.bean.GetBluetoothCapabilitiesBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetImageCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentFaceCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentPlateCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentVSDCapabilitiesBO;
import com.calverel.library.model.bean.GetIntelligentVoiceControlCapabilitiesBO;
import com.calverel.library.model.bean.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bean.GetPictureCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.GetTimeCapabilitiesBO;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.StreamRequest2;

import org.json.JSONObject;

/**
 * The start and get halves of a pair use the same bean type as their callback's type parameter.
 * The int each start method returns is whatever the inherited sender returns, passed through
 * without inspection.
 */
public class CapabilityQueries extends BaseApi {
    /**
     * Storage query by id alone: no channel or stream argument is needed, so only message id 1941
     * and the callback are sent. getStorageCapabilities parses replies of the same result type.
     */
    public static int startStorageCapabilities(ResultCallback<GetStorageCapabilitiesBO> callback) {
        return sendTokenMessageById(1941, callback);
    }

    /**
     * Sends message id 1961. getTimeCapabilities parses the matching reply against
     * AE_GET_TIME_CAPABILITIES.
     */
    public static int startTimeCapabilities(ResultCallback<GetTimeCapabilitiesBO> callback) {
        return sendTokenMessageById(1961, callback);
    }

    /**
     * Creating a new bean on every call means one reply's fields never carry over into the next.
     * If checkResponse returns false, resolve and onResult are both skipped, and this method does
     * nothing further itself.
     */
    public static void getBluetoothCapabilities(JSONObject jsonObject, ResultCallback<GetBluetoothCapabilitiesBO> callback) {
        GetBluetoothCapabilitiesBO obj = new GetBluetoothCapabilitiesBO();
        // The check runs before resolve, so the bean is filled and delivered only for a reply that
        // passes against AE_GET_BLUETOOTH_CAPABILITIES.
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_BLUETOOTH_CAPABILITIES, callback)) {
            // resolve reads the same JSON that passed the check. onResult comes after it, so the
            // callback never receives an unresolved bean.
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Pairs with startCalibrationCapabilities, message id 4101, which is the only id in this class
     * outside the 1900–1999 range.
     */
    public static void getCalibrationCapabilities(JSONObject jsonObject, ResultCallback<GetCalibrationCapabilitiesBO> callback) {
        GetCalibrationCapabilitiesBO obj = new GetCalibrationCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_CALIBRATION_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * The general capability reply is delivered as a FunctionSwitchParam rather than a
     * capabilities bean. It pairs with startCapabilities, message id 1901.
     */
    public static void getCapabilities(JSONObject jsonObject, ResultCallback<FunctionSwitchParam> callback){
        FunctionSwitchParam obj = new FunctionSwitchParam();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Compression replies are checked against AE_GET_IMAGE_WITH_STREAM_CAPABILITIES, and the
     * matching request takes a StreamRequest2. getPictureCapabilities differs: it uses the
     * WITHOUT_STREAM constant and pairs with a ChannelRequest.
     */
    public static void getCompressionCapabilities(JSONObject jsonObject, ResultCallback<GetCompressionCapabilitiesBO> callback) {
        GetCompressionCapabilitiesBO obj = new GetCompressionCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_IMAGE_WITH_STREAM_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Device capability reply for startDeviceCapabilities (id 1921), checked against
     * AE_GET_DEVICE_CAPABILITIES.
     */
    public static void getDeviceCapabilities(JSONObject jsonObject, ResultCallback<GetDeviceCapabilitiesBO> callback) {
        GetDeviceCapabilitiesBO obj = new GetDeviceCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_DEVICE_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Despite the similar names, this uses AE_GET_IMAGE_CAPABILITIES, which is separate from the
     * WITH_STREAM and WITHOUT_STREAM constants used by the compression and picture parsers. Its
     * request is id 1911.
     */
    public static void getImageCapabilities(JSONObject jsonObject, ResultCallback<GetImageCapabilitiesBO> callback) {
        GetImageCapabilitiesBO obj = new GetImageCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_IMAGE_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * The intelligent group (ADAS through voice control) delivers GetIntelligent beans. Their
     * requests use ids 1951 to 1960 plus 1964, and this one pairs with 1955.
     */
    public static void getAdasCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentADASCapabilitiesBO> callback) {
        GetIntelligentADASCapabilitiesBO obj = new GetIntelligentADASCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_ADAS_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Alert capability reply, paired with id 1953 and checked against AE_GET_ALERT_CAPABILITIES.
     */
    public static void getAlertCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentAlertCapabilitiesBO> callback) {
        GetIntelligentAlertCapabilitiesBO obj = new GetIntelligentAlertCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_ALERT_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Blind-spot (BSD) capability reply, paired with id 1958.
     */
    public static void getBsdCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentBSDCapabilitiesBO> callback) {
        GetIntelligentBSDCapabilitiesBO obj = new GetIntelligentBSDCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_BSD_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Top-level intelligent capability reply, paired with id 1951, the lowest id in the
     * intelligent group.
     */
    public static void getIntelligentCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentCapabilitiesBO> callback) {
        GetIntelligentCapabilitiesBO obj = new GetIntelligentCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_INTELLIGENT_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * DBA capability reply, paired with id 1956.
     */
    public static void getDbaCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentDBACapabilitiesBO> callback) {
        GetIntelligentDBACapabilitiesBO obj = new GetIntelligentDBACapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_DBA_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * The matching request, startFaceCapabilities, is one of the channel-scoped senders that needs
     * a ChannelRequest rather than an id alone.
     */
    public static void getFaceCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentFaceCapabilitiesBO> callback) {
        GetIntelligentFaceCapabilitiesBO obj = new GetIntelligentFaceCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_FACE_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Plate capability reply. Like face, its request goes out on a ChannelRequest, with id 1960.
     */
    public static void getPlateCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentPlateCapabilitiesBO> callback) {
        GetIntelligentPlateCapabilitiesBO obj = new GetIntelligentPlateCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_PLATE_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Prompt capability reply, paired with id 1952.
     */
    public static void getPromptCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentPromptCapabilitiesBO> callback) {
        GetIntelligentPromptCapabilitiesBO obj = new GetIntelligentPromptCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_PROMPT_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Sensor capability reply, paired with id 1954.
     */
    public static void getSensorCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentSensorCapabilitiesBO> callback) {
        GetIntelligentSensorCapabilitiesBO obj = new GetIntelligentSensorCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_SENSOR_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * VSD capability reply, paired with id 1957.
     */
    public static void getVsdCapabilities(JSONObject jsonObject, ResultCallback<GetIntelligentVSDCapabilitiesBO> callback) {
        GetIntelligentVSDCapabilitiesBO obj = new GetIntelligentVSDCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_VSD_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Voice-control reply. Its request takes a ChannelRequest with id 1964, the one intelligent id
     * outside 1951–1960.
     */
    public static void getVoiceControlCapabilities(JSONObject jsonObject,
                                                   ResultCallback<GetIntelligentVoiceControlCapabilitiesBO> callback) {
        GetIntelligentVoiceControlCapabilitiesBO obj = new GetIntelligentVoiceControlCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_VOICE_CONTROL_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Network capability reply, paired with id 1931.
     */
    public static void getNetworkCapabilities(JSONObject jsonObject, ResultCallback<GetNetworkCapabilitiesBO> callback) {
        GetNetworkCapabilitiesBO obj = new GetNetworkCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_NETWORK_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Checked against AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES. The matching request is a
     * ChannelRequest with id 1971, not a stream request.
     */
    public static void getPictureCapabilities(JSONObject jsonObject, ResultCallback<GetPictureCapabilitiesBO> callback) {
        GetPictureCapabilitiesBO obj = new GetPictureCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Storage replies land here after startStorageCapabilities (id 1941) at the top of the class.
     */
    public static void getStorageCapabilities(JSONObject jsonObject, ResultCallback<GetStorageCapabilitiesBO> callback) {
        GetStorageCapabilitiesBO obj = new GetStorageCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_STORAGE_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Time capability reply, paired with id 1961.
     */
    public static void getTimeCapabilities(JSONObject jsonObject, ResultCallback<GetTimeCapabilitiesBO> callback) {
        GetTimeCapabilitiesBO obj = new GetTimeCapabilitiesBO();
        if (checkResponse(jsonObject, obj,
                CalverelConstantsEnum.AE_GET_TIME_CAPABILITIES, callback)) {
            obj.resolve(jsonObject);
            callback.onResult(obj);
        }
    }

    /**
     * Bluetooth query, message id 1991. getBluetoothCapabilities parses the reply.
     */
    public static int startBluetoothCapabilities(ResultCallback<GetBluetoothCapabilitiesBO> callback) {
        return sendTokenMessageById(1991, callback);
    }

    /**
     * Calibration query, message id 4101.
     */
    public static int startCalibrationCapabilities(ResultCallback<GetCalibrationCapabilitiesBO> callback) {
        return sendTokenMessageById(4101, callback);
    }

    /**
     * General capability query, message id 1901. Its reply type is FunctionSwitchParam rather than
     * a capabilities bean.
     */
    public static int startCapabilities(ResultCallback<FunctionSwitchParam> callback){
        return sendTokenMessageById(1901, callback);
    }

    /**
     * Unlike the id-only senders, this changes the caller's StreamRequest2 by setting its message
     * id to 1981 before sending. Any id already on the object is overwritten, and a null streamDto
     * throws NullPointerException at setMsgId before anything is sent.
     */
    public static int startCompressionCapabilities(StreamRequest2 streamDto, ResultCallback<GetCompressionCapabilitiesBO> callback) {
        streamDto.setMsgId(1981);
        return sendRequest(streamDto, callback);
    }

    /**
     * Device capability query, message id 1921.
     */
    public static int startDeviceCapabilities(ResultCallback<GetDeviceCapabilitiesBO> callback) {
        return sendTokenMessageById(1921, callback);
    }

    /**
     * Image capability query, message id 1911.
     */
    public static int startImageCapabilities(ResultCallback<GetImageCapabilitiesBO> callback) {
        return sendTokenMessageById(1911, callback);
    }

    /**
     * ADAS query, message id 1955.
     */
    public static int startAdasCapabilities(ResultCallback<GetIntelligentADASCapabilitiesBO> callback) {
        return sendTokenMessageById(1955, callback);
    }

    /**
     * Alert query, message id 1953.
     */
    public static int startAlertCapabilities(ResultCallback<GetIntelligentAlertCapabilitiesBO> callback) {
        return sendTokenMessageById(1953, callback);
    }

    /**
     * BSD query, message id 1958.
     */
    public static int startBsdCapabilities(ResultCallback<GetIntelligentBSDCapabilitiesBO> callback) {
        return sendTokenMessageById(1958, callback);
    }

    /**
     * Intelligent capability query, message id 1951.
     */
    public static int startIntelligentCapabilities(ResultCallback<GetIntelligentCapabilitiesBO> callback) {
        return sendTokenMessageById(1951, callback);
    }

    /**
     * DBA query, message id 1956.
     */
    public static int startDbaCapabilities(ResultCallback<GetIntelligentDBACapabilitiesBO> callback) {
        return sendTokenMessageById(1956, callback);
    }

    /**
     * Overwrites the message id on the caller's ChannelRequest with 1959, then sends it. The same
     * object must not be relied on to keep its earlier id afterwards, and a null request fails at
     * setMsgId.
     */
    public static int startFaceCapabilities(ChannelRequest request, ResultCallback<GetIntelligentFaceCapabilitiesBO> callback) {
        request.setMsgId(1959);
        return sendRequest(request, callback);
    }

    /**
     * Same pattern as the face request, with id 1960 stamped onto the caller's ChannelRequest.
     */
    public static int startPlateCapabilities(ChannelRequest request, ResultCallback<GetIntelligentPlateCapabilitiesBO> callback) {
        request.setMsgId(1960);
        return sendRequest(request, callback);
    }

    /**
     * Prompt query, message id 1952.
     */
    public static int startPromptCapabilities(ResultCallback<GetIntelligentPromptCapabilitiesBO> callback) {
        return sendTokenMessageById(1952, callback);
    }

    /**
     * Sensor query, message id 1954.
     */
    public static int startSensorCapabilities(ResultCallback<GetIntelligentSensorCapabilitiesBO> callback) {
        return sendTokenMessageById(1954, callback);
    }

    /**
     * VSD query, message id 1957.
     */
    public static int startVsdCapabilities(ResultCallback<GetIntelligentVSDCapabilitiesBO> callback) {
        return sendTokenMessageById(1957, callback);
    }

    /**
     * Stamps id 1964 onto the caller's ChannelRequest before sending, replacing any id it held.
     */
    public static int startVoiceControlCapabilities(ChannelRequest request,
                                                    ResultCallback<GetIntelligentVoiceControlCapabilitiesBO> callback) {
        request.setMsgId(1964);
        return sendRequest(request, callback);
    }

    /**
     * Network query, message id 1931.
     */
    public static int startNetworkCapabilities(ResultCallback<GetNetworkCapabilitiesBO> callback) {
        return sendTokenMessageById(1931, callback);
    }

    /**
     * Stamps id 1971 onto the caller's ChannelRequest. Its reply is parsed by
     * getPictureCapabilities.
     */
    public static int startPictureCapabilities(ChannelRequest request, ResultCallback<GetPictureCapabilitiesBO> callback) {
        request.setMsgId(1971);
        return sendRequest(request, callback);
    }
}
