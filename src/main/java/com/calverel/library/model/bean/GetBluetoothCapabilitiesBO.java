/*
 * Reads Bluetooth capability data from a device response: resolve sets a name-length limit and a
 * switch-support flag, and the two getters return them.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设备能力级-蓝牙能力(BO类)
 * 
 *
 */
public class GetBluetoothCapabilitiesBO extends BaseResponseBO implements Serializable{
    

    private static final long serialVersionUID = -1101285898380746366L;
    
    private int mNameNum;//蓝牙名称长度限制
    private boolean hasSwitch; //true=支持开关


    public int getNameNum() {
        return mNameNum;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }
    
    @Override
    public void resolve(JSONObject json) {
        JSONObject paramObject = resolveParamObject(json);
        if (null != paramObject) {
            // Only the key's presence counts, so "enable": false or 0 still sets the flag to true;
            // a missing "name" leaves the limit at 0.
            hasSwitch = paramObject.has("enable");
            mNameNum = paramObject.optInt("name");
        }
    }
}
