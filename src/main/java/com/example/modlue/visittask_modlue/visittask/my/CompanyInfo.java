package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 我的公司资料（个人信息接口里的 companyInfo）。
 */
public class CompanyInfo {
    public String companyName;
    public String passportName;//登录账号
    public String VendorID;
    public String address;//经营地址
    public String business;//主营业务
    public String introduction;//公司简介
    public String companyLogo;
}
