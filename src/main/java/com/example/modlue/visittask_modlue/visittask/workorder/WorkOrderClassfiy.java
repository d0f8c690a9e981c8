package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ticket class (quick entry): rId, name, ticket count, its group ("" for none).
 * A group row keeps the classes of the group in list. colorType "0" marks a quick entry from the server; type "0"/"1" marks whether the name was synced with the server's classes.
 * Kept as JSON in SharedPreferences uid+"fastentry".
 */
public class WorkOrderClassfiy implements Serializable {
    public String rId;
    public String name;
    public String count;
    public String group = "";
    public String colorType;
    public String type;
    public List<WorkOrderClassfiy> list = new ArrayList<>();
}
