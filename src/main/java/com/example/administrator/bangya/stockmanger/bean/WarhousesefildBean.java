/*
 * Serializable, so a field definition can be passed in an Intent or Bundle.
 */
package com.example.administrator.bangya.stockmanger.bean;

import java.io.Serializable;

/**
 * 备件处理单的一个字段：字段名 field 和显示标题 title。
 */
public class WarhousesefildBean implements Serializable {
    public String field;
    public String title;
}
