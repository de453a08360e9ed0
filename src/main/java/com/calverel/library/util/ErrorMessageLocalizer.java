/*
 * Maps an error code to a description in the language chosen by the country code that DeviceClient
 * reports. The comparison ignores case. HK, TW and MO share one table, while CN, JP, VN, RU, IT,
 * ES and PL each have their own. Any other country, null included, falls back to the English
 * table.
 */
package com.calverel.library.util;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelErrorCodesEnum;

/**
 *错误码匹配 国际化
 */
public class ErrorMessageLocalizer {
    public static String getErrorDescription(int type) {
        String country = DeviceClient.getInstance().getCountry();
        // Every branch, including the final else, replaces this empty default with whatever the
        // enum lookup returns.
        String description = "";
        if ("CN".equalsIgnoreCase(country)) {
            description = CalverelErrorCodesEnum.getDescriptionByType(type);
        }else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country) || "MO"
                .equalsIgnoreCase(country)) {
            description = CalverelErrorCodesEnum.getDescriptionHkByType(type);
        }else if("JP".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionJpByType(type);
        }else if("VN".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionVnByType(type);
        }else if ("RU".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionRuByType(type);
        }else if ("IT".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionItByType(type);
        }else if ("ES".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionEsByType(type);
        }else if ("PL".equalsIgnoreCase(country)){
            description = CalverelErrorCodesEnum.getDescriptionPlByType(type);
        } else {
            description = CalverelErrorCodesEnum.getDescriptionEnByType(type);
        }
        return description;
    }
}
