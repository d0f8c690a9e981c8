/*
 * Filled by JSON parsing of one result row. distance stays a string, and the two coordinates place
 * the row's map marker.
 */
package com.example.administrator.bangya.company;

/**
 * 附近客户的一条（GETFUJINCOMPANY 返回 data 中的一项），distance 为整数米
 */
public class MarkerClusterList {
    public String companyId;
    public String name;
    public String address;
    public String distance;
    public double latitude;
    public double longitude;
}
