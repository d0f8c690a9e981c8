package com.example.administrator.bangya.im.bean;

/**
 * 级联字段的一项
 */
public class CascadeItem {
    private String sid;
    private String gid;
    private String opt;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }
}
