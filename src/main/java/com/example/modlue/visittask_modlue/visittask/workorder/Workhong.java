package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: the template of the ticket detail is settled; the detail screen refreshes its macro buttons and company template.
 * id is the template id, type "1" a company template; laiyuan true means the macros are ready and need not be fetched again.
 */
public class Workhong {
    public String id;
    public String type;
    public boolean laiyuan;
}
