package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户服务分层数据（接口 GETVISITTASKINOF 的 JSON，缓存在 SharedPreferences "TheDoor".value）：
 * 省市、三级问题分类和服务项目。未取到数据时各列表为空。
 */
public class ProvinceAndCity implements Serializable {
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private List<Issue_info> problemInfo = new ArrayList<>();
    private List<ServiceCard> serviceCardId = new ArrayList<>();

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }

    public List<Issue_info> getProblemInfo() {
        return problemInfo;
    }

    public List<ServiceCard> getServiceCardId() {
        return serviceCardId;
    }

    /** 服务项目 */
    public static class ServiceCard implements Serializable {
        public String Id;
        public String Name;
    }
}
