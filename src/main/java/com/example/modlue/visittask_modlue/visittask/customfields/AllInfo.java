package com.example.modlue.visittask_modlue.visittask.customfields;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门任务的字段定义（GetNetWork.getRootdow 的 JSON，缓存在 SharedPreferences "TheDoor".CompanyService）：
 * 系统字段 systemColumn 和自定义字段 FreeColumn。
 */
public class AllInfo {
    public List<Column> systemColumn = new ArrayList<>();
    public List<Column> FreeColumn = new ArrayList<>();

    /** 一个字段：字段名、标题、类型（"1" 人员，"6" 图片 …）、是否必填（"1"）、显示状态（"3" 隐藏） */
    public static class Column {
        public String columnName;
        public String columnTitle;
        public String columnType;
        public String required;
        public String visibleState;
    }
}
