/*
 * Turns the image-capability response parameters into readable lists and flags. resolve() gets the
 * parameter object from the inherited resolveParamObject. For each array key it finds, it maps
 * every integer code through the matching enum's getDescriptionByType into a list of strings. Some
 * flags record only whether a key is present, and the two line settings store a min/max pair. The
 * getters return these fields directly, so they read null, false or 0 until resolve() has met the
 * matching key.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.PicQualityType;
import com.calverel.library.enums.ImageCapability.PicSizeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.ImageCapability.VideoStreamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取图像能力集 GetImageCapabilities
 */
public class GetImageCapabilitiesBO extends BaseResponseBO implements Serializable {

    /**
     * Fixed serialization id: changing it makes instances serialized with the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6355913608704722568L;

    // 分辨率
    private List<String> mResolutionList;
    // 画面比例
    private List<String> mAspectRatioList;
    // 编码模式
    private List<String> mEncodeModeList;
    // 视频质量
    private List<String> mVideoQualityList;
    // 视频格式
    private List<String> mVideoFormatList;
    // 封装格式
    private List<String> mPackageFormatList;
    // 是否支持畸变矫正
    private boolean hasDistortionCalibration;
    // 图片大小
    private List<String> mPicSizeList;
    // 图片质量
    private List<String> mPicQualityList;

    // 码流类型
    private List<String> mStreamTypeList;

    // OSD叠加项个数
    private int mOSDNameNum;
    // OSD叠加项最大长度
    private int mOSDNameMaxLen;
    // OSD叠加时间类型
    private List<String> mOSDTimeFormatList;
    // 是否支持宽动态
    private boolean hasWDR;
    // 是否支持联动录像
    private boolean hasLinkageRec;

    // 是否支持地平线
    private boolean hasHorizonVanishLine;
    // 配置地平线的最小值
    private int mHorizonVanishLineMin;
    // 配置地平线的最大值
    private int mHorizonVanishLineMax;

    // 是否支持垂直消失线
    private boolean hasVerticalVanishLine;
    // 配置垂直消失线的最小值
    private int mVerticalVanishLineMin;
    // 配置垂直消失线的最大值
    private int mVerticalVanishLineMax;

    @Override
    public void resolve(JSONObject dataObject) {
        // If no parameter object comes back, nothing is parsed and every field keeps its current
        // value. On a new instance that means null lists, false flags and zero numbers.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }

        // optJSONArray gives null when the key is missing or its value is not an array, so the
        // list stays null rather than empty; an empty array gives an empty list.
        JSONArray resolutionArray = paramObject.optJSONArray("resolution");
        if (resolutionArray != null) {
            // A new list is built on each call, so a second resolve() replaces the earlier result
            // instead of appending to it.
            mResolutionList = new ArrayList<String>();
            for (int i = 0; i < resolutionArray.length(); i++) {
                // optInt yields 0 for an element that is not a number, so such an element is
                // looked up as code 0. For example, [1, 3] gives a two-entry list with the
                // descriptions for codes 1 and 3, in that order.
                int type = resolutionArray.optInt(i);
                mResolutionList.add(ResolutionType.getDescriptionByType(type));
            }
        }
        
        // Same pattern as resolution: one description per code, with the array order kept.
        JSONArray aspectRatioArray = paramObject.optJSONArray("aspectRatio");
        if (aspectRatioArray != null) {
            mAspectRatioList = new ArrayList<String>();
            for (int i = 0; i < aspectRatioArray.length(); i++) {
                int type = aspectRatioArray.optInt(i);
                mAspectRatioList.add(AspectRatioType.getDescriptionByType(type));
            }
        }
        
        JSONArray encodeModeArray = paramObject.optJSONArray("encodeMode");
        if (encodeModeArray != null) {
            mEncodeModeList = new ArrayList<String>();
            for (int i = 0; i < encodeModeArray.length(); i++) {
                int type = encodeModeArray.optInt(i);
                mEncodeModeList.add(EncodeModeType.getDescriptionByType(type));
            }
        }
        
        JSONArray videoQualityArray = paramObject.optJSONArray("videoQuality");
        if (videoQualityArray != null) {
            mVideoQualityList = new ArrayList<String>();
            for (int i = 0; i < videoQualityArray.length(); i++) {
                int type = videoQualityArray.optInt(i);
                mVideoQualityList.add(VideoQualityType.getDescriptionByType(type));
            }
        }

        // has() tests presence only, so any value under distortionCalibration, even false or 0,
        // sets the flag true.
        hasDistortionCalibration = paramObject.has("distortionCalibration");
        JSONArray videoFormatArray = paramObject.optJSONArray("videoFormat");
        if (videoFormatArray != null) {
            mVideoFormatList = new ArrayList<String>();
            for (int i = 0; i < videoFormatArray.length(); i++) {
                int type = videoFormatArray.optInt(i);
                mVideoFormatList.add(VideoFormatType.getDescriptionByType(type));
            }
        }
        
        JSONArray packageFormatArray = paramObject.optJSONArray("packageFormat");
        if (packageFormatArray != null) {
            mPackageFormatList = new ArrayList<String>();
            for (int i = 0; i < packageFormatArray.length(); i++) {
                int type = packageFormatArray.optInt(i);
                mPackageFormatList.add(PackageFormatType.getDescriptionByType(type));
            }
        }

        // picSize and picQuality are read only from inside a capture object. If capture is missing
        // or not an object, both lists stay null even if those keys appear at the top level.
        JSONObject captureObject = paramObject.optJSONObject("capture");
        if (captureObject != null) {
            JSONArray picSizeArray = captureObject.optJSONArray("picSize");
            if (picSizeArray != null) {
                mPicSizeList = new ArrayList<String>();
                for (int i = 0; i < picSizeArray.length(); i++) {
                    int type = picSizeArray.optInt(i);
                    mPicSizeList.add(PicSizeType.getDescriptionByType(type));
                }
            }

            JSONArray picQualityArray = captureObject.optJSONArray("picQuality");
            if (picQualityArray != null) {
                mPicQualityList = new ArrayList<String>();
                for (int i = 0; i < picQualityArray.length(); i++) {
                    int type = picQualityArray.optInt(i);
                    mPicQualityList.add(PicQualityType.getDescriptionByType(type));
                }
            }
        }

        // 解析码流类型
        JSONArray streamTypeArray = paramObject.optJSONArray("streamType");
        // Stream type codes go through VideoStreamType, not VideoFormatType, even though the list
        // sits beside the video lists.
        if (streamTypeArray != null) {
            mStreamTypeList = new ArrayList<String>();
            for (int i = 0; i < streamTypeArray.length(); i++) {
                int type = streamTypeArray.optInt(i);
                mStreamTypeList.add(VideoStreamType.getDescriptionByType(type));
            }
        }

        // num and maxLen are read only from an OSDName object. optInt falls back to 0 for a
        // missing or non-numeric entry, so 0 can mean either no object or an object without that
        // value.
        JSONObject osdNameObject = paramObject.optJSONObject("OSDName");
        if (osdNameObject != null) {
            mOSDNameNum = osdNameObject.optInt("num");
            mOSDNameMaxLen = osdNameObject.optInt("maxLen");
        }

        // 解析OSD时间类型
        JSONArray osdTimeFormatArray = paramObject.optJSONArray("OSDtimeFormat");
        // The key is spelled OSDtimeFormat with a lowercase t, and JSON keys are case-sensitive,
        // so any other spelling leaves the list null.
        if (osdTimeFormatArray != null) {
            mOSDTimeFormatList = new ArrayList<String>();
            for (int i = 0; i < osdTimeFormatArray.length(); i++) {
                int type = osdTimeFormatArray.optInt(i);
                mOSDTimeFormatList.add(OSDTimeFormatType.getDescriptionByType(type));
            }
        }

        // 解析是否支持宽动态
        hasWDR = paramObject.has("WDR");
        // 解析是否支持联动录像
        hasLinkageRec = paramObject.has("linkageRec");

        // 解析是否支持地平线
        JSONObject horizonVanishLineObject = paramObject.optJSONObject("horizonVanishLine");
        // Unlike WDR and linkageRec, which use has(), this support flag is set only inside this
        // branch. If horizonVanishLine is missing or not an object, the flag, min and max are not
        // assigned and keep their current values. For example, {"min": -10, "max": 50} gives true,
        // -10 and 50.
        if (horizonVanishLineObject != null) {
            hasHorizonVanishLine = true;
            mHorizonVanishLineMin = horizonVanishLineObject.optInt("min");
            mHorizonVanishLineMax = horizonVanishLineObject.optInt("max");
        }

        // 解析是否支持垂直消失线
        JSONObject verticalVanishLineObject = paramObject.optJSONObject("verticalVanishLine");
        // Same rule as the horizon line: the flag and range are assigned only when
        // verticalVanishLine is a JSON object.
        if (verticalVanishLineObject != null) {
            hasVerticalVanishLine = true;
            mVerticalVanishLineMin = verticalVanishLineObject.optInt("min");
            mVerticalVanishLineMax = verticalVanishLineObject.optInt("max");
        }
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object; null when
     * resolve() never saw a resolution array.
     */
    public List<String> getResolutionList() {
        return mResolutionList;
    }

    public List<String> getAspectRatioList() {
        return mAspectRatioList;
    }

    public List<String> getEncodeModeList() {
        return mEncodeModeList;
    }

    public List<String> getVideoQualityList() {
        return mVideoQualityList;
    }

    public List<String> getVideoFormatList() {
        return mVideoFormatList;
    }

    public List<String> getPackageFormatList() {
        return mPackageFormatList;
    }

    /**
     * True for any value under the key, as set by has() in resolve().
     */
    public boolean hasDistortionCalibration() {
        return hasDistortionCalibration;
    }

    public List<String> getPicSizeList() {
        return mPicSizeList;
    }

    public List<String> getPicQualityList() {
        return mPicQualityList;
    }

    /**
     * 获取视频流类型列表
     *
     * @return 支持的视频流类型列表
     */
    public List<String> getStreamTypeList() {
        return mStreamTypeList;
    }

    /**
     * Reads 0 both when OSDName was absent and when it reported 0.
     */
    public int getOSDNameNum() {
        return mOSDNameNum;
    }

    public int getOSDNameMaxLen() {
        return mOSDNameMaxLen;
    }

    public List<String> getOSDTimeFormatList() {
        return mOSDTimeFormatList;
    }

    public boolean hasWDR() {
        return hasWDR;
    }

    public boolean hasLinkageRec() {
        return hasLinkageRec;
    }

    /**
     * Check this before the min and max getters, since both read 0 when the object was absent.
     */
    public boolean hasHorizonVanishLine() {
        return hasHorizonVanishLine;
    }

    public int getHorizonVanishLineMin() {
        return mHorizonVanishLineMin;
    }

    public int getHorizonVanishLineMax() {
        return mHorizonVanishLineMax;
    }

    /**
     * Check this before the vertical min and max getters, which read 0 when the object was absent.
     */
    public boolean hasVerticalVanishLine() {
        return hasVerticalVanishLine;
    }

    public int getVerticalVanishLineMin() {
        return mVerticalVanishLineMin;
    }

    public int getVerticalVanishLineMax() {
        return mVerticalVanishLineMax;
    }
}
