package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * One chosen entry of the copy-to, hand-over and customer-group multi-select lists: id, name, kind cont ("1" agent group, "2" agent) and whether chosen.
 * Passed between screens as a Serializable list.
 */
public class Bean implements Serializable {
    public String id;
    public String name;
    public String cont;
    public boolean is;
}
