package com.example.modlue.visittask_modlue.visittask.my;

/**
 * One row of a company's contact list: contact id, name (Base64 of GBK) and mobile.
 */
public class CompanyIds {
    public String cId;
    public String realName;
    public String mobile;
}
