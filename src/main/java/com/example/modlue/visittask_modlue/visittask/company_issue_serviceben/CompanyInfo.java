package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;

/**
 * 城市：id 和名称。
 */
public class CompanyInfo implements Serializable {
    public String cId;
    public String cName;
}
