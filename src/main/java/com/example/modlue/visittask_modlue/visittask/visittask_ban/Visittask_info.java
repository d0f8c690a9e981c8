package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务的一个属性，接口里写作 {"value": ...}。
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
