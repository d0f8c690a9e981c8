/*
 * Plain mutable holder for one service record, with no checks. Every field starts as null, or 0
 * for viewType, until its setter is called. Setters accept any value, including null or empty
 * strings, and getters return exactly what was last set.
 */
package com.example.administrator.bangya.callcenter.bean;

/**
 * 服务记录的一条：通话小结、模板内容、客服名、通话时间和列表行类型。
 */
public class ServiceInfoItem {
    private String callSummary;
    private String templateData;
    private String serviceName;
    private String serviceTime;
    private int viewType;

    public String getCallSummary() {
        return callSummary;
    }

    public void setCallSummary(String callSummary) {
        this.callSummary = callSummary;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
