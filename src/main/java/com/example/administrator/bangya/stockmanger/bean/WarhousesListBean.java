/*
 * Serializable with public fields, so a warehouse can travel through an Intent or Bundle.
 */
package com.example.administrator.bangya.stockmanger.bean;

import java.io.Serializable;

/**
 * 仓库：Id、名称；isPersonal 为 true 的是当前客服的个人备件库。
 */
public class WarhousesListBean implements Serializable {
    public String Id;
    public String wms_warehouses_name;
    public boolean isPersonal;
}
