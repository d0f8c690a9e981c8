package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.List;

/**
 * List of visit tasks to do (the system array of the reply JSON).
 */
public class Visttask_list {
    private List<Vistittask_infos> system;

    public List<Vistittask_infos> getSystem() {
        return system;
    }
}
