package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或提交上门任务时发给后台的任务内容，字段名即 JSON 键；自定义字段由 TheDoorDatalis 另行拼在后面。
 */
public class NewprojectItemInfo {
    public String companyName;
    public String companyId;
    public String contactor;
    public String contactorMethod;
    public String province;
    public String city;
    public String address;
    public String visitDateTime;
    public String servicerId;
    public String ptId;
    public String ptChild;
    public String ptThird;
    public String problemDescription;
    public String serviceCardId;
    public String assigndId;
    public String createrId;
    public String payState;
    public String CancelReason;
    public List<NewProjectInfo> picture = new ArrayList<>();
}
