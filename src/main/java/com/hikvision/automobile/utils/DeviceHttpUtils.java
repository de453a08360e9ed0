/*
 * Sends camera requests over the cloud instead of Wi-Fi. transmit serialises a request, wraps it
 * with the session id and GlobalState.deviceSerial in a transmit DTO, posts it with xUtils, and
 * passes either the cloud's param object or its code and message to a TransmitListener.
 * sendRequest turns that reply into a typed BaseResponseBO through reflection and BaseApi's
 * protocol check. getFileList builds a time-segment query and maps the reply into a
 * DeviceFileModel. getFileUrls posts straight to a separate endpoint. GlobalState.deviceSerial is
 * read at each call, so it has to be set before a request goes out.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.model.dto.BaseRequest;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetDeviceTransmitParamBO;
import com.hikvision.automobile.model.httpbo.GetFileUrlListBO;
import com.hikvision.automobile.model.httpdto.GetDeviceTransmitParamDTO;
import com.hikvision.automobile.model.httpdto.GetFileUrlListDTO;

import net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.BaseApi;
import app.config.AppConfig;
import app.config.GlobalState;
import app.message.TimeSegmentRequest;

/**
 * Talks to the remote device through the cloud. A camera request (the same JSON DeviceClient sends
 * over Wi-Fi) goes to /app/others/getDeviceTransmitParam for the device GlobalState.deviceSerial
 * names; the cloud's data is the camera's reply, checked and parsed as a reply read over Wi-Fi.
 * File addresses come from /app/device/getFileUrlList. Callbacks run on the main thread.
 */
public class DeviceHttpUtils {
    private static final String TAG = "httpUtils";

    /** A relayed reply, or the cloud's code and message when there is none. */
    private interface TransmitListener {
        void onReply(JSONObject reply);

        void onFailure(String code, String msg);
    }

    /**
     * A new result object is made for each outcome. When the cloud or network fails, the cloud's
     * code is dropped and only its message travels, inside a result marked -1.
     */
    public static <T extends BaseResponseBO> void sendRequest(String sessionId, BaseRequest request, Class<T> resultClass,
                                                              ResultCallback<? super T> callback) {
        transmit(sessionId, request, new TransmitListener() {
            @Override
            public void onReply(JSONObject reply) {
                // newResult throws IllegalArgumentException here, inside the xUtils callback, if
                // resultClass cannot be built without arguments.
                T result = newResult(resultClass);
                // checkProtocolResponse receives the callback. When it returns false this method
                // does nothing more, so any report of a bad reply comes from that check.
                if (BaseApi.checkProtocolResponse(reply, result, callback)) {
                    result.resolve(reply);
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                T result = newResult(resultClass);
                result.setResult(-1);
                result.setErrorMsg(msg);
                callback.onFailure(result);
            }
        });
    }

    /**
     * Asks the cloud for a download address of each named file on the device. The map handed to
     * onFileUrls is keyed by the requested file names.
     */
    public static void getFileUrls(String sessionId, List<FileUrlModel> fileList, FileCallback callback) {
        // The file names go out in the DTO as given. The reply map is keyed by those names, so a
        // duplicate name leaves one entry.
        GetFileUrlListDTO dto = new GetFileUrlListDTO();
        dto.setSessionId(sessionId);
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setFileList(fileList);
        dto.setInfo("get file url list");
        x.http().post(dto.toRequestParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetFileUrlListBO bo = new GetFileUrlListBO();
                bo.setInfo("get file url list");
                bo.resolve(result);
                // Only the cloud's status is checked here; no camera reply is involved on this
                // endpoint.
                if (bo.isSuccess()) {
                    callback.onFileUrls(bo.getFileUrlMap());
                } else {
                    callback.onFailure(bo.getCode(), bo.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError(TAG, "get file url list error: " + ex.getMessage());
                // "network.error" separates a transport failure from codes the cloud returns.
                callback.onFailure("network.error", ex.getMessage());
            }

            // A cancelled request reports nothing to the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * One page of 20 files of the given type ("loopVideos", "eventVideos", "pictures") on a
     * channel of the device, from startIndex, over the whole time range, as the album shows it.
     */
    public static void getFileList(String sessionId, int channel, String type, int startIndex, FileCallback callback) {
        TimeSegmentRequest request = new TimeSegmentRequest();
        request.setChannel(channel);
        request.setType(type);
        // These two fixed times bound the query so that every recording on the channel falls
        // inside it.
        request.setStartTime("1970-01-01 00:00:00");
        request.setEndTime("2037-12-30 00:00:00");
        // At most 20 entries per page. The caller moves on by passing the next startIndex, for
        // example 0, then 20, then 40.
        request.setNum(20);
        request.setStartIndex(startIndex);
        request.setSplice(false);
        request.setReverse(false);
        transmit(sessionId, request, new TransmitListener() {
            @Override
            public void onReply(JSONObject reply) {
                // The camera's own status sits in rval, and code 200 means success. For example,
                // {code: 404, subCode: 3, msg: "x"} reports ("3", "x"), and a reply with no rval
                // reports ("-1", "").
                JSONObject rval = reply.optJSONObject("rval");
                if (rval == null || rval.optInt("code") != 200) {
                    callback.onFailure(String.valueOf(rval == null ? -1 : rval.optInt("subCode")),
                            rval == null ? "" : rval.optString("msg"));
                    return;
                }
                FileList fileList = new FileList();
                fileList.resolve(reply);
                DeviceFileModel model = new DeviceFileModel();
                model.setTotal(fileList.getTotal());
                // currIndex echoes startIndex so the caller knows which page this is; total is the
                // camera's overall count.
                model.setCurrIndex(startIndex);
                List<MediaFileModel> files = new ArrayList<>();
                // With no entries the model still arrives with its total and an empty list.
                if (fileList.getEntries() != null) {
                    for (FileList.FileEntry entry : fileList.getEntries()) {
                        MediaFileModel file = new MediaFileModel();
                        file.setChanNo(channel);
                        file.setPath(entry.getName());
                        file.setFileName(MediaFileUtils.getFileNameFromPath(entry.getName()));
                        // When the camera gives no thumbnail, its path is derived from the file's
                        // own path.
                        file.setThumbName(TextUtils.isEmpty(entry.getThumbnail())
                                ? MediaFileUtils.toThumbPath(entry.getName()) : entry.getThumbnail());
                        // Pictures get an empty GPS path; videos fall back to a path derived from
                        // the file name when the entry has none.
                        if ("pictures".equals(type)) {
                            file.setGpsPath("");
                        } else {
                            file.setGpsPath(TextUtils.isEmpty(entry.getGps())
                                    ? MediaFileUtils.toGpsPath(entry.getName()) : entry.getGps());
                        }
                        file.setStartTime(entry.getStartTime());
                        file.setEndTime(entry.getEndTime());
                        // time is the start time parsed to milliseconds, kept next to the raw
                        // start and end strings.
                        file.setTime(MediaFileUtils.parseTimeMillis(entry.getStartTime()));
                        file.setDuration(entry.getDuration());
                        file.setFileSize(entry.getFileSize());
                        files.add(file);
                    }
                }
                model.setFileList(files);
                callback.onFileList(model);
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    private static void transmit(String sessionId, BaseRequest request, TransmitListener listener) {
        // When the request gives no JSON, neither listener method is called, so the caller gets no
        // callback at all.
        String json = request.toJsonString();
        // As over Wi-Fi, a request that can't be written is not sent.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        GetDeviceTransmitParamDTO dto = new GetDeviceTransmitParamDTO();
        dto.setSessionId(sessionId);
        dto.setDeviceCode(GlobalState.deviceSerial);
        try {
            // The request is parsed again so it nests in the DTO as a JSON object and not as a
            // string. A parse failure is logged, and again no callback fires.
            dto.setParam(new JSONObject(json));
        } catch (JSONException e) {
            LogUtils.logError(TAG, "transmit request: " + e.getMessage());
            return;
        }
        dto.setTimeout(AppConfig.HTTP_TIMEOUT_MS);
        dto.setInfo("device transmit");
        x.http().post(dto.toRequestParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetDeviceTransmitParamBO bo = new GetDeviceTransmitParamBO();
                bo.setInfo("device transmit");
                bo.resolve(result);
                // Even a successful cloud status counts as a failure when it carries no param, and
                // the cloud's code and message are passed on.
                if (bo.isSuccess() && bo.getParam() != null) {
                    listener.onReply(bo.getParam());
                } else {
                    listener.onFailure(bo.getCode(), bo.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError(TAG, "device transmit error: " + ex.getMessage());
                listener.onFailure("network.error", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * getDeclaredConstructor also finds a non-public constructor, but newInstance then fails with
     * IllegalAccessException. That is a ReflectiveOperationException, so it is rethrown as
     * IllegalArgumentException.
     */
    private static <T extends BaseResponseBO> T newResult(Class<T> resultClass) {
        try {
            return resultClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(resultClass.getName() + " needs a public no-argument constructor", e);
        }
    }

    /**
     * Replies about device files: download addresses by file name, or one page of the file list.
     * Callers override what they ask for and onFailure, which gets the cloud's code (or
     * "network.error") and message.
     */
    public abstract static class FileCallback {
        public void onFileUrls(Map<String, String> fileUrls) {
        }

        public void onFileList(DeviceFileModel fileList) {
        }

        public void onFailure(String code, String msg) {
        }
    }
}
