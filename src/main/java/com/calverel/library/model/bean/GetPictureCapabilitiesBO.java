/*
 * Parses the picture capability set a device reports in the param object of a response. Most
 * features count as supported when their key is present; arrays of numeric codes become
 * description strings through the ImageCapability enum helpers; brightness, contrast, saturation
 * and hue come out as MaxAndMinModel ranges; vanishing-line limits are read as plain min and max
 * ints. Results are only read through getters, and toJSONString is not overridden, so it returns
 * the base class's empty string.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.PicQualityType;
import com.calverel.library.enums.ImageCapability.PicSizeType;
import com.calverel.library.enums.ImageCapability.PlaybackProtocolType;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoStreamType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 得到图片能力
 */
public class GetPictureCapabilitiesBO extends BaseResponseBO implements Serializable {
    /**
     * Fixed serialization version for this Serializable class; serialized forms stay compatible
     * only while this value and the field layout agree.
     */
    private static final long serialVersionUID = -3716276872043539589L;

    /** 获取到的osd 名称的数量 */
    private int mOSDNameNum;
    /** 获取到的osd名称的最大长度 */
    private int mOSDNameMaxLen;
    /** osd 时间格式数组 */
    private List<String> mOSDTimeFormatList;
    /** 是否有OSDgps */
    private boolean hasOSDGps;
    /** 是否有OSDSpeed */
    private boolean hasOSDSpeed;
    /** 图像亮度--最大最小值 */
    private MaxAndMinModel mBrightness;
    /** 对比度 */
    private MaxAndMinModel mContrast;
    /** 饱和度 */
    private MaxAndMinModel mSaturation;
    /** 色调 */
    private MaxAndMinModel mHue;
    /** 是否支持畸变校正 */
    private boolean hasDistortionCalibration;
    /** 视频格式列表 */
    private List<String> mVideoFormatList;
    /** 图片尺寸列表 */
    private List<String> mPicSizeList;
    /** 图片质量列表 */
    private List<String> mPicQualityList;
    /** 码流类型列表 */
    private List<String> mStreamTypeList;
    /** 录像码流 */
    private List<String> mRecordStreamTypeList;
    /** 是否支持wdr */
    private boolean hasWDR;
    /** 是否支持联动录像 */
    private boolean hasLinkageRec;
    /** 是否支持水平消失线 */
    private boolean hasHorizonVanishLine;
    /** 水平消失线最大值 */
    private int mHorizonVanishLineMax;
    /** 水平消失线最小值 */
    private int mHorizonVanishLineMin;
    /** 是否支持垂直消失线 */
    private boolean hasVerticalVanishLine;
    /** 垂直消失线最大值 */
    private int mVerticalVanishLineMax;
    /** 垂直消失线最小值 */
    private int mVerticalVanishLineMin;
    /** 对讲预览协议类型列表 */
    private List<String> mPreviewProtocolTypeList;
    /** 对讲回放协议类型列表 */
    private List<String> mPlaybackProtocolTypeList;
    /** 是否有水平镜像 */
    private boolean hasHorizontalFlip;
    /** 是否有垂直镜像 */
    private boolean hasVerticalFlip;
    /** 是否显示车速 */
    private boolean hasShowSpeed;
    /** 是否显示车牌 */
    private boolean hasShowCarPlate;
    /** 是否禁用本地抓拍 */
    private boolean isDisableLocalCapture;

    /**
     * Each capability group is read on its own; lists, ranges and vanishing-line values are
     * assigned only when their key is present, so a second resolve keeps values from the first for
     * keys the new response lacks, while the has-based flags are always overwritten.
     */
    @Override
    public void resolve(JSONObject json) {
        // Without a param object nothing changes and every field keeps its default: null lists and
        // ranges, false flags and 0 numbers.
        JSONObject param = resolveParamObject(json);
        if (null != param) {
            // OSD配置能力集
            JSONObject OSDNameObject = param.optJSONObject("OSDName");
            if (null != OSDNameObject) {
                // num and maxLen default to 0 when the OSDName object lacks them.
                mOSDNameNum = OSDNameObject.optInt("num");
                mOSDNameMaxLen = OSDNameObject.optInt("maxLen");
            }

            JSONArray OSDtimeFormatObject = param.optJSONArray("OSDtimeFormat");
            // Every code array here and below is read with optInt, so a non-numeric element
            // becomes 0 before it is looked up for a description.
            if (null != OSDtimeFormatObject) {
                mOSDTimeFormatList = new ArrayList<>();
                for (int i = 0; i < OSDtimeFormatObject.length(); i++) {
                    // One description is added per element in array order, so the list length
                    // equals the array length.
                    mOSDTimeFormatList.add(OSDTimeFormatType.getDescriptionByType(OSDtimeFormatObject.optInt(i)));
                }
            }

            // Only the presence of the key matters; even a value of false counts as supported.
            hasOSDGps = param.has("OSDGps");
            hasOSDSpeed = param.has("OSDSpeed");

            // 图像配置能力集
            if (null != param.optJSONObject("brightness")) {
                // MaxAndMinModel.resolve returns the model, so creating and filling it happen in
                // one expression; the range stays null if the value is not an object.
                mBrightness = new MaxAndMinModel().resolve(param.optJSONObject("brightness"));
            }

            if (null != param.optJSONObject("contrast")) {
                mContrast = new MaxAndMinModel().resolve(param.optJSONObject("contrast"));

            }

            if (null != param.optJSONObject("saturation")) {
                mSaturation = new MaxAndMinModel().resolve(param.optJSONObject("saturation"));
            }

            if (null != param.optJSONObject("hue")) {
                mHue = new MaxAndMinModel().resolve(param.optJSONObject("hue"));
            }
            // Set whenever the key exists, whatever its value.
            hasDistortionCalibration = param.has("distortionCalibration");

            // 视频能力集
            JSONArray videoFormatArray = param.optJSONArray("videoFormat");
            if (null != videoFormatArray) {
                mVideoFormatList = new ArrayList<>();
                for (int i = 0; i < videoFormatArray.length(); i++) {
                    mVideoFormatList.add(VideoFormatType.getDescriptionByType(videoFormatArray.optInt(i)));
                }
            }

            JSONObject captureObject = param.optJSONObject("capture");
            // picSize and picQuality are looked up only inside the nested capture object; if
            // capture is missing both lists stay null.
            if (null != captureObject) {
                JSONArray picSizeArray = captureObject.optJSONArray("picSize");
                if (null != picSizeArray) {
                    mPicSizeList = new ArrayList<>();
                    for (int i = 0; i < picSizeArray.length(); i++) {
                        mPicSizeList.add(PicSizeType.getDescriptionByType(picSizeArray.optInt(i)));
                    }
                }

                JSONArray picQualityArray = captureObject.optJSONArray("picQuality");
                if (null != picQualityArray) {
                    mPicQualityList = new ArrayList<>();
                    for (int i = 0; i < picQualityArray.length(); i++) {
                        mPicQualityList.add(PicQualityType.getDescriptionByType(picQualityArray.optInt(i)));
                    }
                }
            }

            JSONArray streamTypeArray = param.optJSONArray("streamType");
            if (null != streamTypeArray) {
                mStreamTypeList = new ArrayList<>();
                for (int i = 0; i < streamTypeArray.length(); i++) {
                    mStreamTypeList.add(VideoStreamType.getDescriptionByType(streamTypeArray.optInt(i)));
                }
            }

            // Recorded streams use the same VideoStreamType lookup as streamType, so one code
            // gives the same text in both lists.
            JSONArray recordStreamTypeArray = param.optJSONArray("recordStreamType");
            if (null != recordStreamTypeArray) {
                mRecordStreamTypeList = new ArrayList<>();
                for (int i = 0; i < recordStreamTypeArray.length(); i++) {
                    mRecordStreamTypeList.add(VideoStreamType.getDescriptionByType(recordStreamTypeArray.optInt(i)));
                }
            }

            // Both flags depend on key presence only.
            hasWDR = param.has("WDR");
            hasLinkageRec = param.has("linkageRec");

            // 辅助线能力集
            JSONObject horizonVanishLineObject = param.optJSONObject("horizonVanishLine");
            // This flag is set only when the key holds an object, unlike the has-based flags; min
            // and max default to 0 when the object lacks them. Example: {"min":10,"max":90} gives
            // a horizontal line range of 10 to 90.
            if (horizonVanishLineObject != null) {
                hasHorizonVanishLine = true;
                mHorizonVanishLineMin = horizonVanishLineObject.optInt("min");
                mHorizonVanishLineMax = horizonVanishLineObject.optInt("max");
            }

            JSONObject verticalVanishLineObject = param.optJSONObject("verticalVanishLine");
            // Same rule as the horizontal line: a present key with a non-object value leaves the
            // flag false.
            if (verticalVanishLineObject != null) {
                hasVerticalVanishLine = true;
                mVerticalVanishLineMin = verticalVanishLineObject.optInt("min");
                mVerticalVanishLineMax = verticalVanishLineObject.optInt("max");
            }

            // 双向对讲
            JSONArray previewProtocolArray = param.optJSONArray("previewProtocol");
            // Each protocol list is described through its own enum, PreviewProtocolType or
            // PlaybackProtocolType.
            if (null != previewProtocolArray) {
                mPreviewProtocolTypeList = new ArrayList<>();
                for (int i = 0; i < previewProtocolArray.length(); i++) {
                    mPreviewProtocolTypeList.add(PreviewProtocolType.getDescriptionByType(previewProtocolArray.optInt(i)));
                }
            }

            JSONArray playbackProtocolArray = param.optJSONArray("playbackProtocol");
            if (null != playbackProtocolArray) {
                mPlaybackProtocolTypeList = new ArrayList<>();
                for (int i = 0; i < playbackProtocolArray.length(); i++) {
                    mPlaybackProtocolTypeList.add(PlaybackProtocolType.getDescriptionByType(playbackProtocolArray.optInt(i)));
                }
            }

            // 行车类能力集
            hasHorizontalFlip = param.has("horizontalFlip");
            hasVerticalFlip = param.has("verticalFlip");
            hasShowSpeed = param.has("showSpeed");
            hasShowCarPlate = param.has("showCarPlate");

            // Read by value, not presence: only 1 disables local capture, and a missing key or any
            // other value leaves it allowed.
            isDisableLocalCapture = (param.optInt("disableLocalCapture") == 1);
        }
    }

    public int getOSDNameMaxLen() {
        return mOSDNameMaxLen;
    }

    public int getOSDNameNum() {
        return mOSDNameNum;
    }

    /**
     * Returns the list built by resolve itself, so a caller's changes show up for later callers;
     * null when the array was absent.
     */
    public List<String> getOSDTimeFormatList() {
        return mOSDTimeFormatList;
    }

    public boolean hasOSDGps() {
        return hasOSDGps;
    }

    public boolean hasOSDSpeed() {
        return hasOSDSpeed;
    }

    /**
     * Null when the response had no brightness object; the same holds for the other three ranges.
     */
    public MaxAndMinModel getBrightness() {
        return mBrightness;
    }

    public MaxAndMinModel getContrast() {
        return mContrast;
    }

    public MaxAndMinModel getSaturation() {
        return mSaturation;
    }

    public MaxAndMinModel getHue() {
        return mHue;
    }

    public boolean hasDistortionCalibration() {
        return hasDistortionCalibration;
    }

    public List<String> getVideoFormatList() {
        return mVideoFormatList;
    }

    /**
     * Null unless both capture and its picSize array were present.
     */
    public List<String> getPicSizeList() {
        return mPicSizeList;
    }

    public List<String> getPicQualityList() {
        return mPicQualityList;
    }

    public List<String> getStreamTypeList() {
        return mStreamTypeList;
    }

    public List<String> getRecordStreamTypeList() {
        return mRecordStreamTypeList;
    }

    public boolean hasWDR() {
        return hasWDR;
    }

    public boolean hasLinkageRec() {
        return hasLinkageRec;
    }

    /**
     * When false, the min and max getters below return 0 on a fresh object.
     */
    public boolean hasHorizonVanishLine() {
        return hasHorizonVanishLine;
    }

    public int getHorizonVanishLineMax() {
        return mHorizonVanishLineMax;
    }

    public int getHorizonVanishLineMin() {
        return mHorizonVanishLineMin;
    }

    public boolean hasVerticalVanishLine() {
        return hasVerticalVanishLine;
    }

    public int getVerticalVanishLineMax() {
        return mVerticalVanishLineMax;
    }

    public int getVerticalVanishLineMin() {
        return mVerticalVanishLineMin;
    }

    public List<String> getPreviewProtocolTypeList() {
        return mPreviewProtocolTypeList;
    }

    public List<String> getPlaybackProtocolTypeList() {
        return mPlaybackProtocolTypeList;
    }

    public boolean hasHorizontalFlip() {
        return hasHorizontalFlip;
    }

    public boolean hasVerticalFlip() {
        return hasVerticalFlip;
    }

    public boolean hasShowSpeed() {
        return hasShowSpeed;
    }

    public boolean hasShowCarPlate() {
        return hasShowCarPlate;
    }

    public boolean isDisableLocalCapture() {
        return isDisableLocalCapture;
    }
}
