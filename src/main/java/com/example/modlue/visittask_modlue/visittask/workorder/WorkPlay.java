package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * Value of a payment field: amount money and payment state.
 */
public class WorkPlay {
    public String money;
    public String state;
}
