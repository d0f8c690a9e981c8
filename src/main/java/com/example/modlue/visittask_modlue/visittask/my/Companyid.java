package com.example.modlue.visittask_modlue.visittask.my;

/**
 * JSON parameter sent when fetching a company's contacts: {"companyId": ...}.
 */
public class Companyid {
    public String companyId;
}
