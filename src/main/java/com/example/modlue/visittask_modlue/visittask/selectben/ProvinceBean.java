package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * First-level option of the province/city picker (a province).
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

    /** Text shown in the picker */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
