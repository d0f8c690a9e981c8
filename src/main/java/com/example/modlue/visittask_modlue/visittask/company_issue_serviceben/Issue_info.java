package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A first-level issue class and its second-level classes.
 */
public class Issue_info implements Serializable {
    public String ptId;
    public String ptName;
    public List<Two_leve_issue> second = new ArrayList<>();
}
