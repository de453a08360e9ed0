/*
 * Holds ADAS mounting calibration values from a device response. resolve takes the parameter
 * object from the inherited resolveParamObject and copies five integer keys into fields, which the
 * getters then return, so the getters only carry data after resolve has run.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取ADAS安装校准数据(BO类)
 * 
 *
 */
public class GetAdasCalibrationBO extends BaseResponseBO implements Serializable {

    
    private static final long serialVersionUID = -3995497264487656289L;
    
    private int mVerticalDistance;
    private int mHeaderDistance;
    private int mHeaderLinePercent;
    private int mLeftWheelDistance;
    private int mRightWheelDistance;
    
    public int getHeaderDistance() {
        return mHeaderDistance;
    }
    public int getHeaderLinePercent() {
        return mHeaderLinePercent;
    }
    public int getLeftWheelDistance() {
        return mLeftWheelDistance;
    }
    public int getRightWheelDistance() {
        return mRightWheelDistance;
    }
    public int getVerticalDistance() {
        return mVerticalDistance;
    }
    
    @Override
    public void resolve(JSONObject json) {
        JSONObject paramObject = resolveParamObject(json);
        // With no parameter object, every field keeps its previous value, which is 0 on a fresh
        // instance.
        if (null != paramObject) {
            // optInt gives 0 for a missing or non-numeric key, so an absent distance looks the
            // same as a real 0.
            mVerticalDistance = paramObject.optInt("verticalDistance");
            mHeaderDistance = paramObject.optInt("headerDistance");
            mHeaderLinePercent =  paramObject.optInt("headerLinePercent");
            mLeftWheelDistance = paramObject.optInt("leftWheelDistance");
            mRightWheelDistance = paramObject.optInt("rightWheelDistance");
        }
        
    }


}
