/*
 * Holds one list of string-keyed maps by reference; the getter returns exactly the object that
 * setLists stored.
 */
package com.example.administrator.bangya.utils;

import java.util.List;
import java.util.Map;

/**
 * 备件筛选条件（EventBus 事件）
 */
public class WorkSparlist {
    private List<Map<String, Object>> lists;

    public List<Map<String, Object>> getLists() {
        return lists;
    }

    public void setLists(List<Map<String, Object>> lists) {
        this.lists = lists;
    }
}
