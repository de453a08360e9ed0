/*
 * Describes one setting with plain mutable fields: name, type and tips strings, a current value
 * held as a string, and integer lower and upper bounds.
 */
package com.hikvision.automobile.model;

public class SettingModel {
    private String mParamName;
    private String mParamType;
    /**
     * The setters store bounds and value exactly as given; nothing here checks that min is at most
     * max or that the value falls between them.
     */
    private int mParamMin;
    private int mParamMax;
    private String mParamValue;
    private String mParamTips;

    public int getParamMax() {
        return mParamMax;
    }

    public int getParamMin() {
        return mParamMin;
    }

    public String getParamName() {
        return mParamName;
    }

    public String getParamTips() {
        return mParamTips;
    }

    public String getParamType() {
        return mParamType;
    }

    public String getParamValue() {
        return mParamValue;
    }

    public void setParamMax(int paramMax) {
        mParamMax = paramMax;
    }

    public void setParamMin(int paramMin) {
        mParamMin = paramMin;
    }

    public void setParamName(String paramName) {
        mParamName = paramName;
    }

    public void setParamTips(String paramTips) {
        mParamTips = paramTips;
    }

    public void setParamType(String paramType) {
        mParamType = paramType;
    }

    public void setParamValue(String paramValue) {
        mParamValue = paramValue;
    }

}
