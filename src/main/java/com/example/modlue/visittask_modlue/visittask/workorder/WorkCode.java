package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 验证码类字段保存的值：号码 code，和已校验时的验证码 vrycode（没有则为 null）。
 */
public class WorkCode {
    public String code;
    public String vrycode;
}
