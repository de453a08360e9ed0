/*
 * Reads VSD capability data from a JSON response. resolve takes the parameters object via
 * resolveParamObject and copies the enable and supportType integer arrays. It also reads a volume
 * range and builds one VsdTypeInfoModel for each element of the info array. An array field here is
 * only allocated when the JSON array has at least one element, so both a missing key and an empty
 * array leave it null.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.VsdTypeInfoModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VSD capabilities
 *
 */
public class GetIntelligentVSDCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 2784367868367L;

    private int[] enable;

    private int[] mSupportTypes;

    private MaxAndMinModel mVolume;

    private VsdTypeInfoModel[] mVsdTypeInfos;

    public int[] getEnable() {
        return enable;
    }

    public int[] getSupportTypes() {
        return mSupportTypes;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public VsdTypeInfoModel[] getVsdTypeInfos() {
        return mVsdTypeInfos;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        if (paramsJsonObject != null) {

            // has checks for the key, but optJSONArray still returns null for a non-array value,
            // and the next check handles that case. For example, [1,0,1] produces enable =
            // {1,0,1}.
            if (paramsJsonObject.has("enable")) {
                JSONArray enableJsonArray = paramsJsonObject.optJSONArray("enable");
                if (enableJsonArray != null && enableJsonArray.length() > 0) {
                    this.enable = new int[enableJsonArray.length()];
                    for (int i = 0; i < enableJsonArray.length(); i++) {
                        this.enable[i] = enableJsonArray.optInt(i);
                    }
                }
            }

            if (paramsJsonObject.has("supportType")) {
                JSONArray supportTypeJsonArray = paramsJsonObject.optJSONArray("supportType");
                if (supportTypeJsonArray != null && supportTypeJsonArray.length() > 0) {
                    this.mSupportTypes = new int[supportTypeJsonArray.length()];
                    for (int i = 0; i < supportTypeJsonArray.length(); i++) {
                        this.mSupportTypes[i] = supportTypeJsonArray.optInt(i);
                    }
                }
            }

            // The volume object is fetched twice: the first call only tests that it exists and is
            // a JSON object.
            if (paramsJsonObject.optJSONObject("volume") != null) {
                this.mVolume = new MaxAndMinModel().resolve(paramsJsonObject.optJSONObject("volume"));
            }

            if (paramsJsonObject.has("info")) {
                JSONArray infoJsonArray = paramsJsonObject.optJSONArray("info");
                if (infoJsonArray != null && infoJsonArray.length() > 0) {
                    this.mVsdTypeInfos = new VsdTypeInfoModel[infoJsonArray.length()];
                    for (int i = 0; i < infoJsonArray.length(); i++) {
                        // optJSONObject(i) returns null for a non-object element, and that null
                        // goes straight to VsdTypeInfoModel.resolve. The array slot holds whatever
                        // that call returns.
                        this.mVsdTypeInfos[i] = new VsdTypeInfoModel().resolve(infoJsonArray.optJSONObject(i));
                    }
                }
            }

        }
    }

}
