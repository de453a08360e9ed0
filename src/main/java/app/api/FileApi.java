/*
 * Sends file requests for media, record, image and list queries, downloads and transfer control,
 * and converts the device's JSON replies about files into typed results. The class does not extend
 * BaseApi, so every call to sendRequest, sendTokenMessageById and checkResponse is qualified with
 * BaseApi. Senders return BaseApi's int unchanged. Each reply handler makes an empty result object
 * and returns early when checkResponse rejects the reply for its CalverelConstantsEnum constant;
 * otherwise it resolves the JSON into that object and hands it to the listener. Many handlers
 * share a result type with a sender's callback, such as FileListParam, RecordListingParam,
 * FileSearchParam and ChannelFileNumParam.
 */
package app.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.ChannelFileNumParam;
import com.calverel.library.model.bean.FileListInfo;
import com.calverel.library.model.bean.FileListParam;
import com.calverel.library.model.bean.FileSearchParam;
import com.calverel.library.model.bean.ListingParam;
import com.calverel.library.model.bean.RecordListingParam;
import com.calverel.library.model.bean.RecordStatusParam;
import com.calverel.library.model.dto.ChannelTimeMessage;
import com.calverel.library.model.dto.FileListRequest;
import com.calverel.library.model.dto.FileNameListRequest;
import com.calverel.library.model.dto.FileSearchBase;
import com.calverel.library.model.dto.ImageMatchRequest;
import com.calverel.library.model.dto.MediaFileSearch;
import com.calverel.library.model.dto.RecordDateRequest;
import com.calverel.library.model.dto.RecordPageRequest;
import com.calverel.library.model.dto.RecordQueryRequest;
import com.calverel.library.model.dto.ResolutionConfig;
import com.calverel.library.model.dto.StringListRequest;
import com.calverel.library.util.AppLog;

import net.ResultCallback;

import org.json.JSONObject;

/**
 * FileApi
 * <p>
 * 此类定义文件类操作，导出文件、删除文件、锁定文件、获取文件列表等等的函数定义
 */
public class FileApi {

    /**
     * 查询媒体模式
     *
     * @param request  查询模块
     * @param callback 回调函数
     */
    public static int sendMediaQuery(ImageMatchRequest request, ResultCallback<BaseResponseBO> callback) {

        // The ImageMatchRequest goes out as given, with no id set here, and the callback is typed
        // only as BaseResponseBO.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 查询录像模式
     *
     * @param request  查询模式
     * @param callback 回调函数
     */
    public static int sendRecordQuery(StringListRequest request, ResultCallback<BaseResponseBO> callback) {

        // Works like sendMediaQuery, but with a StringListRequest.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 查询相机模式
     *
     * @param request    查询模式
     * @param callback   回调函数
     */
    public static int sendCameraQuery(FileListRequest request, ResultCallback<BaseResponseBO> callback) {

        // The FileListRequest is sent unchanged; in this class only sendFileCommand stamps an id
        // on its request.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 下载控制
     *
     * @param request    指定控制模块
     * @param callback   回调函数
     */
    public static int sendFileCommand(FileSearchBase request, ResultCallback<FileListParam> callback) {

        // Replaces any id on the FileSearchBase with 2303, so the caller's request object is
        // changed by this call.
        request.setMsgId(2303);
        // This runs after setMsgId, so the request already carries 2303 when it is sent.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 下载图片
     *
     * @param request    请求参数
     * @param callback   回调函数
     */
    public static int sendImageQuery(RecordPageRequest request, ResultCallback<FileListInfo> callback) {

        // The callback is typed FileListInfo, the type that getCustomImage resolves.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 下载列表
     *
     * @param request   请求参数
     * @param callback  回调函数
     */
    public static int sendListQuery(MediaFileSearch request, ResultCallback<FileListParam> callback) {

        // FileListParam is shared with getAllFileList, getAudioFileList, getImageFileList,
        // getVideoFileList and sendFileCommand.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 查询录像日
     *
     * @param request 查询日期
     * @param callback 回调函数
     */
    public static int sendRecordDayQuery(ResolutionConfig request, ResultCallback<RecordListingParam> callback) {

        // RecordListingParam is the type that getRecordDays resolves.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 查询录制状态
     *
     * @param request  指定日期
     * @param callback 回调函数
     */
    public static int sendRecordStatusQuery(ChannelTimeMessage request, ResultCallback<RecordStatusParam> callback) {

        // RecordStatusParam is the type that getRecordStatusByMonth resolves.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 查询文件总时间
     *
     * @param callback 回调函数
     */
    public static int queryTotalFileTime(ResultCallback<FileSearchParam> callback) {

        // No request body is built; id 2309 and the callback are all that go out. The reply type
        // FileSearchParam is what getTotalFileTime resolves.
        return BaseApi.sendTokenMessageById(2309, callback);
    }

    /**
     * 查询文件总数
     *
     * @param callback 回调函数
     */
    public static int queryTotalNum(ResultCallback<ChannelFileNumParam> callback) {

        // Only id 2305 is sent; it pairs by type with the ChannelFileNumParam built in
        // getTotalNum.
        return BaseApi.sendTokenMessageById(2305, callback);
    }

    /**
     * 查询录像列表
     *
     * @param request  文件请求
     * @param callback 回调函数
     */
    public static int sendVideoListQuery(RecordQueryRequest request, ResultCallback<FileListParam> callback) {

        // The RecordQueryRequest is sent unchanged, with a FileListParam callback.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 按时间查询录像文件列表
     *
     * @param request  查询时间
     * @param callback 回调函数
     */
    public static int sendDayQuery(RecordDateRequest request, ResultCallback<ListingParam> callback) {

        // The ListingParam callback matches the type getVideoFileListByTime resolves.
        return BaseApi.sendRequest(request, callback);
    }

    /**
     * 删除媒体文件
     */
    public static void deleteMediaFile(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        // This BaseResponseBO stays unfilled if the check fails.
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // A false check skips both resolve and the listener; what the listener learns in that case
        // is up to checkResponse, which is given it.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_DELETE_FILE, listener)) {
            return;
        }
        // Parsing comes after the check, so a rejected reply is never resolved here.
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取全部文件列表
     */
    public static void getAllFileList(JSONObject jsonObject, ResultCallback<FileListParam> listener) {
        // Logs are written on entry, on a failed check and just before delivery, all under the
        // FileApi tag; they do not change the control flow.
        AppLog.i("FileApi", "handleGetVideoFileListResult");
        FileListParam baseResponseBO = new FileListParam();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_ALL_FILE, listener)) {
            // This log is written only on the early-return path, where no result is delivered from
            // this method.
            AppLog.i("FileApi", "initBaseBO return false");
            return;
        }
        baseResponseBO.resolve(jsonObject);
        // Logs the listener's string form just before it receives the filled result.
        AppLog.i("FileApi", "listener: " + listener);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取音频文件列表
     */
    public static void getAudioFileList(JSONObject jsonObject, ResultCallback<FileListParam> listener) {
        // This is one of four handlers that resolve into FileListParam. They differ only in the
        // constant checked, and getAllFileList also logs.
        FileListParam baseResponseBO = new FileListParam();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_AUDIO_FILE_LIST, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取自定义图片
     */
    public static void getCustomImage(JSONObject jsonObject, ResultCallback<FileListInfo> listener) {
        // FileListInfo is the type that sendImageQuery's callback takes.
        FileListInfo baseResponseBO = new FileListInfo();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_CUSTOM_IMAGE, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取图片文件列表
     */
    public static void getImageFileList(JSONObject jsonObject, ResultCallback<FileListParam> listener) {
        FileListParam baseResponseBO = new FileListParam();
        // Checked against AE_GET_IMAGE_FILE_LIST; a false result ends the method with nothing
        // delivered.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_IMAGE_FILE_LIST, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取录像天
     */
    public static void getRecordDays(JSONObject jsonObject, ResultCallback<RecordListingParam> listener) {
        RecordListingParam baseResponseBO = new RecordListingParam();
        // AE_GET_RECORD_DAYS replies fill a RecordListingParam, the same type that
        // sendRecordDayQuery's callback expects.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_RECORD_DAYS, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 按月获取录像状态
     */
    public static void getRecordStatusByMonth(JSONObject jsonObject, ResultCallback<RecordStatusParam> listener) {
        RecordStatusParam baseResponseBO = new RecordStatusParam();
        // The AE_GET_RECORD_STATUS_BY_MONTH reply resolves into RecordStatusParam, matching
        // sendRecordStatusQuery.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_RECORD_STATUS_BY_MONTH, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取文件总时间
     */
    public static void getTotalFileTime(JSONObject jsonObject, ResultCallback<FileSearchParam> listener) {
        FileSearchParam baseResponseBO = new FileSearchParam();
        // FileSearchParam is what queryTotalFileTime's callback takes, so the id-only query and
        // this handler pair by type.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_TOTAL_FILE_TIME, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取各文件储存文件总数
     */
    public static void getTotalNum(JSONObject jsonObject, ResultCallback<ChannelFileNumParam> listener) {
        ChannelFileNumParam baseResponseBO = new ChannelFileNumParam();
        // ChannelFileNumParam matches the callback type of queryTotalNum.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_TOTAL_NUM, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 按时间获取录像文件列表
     */
    public static void getVideoFileListByTime(JSONObject jsonObject, ResultCallback<ListingParam> listener) {
        ListingParam baseResponseBO = new ListingParam();
        // The AE_GET_VIDEO_FILE_LIST_BY_TIME reply resolves into ListingParam, unlike
        // getVideoFileList, which builds FileListParam.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_VIDEO_FILE_LIST_BY_TIME, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 获取录像文件列表
     */
    public static void getVideoFileList(JSONObject jsonObject, ResultCallback<FileListParam> listener) {
        FileListParam baseResponseBO = new FileListParam();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_GET_VIDEO_FILE_LIST, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 锁定媒体文件
     */
    public static void lockMediaFile(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        // lockMediaFile and unlockMediaFile are identical except for the constant:
        // AE_LOCK_MEDIA_FILE here, AE_UNLOCK_MEDIA_FILE there.
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_LOCK_MEDIA_FILE, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 设置自定义图片
     */
    public static void setCustomImage(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        // Setting an image yields only the base result, while getCustomImage yields a
        // FileListInfo.
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_SET_CUSTOM_IMAGE, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 准备导出文件
     */
    public static void exportMediaFile(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        // The logging follows getAllFileList: one line on entry, one on early return, and one with
        // the listener before delivery.
        AppLog.i("FileApi", "handleStartExportFile");
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        // Checked against AE_EXPORT_MEDIA_FILE; on false, only the log line below runs before
        // returning.
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_EXPORT_MEDIA_FILE, listener)) {
            AppLog.i("FileApi", "initBaseBO return false");
            return;
        }
        baseResponseBO.resolve(jsonObject);
        AppLog.i("FileApi", "listener: " + listener);
        listener.onResult(baseResponseBO);
    }

    /**
     * 解锁媒体文件
     */
    public static void unlockMediaFile(JSONObject jsonObject, ResultCallback<BaseResponseBO> listener) {
        BaseResponseBO baseResponseBO = new BaseResponseBO();
        if (!BaseApi.checkResponse(jsonObject, baseResponseBO, CalverelConstantsEnum.AE_UNLOCK_MEDIA_FILE, listener)) {
            return;
        }
        baseResponseBO.resolve(jsonObject);
        listener.onResult(baseResponseBO);
    }

    /**
     * 文件传送控制
     *
     * @param request  文件路径
     * @param callback 回调函数
     */
    public static int sendMediaCommand(FileNameListRequest request, ResultCallback<BaseResponseBO> callback) {

        // The FileNameListRequest is sent as given, with no id set.
        return BaseApi.sendRequest(request, callback);
    }
}
