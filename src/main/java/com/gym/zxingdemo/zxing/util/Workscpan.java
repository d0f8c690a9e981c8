/*
 * One field of a scanned ticket: title and value.
 */
package com.gym.zxingdemo.zxing.util;

/**
 * 扫码查到的工单的一个字段：标题和值
 */
public class Workscpan {
    public String title;
    public String value;
}
