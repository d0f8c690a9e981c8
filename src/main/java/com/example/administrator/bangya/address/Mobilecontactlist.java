/*
 * A plain mutable holder with public fields and no logic.
 */
package com.example.administrator.bangya.address;

/**
 * 手机通讯录里的一个联系人：姓名、电话、邮箱
 */
public class Mobilecontactlist {
    public String name;
    public String phone;
    public String mail;
}
