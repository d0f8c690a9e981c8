package com.example.modlue.visittask_modlue.visittask;

/**
 * 多级关联字段缓存（SharedPreferences "cascade"）中的一个节点；pid 为上级节点 id。
 */
public class CasedeBean {
    public String pid;
}
