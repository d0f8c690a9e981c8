package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工单分类（快捷入口）：rId、名称、工单数 count、所属分组 group（"" 为不分组）。
 * 分组行把同组的分类收在 list 里。colorType "0" 表示来自后台的快捷入口；type "0"/"1" 标记与后台分类是否同步过名称。
 * 以 JSON 存在 SharedPreferences uid+"fastentry" 里。
 */
public class WorkOrderClassfiy implements Serializable {
    public String rId;
    public String name;
    public String count;
    public String group = "";
    public String colorType;
    public String type;
    public List<WorkOrderClassfiy> list = new ArrayList<>();
}
