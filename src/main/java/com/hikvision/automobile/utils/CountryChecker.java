/*
 * Builds, once in a static initializer, a set of two-letter country codes: the US, the UK, Canada,
 * Australia, New Zealand and the European Economic Area states. It then checks the stored country
 * code against that set, gated by a build flag.
 */
package com.hikvision.automobile.utils;

import com.hikvision.automobile.AppBuildConfig;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
* 检查当前国家代码是否在指定的国家列表中
*/
public class CountryChecker {

    /**
     * Filled only in the static block below and not modified anywhere else in this class, so
     * lookups read a fixed set.
     */
    private static final Set<String> COUNTRY_CODES;

    static {
        COUNTRY_CODES = new HashSet<>();

        // The Locale constants supply "US", "GB" and "CA", so the UK is stored as "GB" rather than
        // "UK".
        COUNTRY_CODES.add(Locale.US.getCountry());
        COUNTRY_CODES.add(Locale.UK.getCountry());
        COUNTRY_CODES.add(Locale.CANADA.getCountry());

        COUNTRY_CODES.add("AU");
        COUNTRY_CODES.add("NZ");

        // European Economic Area
        COUNTRY_CODES.add("AT"); // Austria
        COUNTRY_CODES.add("BE"); // Belgium
        COUNTRY_CODES.add("BG"); // Bulgaria
        COUNTRY_CODES.add("CY"); // Cyprus
        COUNTRY_CODES.add("HR"); // Croatia
        COUNTRY_CODES.add("CZ"); // Czech Republic
        COUNTRY_CODES.add("DK"); // Denmark
        COUNTRY_CODES.add("EE"); // Estonia
        COUNTRY_CODES.add("FI"); // Finland
        COUNTRY_CODES.add("FR"); // France
        COUNTRY_CODES.add("DE"); // Germany
        COUNTRY_CODES.add("GR"); // Greece
        COUNTRY_CODES.add("HU"); // Hungary
        COUNTRY_CODES.add("IE"); // Ireland
        COUNTRY_CODES.add("IT"); // Italy
        COUNTRY_CODES.add("LV"); // Latvia
        COUNTRY_CODES.add("LT"); // Lithuania
        COUNTRY_CODES.add("LU"); // Luxembourg
        COUNTRY_CODES.add("MT"); // Malta
        COUNTRY_CODES.add("NL"); // Netherlands
        COUNTRY_CODES.add("PL"); // Poland
        COUNTRY_CODES.add("PT"); // Portugal
        COUNTRY_CODES.add("RO"); // Romania
        COUNTRY_CODES.add("SK"); // Slovakia
        COUNTRY_CODES.add("SI"); // Slovenia
        COUNTRY_CODES.add("ES"); // Spain
        COUNTRY_CODES.add("SE"); // Sweden
        COUNTRY_CODES.add("IS"); // Iceland
        COUNTRY_CODES.add("LI"); // Liechtenstein
        COUNTRY_CODES.add("NO"); // Norway
    }

    /**
     * 开关打开且当前国家代码在列表中时返回true
     */
    public static boolean isGdprRegion() {
        String currentCountryCode = SharedPrefsUtils.getCountryCode();
        // True only when AppBuildConfig.enableLogging is set and the stored code is an exact,
        // case-sensitive member of the set. So "gb" or a null code gives false, since
        // HashSet.contains accepts null and reports it absent.
        return AppBuildConfig.enableLogging && COUNTRY_CODES.contains(currentCountryCode);
    }


}
