package com.example.modlue.visittask_modlue.visittask.yingyong;

import java.io.Serializable;

/**
 * 公告（接口 GETGONGGAO 的一项）：nrId、标题、正文、内容网址、发布人和时间；
 * isRead / isDel / isForcedShow 为 "0" 或 "1"（已读、已删除、强制弹出）。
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
