package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: the list of ticket class rid needs refreshing.
 */
public class WorkShuaxin {
    public String rid;
}
