/*
 * Carries two strings, the scanned content and the field it fills, set once in the constructor and
 * read as public fields.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * 扫码页带回的二维码内容(filter)和它要填入的字段(filtertitle), 经EventBus发给工单详情
 */
public class Workordererweimatijaio {
    public String filter;
    public String filtertitle;

    public Workordererweimatijaio(String filter, String filtertitle) {
        this.filter = filter;
        this.filtertitle = filtertitle;
    }
}
