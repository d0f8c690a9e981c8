package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级问题分类及其三级分类。
 */
public class Two_leve_issue implements Serializable {
    public String ptId;
    public String ptName;
    public List<Three_leve_issue> third = new ArrayList<>();
}
