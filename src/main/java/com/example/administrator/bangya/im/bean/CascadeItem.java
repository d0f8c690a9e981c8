/*
 * Holds three strings, sid, gid and opt, each set through its own setter.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 级联字段的一项
 */
public class CascadeItem {
    private String sid;
    private String gid;
    private String opt;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }
}
