package com.mivaro.mobile.paysdk.kernel.location.model;

/**
 * 宿主传入的定位信息，随风控信息上送
 */
public class KernelSdkLocation {
    private double longitude;
    private double latitude;
    private String province;
    private String city;

    public KernelSdkLocation(double longitude, double latitude, String province, String city) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
