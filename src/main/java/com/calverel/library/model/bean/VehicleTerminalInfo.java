/*
 * Reads vehicle and terminal identity details, such as plate, VIN, terminal ID and serial, from a
 * device response's parameter object. Nine values stay strings and the two plate codes become
 * ints.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class VehicleTerminalInfo extends BaseResponseBO {

    private String driverPhone;
    private String provinceId;
    private String cityId;
    private String manufacturerId;
    private int plateColor;
    private int plateType;
    private String plateNum;
    private String terminalType;
    private String terminalId;
    private String vin;
    private String serial;

    public String getCityId() {
        return cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public int getPlateColor() {
        return plateColor;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public int getPlateType() {
        return plateType;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getSerial() {
        return serial;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getVin() {
        return vin;
    }

    @Override
    public void resolve(JSONObject json) {
        // If no parameter object is found, every field keeps its previous value, so string getters
        // return null on a fresh instance.
        JSONObject paramJSONObject = resolveParamObject(json);
        if (paramJSONObject != null) {
            driverPhone = paramJSONObject.optString("driverPhone");
            // The JSON keys end in capital "ID" while the fields use Id; this method is where that
            // mapping happens.
            provinceId = paramJSONObject.optString("provinceID");
            cityId = paramJSONObject.optString("cityID");
            manufacturerId = paramJSONObject.optString("manufacturerID");
            // Plate color and type are read with optInt, so a missing or non-numeric value becomes
            // 0. What each number means is not defined in this class.
            plateColor = paramJSONObject.optInt("plateColor");
            plateType = paramJSONObject.optInt("plateType");
            plateNum = paramJSONObject.optString("plateNum");
            terminalType = paramJSONObject.optString("terminalType");
            terminalId = paramJSONObject.optString("terminalID");
            // VIN is read from the upper-case key "VIN", and a missing value gives an empty
            // string.
            vin = paramJSONObject.optString("VIN");
            serial = paramJSONObject.optString("serial");
        }
    }
}
