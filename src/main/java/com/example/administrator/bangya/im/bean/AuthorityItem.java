/*
 * Holds one module permission record with a module name, a code string and a message; plain
 * getters and setters with no checks.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 模块权限（im / 呼叫中心 / 工单），code 为 "true" 表示开通
 */
public class AuthorityItem {
    private String module;
    private String code;
    private String msg;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
