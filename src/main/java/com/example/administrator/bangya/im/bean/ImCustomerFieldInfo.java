/*
 * Holds a template's id, name and userMode, plus two lists of string maps: one map per company
 * field and one per contact field, each describing a field by string keys and values.
 */
package com.example.administrator.bangya.im.bean;

import java.util.List;
import java.util.Map;

/**
 * 会话的客户资料模板字段
 */
public class ImCustomerFieldInfo {
    private String templateId;
    private String templateName;
    private String userMode;
    /**
     * Both lists are null until set and are handed back by reference; callers must handle null
     * before looping over them.
     */
    private List<Map<String, String>> companyFieldList;
    private List<Map<String, String>> contactFieldList;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getUserMode() {
        return userMode;
    }

    public void setUserMode(String userMode) {
        this.userMode = userMode;
    }

    public List<Map<String, String>> getCompanyFieldList() {
        return companyFieldList;
    }

    public void setCompanyFieldList(List<Map<String, String>> companyFieldList) {
        this.companyFieldList = companyFieldList;
    }

    public List<Map<String, String>> getContactFieldList() {
        return contactFieldList;
    }

    public void setContactFieldList(List<Map<String, String>> contactFieldList) {
        this.contactFieldList = contactFieldList;
    }
}
