package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Layered customer-service data (the JSON of GETVISITTASKINOF, cached in SharedPreferences "TheDoor".value):
 * provinces and cities, three levels of issue classes and the services. Lists are empty when no data came.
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

    /** Services */
    public static class ServiceCard implements Serializable {
        public String Id;
        public String Name;
    }
}
