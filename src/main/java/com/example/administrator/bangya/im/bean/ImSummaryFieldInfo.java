/*
 * Holds a summary template's id and name and its field list, one string map per field. The list is
 * null until set and is returned by reference.
 */
package com.example.administrator.bangya.im.bean;

import java.util.List;
import java.util.Map;

/**
 * 会话小结模板字段
 */
public class ImSummaryFieldInfo {
    private String templateId;
    private String templateName;
    private List<Map<String, String>> summaryFieldList;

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

    public List<Map<String, String>> getSummaryFieldList() {
        return summaryFieldList;
    }

    public void setSummaryFieldList(List<Map<String, String>> summaryFieldList) {
        this.summaryFieldList = summaryFieldList;
    }
}
