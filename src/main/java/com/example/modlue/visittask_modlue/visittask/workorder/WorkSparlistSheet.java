package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * EventBus event: the conditions confirmed on the filter screen. Spare-part / asset filters use lists (condition rows), the stock filter uses mmm (field name to condition).
 */
public class WorkSparlistSheet {
    private List<Map<String, Object>> lists;
    private Map<String, Map<String, String>> mmm;

    public List<Map<String, Object>> getLists() {
        return lists;
    }

    public void setLists(List<Map<String, Object>> lists) {
        this.lists = lists;
    }

    public Map<String, Map<String, String>> getMmm() {
        return mmm;
    }

    public void setMmm(Map<String, Map<String, String>> mmm) {
        this.mmm = mmm;
    }
}
