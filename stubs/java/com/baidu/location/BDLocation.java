// Stand-in for Baidu location (com.baidu.location), a service outside the app: one location fix.
package com.baidu.location;

public class BDLocation {
    /** How a fix was made; the stand-in's fixes are network ones. */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    private final String province;
    private final String city;
    private final String district;
    private final double latitude;
    private final double longitude;

    public BDLocation(String province, String city, String district, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
