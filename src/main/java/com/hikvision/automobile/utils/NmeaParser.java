/*
 * Turns one NMEA sentence into a signed decimal-degree Position. parseNmea picks the sentence type
 * by substring, splits the text on commas and reads latitude, hemisphere, longitude and the fix
 * flag from the fields GGA or RMC uses. The degree-minute fields are converted by parseLatitude
 * and parseLongitude, and south and west are negated. The result is null when the fix flag is not
 * valid or no GGA or RMC tag is present.
 */
package com.hikvision.automobile.utils;

import com.hikvision.automobile.model.Position;

/**
 * @Description 解析NMEA数据
 */
public class NmeaParser {

    private NmeaParser() {

    }

    /**
     * 解析NMEA数据
     * 解析GGA和RMC语句，获取经纬度信息
     */
    public static Position parseNmea(String nmea) {
        LogUtils.logInfo("jdoe", "nmea: " + nmea);
        // 检查是否有$GPGGA或$GNGGA语句
        if (nmea.contains("$GPGGA") || nmea.contains("$GNGGA")) {
            // A sentence with fewer fields than the indices read here throws
            // ArrayIndexOutOfBoundsException out of parseNmea.
            String[] nmeaParts = nmea.split(",");
            String latitude = nmeaParts[2];
            String latitudeDirection = nmeaParts[3];
            String longitude = nmeaParts[4];
            String longitudeDirection = nmeaParts[5];
            // Only fix quality 1 counts as valid, so every other quality value returns null.
            boolean locationValid = "1".equals(nmeaParts[6]);
            double lat = parseLatitude(latitude);
            double lng = parseLongitude(longitude);
            if ("S".equals(latitudeDirection)) {
                lat = -lat;
            }
            if ("W".equals(longitudeDirection)) {
                lng = -lng;
            }
            return locationValid ? new Position(lat, lng) : null;
        }
        // 检查是否有$GPRMC或$GNRMC语句
        else if (nmea.contains("$GPRMC") || nmea.contains("$GNRMC")) {
            String[] nmeaParts = nmea.split(",");
            // RMC puts its status in field 2, and only A counts as a valid fix.
            boolean locationValid = "A".equals(nmeaParts[2]);
            String latitude = nmeaParts[3];
            String latitudeDirection = nmeaParts[4];
            String longitude = nmeaParts[5];
            String longitudeDirection = nmeaParts[6];
            double lat = parseLatitude(latitude);
            double lng = parseLongitude(longitude);
            if ("S".equals(latitudeDirection)) {
                lat = -lat;
            }
            if ("W".equals(longitudeDirection)) {
                lng = -lng;
            }
            return locationValid ? new Position(lat, lng) : null;
        } else {
            return null;
        }
    }

    /**
     * 解析纬度数据
     *
     * @param nmeaCoordinate "ddmm.mmmm"格式的纬度
     * @return 小数格式的纬度
     */
    private static double parseLatitude(String nmeaCoordinate) {
        double result = 0.0;
        // Fields shorter than nine characters, including the empty fields of a sentence without a
        // fix, give 0.0. Example: 3112.3456 is 31 + 12.3456 / 60 = 31.20576.
        if (nmeaCoordinate.length() >= 9) {
            String degrees = nmeaCoordinate.substring(0, 2);
            String minutes = nmeaCoordinate.substring(2);
            try {
                result = Double.parseDouble(degrees) + Double.parseDouble(minutes) / 60.0;
            } catch (NumberFormatException e) {
                // A malformed number escapes parseNmea as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * 解析经度数据
     *
     * @param nmeaCoordinate "dddmm.mmmm"格式的经度
     * @return 小数格式的经度
     */
    private static double parseLongitude(String nmeaCoordinate) {
        double result = 0.0;

        if (nmeaCoordinate.length() >= 9) {
            // Longitude has three degree digits: 12130.0000 gives 121 + 30.0 / 60 = 121.5.
            String degrees = nmeaCoordinate.substring(0, 3);
            String minutes = nmeaCoordinate.substring(3);
            try {
                result = Double.parseDouble(degrees) + Double.parseDouble(minutes) / 60.0;
            } catch (NumberFormatException e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }
}
