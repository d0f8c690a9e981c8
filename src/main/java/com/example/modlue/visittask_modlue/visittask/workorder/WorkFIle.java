package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * One attachment of a ticket or customer record: file name, address uri (local path or web address) and upload time.
 */
public class WorkFIle implements Serializable {
    public String name;
    public String uri;
    public String datetime;
}
