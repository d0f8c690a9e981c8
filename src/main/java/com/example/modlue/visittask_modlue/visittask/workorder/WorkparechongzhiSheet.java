package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: "reset" was tapped on the filter screen; the list screen clears its filter and loads again.
 */
public class WorkparechongzhiSheet {
}
