package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.ArrayList;
import java.util.List;

/**
 * Task content sent when creating or submitting a visit task; field names are the JSON keys; TheDoorDatalis appends the custom fields after them.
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
