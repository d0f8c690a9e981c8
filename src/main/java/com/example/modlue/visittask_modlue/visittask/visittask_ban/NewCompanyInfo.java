package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * Reply of company creation: the new company's id and name (URL-encoded).
 */
public class NewCompanyInfo {
    public String uId;
    public String companyName;
}
