/*
 * Builds the terminal registration request from driver, region, plate, terminal and vehicle
 * identity fields that are filled in through setters. toJsonString copies every field into a body
 * object, attaches it with fillEnvelope under a fixed msgId and returns the serialized text. A
 * JSONException is logged and yields an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端注册
 * msgID：2201
 */
public class TerminalRegisterMessage extends BaseRequest {

	private String driverPhone;// 手机号

	private String provinceId; // 省域ID

	private String cityId; // 城市ID

	private String manufacturerId;// 制造商ID
	private int plateColor; // 车牌颜色

	private int plateType; // 车牌类型

	private String plateNum; // 车牌号码

	private String terminalType; // 终端型号

	private String terminalId; // 终端ID

	private String vin; // VIN

	private String serial; // 流水号

	public TerminalRegisterMessage() {
	}

	@Override
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msgId", 2201);
			JSONObject bodyJsonObject = new JSONObject();
			// Several JSON keys differ in case from the field names (provinceID, cityID,
			// manufacturerID, terminalID, VIN). Renaming a field leaves the wire format unchanged,
			// but editing these strings changes it. A String field that was never set is null, and
			// JSONObject.put removes the key for a null value, so such keys are absent from the
			// output rather than null.
			bodyJsonObject.put("driverPhone", driverPhone);
			bodyJsonObject.put("provinceID", provinceId);
			bodyJsonObject.put("cityID", cityId);
			bodyJsonObject.put("manufacturerID", manufacturerId);
			// plateColor and plateType are ints, so they are always written, as 0 when unset.
			bodyJsonObject.put("plateColor", plateColor);
			bodyJsonObject.put("plateType", plateType);
			bodyJsonObject.put("plateNum", plateNum);
			bodyJsonObject.put("terminalType", terminalType);
			bodyJsonObject.put("terminalID", terminalId);
			bodyJsonObject.put("VIN", vin);
			bodyJsonObject.put("serial", serial);
			fillEnvelope(jsonObject, bodyJsonObject);
			return jsonObject.toString();
		} catch (JSONException e) {
			AppLog.e(DeviceClient.TAG, e.getMessage());
		}
		return "";
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public void setPlateColor(int plateColor) {
		this.plateColor = plateColor;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public void setPlateType(int plateType) {
		this.plateType = plateType;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

}
