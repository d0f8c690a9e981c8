package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.List;

/**
 * List of dispatched visit tasks (the system array of the reply JSON).
 */
public class Yipaifa {
    private List<Vistittask_infos> system;

    public List<Vistittask_infos> getSystem() {
        return system;
    }
}
