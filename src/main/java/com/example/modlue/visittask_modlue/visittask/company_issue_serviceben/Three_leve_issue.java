package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;

/**
 * 三级问题分类。
 */
public class Three_leve_issue implements Serializable {
    public String ptId;
    public String ptName;
}
