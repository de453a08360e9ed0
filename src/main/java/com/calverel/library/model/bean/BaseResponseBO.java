/*
 * Base for parsed device responses: subclasses override resolve to read fields from the object
 * returned by resolveParamObject, and override toJSONString to build a reply through
 * addParamObject. It also stores the result code, error message, message number and response id
 * shared by every subclass; the base resolve does nothing and the base toJSONString returns an
 * empty string.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.CalverelConstantsEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseBO {
    private String errorMsg;
    private int result;
    private int mMsgNo;
    /** 响应id */
    private CalverelConstantsEnum responseID;
    /**
     * 解析数据
     *
     * @param json 数据
     */
    public void resolve(JSONObject json) {}
    public String getErrorMsg(){
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg){
        this.errorMsg=errorMsg;
    }

    public int getMsgNo() {
        return mMsgNo;
    }

    public void setMsgNo(int mMsgNo) {
        this.mMsgNo = mMsgNo;
    }

    public CalverelConstantsEnum getResponseID() {
        return responseID;
    }

    public void setResponseID(CalverelConstantsEnum responseID) {
        this.responseID = responseID;
    }
    /**
     * 解析param 字段中的数据
     *
     * @param json 数据
     * @return 数据
     */
    public JSONObject resolveParamObject(JSONObject json) {
        // Returns null when param is missing or not an object, which is why each subclass checks
        // before reading.
        return json.optJSONObject("param");
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 将对象转化为json格式字符串
     *
     * @return string
     */
    public String toJSONString() {
        return "";
    }

    /**
     * 添加param object
     *
     * @param json json
     * @param param param
     * @throws JSONException 异常
     */
    protected void addParamObject(JSONObject json, JSONObject param) throws JSONException {
        // The result code set through setResult is written as rval, so it must be set before a
        // subclass serializes.
        json.put("rval", result);
        json.put("param", param);
    }

}
