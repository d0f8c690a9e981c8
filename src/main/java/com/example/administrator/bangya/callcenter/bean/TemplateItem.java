/*
 * Mutable holder with no checks. id and name start as null and isSelect starts as false, so a new
 * item counts as unselected until setSelect(true) is called.
 */
package com.example.administrator.bangya.callcenter.bean;

/**
 * 可选模板（客户、服务小结、工单模板）：id、名称和是否被选中。
 */
public class TemplateItem {
    private String id;
    private String name;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
