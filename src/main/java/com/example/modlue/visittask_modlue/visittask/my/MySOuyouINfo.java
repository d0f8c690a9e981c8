package com.example.modlue.visittask_modlue.visittask.my;

/**
 * My account (the JSON of the personal-info reply, cached in SharedPreferences "UserInfo".user): agent record and company record.
 */
public class MySOuyouINfo {
    public ServicerInfo servicerInfo;
    public CompanyInfo companyInfo;

    /** Agent record */
    public static class ServicerInfo {
        public String servicerName;
        public String passportName;
        public String mobile;
        public String companyName;
        public String companyPhone;
    }
}
