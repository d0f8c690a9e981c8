/*
 * Holds a queue count string and four queue groupings, each kept as a raw org.json JSONObject
 * exactly as passed in, by reference.
 */
package com.example.administrator.bangya.im.bean;

import org.json.JSONObject;

/**
 * 排队数据：总数与各类队列
 */
public class GroupQueueList {
    /**
     * A string and not a number, so callers must parse it themselves and handle text that isn't
     * numeric.
     */
    private String queueCount;
    private JSONObject servicerGroupQueueList;
    private JSONObject servicerQueueList;
    private JSONObject agentQueueList;
    private JSONObject groupAllQueueList;

    public String getQueueCount() {
        return queueCount;
    }

    public void setQueueCount(String queueCount) {
        this.queueCount = queueCount;
    }

    public void setServicerGroupQueueList(JSONObject servicerGroupQueueList) {
        this.servicerGroupQueueList = servicerGroupQueueList;
    }

    public void setServicerQueueList(JSONObject servicerQueueList) {
        this.servicerQueueList = servicerQueueList;
    }

    public void setAgentQueueList(JSONObject agentQueueList) {
        this.agentQueueList = agentQueueList;
    }

    public void setGroupAllQueueList(JSONObject groupAllQueueList) {
        this.groupAllQueueList = groupAllQueueList;
    }
}
