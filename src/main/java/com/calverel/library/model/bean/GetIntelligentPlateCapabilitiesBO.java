/*
 * Holds the plate-detection interval a device reports. resolve takes the parameters object from
 * the reply through resolveParamObject. When that object has a plateDetectInterval object, resolve
 * parses it into a MaxAndMinModel.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Plate detection capabilities
 *
 */
public class GetIntelligentPlateCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 8765756805841855112L;

    private MaxAndMinModel mPlateDetectInterval;

    public MaxAndMinModel getPlateDetectInterval() {
        return mPlateDetectInterval;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        if (paramsJsonObject != null) {
            // A missing key or a non-object value gives null here, which leaves the interval null
            // on a fresh instance.
            JSONObject platIntervalJsonObject = paramsJsonObject.optJSONObject("plateDetectInterval");
            if (platIntervalJsonObject != null) {
                mPlateDetectInterval = new MaxAndMinModel().resolve(platIntervalJsonObject);
            }
        }
    }

}
