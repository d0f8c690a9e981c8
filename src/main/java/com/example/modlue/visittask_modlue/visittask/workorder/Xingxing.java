package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * extraData of a custom field: star type of a rating field, and the settings of a text field that opens an outside target on a tap.
 */
public class Xingxing {
    public String type;
    public String clicktypetomodel;
    public String isdoubleclicktoedit;
    public String isclicktoedit;
}
