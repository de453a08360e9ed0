/*
 * Parses face-library and face-detection capabilities. The library capacity is read with optInt,
 * and the add, update and delete flags are true only for the value 1. The detection flag is set by
 * key presence, and three optional ranges are built through MaxAndMinModel.resolve. Each range
 * stays null when its key is missing or not an object.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取人脸智能能力集 GetIntelligentFaceCapabilities
 */
public class GetIntelligentFaceCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = -3152402811192526817L;

    // 支持库容量
    private int mFaceLimit;

    // 是否支持人员新增
    private boolean hasAdd;
    // 是否支持人员更新
    private boolean hasUpdate;
    // 是否支持人员删除
    private boolean hasDelete;

    // 是否支持人脸检测
    private boolean hasFaceDetect;
    // 相似度范围
    private MaxAndMinModel mFaceSimilarity;
    // 检测间隔
    private MaxAndMinModel mFaceDetectInterval;
    // 人脸评分范围
    private MaxAndMinModel mFaceScore;

    @Override
    public void resolve(JSONObject dataObject) {
        // With no parameter object, nothing is parsed and the fields keep their current values.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject == null) {
            return;
        }

        // optInt returns 0 for a missing or non-numeric faceLimit, so 0 does not tell an absent
        // limit from a reported 0.
        mFaceLimit = paramObject.optInt("faceLimit");

        // Only exactly 1 counts. For example, {"add": 1, "update": 0} makes hasAdd true and
        // hasUpdate false, and a missing delete key also gives false.
        hasAdd = paramObject.optInt("add") == 1;
        hasUpdate = paramObject.optInt("update") == 1;
        hasDelete = paramObject.optInt("delete") == 1;

        // Unlike add, update and delete, this flag uses has(), so any value under faceDetect, even
        // 0, sets it true.
        hasFaceDetect = paramObject.has("faceDetect");
        JSONObject faceSimilarityObject = paramObject.optJSONObject("faceSimilarity");
        // The similarity, interval and score ranges are each built only when their value is a JSON
        // object.
        if (faceSimilarityObject != null) {
            mFaceSimilarity = new MaxAndMinModel().resolve(faceSimilarityObject);
        }
        JSONObject faceDetectIntervalObject = paramObject.optJSONObject("faceDetectInterval");
        if (faceDetectIntervalObject != null) {
            mFaceDetectInterval = new MaxAndMinModel().resolve(faceDetectIntervalObject);
        }
        JSONObject faceScoreObject = paramObject.optJSONObject("faceScore");
        if (faceScoreObject != null) {
            mFaceScore = new MaxAndMinModel().resolve(faceScoreObject);
        }
    }

    /**
     * 0 when faceLimit was missing or reported as 0.
     */
    public int getFaceLimit() {
        return mFaceLimit;
    }

    public boolean hasAdd() {
        return hasAdd;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean hasDelete() {
        return hasDelete;
    }

    public boolean hasFaceDetect() {
        return hasFaceDetect;
    }

    public MaxAndMinModel getFaceSimilarity() {
        return mFaceSimilarity;
    }

    public MaxAndMinModel getFaceDetectInterval() {
        return mFaceDetectInterval;
    }

    public MaxAndMinModel getFaceScore() {
        return mFaceScore;
    }
}
