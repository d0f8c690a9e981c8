package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一级问题分类及其二级分类。
 */
public class Issue_info implements Serializable {
    public String ptId;
    public String ptName;
    public List<Two_leve_issue> second = new ArrayList<>();
}
