/*
 * Base for the device reply objects: it holds a message number, an integer result, an error
 * message and a response enum, and gives JSON helpers that read or write the rval and param nodes.
 */
package com.hikvision.automobile.model.oneedbo;

import com.calverel.library.enums.CalverelConstantsEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class OneedBaseBO {

	private int mMsgNo;

	private int result;

	private String errorMsg;

	private CalverelConstantsEnum responseID;

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getMsgNo() {
		return mMsgNo;
	}

	public CalverelConstantsEnum getResponseID() {
		return responseID;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Does nothing at this level; the subclasses shown parse plain text through their own
	 * resolve(String) overloads instead.
	 */
	public void resolve(JSONObject jsonObject) {

	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setMsgNo(int msgNo) {
		this.mMsgNo = msgNo;
	}

	public void setResponseID(CalverelConstantsEnum responseID) {
		this.responseID = responseID;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * 解析JSON串的param节点
	 */
	public JSONObject resolveParamObject(JSONObject resultJSON) {
		// optJSONObject returns null when param is absent or is not an object, so callers must
		// check the result.
		return resultJSON.optJSONObject("param");
	}

	/**
	 * 向Json添加rval，param对象
	 */
	protected void addParamObject(JSONObject jsonObject, JSONObject param) throws JSONException {
		// rval always comes from the stored result field, so setResult has to be called before the
		// JSON is built.
		jsonObject.put("rval", result);
		jsonObject.put("param", param);
	}

	/**
	 * 将对象转为Json串
	 */
	public String toJSONString() {
		return "";
	}

}
