package com.calverel.library.util;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.CalverelErrorCodesEnum;

/**
 *错误码匹配 国际化
 */
public class ErrorMessageLocalizer {
    /**
     * Picks a description table by the country code from DeviceClient, ignoring case. HK, TW and
     * MO share one table. Any other code, including null, falls back to English, because
     * equalsIgnoreCase(null) is false.
     */
    public static String getErrorDescription(int type) {
        String country = DeviceClient.getInstance().getCountry();
        String str = "";
        if ("CN".equalsIgnoreCase(country)) {
            str = CalverelErrorCodesEnum.getDescriptionByType(type);
        }else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country) || "MO"
                .equalsIgnoreCase(country)) {
            str = CalverelErrorCodesEnum.getDescriptionHkByType(type);
        }else if("JP".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionJpByType(type);
        }else if("VN".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionVnByType(type);
        }else if ("RU".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionRuByType(type);
        }else if ("IT".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionItByType(type);
        }else if ("ES".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionEsByType(type);
        }else if ("PL".equalsIgnoreCase(country)){
            str = CalverelErrorCodesEnum.getDescriptionPlByType(type);
        } else {
            str = CalverelErrorCodesEnum.getDescriptionEnByType(type);
        }
        return str;
    }
}
