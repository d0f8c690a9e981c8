package com.example.modlue.visittask_modlue.visittask.company;

/**
 * 高级模式下联系人列表的权限（接口 optionData.limit），经 EventBus 发给联系人页面。
 * add 为 "0" 时可新建联系人；edit 交给详情页决定能否编辑。
 */
public class Advancedmodepermissions {
    public String add;
    public String edit;
}
