package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 支付字段的值：金额 money 和支付状态 state。
 */
public class WorkPlay {
    public String money;
    public String state;
}
