package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * An agent's ticket-service status: reply code ("0" success), the states to choose define (each a Map of status value to name, in reply order)
 * and the current state setStatus.
 */
public class TicketServiceStatus {
    private String code;
    private List<Map<String, String>> define;
    private String setStatus;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Map<String, String>> getDefine() {
        return define;
    }

    public void setDefine(List<Map<String, String>> define) {
        this.define = define;
    }

    public String getSetStatus() {
        return setStatus;
    }

    public void setSetStatus(String setStatus) {
        this.setStatus = setStatus;
    }
}
