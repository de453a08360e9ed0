/*
 * Builds a map from setting name to a ParamModel that describes the shape of that setting's
 * control. resolve walks every key of paramData; for each object value it creates a ParamModel,
 * fills it according to paramType (slider bounds, radio options or switch tips), applies extra
 * handling for a few named keys and then stores it under that key. The horizon entry also adds one
 * model per sub-setting of its detail object, and the chargingSettings detail is kept whole as raw
 * JSON. The map is filled in place and is not cleared, so a second resolve merges into earlier
 * results.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Get capabilities setting bo.
 */
public class GetCapabilitiesSettingBO extends SettingBO implements Serializable{

    private static final long serialVersionUID = -20288971202972127L;
    /**
     * Created once, so getCapabilitiesSettingMap returns the same map that resolve fills; horizon
     * sub-keys share it with the top-level keys, and when two puts use the same name the later one
     * wins.
     */
    private final HashMap<String,ParamModel> mCapabilitiesSettingMap = new HashMap<String,ParamModel>();
    /**
     * Raw detail object of chargingSettings, left unparsed; null until a reply supplies
     * chargingSettings.paramData.detail.
     */
    private JSONObject chargingJsonObject;

    /**
     * The type Param model.
     */
    public class ParamModel implements Serializable{
        /**
         * The M param type.
         */
        private String mParamType;
        /**
         * The M param list.
         */
        private List<String> mParamList;
        /**
         * The M max and min.
         */
        private MaxAndMinModel mMaxAndMin;
        /**
         * The M tips.
         */
        private String mTips;

        private static final long serialVersionUID = 2036854828720259758L;

        /**
         * Gets max and min.
         *
         * @return the max and min
         */
        public MaxAndMinModel getMaxAndMin() {
            return mMaxAndMin;
        }

        /**
         * Gets param list.
         *
         * @return the param list
         */
        public List<String> getParamList() {
            return mParamList;
        }

        /**
         * Gets param type.
         *
         * @return the param type
         */
        public String getParamType() {
            return mParamType;
        }

        /**
         * Sets max and min.
         *
         * @param mMaxAndMin the m max and min
         */
        public void setMaxAndMin(MaxAndMinModel mMaxAndMin) {
            this.mMaxAndMin = mMaxAndMin;
        }

        /**
         * Sets param list.
         *
         * @param mParamList the m param list
         */
        public void setParamList(List<String> mParamList) {
            this.mParamList = mParamList;
        }

        /**
         * Sets param type.
         *
         * @param mParamType the m param type
         */
        public void setParamType(String mParamType) {
            this.mParamType = mParamType;
        }

        /**
         * Gets tips.
         *
         * @return the tips
         */
        public String getTips() {
            return mTips;
        }

        /**
         * Sets tips.
         *
         * @param mTips the m tips
         */
        public void setTips(String mTips) {
            this.mTips = mTips;
        }

        @Override
        public String toString() {
            return "ParamModel{" +
                    "mParamType='" + mParamType + '\'' +
                    ", mParamList=" + mParamList +
                    ", mTips='" + mTips + '\'' +
                    ", mMaxAndMin=" + mMaxAndMin +
                    '}';
        }
    }

    /**
     * Gets capabilities setting map.
     *
     * @return the capabilities setting map
     */
    public HashMap<String,ParamModel> getCapabilitiesSettingMap(){
        return mCapabilitiesSettingMap;
    }

    public JSONObject getChargingJsonObject(){
        return chargingJsonObject;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null){
            return;
        }

        // A new ParamModel is created for each object value, so no two map entries share a model.
        ParamModel mParamModel = null;
        Iterator<String> iterator = mParamData.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            // Non-object values such as numbers, strings or arrays give null here and are skipped
            // below, so they never reach the map.
            JSONObject paramObj = mParamData.optJSONObject(key);
            // chargingSettings is captured before the null check, but it still goes through the
            // switch and is stored in the map like any other key.
            if ("chargingSettings".equals(key) && paramObj != null) {
                JSONObject paramData = paramObj.optJSONObject("paramData");
                if (paramData != null) {
                    chargingJsonObject = paramData.optJSONObject("detail");
                }
            }
            if (paramObj == null){
                continue;
            }
            mParamModel = new ParamModel();
            String paramType = paramObj.optString("paramType");
            mParamModel.setParamType(paramType);
            JSONObject paramData = paramObj.optJSONObject("paramData");
            switch (paramType){
                case "slider":
                {
                    MaxAndMinModel maxAndMinModel = new MaxAndMinModel();
                    // A missing paramData or content falls back to an empty object, so both bounds
                    // become 0; {"content":{"max":10,"min":1}} gives max 10 and min 1.
                    JSONObject content = paramData != null ? paramData.optJSONObject("content") : null;
                    if (content == null) {
                        content = new JSONObject();
                    }
                    maxAndMinModel.setMax(content.optInt("max"));
                    maxAndMinModel.setMin(content.optInt("min"));
                    mParamModel.setMaxAndMin(maxAndMinModel);
                }
                break;
                case "radio":
                {
                    List<String> paramList = new ArrayList<String>();
                    // Each entry of the content array becomes one option string; a missing or
                    // empty content array leaves an empty list rather than null.
                    JSONArray content = paramData.optJSONArray("content");
                    if (content != null && content.length() > 0){
                        for (int i = 0; i < content.length(); i++) {
                            paramList.add(content.optString(i));
                        }
                    }
                    mParamModel.setParamList(paramList);
                }
                break;
                case "switch":{
                    if (paramData != null) {
                        // A switch model keeps only the tips text, which is empty when the key is
                        // missing.
                        String tips = paramData.optString("tips");
                        mParamModel.setTips(tips);
                    }
                }
                break;
                // Any other paramType, including an empty one, stores a model with only its type
                // set.
                default:
                break;
            }
            // For horizon, each object under paramData.detail becomes its own map entry keyed by
            // the sub-key, with bounds read from that entry's content.
            if ("horizon".equals(key)){
                JSONObject detail = paramData.optJSONObject("detail");
                if (detail != null){
                    Iterator<String> subKeys = detail.keys();
                    while (subKeys.hasNext()){
                        String subKey = subKeys.next();
                        JSONObject curr = detail.optJSONObject(subKey);
                        if (curr != null){
                            ParamModel model = new ParamModel();
                            model.setParamType(curr.optString("paramType"));
                            MaxAndMinModel maxAndMinModel = new MaxAndMinModel();
                            JSONObject content = curr.optJSONObject("content");
                            if (content == null) {
                                content = new JSONObject();
                            }
                            // The upper bound is read from maxinum first and from maximum only
                            // when that yields 0; {"maximum":90,"minimum":-90} gives max 90 and
                            // min -90, while a nonzero maxinum takes precedence.
                            int max = content.optInt("maxinum");
                            if (max == 0) {
                                max = content.optInt("maximum");
                            }
                            maxAndMinModel.setMax(max);
                            maxAndMinModel.setMin(content.optInt("minimum"));
                            model.setMaxAndMin(maxAndMinModel);
                            mCapabilitiesSettingMap.put(subKey, model);
                        }
                    }
                }
            }
            if ("APN".equals(key)) {
                // The detail text, or an empty string when it is missing, replaces whatever tips
                // the switch case set.
                String detail = paramData.optString("detail");
                if (detail != null){
                    mParamModel.setParamType(paramType);
                    mParamModel.setTips(detail);
                }
            }

            if ("electricFence".equals(key)) {
                JSONObject detail = paramData != null ? paramData.optJSONObject("detail") : null;
                if (detail != null){
                    JSONObject name = detail.optJSONObject("name");
                    if (name != null) {
                        JSONObject content = name.optJSONObject("content");
                        if (content != null) {
                            // The name's lengthMax becomes the max, defaulting to 4 when absent,
                            // with min fixed at 1; this replaces any slider bounds set earlier for
                            // this key.
                            int length = content.optInt("lengthMax", 4);
                            MaxAndMinModel maxAndMinModel = new MaxAndMinModel();
                            maxAndMinModel.setMax(length);
                            maxAndMinModel.setMin(1);
                            mParamModel.setMaxAndMin(maxAndMinModel);
                        }
                    }
                }
            }
            if ("Wi-Fi".equals(key)) {
                // As with APN, the detail text or an empty string becomes the tips.
                String detail = paramData.optString("detail");
                if (detail != null){
                    mParamModel.setParamType(paramType);
                    mParamModel.setTips(detail);
                }
            }
            // Every object-valued key, including horizon, APN and chargingSettings, ends up in the
            // map and replaces any earlier entry with that name.
            mCapabilitiesSettingMap.put(key, mParamModel);
        }
    }

}
