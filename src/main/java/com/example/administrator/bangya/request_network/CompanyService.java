package com.example.administrator.bangya.request_network;

import com.example.administrator.bangya.address.Mobilecontactlist;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.example.modlue.visittask_modlue.visittask.my.MySOuyouINfo;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Vistittask_infos;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Zidingyi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录后在内存中共用的公司与上门任务数据
 */
public class CompanyService {
    /** 功能开关（Base64 解码后的文本） */
    public static String function;
    /** 公司资产表字段（系统字段与自定义字段） */
    public static AllInfo allInfo;
    /** 公司分层结构 */
    public static ProvinceAndCity provinceAndCity;
    /** 自定义下拉字段：字段名 -> 选项 */
    public static Map<String, Map<String, String>> customfields = new HashMap<>();
    /** 我的账户信息 */
    public static MySOuyouINfo mySOuyouINfo;
    /** 当前查看的上门任务 */
    public static Vistittask_infos processed;
    /** 待处理任务的自定义字段，按任务位置 */
    public static List<Map<String, Zidingyi>> zidingyi = new ArrayList<>();
    /** 已派发任务的自定义字段，按任务位置 */
    public static List<Map<String, Zidingyi>> yipaifazidingyi = new ArrayList<>();
    /** 客服列表 */
    public static List<User> service = new ArrayList<>();
    /** 手机通讯录 */
    public static List<Mobilecontactlist> colllist = new ArrayList<>();
}
