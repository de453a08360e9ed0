/*
 * Reads a device's capability set from the reply data. Integer flags equal to 1 become booleans,
 * three integer arrays become lists, the preview encoding is kept as a raw integer, and a
 * non-empty protocol string marks protocol transmission support. All fields keep their defaults
 * when the base envelope reports failure or carries no data.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceCapabilitiesBO extends BaseHttpBO {

    private boolean isSupportEzviz;

    private int mPreviewEncode;

    /** 支持的萤石服务类型列表 */
    private List<Integer> mSupportEzvizTypeList;

    /** 支持的预览码流类型列表 */
    private List<Integer> mSupportStreamTypeList;

    /** 支持的回放码流类型列表 */
    private List<Integer> mSupportReplayTypeList;

    private boolean isSupportRemoteUpgrade;

    private boolean isSupportPosition;

    private boolean supportTransmitProtocol;

    public boolean isSupportEzviz() {
        return isSupportEzviz;
    }

    public int getPreviewEncode() {
        return mPreviewEncode;
    }

    public List<Integer> getSupportEzvizTypeList() {
        return mSupportEzvizTypeList;
    }

    public List<Integer> getSupportReplayTypeList() {
        return mSupportReplayTypeList;
    }

    public List<Integer> getSupportStreamTypeList() {
        return mSupportStreamTypeList;
    }

    public boolean isSupportRemoteUpgrade() {
        return isSupportRemoteUpgrade;
    }

    public boolean isSupportPosition() {
        return isSupportPosition;
    }

    public boolean isSupportTransmitProtocol() {
        return supportTransmitProtocol;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        // enableYS 1 turns on ezviz support; any other value, including a missing key, leaves it
        // false.
        isSupportEzviz = mData.getIntValue("enableYS") == 1;

        JSONArray ezvizTypes = mData.getJSONArray("enableYSAbility");
        // Each of the three arrays is copied only when present and non-empty, so a missing or
        // empty array leaves its list null, not empty; streamType [] keeps mSupportStreamTypeList
        // null.
        if (ezvizTypes != null && ezvizTypes.size() > 0) {
            mSupportEzvizTypeList = new ArrayList<>();
            for (int i = 0; i < ezvizTypes.size(); i++) {
                // getIntValue converts each element to an int, giving 0 for a null element.
                mSupportEzvizTypeList.add(ezvizTypes.getIntValue(i));
            }
        }

        JSONArray streamTypes = mData.getJSONArray("streamType");
        if (streamTypes != null && streamTypes.size() > 0) {
            mSupportStreamTypeList = new ArrayList<>();
            for (int i = 0; i < streamTypes.size(); i++) {
                mSupportStreamTypeList.add(streamTypes.getIntValue(i));
            }
        }

        JSONArray replayTypes = mData.getJSONArray("replayType");
        if (replayTypes != null && replayTypes.size() > 0) {
            mSupportReplayTypeList = new ArrayList<>();
            for (int i = 0; i < replayTypes.size(); i++) {
                mSupportReplayTypeList.add(replayTypes.getIntValue(i));
            }
        }

        isSupportRemoteUpgrade = mData.getIntValue("remoteUpgrade") == 1;

        isSupportPosition = mData.getIntValue("supportedPosition") == 1;

        mPreviewEncode = mData.getIntValue("previewEncode");

        // Only presence matters: any non-empty protocol value sets the flag, and the value itself
        // is not kept.
        supportTransmitProtocol = !TextUtils.isEmpty(mData.getString("protocol"));
    }
}
