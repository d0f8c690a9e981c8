/*
 * Holds the isMine item of a scanned ticket.
 */
package com.gym.zxingdemo.zxing.util;

/**
 * 扫码查到的工单第 7 项：是否是我的工单
 */
public class WorkisMinan {
    public String isMine;
}
