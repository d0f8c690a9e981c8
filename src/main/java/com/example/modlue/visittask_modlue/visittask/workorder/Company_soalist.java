package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 客户资产表的一项。公司资产接口给 assetTableName / assetTableVal，应用页资产入口接口给 tableId / tableName。
 */
public class Company_soalist {
    public String assetTableName;
    public String assetTableVal;
    public String tableId;
    public String tableName;
}
