package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * 省市选择器的一级选项（省份）。
 */
public class ProvinceBean {
    public long id;
    public String name;
    public String description;
    public String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    /** 选择器上显示的文字 */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
