/*
 * Three public fields with no logic; Serializable, so it can be put into an Intent or a Bundle.
 */
package com.example.administrator.bangya.company;

import java.io.Serializable;

/**
 * 新建的联系人（新建接口返回的 data），经 EventBus 发给联系人列表
 */
public class NewContacts implements Serializable {
    public String cId;
    public String realName;
    public String mobile;
}
