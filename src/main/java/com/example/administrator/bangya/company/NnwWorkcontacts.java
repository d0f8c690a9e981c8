/*
 * Holds only an id and a name, with no logic; Serializable, so it can be placed in an Intent or a
 * Bundle.
 */
package com.example.administrator.bangya.company;

import java.io.Serializable;

/**
 * 工单里新建或选中的联系人，经 EventBus 发给工单页
 */
public class NnwWorkcontacts implements Serializable {
    public String id;
    public String realName;
}
