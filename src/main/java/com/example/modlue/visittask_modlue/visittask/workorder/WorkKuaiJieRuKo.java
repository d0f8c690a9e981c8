package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A quick entry configured on the server: ticket template rId and name.
 */
public class WorkKuaiJieRuKo {
    public String rId;
    public String ticketName;
}
