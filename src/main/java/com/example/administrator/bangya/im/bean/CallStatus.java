/*
 * Holds code, setStatus and accessMode strings plus a list of string maps, one map per row.
 */
package com.example.administrator.bangya.im.bean;

import java.util.List;
import java.util.Map;

/**
 * 呼叫中心的状态 / 设备列表
 */
public class CallStatus {
    private String code;
    private String setStatus;
    private String accessMode;
    /**
     * The map keys aren't defined here; readers must know which keys the producer fills. Null
     * until set.
     */
    private List<Map<String, String>> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSetStatus() {
        return setStatus;
    }

    public void setSetStatus(String setStatus) {
        this.setStatus = setStatus;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public List<Map<String, String>> getList() {
        return list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }
}
