package com.example.api;

/**
 * 即时通讯与通知的服务地址。设置页 Main6Activity 可改写 CHAT_MAIN_IP、XMPP_SERVICE_NAME、isPointHuidu
 */
public class Internet {
    /**
     * IM 接口服务器地址，与 APIddress.GONGDAN 相同
     */
    public static String CHAT_MAIN_IP = "https://mapi.helpdesk.example";
    /**
     * 聊天 XMPP 服务名（域）
     */
    public static String XMPP_SERVICE_NAME = "im.service.example";
    /**
     * 通知 XMPP 服务名（域）
     */
    public static String NOTICE_XMPP_SERVICE_NAME = "notice.service.example";
    /**
     * 灰度环境，与 APIddress.ishuidu 一致
     */
    public static boolean isPointHuidu = false;
    /**
     * 为 true 时 IM 接口路径用 "im"，否则用 "im1"
     */
    public static boolean isjindei = false;
}
