package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 自定义字段的 extraData：评分字段的星级类型 type，以及文本字段点击打开外部目标的设置。
 */
public class Xingxing {
    public String type;
    public String clicktypetomodel;
    public String isdoubleclicktoedit;
    public String isclicktoedit;
}
