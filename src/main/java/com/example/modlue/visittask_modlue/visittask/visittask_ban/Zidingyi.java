package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务的一个自定义字段的值。
 */
public class Zidingyi {
    public String value;
}
