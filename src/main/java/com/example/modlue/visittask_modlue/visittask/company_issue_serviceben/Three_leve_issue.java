/*
 * Leaf of the issue tree: an id and a name, with no children.
 */
package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;

/**
 * A third-level issue class.
 */
public class Three_leve_issue implements Serializable {
    public String ptId;
    public String ptName;
}
