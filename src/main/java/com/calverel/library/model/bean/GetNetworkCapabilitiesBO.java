/*
 * Parses a device's network capabilities from a JSON response. resolve takes the parameters object
 * via resolveParamObject, sets flags by key presence, maps wifiShutdown codes to description
 * strings and maps frequency codes to FrequencyType values. For each element of the internet array
 * it builds one GetNetworkInternetCapabilitiesBO and calls that object's resolve on the element
 * directly. Lists whose JSON arrays are missing stay null.
 */
package com.calverel.library.model.bean;

import com.calverel.library.enums.NetworkCapability.FrequencyType;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络能力集
 *
 */
public class GetNetworkCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 4047206251419430637L;

    private boolean hasMobileData;//是否支持配置mobileData

    private List<String> mWifiAutoShutdownList;//WiFi热点自动关闭时长可选值

    private boolean hasWifiPwd;//是否支持配置wifiPwd

    private List<FrequencyType> mFrequencyList;//可配置的通信频率

    private boolean hasWifiSta;//是否支持配置wifiSta

    private boolean hasAPN;//是否支持配置APN

    private boolean hasServerControl;//是否支持服务器控制

    private List<GetNetworkInternetCapabilitiesBO> mInternetCapabilities;//数据上网能力

    public List<FrequencyType> getFrequencyList() {
        return mFrequencyList;
    }

    public List<GetNetworkInternetCapabilitiesBO> getInternetCapabilities() {
        return mInternetCapabilities;
    }

    public List<String> getWifiAutoShutdownList() {
        return mWifiAutoShutdownList;
    }

    public boolean hasAPN() {
        return hasAPN;
    }

    public boolean hasMobileData() {
        return hasMobileData;
    }

    public boolean hasServerControl() {
        return hasServerControl;
    }

    public boolean hasWifiPwd() {
        return hasWifiPwd;
    }

    public boolean hasWifiSta() {
        return hasWifiSta;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        if (paramsJsonObject != null) {
            hasMobileData = paramsJsonObject.has("mobileData");

            // A present but empty wifiShutdown array gives an empty list, whereas an empty
            // frequency or internet array leaves that list null.
            JSONArray wifiShutdownJSONArray = paramsJsonObject.optJSONArray("wifiShutdown");
            if (wifiShutdownJSONArray != null) {
                mWifiAutoShutdownList = new ArrayList<>();
                for (int i = 0; i < wifiShutdownJSONArray.length(); i++) {
                    mWifiAutoShutdownList.add(WifiAutoShutdownType.getDescriptionByType(wifiShutdownJSONArray.optInt(i)));
                }
            }

            hasWifiPwd = paramsJsonObject.has("cfgWifiPwd");

            JSONArray frequencyJSONArray = paramsJsonObject.optJSONArray("frequency");
            if (frequencyJSONArray != null && frequencyJSONArray.length() > 0) {
                mFrequencyList = new ArrayList<>();
                for (int i = 0; i < frequencyJSONArray.length(); i++) {
                    // FrequencyType.getValue turns each code into an enum constant. A non-numeric
                    // element reads as 0 through optInt before that lookup.
                    mFrequencyList.add(FrequencyType.getValue(frequencyJSONArray.optInt(i)));
                }
            }

            hasWifiSta = paramsJsonObject.has("cfgWifiSta");

            hasAPN = paramsJsonObject.has("cfgAPN");

            // The flag depends on the key supportServerControl and, like the other flags, ignores
            // the key's value.
            hasServerControl = paramsJsonObject.has("supportServerControl");

            JSONArray internetJSONArray = paramsJsonObject.optJSONArray("internet");
            if (internetJSONArray != null && internetJSONArray.length() > 0) {
                // Sized to the array length because exactly one entry is added per element, which
                // also keeps the JSON order.
                mInternetCapabilities = new ArrayList<>(internetJSONArray.length());
                for (int i = 0; i < internetJSONArray.length(); i++) {
                    GetNetworkInternetCapabilitiesBO getInternetCapabilitiesBO = new GetNetworkInternetCapabilitiesBO();
                    // Each element goes to the child's resolve as it is, not through
                    // resolveParamObject, because that resolve reads its keys from the object it
                    // is given. A non-object element arrives as null and leaves the child's fields
                    // at their defaults.
                    getInternetCapabilitiesBO.resolve(internetJSONArray.optJSONObject(i));
                    mInternetCapabilities.add(getInternetCapabilitiesBO);
                }
            }

        }
    }

}
