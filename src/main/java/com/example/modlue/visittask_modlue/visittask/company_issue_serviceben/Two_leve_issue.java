package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A second-level issue class and its third-level classes.
 */
public class Two_leve_issue implements Serializable {
    public String ptId;
    public String ptName;
    public List<Three_leve_issue> third = new ArrayList<>();
}
