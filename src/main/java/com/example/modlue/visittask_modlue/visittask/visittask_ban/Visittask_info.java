package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * One attribute of a visit task, written {"value": ...} in the reply.
 */
public class Visittask_info {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
