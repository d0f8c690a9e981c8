package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 备件 / 资产列表查询提交的 JSON：搜索词 search 和筛选条件 screening。
 */
public class WorkSparePostinfo {
    public String search;
    public List<Map<String, Object>> screening = new ArrayList<>();
}
