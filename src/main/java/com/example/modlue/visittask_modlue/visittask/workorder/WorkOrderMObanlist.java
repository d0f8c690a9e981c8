package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * One ticket template (or customer template): id and name.
 */
public class WorkOrderMObanlist implements Serializable {
    public String id;
    public String name;
}
