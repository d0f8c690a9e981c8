package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * The value of one custom field of a visit task.
 */
public class Zidingyi {
    public String value;
}
