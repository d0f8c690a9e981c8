/* Stand-in for the Baidu location SDK's request options (the vendor SDK is not served here). LocationClient reads
 * the ones that shape its result: scan span, auto-notify, address, description and POI list. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public enum FirstLocType {
        ACCURACY_IN_FIRST_LOC
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    FirstLocType firstLocType;
    String coorType = "bd09ll";
    int scanSpan;
    boolean needAddress, needDescribe, needDeviceDirect, needPoiList, autoNotify, openGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setFirstLocType(FirstLocType type) {
        firstLocType = type;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }
}
