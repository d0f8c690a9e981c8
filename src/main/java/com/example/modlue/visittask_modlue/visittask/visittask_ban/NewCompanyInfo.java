package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 新建公司接口的返回：新公司的 id 和名称（URL 编码）。
 */
public class NewCompanyInfo {
    public String uId;
    public String companyName;
}
