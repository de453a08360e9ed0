/*
 * Parses charging settings. The settings array in the parameter data is walked element by element,
 * and every key in each element is routed by name to a setter on one shared ChargingModel. Because
 * all elements write into the same model, a key that appears in two elements ends with the later
 * value. Most keys copy a string or an int directly; charged is normalised, and the nested
 * authorizationMode and chargingMode objects are built into their own ChargingModel types before
 * being stored. Unknown keys fall to the default case and are ignored.
 */
package com.calverel.library.model.bo2;

import com.calverel.library.model.ChargingModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargingSettings extends ParamBaseBO {
    /**
     * Created once with this object and filled in place by resolve; getSettings returns this same
     * instance, and keys absent from the payload keep whatever the model held before.
     */
    private ChargingModel settings = new ChargingModel();

    @Override
    public void resolve(JSONObject obj) {
        super.resolve(obj);
        if (mParamData == null) {
            return;
        }
        JSONArray array = mParamData.optJSONArray("settings");
        // A missing, non-array or empty settings value returns without touching the model.
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
           JSONObject settingObj = array.optJSONObject(i);
            // JSONObject does not fix the order of keys within an element, but each case writes
            // its own setter, so the order does not change the result.
            Iterator<String> iterator = settingObj.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                switch (name) {
                    case "plugStatus":
                        settings.setChargeLevel(settingObj.optString(name));
                        break;
                    case "chargingSwitch":
                        // Only the integer 1 turns the switch on; 0, 2 or a missing value all give
                        // false.
                        settings.setChargingSwitch(settingObj.optInt(name) == 1);
                        break;
                    case "chargingPeriod":
                        settings.setChargingIntensity(settingObj.optInt(name));
                        break;
                    case "startChargingTime":
                        settings.setChargeCapacity(settingObj.optString(name));
                        break;
                    case "stopChargingTime":
                        settings.setChargeRate(settingObj.optString(name));
                        break;
                    case "repeat":
                        settings.setChargingInfo(settingObj.optString(name));
                        break;
                    case "systemStatus":
                        settings.setSystemStatus(settingObj.optString(name));
                        break;
                    case "chargingStatus":
                        settings.setChargingStatus(settingObj.optString(name));
                        break;
                    case "errorType":
                        settings.setChargingCurrent(settingObj.optString(name));
                        break;
                    case "totalCharged":
                        settings.setTotalCharged(settingObj.optString(name));
                        break;
                    case "chargedAmount":
                        settings.setChargedAmount(settingObj.optString(name));
                        break;
                    case "currentIntensity":
                        settings.setCurrentIntensity(settingObj.optString(name));
                        break;
                    case "voltage":
                        settings.setVoltage(settingObj.optString(name));
                        break;
                    case "boxTemperature":
                        settings.setBoxTemperature(settingObj.optString(name));
                        break;
                    case "plugTemperature":
                        settings.setPlugTemperature(settingObj.optString(name));
                        break;
                    case "charged":
                        // strip the "KW" unit suffix if present
                        String charged = settingObj.optString(name).toUpperCase(Locale.getDefault());
                        // Worked example: 12.5kWh becomes 12.5KWH, KW sits at index 4, and 12.5 is
                        // stored. A value that starts with KW (index 0) or lacks it is kept whole,
                        // though still upper-cased.
                        if (charged.indexOf("KW") > 0) {
                            charged = charged.substring(0, charged.indexOf("KW"));
                        }
                        settings.setCharged(charged);
                        break;
                    case "chargingDuration":
                        settings.setChargingDuration(settingObj.optInt(name));
                        break;
                    case "authorizationMode":
                        JSONObject authObj = settingObj.optJSONObject(name);
                        // Only the first name returned is used as the mode; JSONObject does not
                        // fix key order, so in an object with several keys any one of them may be
                        // picked.
                        JSONArray authNameArray = authObj.names();
                        if (authNameArray != null && authNameArray.length() > 0) {
                            try {
                                String authName = authNameArray.getString(0);
                                ChargingModel.AuthorizationMode authorizationMode = new ChargingModel.AuthorizationMode();
                                // Precondition: the key must exactly match an
                                // AuthorizationModeEnum constant name, because valueOf throws
                                // IllegalArgumentException for any other text.
                                authorizationMode.setMode(ChargingModel.AuthorizationModeEnum.valueOf(authName));
                                JSONArray modeList = authObj.optJSONArray(authName);
                                // When the mode has no array of content types, the authorization
                                // list is left unset while the mode itself is still stored.
                                if (modeList != null) {
                                    List<ChargingModel.AuthorizationModeContentEnum> list = new ArrayList<>();
                                    for (int j = 0; j < modeList.length(); j++) {
                                        list.add(ChargingModel.AuthorizationModeContentEnum.getTypeByName(modeList.optString(j)));
                                    }
                                    authorizationMode.setAuthorizationList(list);
                                }
                                settings.setAuthorizationMode(authorizationMode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "chargingMode":
                        JSONObject chargingModeObj = settingObj.optJSONObject(name);
                        // A fresh ChargingMode is built for every chargingMode key and replaces
                        // any earlier one on the model.
                        ChargingModel.ChargingMode chargingMode = new ChargingModel.ChargingMode();
                        // "chargingModeRadio" must name a ChargingModeEnum constant. Any other
                        // value, including a missing key, leaves the mode unset.
                        try {
                            chargingMode.setMode(ChargingModel.ChargingModeEnum.valueOf(chargingModeObj.optString("chargingModeRadio")));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        JSONObject timeSlotSelectionObj = chargingModeObj.optJSONObject("timeSlotSelection");
                        // The time slot is optional: without it, start and end stay unset. If the
                        // object is present but lacks start or end, that value becomes an empty
                        // string.
                        if (timeSlotSelectionObj != null) {
                            chargingMode.setStartTime(timeSlotSelectionObj.optString("start"));
                            chargingMode.setEndTime(timeSlotSelectionObj.optString("end"));
                        }
                        // Stored even when neither the mode nor the time slot was set.
                        settings.setChargingMode(chargingMode);

                        break;
                    case "chargingPower":
                        settings.setChargingPower(settingObj.optString(name));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public ChargingModel getSettings() {
        return settings;
    }
}
