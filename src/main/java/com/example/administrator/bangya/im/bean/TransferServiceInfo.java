/*
 * One agent shown in the transfer list. It holds the agent's identity (sId, names, group), load
 * figures kept as text (receiveCount, participants), and a countdown state made of totalTime and
 * pause. Being Serializable, a list of these can travel in an Intent.
 */
package com.example.administrator.bangya.im.bean;

import java.io.Serializable;

/**
 * 可转接的客服
 */
public class TransferServiceInfo implements Serializable {
    private String sId;
    private String servicePpName;
    private String serviceRealName;
    private String serviceGroup;
    /**
     * Count kept as a string, so sorting or arithmetic requires parsing by the caller.
     */
    private String receiveCount;
    private String participants;
    /**
     * Countdown value used with pause; it starts at 0 and is only changed by setTotalTime.
     */
    private long totalTime;
    /**
     * Because this starts true, a newly built entry does not count down until setPause(false) is
     * called.
     */
    private boolean pause = true; //邀请倒计时暂停中：列表里的同事在被邀请前不倒计时

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getServicePpName() {
        return servicePpName;
    }

    public void setServicePpName(String servicePpName) {
        this.servicePpName = servicePpName;
    }

    public String getServiceRealName() {
        return serviceRealName;
    }

    public void setServiceRealName(String serviceRealName) {
        this.serviceRealName = serviceRealName;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
