/*
 * Serializable, so a column definition can be put into an Intent or Bundle.
 */
package com.example.administrator.bangya.stockmanger.bean;

import java.io.Serializable;

/**
 * 库存列表的一个字段：字段名 columnName 和显示标题 columnTitle。
 */
public class Getinventorybean implements Serializable {
    public String columnName;
    public String columnTitle;
}
