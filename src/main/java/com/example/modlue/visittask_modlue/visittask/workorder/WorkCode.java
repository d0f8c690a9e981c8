package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * Value kept by a verification-code field: the number code, and the verification code vrycode once checked (null otherwise).
 */
public class WorkCode {
    public String code;
    public String vrycode;
}
