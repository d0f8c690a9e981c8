package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.List;

/**
 * 多级关联的选中结果（按级排列），可放入 Intent 传递
 */
public class SerializableList implements Serializable {
    private List<CsacadeReturn> map;

    public List<CsacadeReturn> getMap() {
        return map;
    }

    public void setMap(List<CsacadeReturn> map) {
        this.map = map;
    }
}
