/*
 * A getter/setter bean with no logic; values are stored and returned as given, and the nested list
 * is kept by reference.
 */
package com.example.administrator.bangya.bean;

import java.util.List;

/**
 * 客服组或组内客服一行：sgId/sgName 为组或客服的 id 和名称，groupID/groupName 为所属组，type 区分行的样式，
 * groupServiceBeanList 为组内客服
 */
public class ServiceGroupBean {
    private String sgId;
    private String sgName;
    private String groupID;
    private String groupName;
    /**
     * 0 until setType is called.
     */
    private int type;
    /**
     * null until set, so check for it before iterating.
     */
    private List<GroupServiceBean> groupServiceBeanList;

    public String getSgId() {
        return sgId;
    }

    public void setSgId(String sgId) {
        this.sgId = sgId;
    }

    public String getSgName() {
        return sgName;
    }

    public void setSgName(String sgName) {
        this.sgName = sgName;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<GroupServiceBean> getGroupServiceBeanList() {
        return groupServiceBeanList;
    }

    public void setGroupServiceBeanList(List<GroupServiceBean> groupServiceBeanList) {
        this.groupServiceBeanList = groupServiceBeanList;
    }
}
