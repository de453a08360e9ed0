/*
 * Sends camera requests for preview, playback, audio, recording and capture, and turns the
 * device's JSON replies for those features into typed results for callbacks. Outgoing methods pass
 * either a caller-built request or just a message id to the inherited sendRequest or
 * sendTokenMessageById, and return that call's int unchanged. Each reply handler creates an empty
 * result object and lets checkResponse test the JSON against one CalverelConstantsEnum constant.
 * If checkResponse returns false, the handler stops there; otherwise it fills the object with
 * resolve and passes it to the listener. The class declares no fields of its own.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelBO;
import com.calverel.library.model.bean.ChannelHeaderParam;
import com.calverel.library.model.bean.CredentialsParam;
import com.calverel.library.model.bean.HeaderSizeParam;
import com.calverel.library.model.dto.AudioRequest;
import com.calverel.library.model.dto.ChannelRequest;
import com.calverel.library.model.dto.LockStatusRequest;
import com.calverel.library.model.dto.PlaybackRequest;
import com.calverel.library.model.dto.PlaybackSeekRequest;
import com.calverel.library.model.dto.StreamRequest;
import com.calverel.library.model.dto.TakePhotoTypeRequest;
import com.calverel.library.model.dto.VideoQueryRequest;
import com.calverel.library.model.dto.VideoTypeRequest;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * Calls sendRequest, sendTokenMessageById and checkResponse unqualified because it inherits them
 * from BaseApi, whereas FileApi reaches the same methods through the BaseApi name.
 */
public class CameraApi extends BaseApi {

    /**
     * 回放查询
     *
     * @param request  回放参数
     * @param callback 回调函数
     */
    public static int sendPlaybackQuery(PlaybackSeekRequest request, ResultCallback<HeaderSizeParam> callback) {

        // No message id is set here, so the request goes out with whatever id it already carries;
        // only the four ChannelRequest senders stamp one.
        return sendRequest(request, callback);
    }

    /**
     * 预览模式
     *
     * @param request  模式查询
     * @param callback 回调函数
     */
    public static int sendPreviewQuery(StreamRequest request, ResultCallback<ChannelHeaderParam> callback) {

        // The callback is typed ChannelHeaderParam, the same type startPreview resolves, so a
        // preview query and its reply handler pair by result type.
        return sendRequest(request, callback);

    }

    /**
     * 音频回放控制
     *
     * @param request  指定模块
     * @param callback 回调函数
     */
    public static int sendAudioCommand(VideoQueryRequest request, ResultCallback<ChannelBO> callback) {

        return sendRequest(request, callback);
    }

    /**
     * 拍照模式控制
     *
     * @param request     设置参数
     * @param callback    回调函数
     */
    public static int sendRecordModeCommand(ChannelRequest request, ResultCallback<ChannelBO> callback) {
        // Overwrites any id already on the request with 2506. The same ChannelRequest sent through
        // sendRecordSettingCommand goes out as 205, through sendAudioSettingCommand as 2502, and
        // through sendPreviewSettingCommand as 202. The caller's object is changed by this call.
        request.setMsgId(2506);
        // setMsgId must come first, because sendRequest receives the request object as it stands
        // at this point.
        return sendRequest(request, callback);
    }

    /**
     * 摄像机录制详情
     *
     * @param request   录制设置
     * @param callback  回调函数
     */
    public static int sendRecordSettingCommand(ChannelRequest request, ResultCallback<ChannelBO> callback) {

        // Each of the four ChannelRequest senders sets its own id before sending, so a reused
        // request never goes out with an id left from an earlier call.
        request.setMsgId(205);
        return sendRequest(request, callback);
    }

    /**
     * 查询录制锁定状态
     *
     * @param callback 回调函数
     */
    public static int queryRecordLockState(ResultCallback<BaseResponseBO> callback) {

        // No request object is built: only id 2504 and the callback go to sendTokenMessageById,
        // and its int is returned.
        return sendTokenMessageById(2504, callback);
    }

    /**
     * 音频模块设置
     *
     * @param request   设置参数
     * @param callback  回调函数
     */
    public static int sendAudioSettingCommand(ChannelRequest request, ResultCallback<ChannelBO> callback) {

        // Id 2502 replaces any earlier id on the caller's request.
        request.setMsgId(2502);
        return sendRequest(request, callback);
    }

    /**
     * 预览设置运转
     *
     * @param request   设置参数
     * @param callback  回调函数
     */
    public static int sendPreviewSettingCommand(ChannelRequest request, ResultCallback<ChannelBO> callback) {
        // Id 202 replaces any earlier id, and the caller's ChannelRequest is changed as a result.
        request.setMsgId(202);
        return sendRequest(request, callback);
    }

    /**
     * 播放控制
     *
     * @param request  发送详情
     * @param callback 回调函数
     */
    public static int sendPlaybackCommand(TakePhotoTypeRequest request, ResultCallback<ChannelBO> callback) {

        return sendRequest(request, callback);
    }

    /**
     * 查询视频模块的预览状态
     *
     * @param callback 回调函数
     */
    public static int queryPreviewStatus(ResultCallback<CredentialsParam> callback) {

        // Id 2509 is sent with no body; CredentialsParam matches what stopPreview resolves, not
        // the ChannelHeaderParam of startPreview.
        return sendTokenMessageById(2509, callback);
    }

    /**
     * 停止预览回调结果
     */
    public static void stopPreview(JSONObject jsonObject, ResultCallback<CredentialsParam> listener) {

        // The result starts empty and is filled only after the check passes. stopPreviewForMedia
        // and stopPreviewRecord test the same AE_STOP_PREVIEW constant but build BaseResponseBO
        // and ChannelBO instead.
        CredentialsParam baseResponseBO = new CredentialsParam();
        // On false the method returns before resolve and without calling the listener from here;
        // any failure report is left to checkResponse, which is given the listener.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_STOP_PREVIEW, listener)) {
            return;
        }
        // resolve comes after the check, so a reply that failed it is never parsed here.
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置事件文件锁定状态
     */
    public static void setRecordLockStatus(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        // A false result for AE_SET_RECORD_LOCK_STATUS ends the method with nothing resolved or
        // delivered.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_RECORD_LOCK_STATUS, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开始声音录制
     */
    public static void startAudioRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {

        ChannelBO baseResponseBO = new ChannelBO();
        // AE_AUDIO_RECORD_START pairs with AE_AUDIO_RECORD_STOP in stopAudioRecord, and both
        // resolve into ChannelBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_AUDIO_RECORD_START, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开始声音监听
     */
    public static void startAudio(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        // AE_START_AUDIO here and AE_STOP_AUDIO in stopAudio both produce a ChannelBO, so a single
        // ChannelBO listener type fits both replies.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_START_AUDIO, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开始事件录制
     */
    public static void startEventRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_EVENT_RECORD_START, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开启回放
     */
    public static void startPlayback(JSONObject jsonObject, ResultCallback<HeaderSizeParam> listener) {
        // HeaderSizeParam is the type that sendPlaybackQuery's callback takes.
        HeaderSizeParam baseResponseBO = new HeaderSizeParam();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_START_PLAYBACK, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开启预览
     */
    public static void startPreview(JSONObject jsonObject, ResultCallback<ChannelHeaderParam> listener) {
        // ChannelHeaderParam is the type that sendPreviewQuery's callback takes.
        ChannelHeaderParam baseResponseBO = new ChannelHeaderParam();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_START_PREVIEW, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 开始普通录制
     */
    public static void startRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        // AE_RECORD_START pairs with AE_RECORD_STOP in stopRecord, and both deliver ChannelBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_RECORD_START, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 停止音频录制
     */
    public static void stopAudioRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_AUDIO_RECORD_STOP, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 停止音频监听
     */
    public static void stopAudio(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_STOP_AUDIO, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 停止预览回调结果
     */
    public static void stopPreviewForMedia(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // Uses the same AE_STOP_PREVIEW check as stopPreview, but the reply is resolved into a
        // plain BaseResponseBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_STOP_PREVIEW, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 停止预览回调结果
     */
    public static void stopPreviewRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        // This is the third AE_STOP_PREVIEW handler; it resolves into ChannelBO.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_STOP_PREVIEW, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 停止录制
     */
    public static void stopRecord(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_RECORD_STOP, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 拍照完成
     */
    public static void takePhoto(JSONObject jsonObject, ResultCallback<ChannelBO> listener) {
        ChannelBO baseResponseBO = new ChannelBO();
        // The AE_TAKE_PHOTO reply resolves into ChannelBO, like the recording and audio handlers.
        if (!checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_TAKE_PHOTO, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 锁控制 请求录制状态
     *
     * @param request 参数
     * @param callback 回调函数
     */
    public static int sendStatusCommand(LockStatusRequest request, ResultCallback<BaseResponseBO> callback) {

        // The LockStatusRequest is sent without an id being set here, and the int comes straight
        // from sendRequest.
        return sendRequest(request, callback);
    }

    /**
     * 回放锁定
     *
     * @param request 参数
     * @param callback 回调函数
     */
    public static int sendLockCommand(PlaybackRequest request,
                                      ResultCallback<ChannelBO> callback) {

        return sendRequest(request, callback);
    }

    /**
     * 捕获控制模式
     *
     * @param request 捕获提供参数
     * @param callback 回调函数
     */
    public static int sendCaptureCommand(AudioRequest request, ResultCallback<ChannelBO> callback) {

        return sendRequest(request, callback);
    }

    /**
     * 设备控制
     *
     * @param request 控制参数
     * @param callback 回调函数
     */
    public static int sendDeviceCommand(VideoTypeRequest request, ResultCallback<ChannelBO> callback) {

        return sendRequest(request, callback);
    }
}
