package com.example.modlue.visittask_modlue.visittask;

/**
 * 自定义应用入口：图标地址、标题和点击后 CustMenu 打开的网址。
 */
public class applist {
    public String imageUrl;
    public String title;
    public String url;
}
