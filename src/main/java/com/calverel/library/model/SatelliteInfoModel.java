/*
 * Parses one satellite's number, signal-to-noise ratio, constellation and fix flag from JSON,
 * accepting two field layouts. DeviceClient.getInstance().isNewProtocol() chooses between them, so
 * the client state must be set before resolve runs.
 */
package com.calverel.library.model;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.SatelliteType;

import org.json.JSONObject;

/**
 * 卫星信息模型
 */

public class SatelliteInfoModel {

    private int index;               // 卫星的编号

    private int snr;                 // 信噪比

    private SatelliteType satelliteType; // 卫星的类型

    private boolean located;         // 是否定位上

    public SatelliteInfoModel() {
        super();
    }

    public int getIndex() {
        return index;
    }

    public int getSnr() {
        return snr;
    }

    public SatelliteType getSatelliteType() {
        return satelliteType;
    }

    public boolean isLocated() {
        return located;
    }

    public SatelliteInfoModel resolve(JSONObject jsonObject) {
        index = jsonObject.optInt("index");
        // The SNR default of -1 tells a missing key apart from a real 0. Under the old protocol a
        // missing or negative SNR falls back to radio, while the new one keeps the value as read,
        // even -1.
        int snrIn = jsonObject.optInt("SNR", -1);
        if (!DeviceClient.getInstance().isNewProtocol() && snrIn < 0) {
            snr = jsonObject.optInt("radio");
        } else {
            snr = snrIn;
        }
        String gnss = jsonObject.optString("GNSS");
        if (DeviceClient.getInstance().isNewProtocol() || (gnss != null && !gnss.isEmpty())) {

            // Under the new protocol this runs even when GNSS is empty. Any name other than GPS,
            // BDS or GLONASS leaves satelliteType unchanged, which is null on a fresh instance.
            switch (gnss) {
                case "GPS":
                    satelliteType = SatelliteType.GPS;
                    break;
                case "BDS":
                    satelliteType = SatelliteType.BEI_DOU;
                    break;
                case "GLONASS":
                    satelliteType = SatelliteType.GLONASS;
                    break;
            }

        } else {
            // This is reached only under the old protocol with an empty GNSS, where the numeric
            // type key is mapped through SatelliteType.getValue.
            satelliteType = SatelliteType.getValue(jsonObject.optInt("type"));
        }
        // Either key set to 1 marks the satellite as located.
        located = jsonObject.optInt("locate") == 1 || jsonObject.optInt("isPosition") == 1;
        return this;
    }
}
