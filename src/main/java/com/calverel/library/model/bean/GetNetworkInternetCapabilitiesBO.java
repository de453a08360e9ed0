/*
 * Describes one entry of the internet capability array; GetNetworkCapabilitiesBO fills it by
 * calling resolve on each element. It reads keys straight from the object it is given. enable
 * counts by presence, while apn, telephone, username, password, signal, simStatus, standardStatus
 * and modelStatus count only when their integer value is 1. MTU becomes a MaxAndMinModel, and
 * verify and band become enum lists.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.NetworkCapability.BandType;
import com.calverel.library.enums.NetworkCapability.VerifyType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据上网能力
 */
public class GetNetworkInternetCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = -3509279132047064325L;

    private boolean hasEnable;//是否支持数据上网开关配置

    private boolean hasAPN;//是否支持配置APN

    private boolean hasTelephone;//是否支持配置telephone

    private boolean hasUsername;//是否支持配置username

    private boolean hasPassword;//是否支持配置password

    private MaxAndMinModel mMTU;//最大传输单元

    private List<VerifyType> mVerifyList;//支持验证方式

    private List<BandType> mBandList;//支持频段

    private boolean hasSignal;//信号强度

    private boolean hasSimStatus;//SIM卡状态

    private boolean hasStandardStatus;//支持的网络制式状态

    private boolean hasModelStatus;//模块状态信息

    public List<BandType> getBandList() {
        return mBandList;
    }

    public MaxAndMinModel getMTU() {
        return mMTU;
    }

    public List<VerifyType> getVerifyList() {
        return mVerifyList;
    }

    public boolean hasAPN() {
        return hasAPN;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    public boolean hasModelStatus() {
        return hasModelStatus;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public boolean hasSignal() {
        return hasSignal;
    }

    public boolean hasSimStatus() {
        return hasSimStatus;
    }

    public boolean hasStandardStatus() {
        return hasStandardStatus;
    }

    public boolean hasTelephone() {
        return hasTelephone;
    }

    public boolean hasUsername() {
        return hasUsername;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        // A null element, which is what arrives for a non-object array entry, leaves every field
        // at its default.
        if (jsonObject != null) {
            hasEnable = jsonObject.has("enable");

            // optInt gives 0 for a missing key, so an absent key means false. Only the value 1
            // gives true; for example, an apn of 2 gives false.
            hasAPN = jsonObject.optInt("apn") == 1;

            hasTelephone = jsonObject.optInt("telephone") == 1;

            hasUsername = jsonObject.optInt("username") == 1;

            hasPassword = jsonObject.optInt("password") == 1;

            // This runs without first checking that mtu exists, so whatever MaxAndMinModel.resolve
            // returns for a null argument becomes mMTU.
            mMTU = new MaxAndMinModel().resolve(jsonObject.optJSONObject("mtu"));

            JSONArray verifyJSONArray = jsonObject.optJSONArray("verify");
            // An empty verify array leaves the list null, just as a missing one does. Each code
            // becomes a VerifyType through getValue, in array order.
            if (verifyJSONArray != null && verifyJSONArray.length() > 0) {
                mVerifyList = new ArrayList<>();
                for (int i = 0; i < verifyJSONArray.length(); i++) {
                    mVerifyList.add(VerifyType.getValue(verifyJSONArray.optInt(i)));
                }
            }

            JSONArray bandJSONArray = jsonObject.optJSONArray("band");
            if (bandJSONArray != null && bandJSONArray.length() > 0) {
                mBandList = new ArrayList<>();
                for (int i = 0; i < bandJSONArray.length(); i++) {
                    // Band codes map to BandType constants in the same way, and a non-numeric
                    // element is looked up as 0.
                    mBandList.add(BandType.getValue(bandJSONArray.optInt(i)));
                }
            }

            hasSignal = jsonObject.optInt("signal") == 1;

            hasSimStatus = jsonObject.optInt("simStatus") == 1;

            hasStandardStatus = jsonObject.optInt("standardStatus") == 1;

            hasModelStatus = jsonObject.optInt("modelStatus") == 1;

        }
    }

}
