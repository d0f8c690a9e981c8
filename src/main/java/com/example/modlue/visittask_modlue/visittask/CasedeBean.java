package com.example.modlue.visittask_modlue.visittask;

/**
 * One node of the cached cascade fields (SharedPreferences "cascade"); pid is the id of the parent node.
 */
public class CasedeBean {
    public String pid;
}
