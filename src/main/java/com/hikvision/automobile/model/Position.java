package com.hikvision.automobile.model;

/**
 * A position in decimal degrees, as NmeaParser reads it from a GGA or RMC sentence (south and
 * west negative).
 */
public class Position {

    public final double latitude;

    public final double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
