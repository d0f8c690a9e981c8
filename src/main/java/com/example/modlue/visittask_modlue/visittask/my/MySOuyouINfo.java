package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 我的账户信息（个人信息接口的 JSON，缓存在 SharedPreferences "UserInfo".user）：客服资料和公司资料。
 */
public class MySOuyouINfo {
    public ServicerInfo servicerInfo;
    public CompanyInfo companyInfo;

    /** 客服资料 */
    public static class ServicerInfo {
        public String servicerName;
        public String passportName;
        public String mobile;
        public String companyName;
        public String companyPhone;
    }
}
