/*
 * Read-only record of device identity and version strings. resolve copies each key from the params
 * object, and toJSONString writes them back under the same key names. There are no setters, so the
 * output echoes the last resolve. Some field names differ from their keys: ddr is "DDR", customId
 * is "customID", mcuVersion is "MCUVer" and fourGModuleVersion is "4GModuleVersion".
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备信息 */
public class DeviceInfo extends BaseResponseBO
{
    private String deviceType;
    private String displayDeviceType;
    private String firmVer;
    private String firmDate;
    private String paramVersion;
    private String serialNum;
    private String verifyCode;
    /** DDR的大小 */
    private int ddr;
    private String customId;
    private String hardwareVer;
    /**
     * Stays null unless the response has a "language" key; toJSONString then leaves that key out.
     */
    private LanguageType languageType;
    private String mcuVersion;
    private String fpgaVersion;
    private String dspVersion;
    private String encryptionInfo;
    private String fourGModuleVersion;
    
    public String getFourGModuleVersion()
    {
        return fourGModuleVersion;
    }
    
    public String getCustomId()
    {
        return customId;
    }
    
    public int getDdr()
    {
        return ddr;
    }
    
    public String getDeviceType()
    {
        return deviceType;
    }
    
    public String getDisplayDeviceType()
    {
        return displayDeviceType;
    }
    
    public String getDspVersion()
    {
        return dspVersion;
    }
    
    public String getEncryptionInfo()
    {
        return encryptionInfo;
    }
    
    public String getFirmDate()
    {
        return firmDate;
    }
    
    public String getFirmVer()
    {
        return firmVer;
    }
    
    public String getFpgaVersion()
    {
        return fpgaVersion;
    }
    
    public String getHardwareVersion()
    {
        return hardwareVer;
    }
    
    public LanguageType getLanguageType()
    {
        return languageType;
    }
    
    public String getMcuVersion()
    {
        return mcuVersion;
    }
    
    public String getParamVersion()
    {
        return paramVersion;
    }
    
    public String getSerialNum()
    {
        return serialNum;
    }
    
    public String getVerifyCode()
    {
        return verifyCode;
    }
    
    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            // optString turns a missing key into an empty string, so after resolve finds a params
            // object, each string field is non-null.
            deviceType = paramsJson.optString("deviceType");
            firmVer = paramsJson.optString("firmVer");
            firmDate = paramsJson.optString("firmDate");
            paramVersion = paramsJson.optString("paramVersion");
            serialNum = paramsJson.optString("serialNum");
            verifyCode = paramsJson.optString("verifyCode");
            // Read from the upper-case key "DDR"; a missing key gives 0.
            ddr = paramsJson.optInt("DDR");
            customId = paramsJson.optString("customID");
            hardwareVer = paramsJson.optString("hardwareVer");
            // Checking has() first tells an absent key apart from a value of 0. An absent language
            // therefore leaves languageType unchanged, instead of mapping 0 through
            // LanguageType.getValue.
            if (paramsJson.has("language"))
            {
                languageType = LanguageType.getValue(paramsJson.optInt("language"));
            }
            mcuVersion = paramsJson.optString("MCUVer");
            fpgaVersion = paramsJson.optString("fpgaVersion");
            dspVersion = paramsJson.optString("dspVersion");
            encryptionInfo = paramsJson.optString("encryptionInfo");
            fourGModuleVersion = paramsJson.optString("4GModuleVersion");
            displayDeviceType = paramsJson.optString("displayDeviceType");
        }
    }
    
    @Override
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        try
        {
            JSONObject paramsJson = new JSONObject();
            // JSONObject.put with a null value drops the key. On an object that was never
            // resolved, every string key is therefore omitted, and the params object holds only
            // "DDR": 0.
            paramsJson.put("deviceType", deviceType);
            paramsJson.put("firmVer", firmVer);
            paramsJson.put("firmDate", firmDate);
            paramsJson.put("paramVersion", paramVersion);
            paramsJson.put("serialNum", serialNum);
            paramsJson.put("verifyCode", verifyCode);
            paramsJson.put("DDR", ddr);
            paramsJson.put("customID", customId);
            paramsJson.put("hardwareVer", hardwareVer);
            if (languageType != null)
            {
                // Writes the enum's getType code under the same key that resolve reads it from.
                paramsJson.put("language", languageType.getType());
            }
            paramsJson.put("MCUVer", mcuVersion);
            paramsJson.put("fpgaVersion", fpgaVersion);
            paramsJson.put("dspVersion", dspVersion);
            paramsJson.put("encryptionInfo", encryptionInfo);
            paramsJson.put("4GModuleVersion", fourGModuleVersion);
            paramsJson.put("displayDeviceType", displayDeviceType);
            addParamObject(json, paramsJson);
            return json.toString();
        }
        catch (JSONException e)
        {
            // On JSONException the message is logged under DeviceClient.TAG, and an empty string
            // is returned in place of JSON.
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        return "";
    }
    
}
