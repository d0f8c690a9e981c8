package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: result of submitting goods information. eventType 1 network error, 2 success, 3 failure; eventString is the message.
 */
public class WorkorderGoodsEvent {
    public int eventType;
    public String eventString;
}
