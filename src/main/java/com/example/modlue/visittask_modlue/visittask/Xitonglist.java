package com.example.modlue.visittask_modlue.visittask;

/**
 * 应用页宫格的一项。内置项由 Yingyong_Fragment 填 count（入口编号）、imageUrlf（图标资源）和 title；
 * 自定义菜单项由 logininfo.custmenu 的 JSON 解析，带 title、url、imageUrl、type（"2" 宫格，"3" 横幅网页）。
 */
public class Xitonglist {
    public String count;
    public int imageUrlf;
    public String title;
    public String url;
    public String imageUrl;
    public String type;
}
