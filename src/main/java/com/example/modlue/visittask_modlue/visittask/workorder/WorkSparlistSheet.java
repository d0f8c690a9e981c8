package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * EventBus 事件：筛选页确定的条件。备件 / 资产筛选用 lists（条件行），库存筛选用 mmm（字段名 → 条件）。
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
