package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * One customer asset table. The company-asset reply gives assetTableName / assetTableVal, the apps-tab asset entry reply gives tableId / tableName.
 */
public class Company_soalist {
    public String assetTableName;
    public String assetTableVal;
    public String tableId;
    public String tableName;
}
