/*
 * Plain data holder for one service member: an id, a real name, a passport name and a group name.
 * Each is a String with a matching getter and setter and no validation, so any field may be null
 * until it is set.
 */
package com.example.administrator.bangya.bean;

public class GroupServiceBean {

    private String sId;

    private String realName;

    private String sPassportName;

    private String groupName;

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getsPassportName() {
        return sPassportName;
    }

    public void setsPassportName(String sPassportName) {
        this.sPassportName = sPassportName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
