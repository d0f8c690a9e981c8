package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;

/**
 * A city: id and name.
 */
public class CompanyInfo implements Serializable {
    public String cId;
    public String cName;
}
