package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 公司联系人列表的一行：联系人 id、姓名（GBK 的 Base64）和手机。
 */
public class CompanyIds {
    public String cId;
    public String realName;
    public String mobile;
}
