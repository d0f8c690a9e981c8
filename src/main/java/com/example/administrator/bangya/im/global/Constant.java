/*
 * Holds the current login session and module permission flags as mutable static fields that any
 * class reads and writes directly.
 */
package com.example.administrator.bangya.im.global;

/**
 * 当前登录会话的全局值（登录时由 GlobalManager / Login 写入）
 */
public class Constant {
    /**
     * An empty value, or exactly "kf_" with nothing after the prefix, is treated by the network
     * receiver as not logged in.
     */
    public static String USER_NAME = "";   //xmpp 登录名 kf_xxx
    public static String PASS_WORD = "";
    public static String AGENT_ID = "";
    public static String SERVICE_ID = "";
    public static String WORK_ORDER = "";
    public static String USER_MODE = "";   //"0" 取公司资料
    public static String CURRENT_CALL_STATUS = "";
    public static String CURRENT_CALLING_CALL_ID = "";
    public static String CURRENT_OPEN_CALL_ID = "";
    //模块权限，由服务器返回
    public static boolean IM_AUTHORITY;
    public static boolean CALL_CENTER_AUTHORITY;
    public static boolean TICKET_AUTHORITY;
}
