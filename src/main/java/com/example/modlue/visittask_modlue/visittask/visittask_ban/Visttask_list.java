package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.List;

/**
 * 待处理上门任务列表（接口 JSON 的 system 数组）。
 */
public class Visttask_list {
    private List<Vistittask_infos> system;

    public List<Vistittask_infos> getSystem() {
        return system;
    }
}
