package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON sent with a spare-part / asset list query: search word search and filter conditions screening.
 */
public class WorkSparePostinfo {
    public String search;
    public List<Map<String, Object>> screening = new ArrayList<>();
}
