package com.example.modlue.visittask_modlue.visittask.company;

/**
 * 高级模式下公司列表的权限（接口 optionData.limit），经 EventBus 发给公司列表页面。
 * add 为 "0" 时可新建公司；edit 交给详情页决定能否编辑。
 */
public class Advancedmodepermissionscompany {
    public String add;
    public String edit;
}
