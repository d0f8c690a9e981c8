/*
 * Value object for one location result: latitude, longitude and locName are final and exposed by
 * getters, while city is a public field that can be changed later; clone builds a new instance
 * from the same four values.
 */
package com.example.administrator.bangya.workMap;

/**
 * 一次定位或反查的结果：经纬度、位置名称和城市
 */
public class LocationBean implements Cloneable {
    private final double latitude;
    private final double longitude;
    private final String locName;
    public String city;

    public LocationBean(double latitude, double longitude, String locName, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locName = locName;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocName() {
        return locName;
    }

    @Override
    public Object clone() {
        // Builds a new object directly instead of calling super.clone(), so no
        // CloneNotSupportedException can arise.
        return new LocationBean(latitude, longitude, locName, city);
    }
}
