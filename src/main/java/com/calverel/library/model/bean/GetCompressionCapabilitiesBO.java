/*
 * Turns a device's compression-capability response into lists of strings, value ranges and support
 * flags. resolve takes the parameter object from the inherited resolveParamObject and turns each
 * integer-coded array into a list through the matching ImageCapability enum helper. It sets
 * feature flags from whether a key exists and builds MaxAndMinModel ranges for the picture
 * adjustments. The getters only hand back what resolve stored, so callers must run resolve first
 * and must expect null for any list or range whose key was absent.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.AudioBitRateType;
import com.calverel.library.enums.ImageCapability.AudioEncodeModeType;
import com.calverel.library.enums.ImageCapability.AudioSamplingRateType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 压缩参数能力级(BO类)
 * 
 *
 */
public class GetCompressionCapabilitiesBO extends BaseResponseBO implements Serializable{

    /**
     * A fixed serial version keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 5337736702618483932L;
    
    /**
     * Each list is created only when its JSON array exists. Otherwise it stays null, or keeps the
     * list from an earlier resolve call on the same instance, so an empty list means the device
     * sent an empty array, not that the key was missing.
     */
    private List<String> mResolutionList; //视频分辨率
    private List<String> mResList; //分辨率
    private List<String> mAspectRatioList; //分辨率宽高比
    private List<String> mPackageFormatList; //视频封装格式
    private List<String> mBitRateList; //视频码流
    private List<String> mFrameRateList; //视频帧率
    private List<String> mEncodeModeList; //视频编码方式
    private List<String> mAudioEncodeModeList; //音频编码方式
    private List<String> mAudioBitRateList; //音频比特率
    private List<String> mAudioSamplingRateList; //音频采样率
    private List<String> mVideoQualityList; //图像质量
    /**
     * The four ranges are built only when their key holds a JSON object, so each stays null when
     * the device leaves it out.
     */
    private MaxAndMinModel mBrightness; //亮度
    private MaxAndMinModel mContrast; //对比度
    private MaxAndMinModel mSaturation; //饱和度
    private MaxAndMinModel mSharpness; //锐度
    /**
     * These seven flags are recomputed on every resolve call from key presence alone; the values
     * under the keys are never read.
     */
    private boolean hasBSD; //BSD事件录像开关  true=支持
    private boolean hasADAS; //ADAS事件录像开关  true=支持
    private boolean hasDBA;  //碰撞事件录像开关  true=支持
    private boolean hasNoCircle;  //无停车录像开关  true=支持
    private boolean hasNoEvent;  //无事件录像开关  true=支持
    private boolean hasNormalSR; //是否支持连续录像分段
    private boolean hasEventSR; //是否支持事件录像分段
    
    
    
    /**
            * 获取 视频分辨率
     * @return mResolutionList
     */
    public List<String> getResolutionList() {
        // Returns the field itself rather than a copy, so a caller that edits the list changes
        // this object's state; the other list getters behave the same way.
        return mResolutionList;
    }
    
    /**
            * 获取 分辨率
     * @return mResList
     */
    public List<String> getResList() {
        return mResList;
    }
    
    /**
            * 获取 分辨率宽高比
     * @return mAspectRatioList
     */
    public List<String> getAspectRatioList() {
        return mAspectRatioList;
    }
    
    /**
            * 获取 视频封装格式
     * @return mPackageFormatList
     */
    public List<String> getPackageFormatList() {
        return mPackageFormatList;
    }
    /**
            * 获取 视频码流
     * @return mBitRateList
     */
    public List<String> getBitRateList() {
        return mBitRateList;
    }
    /**
            * 获取 视频帧率
     * @return mFrameRateList
     */
    public List<String> getFrameRateList() {
        return mFrameRateList;
    }
    
    /**
            * 获取 视频编码方式
     * @return mEncodeModeList
     */
    public List<String> getEncodeModeList() {
        return mEncodeModeList;
    }
    /**
            * 获取 音频编码方式
     * @return mAudioEncodeModeList
     */
    public List<String> getAudioEncodeModeList() {
        return mAudioEncodeModeList;
    }
    /**
            * 获取 音频比特率
     * @return mAudioBitRateList
     */
    public List<String> getAudioBitRateList() {
        return mAudioBitRateList;
    }

    /**
            * 获取 音频采样率
     * @return mAudioSamplingRateList
     */
    public List<String> getAudioSamplingRateList() {
        return mAudioSamplingRateList;
    }
    
    /**
            * 获取 图像质量
     * @return mVideoQualityList
     */
    public List<String> getVideoQualityList() {
        return mVideoQualityList;
    }
    /**
            * 获取 亮度
     * @return mBrightness
     */
    public MaxAndMinModel getBrightness() {
        return mBrightness;
    }
    /**
            * 获取 对比度
     * @return mContrast
     */
    public MaxAndMinModel getContrast() {
        return mContrast;
    }
    /**
            * 获取 饱和度
     * @return mSaturation
     */
    public MaxAndMinModel getSaturation() {
        return mSaturation;
    }
    /**
            * 获取 锐度
     * @return mSharpness
     */
    public MaxAndMinModel getSharpness() {
        return mSharpness;
    }
    /**
            * 获取 true=支持BSD事件录像开关
     * @return hasBSD
     */
    public boolean hasBSD() {
        return hasBSD;
    }
    /**
            * 获取 true=支持ADAS事件录像开关
     * @return hasADAS
     */
    public boolean hasADAS() {
        return hasADAS;
    }
    /**
            * 获取 true=支持碰撞事件录像开关
     * @return hasDBA
     */
    public boolean hasDBA() {
        return hasDBA;
    }
    
    /**
            * 获取  true=支持无停车录像开关
     * @return hasNoCircle
     */
    public boolean hasNoCircle() {
        return hasNoCircle;
    }
    /**
            * 获取  true=支持无事件录像开关
     * @return hasNoEvent
     */
    public boolean hasNoEvent() {
        return hasNoEvent;
    }
    
    /**
            * 是否支持连续录像分段
     * @return hasNormalSR
     */
    public boolean hasNormalSR() {
        return hasNormalSR;
    }
    
    /**
            * 是否支持事件录像分段
     * @return hasEventSR
     */
    public boolean hasEventSR() {
        return hasEventSR;
    }
    
    
    @Override
    public void resolve(JSONObject json) {
        
        // If no parameter object comes back, every field stays as it was: null lists, null ranges
        // and false flags on a fresh instance.
        JSONObject paramObject = resolveParamObject(json);
        if (null != paramObject) {
            JSONArray resolutionArray = paramObject.optJSONArray("resolution");
            // optJSONArray returns null both for a missing key and for a key holding a non-array
            // value, and either case skips building the list.
            if (null != resolutionArray) {
                mResolutionList = new ArrayList<String>();
                for (int index = 0; index < resolutionArray.length(); index++) {
                    // Each element is read with optInt, so a non-numeric entry becomes 0 before
                    // mapping. For input [1, 3] the list gets two strings, the descriptions
                    // ResolutionType returns for 1 and for 3, in that order.
                    mResolutionList.add(ResolutionType.getDescriptionByType(resolutionArray.optInt(index)));
                }
            }
            
            JSONArray resArray = paramObject.optJSONArray("res");
            if (null != resArray) {
                mResList = new ArrayList<String>();
                for (int index = 0; index < resArray.length(); index++) {
                    // Same conversion as above but through ResType, kept in a list separate from
                    // the resolution one.
                    mResList.add(ResType.getDescriptionByType(resArray.optInt(index)));
                }
            }
            
            JSONArray aspectRatioArray = paramObject.optJSONArray("aspectRatio");
            if (null != aspectRatioArray) {
                mAspectRatioList = new ArrayList<String>();
                for (int index = 0; index < aspectRatioArray.length(); index++) {
                    // Aspect-ratio codes are mapped through AspectRatioType, one string per array
                    // element, keeping the array order.
                    mAspectRatioList.add(AspectRatioType.getDescriptionByType(aspectRatioArray.optInt(index)));
                }
            }
            
            JSONArray packageFormatArray = paramObject.optJSONArray("packageFormat");
            if (null != packageFormatArray) {
                mPackageFormatList = new ArrayList<String>();
                for (int index = 0; index < packageFormatArray.length(); index++) {
                    // Package-format codes go through PackageFormatType in the same
                    // element-by-element way.
                    mPackageFormatList.add(PackageFormatType.getDescriptionByType(packageFormatArray.optInt(index)));
                }
            }
            
            JSONArray bitRateArray = paramObject.optJSONArray("bitRate");
            if (null != bitRateArray) {
                mBitRateList = new ArrayList<String>();
                for (int index = 0; index < bitRateArray.length(); index++) {
                    // Bit-rate codes go through BitRateType; a non-numeric element is mapped as
                    // code 0.
                    mBitRateList.add(BitRateType.getDescriptionByType(bitRateArray.optInt(index)));
                }
            }
            
            JSONArray frameRateArray = paramObject.optJSONArray("frameRate");
            if (null != frameRateArray) {
                mFrameRateList = new ArrayList<String>();
                for (int index = 0; index < frameRateArray.length(); index++) {
                    // Frame rates are not mapped through an enum: each entry is stored in its
                    // string form, so [25, 30] becomes "25" and "30", and a JSON null entry
                    // becomes an empty string.
                    mFrameRateList.add(frameRateArray.optString(index));
                }
            }
            
            JSONArray encodeModeArray = paramObject.optJSONArray("encodeMode");
            if (null != encodeModeArray) {
                mEncodeModeList = new ArrayList<String>();
                for (int index = 0; index < encodeModeArray.length(); index++) {
                    // Video encode-mode codes are mapped through EncodeModeType.
                    mEncodeModeList.add(EncodeModeType.getDescriptionByType(encodeModeArray.optInt(index)));
                }
            }
            
            JSONArray audioEncodeModeArray = paramObject.optJSONArray("audioEncodeMode");
            if (null != audioEncodeModeArray) {
                mAudioEncodeModeList = new ArrayList<String>();
                for (int index = 0; index < audioEncodeModeArray.length(); index++) {
                    // Audio encode-mode codes use AudioEncodeModeType, a different helper from the
                    // video one above.
                    mAudioEncodeModeList.add(AudioEncodeModeType.getDescriptionByType(audioEncodeModeArray.optInt(index)));
                }
            }
            
            JSONArray audioBitRateArray = paramObject.optJSONArray("audioBitRate");
            if (null != audioBitRateArray) {
                mAudioBitRateList = new ArrayList<String>();
                for (int index = 0; index < audioBitRateArray.length(); index++) {
                    // Audio bit-rate codes are mapped through AudioBitRateType.
                    mAudioBitRateList.add(AudioBitRateType.getDescriptionByType(audioBitRateArray.optInt(index)));
                }
            }
            
            JSONArray audioSampleRateArray = paramObject.optJSONArray("audioSamplingRate");
            if (null != audioSampleRateArray) {
                mAudioSamplingRateList = new ArrayList<String>();
                for (int index = 0; index < audioSampleRateArray.length(); index++) {
                    // The JSON key is audioSamplingRate, and its codes are mapped through
                    // AudioSamplingRateType.
                    mAudioSamplingRateList.add(AudioSamplingRateType.getDescriptionByType(audioSampleRateArray.optInt(index)));
                }
            }
            
            JSONArray videoQualityArray = paramObject.optJSONArray("videoQuality");
            if (null != videoQualityArray) {
                mVideoQualityList = new ArrayList<String>();
                for (int index = 0; index < videoQualityArray.length(); index++) {
                    // Image-quality codes are mapped through VideoQualityType into
                    // mVideoQualityList.
                    mVideoQualityList.add(VideoQualityType.getDescriptionByType(videoQualityArray.optInt(index)));
                }
            }
            
            // Support flags test only whether the key exists, so "BSD": 0 still gives true. The
            // circle and event keys set hasNoCircle and hasNoEvent, even though the field names
            // differ from the keys.
            hasBSD = paramObject.has("BSD");
            hasADAS = paramObject.has("ADAS");
            hasDBA = paramObject.has("DBA");
            hasNoCircle = paramObject.has("circle");
            hasNoEvent= paramObject.has("event");
            hasNormalSR = paramObject.has("supportNormalSR");
            // The key supportEmergentSR sets hasEventSR, and supportNormalSR on the line above
            // sets hasNormalSR.
            hasEventSR =  paramObject.has("supportEmergentSR");
            
            // The guard keeps each range null when the key is absent or not an object, instead of
            // building a model from nothing; optJSONObject is called a second time to get the
            // argument.
            if (paramObject.optJSONObject("brightness") != null) {
                // The field takes whatever MaxAndMinModel.resolve returns, and a new model is
                // created on every resolve call that finds the key.
                mBrightness = new MaxAndMinModel().resolve(paramObject.optJSONObject("brightness"));
            }
            
            if (paramObject.optJSONObject("contrast") != null) {
                mContrast = new MaxAndMinModel().resolve(paramObject.optJSONObject("contrast"));
            }
            
            if (paramObject.optJSONObject("saturation") != null) {
                mSaturation = new MaxAndMinModel().resolve(paramObject.optJSONObject("saturation"));
            }
            
            if (paramObject.optJSONObject("sharpness") != null) {
                mSharpness = new MaxAndMinModel().resolve(paramObject.optJSONObject("sharpness"));
            }
        }
    }
}
