package com.example.modlue.visittask_modlue.visittask;

/**
 * Permissions of the agent logged in (a singleton). "1" allowed, "0" not; written at login by GetNetWork.getRoleInfo from the permission codes,
 * restored from SharedPreferences "userInfo" in each screen's onCreate.
 */
public class Role_authority {
    public String role = "0";//"1" administrator or main-account role
    public String admin = "0";
    public String wholeInfo = "0";//edit the whole record
    public String addCustomer = "1";//create companies or contacts
    public String lookApwesonInfo = "0";//view personal records
    public String lookGroup = "0";//view groups
    public String editWholeInfo = "0";//edit the whole record
    public String editAperson = "0";//edit personal records
    public String editGroup = "0";//edit groups
    public String searchall = "0";//search all
    public String searchgroup = "0";//search by group
    public String searchpersonal = "0";//search own
    public String batchEditing = "0";//batch edit assets
    public String batchTag = "0";//batch add tags
    public String subordinate_group = "0";//hand over to subordinate groups
    public String ticket_rollback = "0";//withdraw tickets
    public String view_groupAllQueueList = "0";//view the department's queued tickets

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
