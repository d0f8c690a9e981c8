package com.example.modlue.visittask_modlue.visittask;

/**
 * One tile of the apps tab. Built-in tiles get count (entry number), imageUrlf (icon resource) and title from Yingyong_Fragment;
 * custom menu tiles are parsed from the JSON of logininfo.custmenu, with title, url, imageUrl and type ("2" tile, "3" web banner).
 */
public class Xitonglist {
    public String count;
    public int imageUrlf;
    public String title;
    public String url;
    public String imageUrl;
    public String type;
}
