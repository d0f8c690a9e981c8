/*
 * Exposes a province only through getters; pId and pName start null and citys starts as an empty
 * list, so a province with no cities gives an empty list unless the data sets null.
 */
package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province: id, name and its cities.
 */
public class ProvinceInfo implements Serializable {
    private String pId;
    private String pName;
    private List<CompanyInfo> citys = new ArrayList<>();

    public String getpId() {
        return pId;
    }

    public String getpName() {
        return pName;
    }

    public List<CompanyInfo> getCitys() {
        return citys;
    }
}
