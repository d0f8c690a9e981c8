package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 按公司取联系人时提交的 JSON 参数 {"companyId": ...}。
 */
public class Companyid {
    public String companyId;
}
