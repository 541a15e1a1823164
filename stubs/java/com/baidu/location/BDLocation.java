package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix. Without a fix the SDK reports the coordinates
 * 4.9E-324 and no city, as here.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
