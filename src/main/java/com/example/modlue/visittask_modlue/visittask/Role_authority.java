package com.example.modlue.visittask_modlue.visittask;

/**
 * 当前登录客服的权限（单例）。值为 "1" 有权限，"0" 无权限；登录时由 GetNetWork.getRoleInfo 按权限编码写入，
 * 各页面 onCreate 时从 SharedPreferences "userInfo" 恢复。
 */
public class Role_authority {
    public String role = "0";//"1" 管理员或主账号角色
    public String admin = "0";
    public String wholeInfo = "0";//整体修改
    public String addCustomer = "1";//新建公司或联系人
    public String lookApwesonInfo = "0";//查看个人信息
    public String lookGroup = "0";//查看分组
    public String editWholeInfo = "0";//编辑整体信息
    public String editAperson = "0";//编辑个人信息
    public String editGroup = "0";//编辑分组
    public String searchall = "0";//按全部搜索
    public String searchgroup = "0";//按分组搜索
    public String searchpersonal = "0";//按个人搜索
    public String batchEditing = "0";//批量编辑资产
    public String batchTag = "0";//批量添加标签
    public String subordinate_group = "0";//转交下属分组
    public String ticket_rollback = "0";//撤回工单
    public String view_groupAllQueueList = "0";//查看部门-排队工单

    private static Role_authority single = null;

    private Role_authority() {
    }

    public static Role_authority getInstance() {
        if (single == null) {
            single = new Role_authority();
        }
        return single;
    }
}
