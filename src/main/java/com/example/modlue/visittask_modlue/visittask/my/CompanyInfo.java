package com.example.modlue.visittask_modlue.visittask.my;

/**
 * My company's record (companyInfo of the personal-info reply).
 */
public class CompanyInfo {
    public String companyName;
    public String passportName;//login account
    public String VendorID;
    public String address;//business address
    public String business;//main business
    public String introduction;//company introduction
    public String companyLogo;
}
