package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A new-ticket entry: type "1" a ticket template (rId, ticketName), "2" a workflow (Id, name, its template templateId / templateName).
 */
public class WorkFlow {
    public String type;
    public String rId;
    public String ticketName;
    public String Id;
    public String name;
    public String templateId;
    public String templateName;
}
