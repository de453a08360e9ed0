/*
 * Parses the storage capability set from a response's param object: clip duration codes become
 * description strings via ClipDurationType, feature keys become presence flags, drivers are copied
 * as strings, pre- and post-record times become MaxAndMinModel ranges and mediaStore entries
 * become MediaStoreModel objects. toJSONString is not overridden, so it returns the base class's
 * empty string.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.MediaStoreModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStorageCapabilitiesBO extends BaseResponseBO implements Serializable {
    /**
     * Fixed serialization version for this Serializable class; it must agree with the field layout
     * for stored forms to read back.
     */
    private static final long serialVersionUID = -4477288271029111888L;
    /** 视频切片时长列表 */
    private List<String> mClipDurationList;
    /** 是否支持录音 */
    private boolean hasMicrophone;
    /** 是否有格式化 */
    private boolean hasFormatting;
    /** 是否加密存储 */
    private boolean hasSDEncrypt;
    /** 是否支持SD卡信息 */
    private boolean hasSDInfo;
    /** 硬盘列表 */
    private List<String> mDriverList;
    /** 存储类型 */
    private int mStorageType;
    /** 事件录像前 */
    private MaxAndMinModel mPreRecordTime;
    /** 事件录像后 */
    private MaxAndMinModel mPostRecordTime;
    /** 日志导出到手机 */
    private int mExportLogToPhone;
    /** mediastore */
    private List<MediaStoreModel> mediaStoreModelList;
    /**
     * Lists and ranges are assigned only when their key is present and otherwise stay null;
     * numbers default to 0 and flags to false.
     */
    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            JSONArray clipDurationArray = param.optJSONArray("clipDuration");
            if(null!=clipDurationArray){
                mClipDurationList = new ArrayList<>();
                for (int i = 0; i < clipDurationArray.length(); i++) {
                    // optInt turns a non-numeric element into 0 before the description lookup; one
                    // description is added per element.
                    mClipDurationList.add(ClipDurationType.getDescriptionByType(clipDurationArray.optInt(i)));
                }
            }

            // Support is decided by key presence alone, whatever the value.
            hasMicrophone = param.has("microphone");
            hasFormatting = param.has("formatting");
            hasSDEncrypt = param.has("SDEncrypt");
            hasSDInfo = param.has("SDInfo");

            JSONArray drivers = param.optJSONArray("drivers");
            if (null != drivers) {
                mDriverList = new ArrayList<>();
                for (int i = 0; i < drivers.length(); i++) {
                    // optString converts each element to text, so non-string driver entries still
                    // land in the list.
                    mDriverList.add(drivers.optString(i));
                }
            }
            // Kept as a raw int; 0 when missing, the same as exportLogToPhone below.
            mStorageType = param.optInt("storageType");
            JSONObject preRecordTimeObject = param.optJSONObject("preRecordTime");
            if (null != preRecordTimeObject) {
                // MaxAndMinModel.resolve returns the filled model, which is stored directly.
                mPreRecordTime = new MaxAndMinModel().resolve(preRecordTimeObject);
            }
            JSONObject postRecordTimeObject = param.optJSONObject("postRecordTime");
            if (null != postRecordTimeObject) {
                mPostRecordTime = new MaxAndMinModel().resolve(postRecordTimeObject);
            }
            mExportLogToPhone = param.optInt("exportLogToPhone");

            JSONArray mediaStoreModelArray = param.optJSONArray("mediaStore");
            if (null != mediaStoreModelArray) {
                mediaStoreModelList = new ArrayList<>();
                for (int i = 0; i < mediaStoreModelArray.length(); i++) {
                    JSONObject mediaStoreModelObject = mediaStoreModelArray.optJSONObject(i);
                    // Non-object elements are skipped, so the list can be shorter than the array.
                    if (null != mediaStoreModelObject) {
                        mediaStoreModelList.add(new MediaStoreModel().resolve(mediaStoreModelObject));
                    }
                }
            }
        }
    }

    public List<String> getClipDurationList() {
        return mClipDurationList;
    }

    public boolean hasMicrophone() {
        return hasMicrophone;
    }

    public boolean hasFormatting() {
        return hasFormatting;
    }

    public boolean hasSDEncrypt() {
        return hasSDEncrypt;
    }

    public boolean hasSDInfo() {
        return hasSDInfo;
    }

    public List<String> getDriverList() {
        return mDriverList;
    }

    public int getStorageType() {
        return mStorageType;
    }

    public MaxAndMinModel getPreRecordTime() {
        return mPreRecordTime;
    }

    public MaxAndMinModel getPostRecordTime() {
        return mPostRecordTime;
    }

    public int getExportLogToPhone() {
        return mExportLogToPhone;
    }

    /**
     * Returns the internal list itself; null when mediaStore was absent.
     */
    public List<MediaStoreModel> getMediaStoreModelList() {
        return mediaStoreModelList;
    }
}
