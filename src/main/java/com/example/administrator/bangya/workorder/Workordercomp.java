/*
 * A plain holder of a company's id and display name, with no behavior.
 */
package com.example.administrator.bangya.workorder;

/**
 * 选中的公司, 公司选择页经EventBus发给等待选择结果的页面
 */
public class Workordercomp {
    public String companyid;
    public String companyname;
}
