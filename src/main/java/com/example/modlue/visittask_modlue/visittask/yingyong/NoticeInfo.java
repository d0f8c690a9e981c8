package com.example.modlue.visittask_modlue.visittask.yingyong;

import java.io.Serializable;

/**
 * A notice (one item of GETGONGGAO): nrId, title, body, content address, publisher and time;
 * isRead / isDel / isForcedShow are "0" or "1" (read, deleted, forced to pop up).
 */
public class NoticeInfo implements Serializable {
    public String nrId;
    public String title;
    public String text;
    public String contentUrl;
    public String serviceName;
    public String postDatetime;
    public String isRead;
    public String isDel;
    public String isForcedShow;
}
