/*
 * A plain holder with one public list-of-maps field, null until set, and no behavior.
 */
package com.example.administrator.bangya.workorder;

import java.util.List;
import java.util.Map;

/**
 * 客户或联系人的历史工单筛选条件, 筛选页确定后经EventBus发给历史工单列表
 */
public class LishiWorkshaixuan {
    public List<Map<String, Object>> lists;
}
