package com.example.administrator.bangya.company;

/**
 * 9位ID 字段的一行：id 为编号，messge 为备注，messageType 选行的样式（1 只读，2 可编辑）
 */
public class NineBitIDMess {
    public int messageType;
    public String id;
    public String messge;
}
