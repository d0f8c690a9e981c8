package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * 客服的工单服务状态：接口返回码 code（"0" 成功）、可选状态 define（每项一个 状态值→名称 的 Map，按接口顺序）
 * 和当前状态 setStatus。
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
