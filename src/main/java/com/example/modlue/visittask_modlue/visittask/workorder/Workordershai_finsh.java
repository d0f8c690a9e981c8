package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: close the open filter screen.
 */
public class Workordershai_finsh {
}
