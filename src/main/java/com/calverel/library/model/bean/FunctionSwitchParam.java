/*
 * Reads ten on/off switches from the reply, each true only when its integer equals 1. The class
 * has no serializer and no setters, so the flags change only through resolve.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class FunctionSwitchParam extends BaseResponseBO {

    /**
     * Every flag is false until resolve sees an object. A later resolve with no object leaves the
     * earlier values in place.
     */
    private boolean generic;
    private boolean image;
    private boolean network;
    private boolean storage;
    private boolean intelliDrive;
    private boolean time;
    private boolean picture;
    private boolean compress;
    private boolean bluetooth;
    private boolean calibration;

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isCalibration() {
        return calibration;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isGeneric() {
        return generic;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isIntelliDrive() {
        return intelliDrive;
    }

    public boolean isNetwork() {
        return network;
    }

    public boolean isPicture() {
        return picture;
    }

    public boolean isStorage() {
        return storage;
    }

    public boolean isTime() {
        return time;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            // The explicit fallback 0 matches optInt's own default. A missing key, a non-numeric
            // value or any number other than 1, such as 2, gives false.
            generic = param.optInt("generic", 0) == 1;
            image = param.optInt("image", 0) == 1;
            network = param.optInt("network", 0) == 1;
            storage = param.optInt("storage", 0) == 1;
            intelliDrive = param.optInt("intelliDrive", 0) == 1;
            time = param.optInt("time", 0) == 1;
            picture = param.optInt("picture", 0) == 1;
            compress = param.optInt("compress", 0) == 1;
            bluetooth = param.optInt("bluetooth", 0) == 1;
            calibration = param.optInt("calibration", 0) == 1;
        }
    }
}
