/*
 * Wraps the app's HTTP requests to the ticket and customer server. Each method builds a query
 * string from the session held in the LoginMessage singleton, sends it through the
 * RequsetManagerApp singleton and works on the reply text once it is back. Replies come in two
 * formats: a text envelope "APIResult;<code>;<payload>", where "00" leads to parsing, and JSON
 * objects whose code field is 0 on success and which carry data and often optionData. Parsed
 * results go into shared state: LoginMessage, Role_authority, the static fields of CompanyService
 * and CallSettingActivityEvent, several SharedPreferences files, and the database helpers passed
 * in, which background threads clear and refill. When a request gives back nothing, many methods
 * rebuild their result from that cache instead. login must fill LoginMessage before any other
 * call, and getRootdow must fill CompanyService.allInfo before getRootinfo reads it.
 */
package com.example.administrator.bangya.request_network;

import android.app.Activity;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.Search_company;
import com.example.administrator.bangya.database.DataBaseMangerGive;
import com.example.administrator.bangya.database.DataBaseMangerWork;
import com.example.administrator.bangya.database.DataBasezu;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.Huifujilu;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.database.TwoCDatabase;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissionscompany;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.example.modlue.visittask_modlue.visittask.my.CompanyIds;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewCompanyInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketServiceStatus;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNetWork {
    /**
     * Filled by login with every top-level key of the login payload, each value stored as its
     * text; login then reads its LoginMessage fields from here. Nothing clears it, so on a reused
     * instance, keys from an earlier login stay until the same key overwrites them.
     */
    public Map<String, String> map = new LinkedHashMap<>();
    /**
     * Collects the User rows that getService parses, and getService's background thread reads it
     * again to write them to ServiceData. Other methods declare a local list of the same name that
     * hides this field. Nothing clears it, so a second getService call on one instance appends to
     * the rows already there.
     */
    public List<User> list = new ArrayList<>();

    /**
     * URL-encodes a query value in UTF-8 form encoding, so "a b&c" becomes "a+b%26c". A null value
     * yields the four letters null, the same text that plain string concatenation would give. The
     * catch only returns the raw value; every Java platform must support UTF-8.
     */
    private static String encodeParam(String value) {
        if (value == null)
            return "null";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    public String login(String username) {
        // Logs in and fills LoginMessage and the "userInfo" and "logininfo" preferences. It
        // returns "true" on success or after a restore from cache. It passes back the server's
        // code as-is for "02", "03", "06" and "07". It returns "" when there is no cached login,
        // or when an unknown code arrives. Only the username is encoded; the
        // device fields are appended as they are.
        String s = APIddress.GONGDAN + APIddress.LOGIN + "mobileState=1&UserName=" + encodeParam(username) + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&deviceToken=" + MyApplication.deviceToken + "&deviceType=android" +
                "&phone_brand=" + android.os.Build.MANUFACTURER + "&model=" + android.os.Build.MODEL + "&release=" + android.os.Build.VERSION.RELEASE +
                "&versionName=" + GetPageName.packageName();
        // The full reply is kept in json. On success it is cached raw under "loginapi", and the
        // offline branch below parses that cached text again.
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("登录连接==" + s);
        // A null or empty reply counts as no network and sends control to the cached-login branch.
        // Any non-empty reply is parsed, whatever its code.
        if (json != null && !json.equals("")) {
            // The reply may carry text before the envelope, so only the part after the last
            // "APIResult;" marker is kept, with the marker put back. For
            // "xxAPIResult;00;{\"aId\":\"7\"};", b becomes "APIResult;00;{\"aId\":\"7\"};". The
            // split on ';' then gives a[0] "APIResult", a[1] "00" and a[2] the JSON text, because
            // String.split drops the empty trailing piece. A payload holding its own ';' would end
            // a[2] at that character.
            String[] APIResult = json.split("APIResult;"); //解析登录密匙
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            String[] a = b.split("\\;");
            if (a[1].equals("00")) {

                LoginMessage loginMessage = LoginMessage.getInstance();

                try {
                    // Every top-level value is copied into the map field as text through toString,
                    // so numbers and nested objects arrive as their JSON text. If the payload is
                    // not a JSON object, the exception is only printed and no key is added. The
                    // map.get lookups below then yield null for any key not left from an earlier
                    // call.
                    JSONObject dataJson = new JSONObject(a[2]);
                    Iterator<String> it = dataJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String s1 = dataJson.get(key).toString();
                        map.put(key, s1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Opened here so the fields read from the payload can be written back together in
                // one edit. The offline branch reads "loginapi" from this same file.
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();

                loginMessage.companyid = map.get("aId");//登录人所有者ID;
                loginMessage.company_login_name = map.get("aPassportName"); //登录人所有者登录名;
                loginMessage.uid = map.get("sId"); //登录人id
                loginMessage.groupId = map.get("groupId"); //登录者组id
                //登录人所有者公司名称
                try {
                    // The three display names are base64 text in GBK and share one try block. If
                    // companyName fails to decode, realName and groupName keep the values they
                    // held before this login.
                    loginMessage.company_name = BASE64.base64Decode(map.get("companyName"), "GBK");
                    loginMessage.real_name = BASE64.base64Decode(map.get("realName"), "GBK"); //登录人所有者真实姓名;
                    loginMessage.groupName = BASE64.base64Decode(map.get("groupName"), "GBK"); //登录者组名
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These three use the default-charset decode, and they sit outside the try block
                // that guards the GBK names.
                loginMessage.number = BASE64.base64Decode(map.get("sNum"));

                loginMessage.phone_num = BASE64.base64Decode(map.get("phone"));
                loginMessage.moible = BASE64.base64Decode(map.get("mobile"));
                loginMessage.good_score = map.get("goodCustScore");
                loginMessage.mid_score = map.get("midCustScore");
                loginMessage.bad_score = map.get("badCustScore");
                loginMessage.picture = map.get("picTime");
                loginMessage.picture_url = map.get("url");
                loginMessage.vip_grade = map.get("vipStat");
                loginMessage.limit_connect = map.get("set_unconnect");
                loginMessage.isAdmin = map.get("isAdmin");
                loginMessage.pattern = map.get("userMode");
                loginMessage.secretStatus = map.get("secretStatus");
                loginMessage.mainAccount = map.get("mainAccount");
                loginMessage.administrators = map.get("administrators");
                loginMessage.macroRunIsNew = map.get("macroRunIsNew");
                // username comes from the argument, not from the payload. Later requests put it in
                // their UserName or user_name parameter.
                loginMessage.username = username;
                // Only a subset of the session is written here. "loginapi" keeps the entire raw
                // reply, which the offline branch parses again to rebuild every field. "workorder"
                // holds the decoded sNum.
                edit.putString("workorder", loginMessage.number);
                edit.putString("loginapi", json);
                edit.putString("agentId", loginMessage.companyid);
                edit.putString("serviceId", loginMessage.uid);
                edit.putString("pattern", loginMessage.pattern);
                edit.putString("secretStatus", loginMessage.secretStatus);
                edit.putString("real_name", loginMessage.real_name);
                edit.putString("macroRunIsNew", loginMessage.macroRunIsNew);
                // commit writes synchronously, so the cache is saved before the method returns
                // "true".
                edit.commit();
                SharedPreferences sharedPreferences1 = MyApplication.getContext().getSharedPreferences("logininfo",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                // The "logininfo" file receives b, the envelope from the last marker onward,
                // rather than the raw reply kept under "loginapi".
                edit1.putString("login", b);
                edit1.commit();

            } else if (a[1].equals("06")) {
                return "06";
            } else if (a[1].equals("02")) {
                return "02";
            } else if (a[1].equals("03")) {
                return "03";
            } else if (a[1].equals("07")) {
                return "07";
            } else {
                // An unknown code returns "".
                return "";
            }

        } else {
            // Offline restore: nothing is requested again. The session is rebuilt from the raw
            // reply that the last successful login stored.
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo",
                    Activity.MODE_PRIVATE);
            String login = sharedPreferences.getString("loginapi", "");
            if (login.equals(""))
                return "";
            // As online, only the text after the last "APIResult;" marker of the cached raw text
            // is split, so a[2] is the payload.
            String[] APIResult = login.split("APIResult;");
            String[] a = ("APIResult;" + APIResult[APIResult.length - 1]).split("\\;");

            // The same field mapping as in the online branch runs below, but nothing is written
            // back to preferences, so the cached copy stays as it was.
            LoginMessage loginMessage = LoginMessage.getInstance();

            try {
                JSONObject dataJson = new JSONObject(a[2]);
                Iterator<String> it = dataJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String s1 = dataJson.get(key).toString();
                    map.put(key, s1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences sharedPreferences1 = MyApplication.getContext().getSharedPreferences("userInfo",
                    Activity.MODE_PRIVATE);

            loginMessage.companyid = map.get("aId");//登录人所有者ID;
            loginMessage.company_login_name = map.get("aPassportName"); //登录人所有者登录名;
            loginMessage.uid = map.get("sId"); //登录人id
            loginMessage.groupId = map.get("groupId"); //登录者组id
            //登录人所有者公司名称
            try {
                loginMessage.company_name = BASE64.base64Decode(map.get("companyName"), "GBK");
                loginMessage.real_name = BASE64.base64Decode(map.get("realName"), "GBK"); //登录人所有者真实姓名;
                loginMessage.groupName = BASE64.base64Decode(map.get("groupName"), "GBK"); //登录者组名
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginMessage.number = BASE64.base64Decode(map.get("sNum"));
            loginMessage.phone_num = BASE64.base64Decode(map.get("phone"));
            loginMessage.moible = BASE64.base64Decode(map.get("mobile"));
            loginMessage.good_score = map.get("goodCustScore");
            loginMessage.mid_score = map.get("midCustScore");
            loginMessage.bad_score = map.get("badCustScore");
            loginMessage.picture = map.get("picTime");
            loginMessage.picture_url = map.get("url");
            loginMessage.vip_grade = map.get("vipStat");
            loginMessage.limit_connect = map.get("set_unconnect");
            loginMessage.isAdmin = map.get("isAdmin");
            loginMessage.pattern = map.get("userMode");
            loginMessage.secretStatus = map.get("secretStatus");
            loginMessage.mainAccount = map.get("mainAccount");
            loginMessage.administrators = map.get("administrators");
            loginMessage.macroRunIsNew = map.get("macroRunIsNew");
            loginMessage.username = username;

        }
        // Reached on "00" and after an offline restore.
        return "true";
    }

    /**
     * 获取功能开关
     *
     * @return
     */
    public String getFunction() {
        // Called before each request throughout this class. The URL uses the session's username
        // and companyid, so login must have filled LoginMessage first.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.FUNCTIONSWITCH + "UserName=" + LoginMessage.getInstance().username +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("功能开关=" + s);
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);
        // The cached value is read before the reply is inspected, so the offline branch can fall
        // back to it without a second lookup.
        String getfunction = sharedPreferences.getString("loginfunc", "");
        if (json != null && !json.equals("")) {
            String[] APIResult = json.split("APIResult;");
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            String[] a = b.split("\\;");
            // Only "00" changes anything. Another code leaves the cache and
            // CompanyService.function as they were, and the method still ends with "true".
            if (a[1].equals("00")) {
                // Index 13 is the length of "APIResult;00;" (10 characters of marker plus "00;").
                // This holds only because a[1] was just checked to be the two-character "00". The
                // end index drops the final character, so b = "APIResult;00;XYZ;" gives "XYZ".
                String substring = b.substring(13, b.length() - 1);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The switch text is cached still base64-encoded and is decoded each time it is
                // loaded, here and in the offline branch.
                edit.putString("loginfunc", substring);
                edit.commit();
                CompanyService.function = BASE64.base64Decode(substring);
                System.out.println("功能开关=" + CompanyService.function);
            }
        } else {
            // With no network and no earlier successful call there is nothing to restore, and the
            // empty string tells the caller so.
            if (getfunction.equals(""))
                return "";
            CompanyService.function = BASE64.base64Decode(getfunction);

        }
        return "true";
    }

    /**
     * 获取权限
     *
     * @return
     */
    public String getGetRoleInfo() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETROLEINFO + "UserName=" + LoginMessage.getInstance().username +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid;
        // Besides the session names, the URL carries sId from LoginMessage.uid, so this call needs
        // a completed login.
        String json = RequsetManagerApp.getInstance().get(s);
        JSONObject dataJson = null;
        System.out.println("客户管理获取权限==" + s);
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);
        if (json != null && !json.equals("")) {

            String[] APIResult = json.split("APIResult;");
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            String[] a = b.split("\\;");
            // A code other than "00" changes nothing, not even the "logincet" cache, and the
            // method still returns "true".
            if (a[1].equals("00")) {
                String substring = b.substring(13, b.length() - 1);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The raw payload is queued under "logincet" before it is examined. Because commit
                // runs after the try block, the cache is saved even when the JSON shape fails to
                // parse.
                edit.putString("logincet", substring);
                Role_authority role_authority = Role_authority.getInstance();
                // The payload comes in one of two shapes, told apart by a plain text search. Any
                // occurrence of "role" selects the role shape; anything else is parsed as a JSON
                // object of permission codes.
                if (substring.contains("role")) {
                    role_authority.role = "1";
                    // Trace: text containing "role" and "admin" gives role "1" and admin "1". Text
                    // with "role" but neither "admin" nor "primary-user" gives role "0" and leaves
                    // admin at whatever it held before.
                    if (substring.contains("admin") || substring.contains("primary-user")) {
                        role_authority.admin = "1";
                    } else {
                        role_authority.role = "0";
                    }
                    edit.putString("admin", role_authority.admin);
                    edit.putString("role", role_authority.role);
                } else {
                    try {
                        // Each permission field is copied only when its key is present. A key
                        // missing from this reply leaves the singleton's earlier value in place,
                        // whether that value came from a previous call or from the cache.
                        dataJson = new JSONObject(substring);

                        if (dataJson.has("01030201")) {//整体修改
                            role_authority.wholeInfo = dataJson.get("01030201").toString();
                        }
                        if (dataJson.has("01030202")) {//新建公司或联系人
                            role_authority.addCustomer = dataJson.get("01030202").toString();
                        }
                        if (dataJson.has("01030501")) {//查看个人信息端口
                            role_authority.lookApwesonInfo = dataJson.get("01030501").toString();
                        }
                        if (dataJson.has("01030401")) {//查看分组
                            role_authority.lookGroup = dataJson.get("01030401").toString();
                        }
                        if (dataJson.has("01030205")) {//编辑整体信息
                            role_authority.editWholeInfo = dataJson.get("01030205").toString();
                        }
                        if (dataJson.has("01030502")) {//编辑个人信息
                            role_authority.editAperson = dataJson.get("01030502").toString();
                        }
                        if (dataJson.has("01030402")) {//编辑分组
                            role_authority.editGroup = dataJson.get("01030402").toString();
                        }
                        if (dataJson.has("01030702")) {//按全部搜索
                            role_authority.searchall = dataJson.get("01030702").toString();
                        }
                        if (dataJson.has("01030703")) {//按分组搜索
                            role_authority.searchgroup = dataJson.get("01030703").toString();
                        }
                        if (dataJson.has("01030704")) {//按个人搜索
                            role_authority.searchpersonal = dataJson.get("01030704").toString();
                        }
                        if (dataJson.has("02050611")) {//批量编辑资产
                            role_authority.batchEditing = dataJson.get("02050611").toString();
                        }
                        if (dataJson.has("01030904")) {//批量添加标签
                            role_authority.batchTag = dataJson.get("01030904").toString();
                        }
                        if (dataJson.has("01030903")) {//转交下属分组
                            role_authority.subordinate_group = dataJson.get("01030903").toString();
                        }
                        // ticket_rollback and view_groupAllQueueList are set in memory only; they
                        // are not among the keys written to preferences below. After an offline
                        // start they come only from parsing "logincet" again.
                        if (dataJson.has("02050608")) {//撤回工单
                            role_authority.ticket_rollback = dataJson.get("02050608").toString();
                        }
                        if (dataJson.has("02030306")) {//查看部门-排队工单
                            role_authority.view_groupAllQueueList = dataJson.get("02030306").toString();
                        }
                        // The stored copies use the field names as preference keys, so other code
                        // can read single permissions without parsing the payload again.
                        edit.putString("wholeInfo", role_authority.wholeInfo);
                        edit.putString("addCustomer", role_authority.addCustomer);
                        edit.putString("lookApwesonInfo", role_authority.lookApwesonInfo);
                        edit.putString("lookGroup", role_authority.lookGroup);
                        edit.putString("editWholeInfo", role_authority.editWholeInfo);
                        edit.putString("editAperson", role_authority.editAperson);
                        edit.putString("editGroup", role_authority.editGroup);
                        edit.putString("searchall", role_authority.searchall);
                        edit.putString("searchgroup", role_authority.searchgroup);
                        edit.putString("searchpersonal", role_authority.searchpersonal);
                        edit.putString("batchEditing", role_authority.batchEditing);
                        edit.putString("batchTag", role_authority.batchTag);
                        edit.putString("subordinate_group", role_authority.subordinate_group);
                        // For the JSON shape both flags are "0", as the offline path below sets them.
                        role_authority.admin = "0";
                        role_authority.role = "0";
                        edit.putString("admin", "0");
                        edit.putString("role", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                edit.commit();
            }
        } else {
            // Offline, the cached "logincet" text goes through the same two-shape test. Nothing is
            // written, since the values already came from this cache.
            String getfunction = sharedPreferences.getString("logincet", "");
            // No cached permissions means nothing to restore, and the caller gets "".
            if (getfunction.equals(""))
                return "";
            Role_authority role_authority = Role_authority.getInstance();
            if (getfunction.contains("role")) {
                role_authority.role = "1";
                if (getfunction.contains("admin") || getfunction.contains("primary-user")) {
                    role_authority.admin = "1";
                } else {
                    role_authority.role = "0";
                }
            } else {
                try {
                    dataJson = new JSONObject(getfunction);

                    if (dataJson.has("01030201")) {//整体修改
                        role_authority.wholeInfo = dataJson.get("01030201").toString();
                    }
                    if (dataJson.has("01030202")) {//新建公司或联系人
                        role_authority.addCustomer = dataJson.get("01030202").toString();
                    }
                    if (dataJson.has("01030501")) {//查看个人信息端口
                        role_authority.lookApwesonInfo = dataJson.get("01030501").toString();
                    }
                    if (dataJson.has("01030401")) {//查看分组
                        role_authority.lookGroup = dataJson.get("01030401").toString();
                    }
                    if (dataJson.has("01030205")) {//编辑整体信息
                        role_authority.editWholeInfo = dataJson.get("01030205").toString();
                    }
                    if (dataJson.has("01030502")) {//编辑个人信息
                        role_authority.editAperson = dataJson.get("01030502").toString();
                    }
                    if (dataJson.has("01030402")) {//编辑分组
                        role_authority.editGroup = dataJson.get("01030402").toString();
                    }
                    if (dataJson.has("01030702")) {//按全部搜索
                        role_authority.searchall = dataJson.get("01030702").toString();
                    }
                    if (dataJson.has("01030703")) {//按分组搜索
                        role_authority.searchgroup = dataJson.get("01030703").toString();
                    }
                    if (dataJson.has("01030704")) {//按个人搜索
                        role_authority.searchpersonal = dataJson.get("01030704").toString();
                    }
                    if (dataJson.has("02050611")) {//批量编辑资产
                        role_authority.batchEditing = dataJson.get("02050611").toString();
                    }
                    if (dataJson.has("01030904")) {//批量添加标签
                        role_authority.batchTag = dataJson.get("01030904").toString();
                    }
                    if (dataJson.has("01030903")) {//转交下属分组
                        role_authority.subordinate_group = dataJson.get("01030903").toString();
                    }
                    if (dataJson.has("02050608")) {//撤回工单
                        role_authority.ticket_rollback = dataJson.get("02050608").toString();
                    }
                    if (dataJson.has("02030306")) {//查看部门-排队工单
                        role_authority.view_groupAllQueueList = dataJson.get("02030306").toString();
                    }
                    role_authority.admin = "0";
                    role_authority.role = "0";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Any online reply ends here with "true", including one with an error code or JSON that
        // does not parse. Only the offline branch with an empty cache returns "".
        return "true";

    }

    /**
     * 获取自定义入口
     *
     * @return
     */
    public String getGetCustMenu() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETCUTS + "UserName=" + LoginMessage.getInstance().username +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取自定义入口=" + s);
        if (json != null && json.startsWith("APIResult;00;")) {
            // The cut starts at the beginning of the raw reply, not at the last "APIResult;"
            // marker, so only a reply that begins with the 13-character "00" header is cached.
            String substring = json.substring(13, json.length() - 1);
            // The menu text lands in "logininfo" under "custmenu". When the reply does not start
            // with the header, the stored value is left untouched and "true" is still returned.
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("logininfo",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("custmenu", substring);
            edit.commit();
        }
        return "true";

    }


    /**
     * 表单模板
     *
     * @return
     */
    public List<Map<String, String>> getTemplateNew(String taleid, String coumnId, String tableNameId) {
        // Asks for the template columns of one table and flattens each element of the data array
        // into a map of key to text. The reply is a JSON object whose code field decides success,
        // unlike the APIResult envelope used by the login calls.
        List<Map<String, String>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.GETTEMPLATE + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&table_id=" + taleid + "&column_name=" + coumnId + "&form_type=2&tableNameId=" + tableNameId;
        String json = RequsetManagerApp.getInstance().get(s);
        if (json != null && !json.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                // String.valueOf followed by parseInt accepts code sent as the number 0 or as the
                // string "0". A code that is not a whole number raises NumberFormatException,
                // which neither catch block here handles.
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        // data is parsed again from its text as an array. If any element fails,
                        // the catch keeps the rows added before it and drops the rest.
                        JSONArray array = new JSONArray(dataJson.get("data").toString());
                        for (int i = 0; i < array.length(); i++) {
                            Object datajson = array.get(i);
                            JSONObject itemJson = new JSONObject(datajson.toString());
                            Iterator<String> it = itemJson.keys();
                            Map<String, String> map = new HashMap<>();
                            while (it.hasNext()) {
                                String key = it.next();
                                String s1 = itemJson.get(key).toString();
                                map.put(key, s1);
                            }
                            listInfo.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or missing reply and a non-zero code all give an empty list, never null.
        return listInfo;
    }

    /**
     * 表单模板
     *
     * @return
     */
    public List<Map<String, String>> getTemplate(String rowId, String taleid, String coumnId, String type, String tableNameId) {
        // Same template request as getTemplateNew, plus the ticket_id taken from rowId.
        List<Map<String, String>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.GETTEMPLATE + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + rowId +
                "&table_id=" + taleid + "&column_name=" + coumnId + "&form_type=2&tableNameId=" + tableNameId;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取资产表模板==" + s);
        if (json != null && !json.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        JSONArray array = new JSONArray(dataJson.get("data").toString());
                        for (int i = 0; i < array.length(); i++) {
                            Object datajson = array.get(i);
                            JSONObject itemJson = new JSONObject(datajson.toString());
                            Iterator<String> it = itemJson.keys();
                            Map<String, String> map = new HashMap<>();
                            while (it.hasNext()) {
                                String key = it.next();
                                String s1 = itemJson.get(key).toString();
                                map.put(key, s1);
                            }
                            // Columns whose columnType is "所属人" are left out of the result. Every
                            // row must carry columnType, since equals is called on the value that
                            // map.get returns.
                            if (!map.get("columnType").equals("所属人"))
                                listInfo.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfo;
    }

    /**
     * 获取表尾字段
     *
     * @return
     */
    public List<Map<String, String>> getTemplatebiaowei(String rowId, String taleid, String column_name, String type, String coumnId) {
        // Fetches footer columns from a separate endpoint. column_name and coumnId both go into
        // the query, the latter under the key coumnId. Rows are flattened exactly as in
        // getTemplateNew, with no column filtered out.
        List<Map<String, String>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.GETBIAOWEI + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + rowId +
                "&table_id=" + taleid + "&column_name=" + column_name + "&form_type=2&coumnId=" + coumnId;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取资产表表尾字段==" + s);
        if (json != null && !json.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        JSONArray array = new JSONArray(dataJson.get("data").toString());
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Object datajson = array.get(i);
                                JSONObject itemJson = new JSONObject(datajson.toString());
                                Iterator<String> it = itemJson.keys();
                                Map<String, String> map = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String s1 = itemJson.get(key).toString();
                                    map.put(key, s1);
                                }
                                listInfo.add(map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfo;
    }

    /**
     * 产品信息
     *
     * @return
     */
    public List<Map<String, Object>> getTemplateifo(String rowId, String taleid, String coumnId, String type,
                                                    String source, int page, int pagesize, String taleNameId, String columnId, String ticket_create_unique_id, String json) {
        // A non-empty ticket_create_unique_id replaces rowId as the ticket_id sent. The argument
        // must not be null, since equals is called on it. page and pagesize go out unchanged as
        // page and page_size.
        if (!ticket_create_unique_id.equals("")) {
            rowId = ticket_create_unique_id;
        }
        List<Map<String, Object>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.CETTEMPLATEINFO + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + rowId +
                "&table_id=" + taleid + "&column_name=" + coumnId + "&type=" + type
                + "&source=" + source + "&page=" + page + "&page_size=" + pagesize + "&form_type=2&tableNameId=" + taleNameId + "&columnId=" + columnId;
        // The caller's json text is spliced in unquoted, so it must already be a JSON value:
        // {"a":1} becomes {"ticketInfo":{"a":1}}.
        String post = "{\"ticketInfo\":" + json + "}";
        String postJson = RequsetManagerApp.getInstance().post(s, post);
        System.out.println("获取资产表==" + s);
        System.out.println("获取资产表==" + post);
        if (postJson != null && !postJson.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(postJson);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        // Only the raw ArrayList class can be passed, so the Map<String, Object>
                        // element type is not checked at run time, and whatever the parser builds
                        // is returned.
                        listInfo = JsonUtil.parser(dataJson.get("data").toString(), listInfo.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null parse result is swapped for an empty list, but only on this reply path.
            // Without a reply, the initial empty list is returned anyway.
            if (listInfo == null)
                listInfo = new ArrayList<>();
        }
        return listInfo;
    }

    /**
     * 产品信息
     *
     * @return
     */
    public List<Map<String, Object>> getTemplateifoy(String rowId, String taleid, String coumnId, String type,
                                                     String source, int page, int pagesize, String taleNameId, String isop, String out, String json) {

        // Sends the same ticketInfo POST as getTemplateifo, but adds the outside-source settings
        // out and isop to the query and skips the ticket_create_unique_id substitution. The parse
        // result is returned as the parser gives it, with no null check.
        List<Map<String, Object>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.CETTEMPLATEINFO + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + rowId +
                "&table_id=" + taleid + "&column_name=" + coumnId + "&type=" + type + "&source=" + source
                + "&page=" + page + "&page_size=" + pagesize + "&form_type=2&tableNameId=" + taleNameId + "&outsideexurl=" + out + "&isopenoutsideex=" + isop;
        String post = "{\"ticketInfo\":" + json + "}";
        String postJson = RequsetManagerApp.getInstance().post(s, post);
        System.out.println("获取资产表info=" + s);
        if (postJson != null && !postJson.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(postJson);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        listInfo = JsonUtil.parser(dataJson.get("data").toString(), listInfo.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfo;
    }

    /**
     * 获取资产表表尾
     *
     * @return
     */
    public Map<String, Object> getTemplateifobiaowei(String rowId, String taleid, String columnId) {
        // Reads one ticket's footer values with a GET keyed by ticket_id, table_name_id and
        // columnId, and turns data into a map through JsonUtil.parser. A JSON error, an empty
        // reply or a non-zero code returns the initial empty HashMap.
        Map<String, Object> map = new HashMap<>();
        String s = APIddress.APIBASEURL + APIddress.GETBIAOWEIIXNOF + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid
                + "&ticket_id=" + rowId + "&table_name_id=" + taleid + "&columnId=" + columnId;
        String postJson = RequsetManagerApp.getInstance().get(s);
        System.out.println("表尾信息==" + s);
        if (postJson != null && !postJson.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(postJson);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        map = JsonUtil.parser(dataJson.get("data").toString(), map.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 产品信息
     *
     * @return
     */
    public List<Map<String, Object>> addTemplateifo(String rowId, String taleid, String coumnId, String type, String source, int page, int pagesize, String js, String tableNameId, String isopenoutsideex, String outsideexurl) {
        // Posts js to the same CETTEMPLATEINFO endpoint without wrapping it in a ticketInfo
        // object, so the caller supplies the whole body. The rest of the query matches
        // getTemplateifoy, with the outside-source parameters in the other order.
        List<Map<String, Object>> listInfo = new ArrayList<>();
        String s = APIddress.APIBASEURL + APIddress.CETTEMPLATEINFO + "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + rowId +
                "&table_id=" + taleid + "&column_name=" + coumnId + "&type=" + type + "&source=" + source
                + "&page=" + page + "&page_size=" + pagesize + "&form_type=2&tableNameId=" + tableNameId + "&isopenoutsideex=" + isopenoutsideex + "&outsideexurl=" + outsideexurl;
        String postJson = RequsetManagerApp.getInstance().post(s, js);

        System.out.println("筛选资产表=" + s);
        System.out.println("筛选数据=" + js);
        if (postJson != null && !postJson.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(postJson);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        listInfo = JsonUtil.parser(dataJson.get("data").toString(), listInfo.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfo;
    }

    /**
     * 新建普通工单模板
     *
     * @param columnName
     * @return
     */
    public List<Map<String, String>> getputongTemplate(String columnName) {
        List<Map<String, String>> listInfo = new ArrayList<>();

        // This variant goes to the GONGDAN host with form_type=1, whereas the asset-table calls
        // above use APIBASEURL with form_type=2.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP +
                "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&column_name=" + columnName + "&form_type=1";
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取表单模板=" + s);
        // An empty reply or the text "100" skips parsing and returns the empty list.
        if (json == null || json.equals("") || json.equals("100") || json.equals("")) {

        } else {

            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        String data = dataJson.get("data").toString();
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            Object datajson = array.get(i);
                            JSONObject itemJson = new JSONObject(datajson.toString());
                            Iterator<String> it = itemJson.keys();
                            // LinkedHashMap keeps each row's keys in the order keys() hands them
                            // out; the other template parsers here use HashMap.
                            Map<String, String> map = new LinkedHashMap<>();
                            while (it.hasNext()) {
                                String key = it.next();
                                String s1 = itemJson.get(key).toString();
                                map.put(key, s1);
                            }

                            listInfo.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfo;
    }

    /**
     * 新建普通工单模板
     *
     * @param columnName
     * @param tid
     * @return
     */
    public List<Map<String, Object>> getputongTemplateifo(String columnName, String tid) {
        List<Map<String, Object>> listinfo = new ArrayList<>();

        // Fetches the values of one form for ticket tid; data goes through JsonUtil.parser as a
        // raw ArrayList. A JSON error, a non-zero code, or an empty or "100" reply returns the
        // empty list.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.GETFORMINFO +
                "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&column_name=" + columnName + "&form_type=1&ticket_id=" + tid;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取表单url==" + s);
        if (json == null || json.equals("") || json.equals("100") || json.equals("")) {

        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    listinfo = JsonUtil.parser(dataJson.get("data").toString(), listinfo.getClass());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listinfo;
    }

    /**
     * 添加资产表
     *
     * @return
     */
    public String addSpareSheet(String rowId, String table_name_id, String table_id, String column_name, String json, String column_name_id, String ticket_create_unique_id) {
        // Adds a row to an asset table. The ticket, table, row, column and creation ids all travel
        // in the query.
        String s = APIddress.APIBASEURL + APIddress.ADDSPARESHEET + "UserName=" + LoginMessage.getInstance().username +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid +
                "&SupportID=" + LoginMessage.getInstance().uid + "&ticketId=" + rowId + "&tableId=" + table_name_id + "&Id=" +
                table_id + "&column_name=" + column_name + "&columnId=" + column_name_id + "&ticket_create_unique_id=" + ticket_create_unique_id;
        String data;
        // An empty json selects a GBK GET with no body; otherwise json is POSTed as the body in
        // GBK. json must not be null.
        if (json.equals("")) {
            data = RequsetManagerApp.getInstance().getGBK(s);
        } else {
            data = RequsetManagerApp.getInstance().PostGBK(s, json);
        }
        System.out.println("添加资产表==" + s);
        System.out.println("添加资产表==" + json);
        // The server reply is returned untouched for the caller to interpret; a null or empty
        // reply becomes "".
        if (data != null && !data.equals("")) {

            return data;
        }
        return "";
    }

    /**
     * 备件管理删除
     *
     * @return
     */
    public String deltetSpare(String json, String columnId) {
        // Deletes the asset-table rows described by the posted json, with form_type=2 and the
        // given columnId.
        String s = APIddress.APIBASEURL + APIddress.DELETESPARESHEET +
                "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&form_type=2&columnId=" + columnId;
        String s1 = RequsetManagerApp.getInstance().post(s, json);
        System.out.println("备件管理删除：" + s);
        System.out.println("备件管理删除：" + json);
        // There are three outcomes: "true" for code 0, the literal "flase" for any other code or
        // JSON that does not parse, and "" when no reply came back.
        if (s1 != null && !s1.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(s1);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    return "true";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "flase";
        }
        return "";
    }

    /**
     * 普通工单删除
     *
     * @return
     */
    public String delteputongtSpare(String s, String columnName, int ticket_Id) {
        // Deletes from a form of ticket ticket_Id by posting s with type=15. The result follows
        // the same "true", "flase", "" scheme as deltetSpare.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.DELETEFORM +
                "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&column_name=" + columnName + "&form_type=1&ticket_id=" + ticket_Id + "&type=15";
        String json = RequsetManagerApp.getInstance().post(s1, s);
        if (json != null && !json.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    return "true";
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            return "flase";
        }
        return "";
    }


    /**
     * 获取客户管理根路径
     *
     * @return
     */
    public String getRootdow() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETVISISTASK + "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username +
                "&SupportID=" + LoginMessage.getInstance().uid;
        // Loads the layout that getRootinfo and other code read from CompanyService.allInfo, so it
        // must succeed before getRootinfo runs. A "100" reply is handled like an empty one and
        // gives "no".
        String data = RequsetManagerApp.getInstance().getGBK(s);
        if (data != null && !data.equals("100") && !data.equals("")) {

            String[] APIResult = data.split("APIResult;");
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            // Only a reply with code "00" is cached and parsed; any other code returns "no".
            if (!b.split("\\;")[1].equals("00"))
                return "no";
            // The payload is cached under "CompanyService" in the "TheDoor" file before it is
            // parsed, so the raw text is kept even if parsing into AllInfo yields nothing.
            String substring = b.substring(13, b.length() - 1);
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("TheDoor", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("CompanyService", substring);
            edit.commit();
            CompanyService.allInfo = JsonUtil.parser(substring, AllInfo.class);//公司资产表
            // b was built by concatenation and cannot be null, so every "00" reply that reaches
            // here returns "yes".
            if (b != null) {
                return "yes";
            }
        } else {
            return "no";
        }
        return "no";
    }

    /**
     * 获取客户管理分层
     *
     * @return
     */
    public String getRootinfo() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETVISITTASKINOF + "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username +
                "&SupportID=" + LoginMessage.getInstance().uid;
        // split runs before the checks below, so data must be non-null on this path.
        String data = RequsetManagerApp.getInstance().getGBK(s);

        String[] APIResult = data.split("APIResult;");
        String b = "APIResult;" + APIResult[APIResult.length - 1];
        String[] a = b.split("\\;");
        // Succeeds only for a non-empty reply other than "100" whose envelope code is "00";
        // anything else returns "no" and changes nothing.
        if (data != null && !data.equals("") && !data.equals("100") && a[1].equals("00")) {
            String value = b.substring(13, b.length() - 1);
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("TheDoor", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Cached under "value" in "TheDoor", next to the "CompanyService" layout stored by
            // getRootdow.
            edit.putString("value", value);
            edit.commit();
            CompanyService.provinceAndCity = JsonUtil.parser(value, ProvinceAndCity.class);//公司分层结构，包含所属人
            // Walks the free columns of the layout from getRootdow. Each column of columnType "1"
            // gets a map built by JsonTools.getPersons from this reply, stored in
            // CompanyService.customfields under the column's name. allInfo must already hold a
            // parsed layout.
            for (int i = 0; i < CompanyService.allInfo.FreeColumn.size(); i++) {
                if (CompanyService.allInfo.FreeColumn.get(i).columnType.equals("1")) {
                    Map<String, String> addhier = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(i).columnName, value);
                    CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(i).columnName, addhier);

                }
            }

            return "yes";

        } else {
            return "no";
        }
    }


    /**
     * 获取客服信息
     *
     * @return
     */
    public List<User> getService(final ServiceData databasezu) {
        String request_interface = APIddress.APIBASEURL + APIddress.REQUESTINTERFACESERVICE + "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        // The GBK reply must be non-null, because equals is called on it directly.
        String serviceUrl = RequsetManagerApp.getInstance().getGBK(request_interface);
        System.out.println("获取客服=" + serviceUrl);
        // On "100" or an empty reply, the rows saved in ServiceData by an earlier call are
        // returned, or null when there are none.
        if (serviceUrl.equals("100") || serviceUrl.equals("")) {
            List<User> serviceAll = databasezu.getserviceAll();
            if (serviceAll.size() > 0)
                return serviceAll;
            return null;
        }
        String[] APIResult = serviceUrl.split("APIResult;");
        String b = "APIResult;" + APIResult[APIResult.length - 1];
        String[] a = b.split("\\;");
        // A code other than "00" skips parsing and the database refresh, and returns the field
        // list as it stands.
        if (a[1].equals("00")) {
            String substring = b.substring(13, b.length() - 1);
            // The payload after the 13-character header, minus its last character, is a list of
            // records separated by ';'. Each record is split on ':' with limit -1, which keeps
            // empty fields, so "A::" yields three fields rather than one.
            String[] service = substring.split("\\;");
            System.out.println("客服个数=" + service.length);
            for (int z = 0; z < service.length; z++) {
                String[] serviceName = service[z].split("\\:", -1);
                // Only records with at least eight fields are read, and a record whose field 0 or
                // field 4 is empty is skipped. Fields 0, 2, 5, 6 and 7 are decoded with the
                // default charset and field 4 with GBK. Fields 1 and 3 are not read.
                if (serviceName.length > 7)
                    if (serviceName[4].equals("") || serviceName[0].equals("")) {

                    } else {
                        // 逐项解码，某项出错时其后各项保持为 null
                        String b64Decoder = null;
                        String b64Decoder2 = null;
                        String b64Decoder3 = null;
                        String b64Decoder4 = null;
                        String b64Decoder5 = null;
                        String b64Decoder7 = null;
                        try {
                            b64Decoder = BASE64.base64Decode(serviceName[0]);
                            b64Decoder2 = BASE64.base64Decode(serviceName[4], "GBK");
                            b64Decoder3 = BASE64.base64Decode(serviceName[5]);
                            b64Decoder4 = BASE64.base64Decode(serviceName[6]);
                            b64Decoder5 = BASE64.base64Decode(serviceName[2]);
                            b64Decoder7 = BASE64.base64Decode(serviceName[7]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("客服个数=" + b64Decoder5);
                        // The constructor receives decoded fields 4, 0, 5, 2, 6 and 7 in that
                        // order, then two empty strings. The thread below reads the values back
                        // through the User fields.
                        list.add(new User(b64Decoder2, b64Decoder, b64Decoder3, b64Decoder5, b64Decoder4, b64Decoder7, "", ""));

                    }
            }
            // The old rows are deleted on the calling thread before the insert thread starts, so
            // the table is empty while it refills.
            databasezu.delete();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        String name = list.get(i).getName();
                        String phone = list.get(i).phone;
                        String telephon = list.get(i).telephon;
                        String gonghao = list.get(i).gonghao;
                        String department = list.get(i).s3;
                        String companid = list.get(i).companid;
                        // Chinese names get their pinyin initials as the sort key passed first to
                        // addservice; other names use the name itself.
                        if (Utils.isChinese(name)) {
                            String HeadChar = Utils.getPinYinHeadChar(name);
                            databasezu.addservice(HeadChar, companid, name, gonghao, phone, telephon, department);

                        } else {
                            databasezu.addservice(name, companid, name, gonghao, phone, telephon, department);

                        }
                    }
                }
            }).start();
        }

        return list;

    }

    /**
     * 新建公司
     *
     * @return
     */
    public User newCompany(String groupName, DataCompany instance) {
        User user = new User();
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.CREATECOMPANY + "PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username +
                "&VendorID=" + LoginMessage.getInstance().companyid +
                "&companyName=" + encodeParam(groupName) + "&support_id=" + LoginMessage.getInstance().uid + "";
        // josn must be non-null. "" or "100" yields a User whose phone field holds the marker
        // "01".
        String josn = RequsetManagerApp.getInstance().getGBK(s);
        System.out.println("新建公司==" + s);
        if (josn.equals("") || josn.equals("100")) {
            user.phone = "01";
            return user;
        } else {
            String[] APIResult = josn.split("APIResult;");
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            // The payload is cut out and parsed into NewCompanyInfo before the code is checked. On
            // a failure code, this same text is what ends up in s3.
            String substring = b.substring(13, b.length() - 1);
            NewCompanyInfo json = JsonUtil.parser(substring, NewCompanyInfo.class);
            String[] a = b.split("\\;");
            // On "00", the server's companyName is URL-decoded with the single-argument
            // URLDecoder.decode, which uses the platform default charset. The returned User
            // carries that name, the new uId and "1" as its fourth argument. The same values go
            // into the DataCompany table, keyed by pinyin initials for Chinese names.
            if (a[1].equals("00")) {
                String name = URLDecoder.decode(json.companyName);
                User has = new User(name, json.uId, "", "1", "", "", "", "");
                if (Utils.isChinese(name)) {
                    String HeadChar = Utils.getPinYinHeadChar(name);
                    instance.addworkcontacts(name, json.uId, HeadChar, "1", "", "", "", "");
                } else {
                    instance.addworkcontacts(name, json.uId, name, "1", "", "", "", "");
                }
                return has;
            } else {
                // Failure codes come back as a User with phone "02" and the raw payload in s3, so
                // callers tell the three outcomes apart by phone.
                user.phone = "02";
                user.s3 = substring;
                return user;
            }
        }
    }

    /**
     * 新建公司
     *
     * @return
     */
    public User newCompany(String groupName) {
        // Sends the same request and uses the same "01" and "02" markers as the overload above,
        // but the new company is only returned, not written to any local table.
        User user = new User();
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.CREATECOMPANY + "PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username +
                "&VendorID=" + LoginMessage.getInstance().companyid +
                "&companyName=" + encodeParam(groupName) + "&support_id=" + LoginMessage.getInstance().uid + "";
        String josn = RequsetManagerApp.getInstance().getGBK(s);
        if (josn.equals("") || josn.equals("100")) {
            user.phone = "01";
            return user;
        } else {
            String[] APIResult = josn.split("APIResult;");
            String b = "APIResult;" + APIResult[APIResult.length - 1];
            String substring = b.substring(13, b.length() - 1);
            NewCompanyInfo json = JsonUtil.parser(substring, NewCompanyInfo.class);
            String[] a = b.split("\\;");
            if (a[1].equals("00")) {
                String name = URLDecoder.decode(json.companyName);
                User has = new User(name, json.uId, "", "1", "", "", "", "");
                return has;
            } else {
                user.phone = "02";
                user.s3 = substring;
                return user;
            }
        }
    }

    /**
     * 获取公司列表
     *
     * @return
     */
    public List<User> getCompanys(final DataCompany databasezu, int size) {

        // This local list hides the field of the same name. The background thread below captures
        // it, and the caller receives the same object.
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        boolean refreshed = false;
        // Only page 1 is requested, with page_size set to size.
        String s = APIddress.APIBASEURL + APIddress.REQUESTCOMPANYINTERFACE2 + "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&page=" + 1 + "&page_size=" + size + "&support_id=" + LoginMessage.getInstance().uid + "";
        String data = RequsetManagerApp.getInstance().getGBK(s);
        System.out.println("获取公司列表==" + s);
        // Offline fallback: the DataCompany rows from the last refresh are returned, and the last
        // cached "company" permissions are posted on EventBus as if a reply had arrived. An empty
        // table gives the empty list, never null. data must be non-null.
        if (data.equals("") || data.equals("100")) {
            List<User> worjoblist = databasezu.getworkcontactsAll();
            Advancedmodepermissionscompany permissionscompany = JsonUtil.parser(MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE).getString("company", ""), Advancedmodepermissionscompany.class);
            if (permissionscompany != null) {
                EventBus.getDefault().post(permissionscompany);
            }
            if (worjoblist.size() > 0) {
                return worjoblist;
            }
            return list;
        }
        try {
            JSONObject dataJson = null;
            dataJson = new JSONObject(data);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {
                JSONArray array = new JSONArray(dataJson.get("data").toString());
                // The permissions in optionData.limit are posted and cached under "company" before
                // any row is read. A row that later fails to parse still leaves the new
                // permissions in place, while refreshed stays false.
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissionscompany permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissionscompany.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("company", addfi.toString());
                edit.commit();
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject dataJson2 = new JSONObject(o.toString());
                    String uid = dataJson2.get("uId").toString();
                    String name = dataJson2.get("companyName").toString();
                    JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                    // The role keys map to locals as follows: is_servicer stays is_servicer,
                    // is_null goes into is_group, and is_group into is_gro, matching the
                    // constructor order below. A missing is_tag or is_subgroup defaults to "1".
                    String is_servicer = dataJson3.get("is_servicer").toString();
                    String is_group = dataJson3.get("is_null").toString();
                    String is_gro = dataJson3.get("is_group").toString();
                    String istag = "1";
                    if (dataJson3.has("is_tag"))
                        istag = dataJson3.get("is_tag").toString();
                    String issub = "1";
                    if (dataJson3.has("is_subgroup"))
                        issub = dataJson3.get("is_subgroup").toString();
                    list.add(new User(name, uid, "", is_servicer, is_group, is_gro, istag, issub));
                }
                // Set only after every row has parsed. A JSON error leaves it false, so the partly
                // filled list is returned and the table keeps its old rows.
                refreshed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replaces the DataCompany rows in the background. It deletes first, then inserts every
        // row inside a transaction. setTransaction runs only if every insert succeeded, and
        // endTransaction always runs. The thread starts only after a code 0 reply was fully
        // parsed.
        if (refreshed)
        new Thread(new Runnable() {
            @Override
            public void run() {
                databasezu.delete();
                try {
                    databasezu.begin();
                    for (int i = 0; i < list.size(); i++) {
                        String companid = list.get(i).companid;
                        String name = list.get(i).getName();
                        String gonghao = list.get(i).gonghao;
                        String telephon = list.get(i).telephon;
                        String department = list.get(i).s3;
                        String istag = list.get(i).istag;
                        String is_subgroup = list.get(i).is_subgroup;
                        if (Utils.isChinese(name)) {
                            String HeadChar = Utils.getPinYinHeadChar(name);
                            databasezu.addworkcontacts(name, companid, HeadChar, gonghao, telephon, department, istag, is_subgroup);

                        } else {
                            databasezu.addworkcontacts(name, companid, name, gonghao, telephon, department, istag, is_subgroup);
                        }
                    }
                    databasezu.setTransaction();
                } catch (Exception e) {

                } finally {
                    databasezu.endTransaction();
                }
            }
        }).start();

        return list;
    }

    /**
     * 获取公司列表2
     *
     * @return
     */
    public List<User> getCompanys(final DataCompany2 databasezu, int size) {

        // Uses the same request, fallback and permission posting as the DataCompany overload. The
        // difference is that this table stores only the name, the id and the sort key.
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        boolean refreshed = false;
        String s = APIddress.APIBASEURL + APIddress.REQUESTCOMPANYINTERFACE2 + "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&page=" + 1 + "&page_size=" + size + "&support_id=" + LoginMessage.
                getInstance().uid + "";
        String data = RequsetManagerApp.getInstance().getGBK(s);
        if (data.equals("") || data.equals("100")) {
            List<User> worjoblist = databasezu.getworkcontactsAll();
            Advancedmodepermissionscompany permissionscompany = JsonUtil.parser(MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE).getString("company", ""), Advancedmodepermissionscompany.class);
            if (permissionscompany != null) {
                EventBus.getDefault().post(permissionscompany);
            }
            if (worjoblist.size() > 0) {
                return worjoblist;
            }
            return list;
        }
        try {
            JSONObject dataJson = null;
            dataJson = new JSONObject(data);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {
                JSONArray array = new JSONArray(dataJson.get("data").toString());
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissionscompany permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissionscompany.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("company", addfi.toString());
                edit.commit();
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject dataJson2 = new JSONObject(o.toString());
                    String uid = dataJson2.get("uId").toString();
                    String name = dataJson2.get("companyName").toString();

                    JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                    String is_servicer = dataJson3.get("is_servicer").toString();
                    String is_group = dataJson3.get("is_null").toString();
                    String is_gro = dataJson3.get("is_group").toString();
                    String istag = "1";
                    if (dataJson3.has("is_tag"))
                        istag = dataJson3.get("is_tag").toString();
                    String issub = "1";
                    if (dataJson3.has("is_subgroup"))
                        issub = dataJson3.get("is_subgroup").toString();
                    list.add(new User(name, uid, "", is_servicer, is_group, is_gro, istag, issub));
                }
                refreshed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (refreshed)
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same delete-then-transaction rewrite as the DataCompany overload; the two prints
                // time the insert loop.
                databasezu.delete();
                try {

                    databasezu.begin();
                    System.out.println("开始==" + System.currentTimeMillis());
                    for (int i = 0; i < list.size(); i++) {
                        String companid = list.get(i).companid;
                        String name = list.get(i).getName();
                        if (Utils.isChinese(name)) {
                            String HeadChar = Utils.getPinYinHeadChar(name);
                            databasezu.addworkcontacts(name, companid, HeadChar);

                        } else {
                            databasezu.addworkcontacts(name, companid, name);
                        }
                    }
                    databasezu.setTransaction();
                    System.out.println("结束==" + System.currentTimeMillis());
                } catch (Exception e) {

                } finally {
                    databasezu.endTransaction();
                }

            }
        }).start();

        return list;
    }

    /**
     * 搜索公司
     *
     * @return
     */
    public List<User> search_com(String name, int size, int reqtid) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // The search text is URL-encoded before it joins the query. The reply is read with the
        // plain get, not the GBK variant used by getCompanys.
        String s = APIddress.APIBASEURL + APIddress.GETCOMPANYLIST + "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&page=" + 1 + "&page_size=" + size + "&support_id=" +
                LoginMessage.getInstance().uid + "&companyName=" + encodeParam(name) + "";
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("搜索公司==" + s);
        // data must be non-null. An empty or "100" reply skips parsing and goes on to the reqtid
        // check at the end.
        if (!data.equals("") && !data.equals("100")) {
            try {
                JSONObject dataJson = null;
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                // reqtid is compared with the static Search_company.reqId both here and before
                // returning. If reqId no longer equals reqtid, nothing is parsed or cached and the
                // method returns null, marking the reply as belonging to a search that is no
                // longer current.
                if (statusCode == 0 && reqtid == Search_company.reqId) {
                    JSONArray array = new JSONArray(dataJson.get("data").toString());
                    JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                    JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                    Advancedmodepermissionscompany permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissionscompany.class);
                    EventBus.getDefault().post(permissionscompany);
                    SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("company", addfi.toString());
                    edit.commit();
                    for (int i = 0; i < array.length(); i++) {
                        Object o = array.get(i);
                        JSONObject dataJson2 = new JSONObject(o.toString());
                        String uid = dataJson2.get("uId").toString();
                        String companyName = dataJson2.get("companyName").toString();

                        JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                        String is_servicer = dataJson3.get("is_servicer").toString();
                        String is_group = dataJson3.get("is_null").toString();
                        String is_gro = dataJson3.get("is_group").toString();
                        String istag = "1";
                        if (dataJson3.has("is_tag"))
                            istag = dataJson3.get("is_tag").toString();
                        String issub = "1";
                        if (dataJson3.has("is_subgroup"))
                            issub = dataJson3.get("is_subgroup").toString();
                        // Rows without a company name are skipped. All other rows follow the same
                        // role mapping as getCompanys, and nothing is written to a local table.
                        if (companyName == null || companyName.equals(""))
                            continue;
                        list.add(new User(companyName, uid, "", is_servicer, is_group, is_gro, istag, issub));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(name + "==" + reqtid);
        // Trace: a search sent with reqtid 3 while reqId is already 4 returns null even if rows
        // were parsed. A matching id returns the list, which is empty on failure.
        if (reqtid != Search_company.reqId) return null;
        return list;
    }

    /**
     * 修改公司信息
     *
     * @return
     */
    public String modifyCompany(String s, String json) {
        // Posts the company edits in json for the company id s with user_type=company, and returns
        // the server reply text unparsed for the caller to read.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.SETCOMPANYINFO + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&common_id=" + s +
                "&support_id=" + LoginMessage.getInstance().uid + "&user_type=company";
        String data = RequsetManagerApp.getInstance().post(s1, json);

        return data;
    }

    /**
     * 获取公司信息
     *
     * @return
     */
    public String getCompanyInfo(String s) {
        // Shares GETCOMPPROMOREN with getContactsInfo; the two differ only in sending type=company
        // here and type=ccUserId there.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN +
                "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + s + "&type=company";
        String data = RequsetManagerApp.getInstance().get(s1);
        System.out.println("公司信息=" + s1);
        return data;
    }

    /**
     * 公司修改模板
     *
     * @return
     */
    public String getCompanyTemp(String uid) {
        // Shares COMPANYTEMPLATE with getContactsTemp; they differ only in user_type, company here
        // and ccUserId there. No support_id is sent, and the reply is returned raw.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.COMPANYTEMPLATE + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&uId=" + uid + "&user_type=company";
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("公司模板=" + s);
        return data;
    }

    /**
     * 联系人修改模板
     *
     * @return
     */
    public String getContactsTemp(String cId) {
        // Sends cId as uId with user_type=ccUserId and returns the raw reply.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.COMPANYTEMPLATE + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&uId=" + cId + "&user_type=ccUserId";
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("联系人模板=" + s);
        return data;
    }

    /**
     * 联系人信息
     *
     * @return
     */
    public String getContactsInfo(String cid) {
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN +
                "user_name=" + LoginMessage.getInstance().username +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + cid + "&type=ccUserId";
        String data = RequsetManagerApp.getInstance().get(s1);
        System.out.println("联系人值=" + s1);
        return data;
    }

    /**
     * 修改联系人
     *
     * @return
     */
    public String nodfiyContacts(String cid, String uId, String json) {
        RequsetManagerApp.getInstance().getPass();
        String s1;
        // LoginMessage.pattern decides the query: "0" sends both cId and uId, and any other value
        // sends cId alone. Login sets it from userMode and getWorkCustomerTemplate may change it
        // later. It must be non-null here.
        if (LoginMessage.getInstance().pattern.equals("0"))
            s1 = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA +
                    "&UserName=" + LoginMessage.getInstance().username + "&cId=" + cid + "&uId=" + uId;

        else
            s1 = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA +
                    "&UserName=" + LoginMessage.getInstance().username + "&cId=" + cid;

        // The json parameter is reused to hold the reply to the GBK POST, which is returned as is.
        json = RequsetManagerApp.getInstance().PostGBK(s1, json);
        return json;
    }

    /**
     * 获取2端联系人列表
     *
     * @return
     */
    public List<User> getTwoCContactas(final TwoCDatabase databasezu, int size) {
        // Fetches page 1 of the contact list, size rows per page, from the GONGDAN host, using
        // lowercase parameter names.
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        boolean refreshed = false;
        String s = APIddress.GONGDAN + APIddress.TWOCLIANXIREN2 + "pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&page=" + 1 + "&page_size=" + size + "&support_id=" + LoginMessage.getInstance().uid;
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取联系人==" + s);
        // Only an empty reply uses the cache. The stored rows are returned even when there are
        // none, and the cached "contact" permissions are posted again. data must be non-null. A
        // "100" reply goes to the JSON parser, fails there and yields the empty list.
        if (data.equals("")) {
            List<User> worjoblist = databasezu.getworkcontactsAll();
            Advancedmodepermissions permissionscompany = JsonUtil.parser(MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE).getString("contact", ""), Advancedmodepermissions.class);
            if (permissionscompany != null)
                EventBus.getDefault().post(permissionscompany);
            return worjoblist;

        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {
                list.clear();
                JSONArray array = new JSONArray(dataJson.get("data").toString());
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                // Contact permissions use Advancedmodepermissions and the "contact" key. The
                // company lists use Advancedmodepermissionscompany under "company".
                Advancedmodepermissions permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissions.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("contact", addfi.toString());
                edit.commit();
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject dataJson2 = new JSONObject(o.toString());
                    String cId = dataJson2.get("cId").toString();
                    String name = dataJson2.get("realName").toString();
                    String phone = dataJson2.get("mobile").toString();
                    JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                    String is_servicer = dataJson3.get("is_servicer").toString();
                    String is_group = dataJson3.get("is_null").toString();
                    String is_gro = dataJson3.get("is_group").toString();
                    String istag = "1";
                    if (dataJson3.has("is_tag"))
                        istag = dataJson3.get("is_tag").toString();
                    String issub = "1";
                    if (dataJson3.has("is_subgroup"))
                        issub = dataJson3.get("is_subgroup").toString();
                    // Each User gets realName, cId and mobile as its first three arguments,
                    // followed by the same role flags as the company rows.
                    list.add(new User(name, cId, phone, is_servicer, is_group, is_gro, istag, issub));
                }
                refreshed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a fully parsed code 0 reply, clears the table and rewrites it one insert per row,
        // without a transaction.
        if (refreshed)
        new Thread(new Runnable() {
            @Override
            public void run() {
                databasezu.delete();
                for (int i = 0; i < list.size(); i++) {
                    String companid = list.get(i).companid;
                    String name = list.get(i).getName();
                    String mobile = list.get(i).phone;
                    String telephon = list.get(i).telephon;
                    String gonghao = list.get(i).gonghao;
                    String department = list.get(i).s3;
                    String istag = list.get(i).istag;
                    String is_subgroup = list.get(i).is_subgroup;
                    if (Utils.isChinese(name)) {
                        String HeadChar = Utils.getPinYinHeadChar(name);
                        databasezu.addworkcontacts(name, companid, mobile, HeadChar, gonghao, telephon, department, istag, is_subgroup);

                    } else {
                        databasezu.addworkcontacts(name, companid, mobile, name, gonghao, telephon, department, istag, is_subgroup);
                    }
                }
            }
        }).start();
        return list;
    }

    /**
     * 获取2端联系人列表2
     *
     * @return
     */
    public List<User> getTwoCContactas(final TwoCDatabase2 databasezu, int size) {
        // Uses the same request, fallback and parsing as the TwoCDatabase overload. The refresh
        // thread stores only the name, id, mobile and sort key.
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        boolean refreshed = false;
        String s = APIddress.GONGDAN + APIddress.TWOCLIANXIREN2 + "pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&page=" + 1 + "&page_size=" + size + "&support_id=" + LoginMessage.getInstance().uid;
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取联系人==" + s);
        if (data.equals("")) {
            List<User> worjoblist = databasezu.getworkcontactsAll();
            Advancedmodepermissions permissionscompany = JsonUtil.parser(MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE).getString("contact", ""), Advancedmodepermissions.class);
            if (permissionscompany != null)
                EventBus.getDefault().post(permissionscompany);
            return worjoblist;

        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {
                list.clear();
                JSONArray array = new JSONArray(dataJson.get("data").toString());
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissions permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissions.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("contact", addfi.toString());
                edit.commit();
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject dataJson2 = new JSONObject(o.toString());
                    String cId = dataJson2.get("cId").toString();
                    String name = dataJson2.get("realName").toString();
                    String phone = dataJson2.get("mobile").toString();
                    JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                    String is_servicer = dataJson3.get("is_servicer").toString();
                    String is_group = dataJson3.get("is_null").toString();
                    String is_gro = dataJson3.get("is_group").toString();
                    String issub = "1";
                    String istag = "1";
                    if (dataJson3.has("is_tag"))
                        istag = dataJson3.get("is_tag").toString();
                    if (dataJson3.has("is_subgroup"))
                        issub = dataJson3.get("is_subgroup").toString();

                    list.add(new User(name, cId, phone, is_servicer, is_group, is_gro, istag, issub));
                }
                refreshed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (refreshed)
        new Thread(new Runnable() {
            @Override
            public void run() {
                databasezu.delete();
                for (int i = 0; i < list.size(); i++) {
                    String companid = list.get(i).companid;
                    String name = list.get(i).getName();
                    String mobile = list.get(i).phone;
                    if (Utils.isChinese(name)) {
                        String HeadChar = Utils.getPinYinHeadChar(name);
                        databasezu.addworkcontacts(name, companid, mobile, HeadChar);

                    } else {
                        databasezu.addworkcontacts(name, companid, mobile, name);
                    }
                }
            }
        }).start();
        return list;
    }

    /**
     * 搜索联系人
     *
     * @return
     */
    public List<User> search_contacts(String favctotname, int size) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // contactorName is URL-encoded; the rest of the query matches getTwoCContactas.
        String s = APIddress.GONGDAN + APIddress.SEARCHCONTACTS + "pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&page=" + 1 + "&page_size=" + size + "&support_id=" + LoginMessage.getInstance().uid +
                "&contactorName=" + encodeParam(favctotname);
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("搜索联系人==" + s);
        // data must be non-null. An empty reply returns the empty list without touching any cache.
        if (data.equals("")) {
            return list;

        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {
                list.clear();
                JSONArray array = new JSONArray(dataJson.get("data").toString());
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissions permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissions.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // A successful search overwrites the "contact" permission cache and posts the new
                // permissions, just as a full list load does.
                edit.putString("contact", addfi.toString());
                edit.commit();
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject dataJson2 = new JSONObject(o.toString());
                    String cId = dataJson2.get("cId").toString();
                    String name = dataJson2.get("realName").toString();
                    String phone = dataJson2.get("mobile").toString();
                    JSONObject dataJson3 = new JSONObject(dataJson2.get("role").toString());
                    String is_servicer = dataJson3.get("is_servicer").toString();
                    String is_group = dataJson3.get("is_null").toString();
                    String is_gro = dataJson3.get("is_group").toString();
                    String istag = "1";
                    if (dataJson3.has("is_tag"))
                        istag = dataJson3.get("is_tag").toString();
                    String issub = "1";
                    if (dataJson3.has("is_subgroup"))
                        issub = dataJson3.get("is_subgroup").toString();

                    // Rows without a realName are skipped. No local table is written here, so
                    // search results never replace the stored contact list.
                    if (name == null || name.equals(""))
                        continue;
                    list.add(new User(name, cId, phone, is_servicer, is_group, is_gro, istag, issub));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 附近客户
     *
     * @return
     */
    public String getNearbyCompany(double Longitude, double Latitude, int page_index) {
        // The two coordinates are joined as longitude then latitude, in Java's default double
        // text: 120.0 and 30.0 give location=120.0,30.0. The page size is fixed at 10, page_index
        // is passed through, and the GBK reply is returned unparsed.
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.GONGDAN + APIddress.GETFUJINCOMPANY + "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username + "&location=" + Longitude + "," + Latitude + "&page_index=" + page_index + "&page_size=" + 10 + "&SupportID=" + LoginMessage.getInstance().uid;
        String json = RequsetManagerApp.getInstance().getGBK(url);
        System.out.println("获取附近客户==" + url);

        return json;
    }

    /**
     * 设置联系人
     *
     * @return
     */
    public String setContactas(String cid, String json) {
        // Uses the same NEWMODFY endpoint as nodfiyContacts. With pattern "0" it adds uId=cid; any
        // other value sends no id in the query. The reply to the GBK POST replaces json and is
        // returned.
        RequsetManagerApp.getInstance().getPass();
        String s1;
        if (LoginMessage.getInstance().pattern.equals("0"))
            s1 = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA +
                    "&UserName=" + LoginMessage.getInstance().username + "&uId=" + cid;
        else
            s1 = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA +
                    "&UserName=" + LoginMessage.getInstance().username;

        json = RequsetManagerApp.getInstance().PostGBK(s1, json);
        return json;
    }

    /**
     * 获取我的信息
     *
     * @return
     */
    public String getMyInfo() {
        // Fetches the user's own profile with a GBK GET keyed by VendorID and SupportID; the reply
        // text is returned for the caller to parse.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.GETMYINFO + "VendorID=" + LoginMessage.getInstance().companyid +
                "&SupportID=" + LoginMessage.getInstance().uid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username;

        String json = RequsetManagerApp.getInstance().getGBK(s1);
        return json;
    }


    /**
     * 获取抄送人
     *
     * @return
     */
    public List<User> getGive(final DataBaseMangerGive databaseManger, final DataBasezu databasezu) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.WORKCOPGIVE + "PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid;
        // susscces holds the GBK reply. A null, empty or "100" reply falls back to the two local
        // tables.
        String susscces = RequsetManagerApp.getInstance().getGBK(s1);
        System.out.println("获取抄送人=" + s1);
        if (susscces == null || susscces.equals("") || susscces.equals("100")) {
            // The offline result lists the person rows from databaseManger before the group rows
            // from databasezu, the reverse of the online order. It is null when both tables are
            // empty.
            List<User> workserviceAll = databaseManger.getworkserviceAll();
            workserviceAll.addAll(databasezu.getworkserviceAll());
            if (workserviceAll.size() > 0)
                return workserviceAll;
            return null;
        }
        String[] APIResult = susscces.split("APIResult;");
        String result = "APIResult;" + APIResult[APIResult.length - 1];
        String[] result2 = result.split("\\;");
        // The payload is cut out at index 13 before the code check. The cut fits only a
        // two-character code such as "00".
        String b = result.substring(13, result.length() - 1);
        // A code other than "00" returns the empty list and leaves both tables as they were.
        if (result2[1].equals("00")) {
            list.clear();
            List<User> listzu = new ArrayList<>();
            List<User> listren = new ArrayList<>();
            try {
                JSONObject itemJson = new JSONObject(b);
                Object copyGroup = itemJson.get("copyGroup");
                // In copyGroup, keys become ids and values become names. Its text must be longer
                // than three characters, so an empty "{}" or "[]" (two characters) skips group
                // parsing and leaves the groups table as it was.
                if (copyGroup.toString().length() > 3) {
                    JSONObject copygroup = new JSONObject(copyGroup.toString());
                    Iterator<String> it = copygroup.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object s = copygroup.get(key);
                        // Groups are tagged "1" in the third constructor argument and people "2"
                        // below. The same tags go into the tables through addworkservice.
                        listzu.add(new User(s.toString(), key, "1", "", "", "", "", ""));
                    }
                    // Each table gets its own rewrite thread, started as soon as its list is
                    // complete; this group thread starts before copyList is parsed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            databasezu.delete();
                            for (int i = 0; i < listzu.size(); i++) {
                                System.out.println("第" + i + "次");
                                String companid = listzu.get(i).companid;
                                String name = listzu.get(i).getName();
                                if (Utils.isChinese(name)) {
                                    String HeadChar = Utils.getPinYinHeadChar(name);
                                    databasezu.addworkservice(name, companid, HeadChar, "1");

                                } else {
                                    databasezu.addworkservice(name, companid, name, "1");
                                }
                            }

                        }
                    }).start();
                }

                // copyList must be present and must parse as an object. If it fails, the group
                // refresh has already started, no person thread starts, and the result holds only
                // the groups.
                Object copyList1 = itemJson.get("copyList");
                JSONObject copylist = new JSONObject(copyList1.toString());
                Iterator<String> its = copylist.keys();
                while (its.hasNext()) {
                    String key = its.next();
                    Object s = copylist.get(key);
                    listren.add(new User(s.toString(), key, "2", "", "", "", "", ""));
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        databaseManger.delete();
                        for (int i = 0; i < listren.size(); i++) {
                            System.out.println("第" + i + "次");
                            String companid = listren.get(i).companid;
                            String name = listren.get(i).getName();
                            if (Utils.isChinese(name)) {
                                String HeadChar = Utils.getPinYinHeadChar(name);
                                databaseManger.addworkservice(name, companid, HeadChar, "2");

                            } else {
                                databaseManger.addworkservice(name, companid, name, "2");
                            }
                        }
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Online order: groups first, then people.
            list.addAll(listzu);
            list.addAll(listren);
        }
        return list;
    }

    /**
     * 获取工单筛选字段
     *
     * @return
     */
    public String getWorkShaiXuan(String rid) {
        // Returns the raw GBK reply for the filter fields of rId; nothing is parsed or cached.
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.GONGDAN + APIddress.SCREEN +
                "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&rId=" + rid;
        String json = RequsetManagerApp.getInstance().getGBK(url);
        System.out.println("获取筛选字段==" + url);
        return json;
    }

    /**
     * 获取历史工单筛选字段
     *
     * @return
     */
    public String getlishiWorkShaiXuan(String companyid, String conid) {
        String url;

        // A non-empty companyid selects custom_type=company with that id. Otherwise
        // custom_type=contact is sent with conid, and a null conid goes out as the text null.
        if (companyid != null && !companyid.equals("")) {
            RequsetManagerApp.getInstance().getPass();
            url = APIddress.GONGDAN + APIddress.GETSHAIXUANTEMP +
                    "user_name=" + LoginMessage.getInstance().username +
                    "&pass_phrase=" + APIddress.PASSPHRASEMA +
                    "&support_id=" + LoginMessage.getInstance().uid +
                    "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=company&custom_id=" + companyid;
        } else {
            RequsetManagerApp.getInstance().getPass();
            url = APIddress.GONGDAN + APIddress.GETSHAIXUANTEMP +
                    "user_name=" + LoginMessage.getInstance().username +
                    "&pass_phrase=" + APIddress.PASSPHRASEMA +
                    "&support_id=" + LoginMessage.getInstance().uid +
                    "&vendor_id=" + LoginMessage.getInstance().companyid + "&custom_type=contact&custom_id=" + conid;

        }
        // The reply comes from the plain get, not getGBK, and is returned raw.
        String json = RequsetManagerApp.getInstance().get(url);
        System.out.println("工单筛选数据=" + json);
        return json;
    }

    /**
     * 客户组
     *
     * @return
     */
    public String getCustomerGroup(String callId) {
        RequsetManagerApp.getInstance().getPass();
        // The endpoint path is written out here rather than taken from APIddress. Only call_id and
        // the session credentials are sent, with no support_id.
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getCustomerGroup.php?" +
                "pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&call_id=" + callId;
        String json = RequsetManagerApp.getInstance().getGBK(url);
        return json;
    }

    /**
     * 回复记录
     *
     * @return
     */
    public List<Map<String, String>> getWorkJilu(int tid, Huifujilu databaseManger, String ticketReplySelectType) {
        List<Map<String, String>> listInfo = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // Requests the reply records of ticket tid, filtered by ticketReplySelectType.
        String s = APIddress.GONGDAN + APIddress.RETURNJILU + "pass_phrase=" + APIddress.PASSPHRASEMA +
                "&vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid + "&ticket_id=" + tid +
                "&user_name=" + LoginMessage.getInstance().username + "&ticketReplySelectType=" + ticketReplySelectType;
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("回复记录==" + s);
        // Online, a code 0 reply is flattened row by row and its raw data text is cached. A
        // non-zero code returns the empty list and caches nothing.
        if (json != null && !json.equals("")) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    String data = dataJson.get("data").toString();
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        Object datajson = array.get(i);
                        JSONObject itemJson = new JSONObject(datajson.toString());
                        Iterator<String> it = itemJson.keys();
                        Map<String, String> map = new HashMap<>();
                        while (it.hasNext()) {
                            String key = it.next();
                            String s1 = itemJson.get(key).toString();
                            map.put(key, s1);
                        }
                        listInfo.add(map);
                    }
                    // The cache key joins the ticket id and the select type as text, so tid 125
                    // with type "2" is stored under "1252". The offline branch builds the same
                    // key.
                    databaseManger.addGoodslist(tid + ticketReplySelectType, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Online JSON that does not parse returns null rather than an empty list, and
                // nothing is cached.
                return null;
            }
        } else {
            // With no reply, the cached text for the same key is parsed instead. selecthufujilu
            // must return a string; an empty one, or cached text that does not parse, gives null.
            String hufujilutid = databaseManger.selecthufujilu(tid + ticketReplySelectType);
            if (!hufujilutid.equals("")) {
                try {
                    JSONArray array = new JSONArray(hufujilutid);
                    for (int i = 0; i < array.length(); i++) {
                        Object datajson = array.get(i);
                        JSONObject itemJson = new JSONObject(datajson.toString());
                        Iterator<String> it = itemJson.keys();
                        Map<String, String> map = new HashMap<>();
                        while (it.hasNext()) {
                            String key = it.next();
                            String s1 = itemJson.get(key).toString();
                            map.put(key, s1);
                        }
                        listInfo.add(map);
                    }
                } catch (JSONException e) {
                    return null;
                }
            }else return null;
        }
        return listInfo;
    }

    /**
     * 呼叫中心服务信息
     *
     * @return
     */
    public String getCallCenterServiceInfo(String callId, String phone, String cId, String uId,int page) {
        // Pages the call-center service records five at a time: page is passed through and
        // page_size is fixed at 5. call_id, mobile, cId and uId are inserted without encoding, and
        // the GBK reply is returned raw.
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getCallCenterServiceInfo.php?vendor_id=" +
                LoginMessage.getInstance().companyid + "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid +
                "&call_id=" + callId + "&mobile=" + phone + "&cId=" + cId + "&uId=" + uId +"&page="+page+"&page_size=5&pass_phrase=" + APIddress.PASSPHRASEMA + "";
        String susscces = RequsetManagerApp.getInstance().getGBK(s);
        return susscces;
    }

    /**
     * 获取工单客服
     *
     * @return
     */
    public List<User> getWorkService(final DataBaseMangerWork databasezu) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.GONGDAN + APIddress.GETWORKORDERSERVICE + "PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid;
        // susscces holds the raw GBK reply for the staff list.
        String susscces = RequsetManagerApp.getInstance().getGBK(s1);
        System.out.println("获取工单客服=" + s1);
        // Only a null, "" or "100" reply uses the stored rows. Returns null when that table is empty.
        if (susscces == null || susscces.equals("") || susscces.equals("100")) {
            List<User> workserviceAll = databasezu.getworkserviceAll();
            if (workserviceAll.size() > 0)
                return workserviceAll;
            return null;
        }
        String[] APIResult = susscces.split("APIResult;");
        String result = "APIResult;" + APIResult[APIResult.length - 1];
        String[] result2 = result.split("\\;");
        // The payload is cut out at index 13 before the code check, as in getGive.
        String b = result.substring(13, result.length() - 1);
        // A code other than "00" returns the empty list and leaves the table as it was.
        if (result2[1].equals("00")) {
            list.clear();
            JSONObject itemJson = null;
            try {
                itemJson = new JSONObject(b);
                Iterator<String> it = itemJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String s = itemJson.get(key).toString();
                    // Values are split on '/'. With two or more parts, the first two are joined by
                    // a line break and any further parts dropped: "A/B/C" becomes "A\nB", while
                    // "A" stays "A".
                    String[] value = s.split("\\/");
                    StringBuilder sb = new StringBuilder();
                    if (value.length > 1) {
                        sb.append(value[0]);
                        sb.append("\n");
                        sb.append(value[1]);
                    } else {
                        sb.append(s);
                    }
                    // The JSON key becomes the User id and the joined text its name.
                    list.add(new User(sb.toString(), key, "", "", "", "", "", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This thread starts even when parsing stopped part way, so the table is cleared and
            // refilled with only the rows parsed before the error.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    databasezu.delete();
                    for (int i = 0; i < list.size(); i++) {
                        String companid = list.get(i).getCompanid();
                        String name = list.get(i).getName();
                        if (Utils.isChinese(name)) {
                            String HeadChar = Utils.getPinYinHeadChar(name);
                            databasezu.addworkservice(name, companid, HeadChar);

                        } else {
                            databasezu.addworkservice(name, companid, name);
                        }
                    }
                }
            }).start();
        }
        return list;
    }

    /**
     * 获取二端工单模板
     *
     * @return
     */
    public List<WorkOrderMObanlist> getWorkCustomerTemplate() {
        List<WorkOrderMObanlist> mObanlists = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username;
        // Uses the plain get. A null, empty or "100" reply falls back to the cached template list
        // for the current mode.
        String json = RequsetManagerApp.getInstance().get(s);

        if (json == null || json.equals("") || json.equals("100")) {

            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("WorkOrderList2", Activity.MODE_PRIVATE);
            String customerlist;
            // The cache is split by mode: pattern "0" reads "customerlist2b" and any other value
            // reads "customerlist2c". An empty cache returns null, while a cache that fails to
            // parse returns the entries read before the error.
            if (LoginMessage.getInstance().pattern.equals("0")) {
                customerlist = preferences.getString("customerlist2b", "");
            } else {
                customerlist = preferences.getString("customerlist2c", "");
            }


            if (!customerlist.equals("")) {
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(customerlist);
                    Iterator<String> it = dataJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object s1 = dataJson.get(key);
                        WorkOrderMObanlist mObanlist = new WorkOrderMObanlist();
                        mObanlist.id = key;
                        mObanlist.name = s1.toString();
                        mObanlists.add(mObanlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else return null;
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(json);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        // data is an object mapping template id to name; each pair becomes one
                        // WorkOrderMObanlist, in the order keys() gives.
                        JSONObject itemJson = new JSONObject(dataJson.get("data").toString());
                        Iterator<String> it = itemJson.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object value = itemJson.get(key);
                            WorkOrderMObanlist mObanlist = new WorkOrderMObanlist();
                            mObanlist.id = key;
                            mObanlist.name = value.toString();
                            mObanlists.add(mObanlist);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences preferences2 = MyApplication.getContext().getSharedPreferences("WorkOrderList2", Activity.MODE_PRIVATE);
                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("userInfo",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sharedPreferences.edit();
                    // The reply's userMode overrides the session pattern and the stored "pattern"
                    // preference, and decides which of the two caches receives data. userMode must
                    // be present; without it, the JSONException is caught and the parsed list is
                    // returned without being cached.
                    if (dataJson.get("userMode").toString().equals("0")) {
                        LoginMessage.getInstance().pattern = "0";
                        SharedPreferences.Editor edit = preferences2.edit();
                        edit1.putString("pattern", "0");
                        edit1.commit();
                        edit.putString("customerlist2b", dataJson.get("data").toString());
                        edit.commit();
                    } else {
                        LoginMessage.getInstance().pattern = "1";
                        edit1.putString("pattern", "1");
                        edit1.commit();
                        SharedPreferences.Editor edit = preferences2.edit();
                        edit.putString("customerlist2c", dataJson.get("data").toString());
                        edit.commit();
                    }
                } else {
                    // A non-zero code returns null, while a JSON error returns the list parsed so
                    // far.
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mObanlists;
    }

    /**
     * 获取工单模板
     *
     * @return
     */
    public List<WorkOrderMObanlist> getWorkOrderList() {
        List<WorkOrderMObanlist> mObanlists = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username;

        // Reads with getGBK. Unlike getWorkCustomerTemplate, only a null or empty reply uses the
        // cache, so "100" reaches the JSON parser and ends with an empty list.
        String data = RequsetManagerApp.getInstance().getGBK(s);

        if (data == null || data.equals("")) {
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("WorkOrderList2", Activity.MODE_PRIVATE);
            String workmobanlist = preferences.getString("workmobanlist", "");
            // With no cached "workmobanlist", the result is null.
            if (workmobanlist.equals(""))
                return null;
            try {
                JSONArray jsonArray = new JSONArray(workmobanlist);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    // Every row must hold isDefault, __EAVRowId__ and ticketTemplateName. get
                    // throws when one is missing, which ends the loop and returns the rows read
                    // before it.
                    String isDefault = jsonObject.get("isDefault").toString();
                    WorkOrderMObanlist mObanlist = new WorkOrderMObanlist();
                    mObanlist.id = jsonObject.get("__EAVRowId__").toString();
                    mObanlist.name = jsonObject.get("ticketTemplateName").toString();
                    mObanlists.add(mObanlist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(dataJson.get("data").toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            String isDefault = jsonObject.get("isDefault").toString();
                            WorkOrderMObanlist mObanlist = new WorkOrderMObanlist();
                            mObanlist.id = jsonObject.get("__EAVRowId__").toString();
                            mObanlist.name = jsonObject.get("ticketTemplateName").toString();
                            mObanlists.add(mObanlist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The data text is cached even when the inner loop stopped at a bad row, so
                    // the offline branch later stops at the same row.
                    SharedPreferences preferences2 = MyApplication.getContext().getSharedPreferences("WorkOrderList2", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences2.edit();
                    edit.putString("workmobanlist", dataJson.get("data").toString());
                    edit.commit();
                } else {
                    // A non-zero code returns null and leaves the cache alone.
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return mObanlists;
    }

    /**
     * 获取工单信息
     *
     * @return
     */
    public String getWorkOrderInfo(int ticket_Id, DatabaseManger dataBaseMang) {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.WORKORDERINFO +
                "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_Id=" + ticket_Id;
        // data must be non-null; only an empty reply uses the stored ticket.
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取信息：" + s);


        if (data.equals("")) {
            // Offline, the last ticket text saved for this id is returned, or "" when none is
            // stored.
            String workcostomCreate = dataBaseMang.selectworkcostom(ticket_Id + "");
            if (workcostomCreate != null && !workcostomCreate.equals(""))
                return workcostomCreate;
            return "";
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                // Callers must tell four kinds of result apart: the ticket's data text on code 0,
                // "nullticket" on code 4, "200" for any other code and "100" for JSON that does
                // not parse.
                if (statusCode == 0) {

                    String ticketData = dataJson.get("data").toString();
                    // Upsert by ticket id: selectid decides between updating the stored row and
                    // adding a new one.
                    if (dataBaseMang.selectid(ticket_Id + ""))
                        dataBaseMang.updataworkcostom(ticketData, ticket_Id + "");
                    else dataBaseMang.addDataid(ticket_Id + "", ticketData);
                    return ticketData;

                } else if (Integer.parseInt(String.valueOf(dataJson.get("code"))) == 4)
                    return "nullticket";
                return "200";

            } catch (JSONException e) {
                e.printStackTrace();
                return "100";
            }

        }
    }

    /**
     * 获取工单模板和信息
     *
     * @return
     */
    public String getWorkTicketClumnAndInfo(int ticket_Id, DatabaseManger dataBaseMang, WrokGoodslist wrokGoodslist) {
        // The value of GetPageName.packageName() is sent as android_app_version, together with
        // showDescriptRichTxt=true.
        String versionCode = GetPageName.packageName();
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.GETTICKETTEMPANDINTO +
                "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_Id=" + ticket_Id + "&showDescriptRichTxt=true&android_app_version=" + versionCode;
        String data = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取信息：" + s);
        // There is no offline fallback: an empty reply returns "", and data must be non-null.
        if (data.equals("")) {
            return "";
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    // data must hold ticketInfo and ticketTemplateClomun, and the reply must hold
                    // optionData. A missing one raises JSONException and returns "100" before
                    // anything is stored.
                    String ticketData = dataJson.get("data").toString();
                    JSONObject json = new JSONObject(ticketData);
                    String eavdata = json.getString("ticketInfo");
                    String clumon = json.getString("ticketTemplateClomun");
                    String optionData = dataJson.get("optionData").toString();
                    // ticketInfo is upserted as in getWorkOrderInfo. The template columns go to
                    // updataworkinfo for the same id, and optionData goes to WrokGoodslist through
                    // addGoodslist followed by update.
                    if (dataBaseMang.selectid(ticket_Id + ""))
                        dataBaseMang.updataworkcostom(eavdata, ticket_Id + "");
                    else dataBaseMang.addDataid(ticket_Id + "", eavdata);
                    dataBaseMang.updataworkinfo(clumon, ticket_Id + "");
                    wrokGoodslist.addGoodslist(ticket_Id + "", optionData);
                    wrokGoodslist.update(ticket_Id + "", optionData);
                    // Unlike getWorkOrderInfo, this returns the whole reply, not just data; the
                    // error strings are the same.
                    return data;

                } else if (Integer.parseInt(String.valueOf(dataJson.get("code"))) == 4)
                    return "nullticket";
                return "200";

            } catch (JSONException e) {
                e.printStackTrace();
                return "100";
            }

        }
    }

    /**
     * 获取工单模板和信息
     *
     * @return
     */
    public String postWorkTicketClumnAndInfo(int ticket_Id, DatabaseManger dataBaseMang, WrokGoodslist wrokGoodslist, Map<String, Object> ticketEavData) {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.GETTICKETTEMPANDINTO +
                "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_Id=" + ticket_Id;
        // The current field values are posted as {"ticketEavData": {...}}, built by
        // JsonUtil.objectToString. The query lacks the version and rich-text flags of the GET
        // variant, and the reply is stored and returned the same way.
        Map<String, Object> map0 = new HashMap<>();
        map0.put("ticketEavData", ticketEavData);
        String s2 = JsonUtil.objectToString(map0);
        String data = RequsetManagerApp.getInstance().post(s, s2);
        System.out.println("获取信息：" + s);
        if (data.equals("")) {
            return "";
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    String ticketData = dataJson.get("data").toString();
                    JSONObject json = new JSONObject(ticketData);
                    String eavdata = json.getString("ticketInfo");
                    String clumon = json.getString("ticketTemplateClomun");
                    String optionData = dataJson.get("optionData").toString();
                    if (dataBaseMang.selectid(ticket_Id + ""))
                        dataBaseMang.updataworkcostom(eavdata, ticket_Id + "");
                    else dataBaseMang.addDataid(ticket_Id + "", eavdata);
                    dataBaseMang.updataworkinfo(clumon, ticket_Id + "");
                    wrokGoodslist.addGoodslist(ticket_Id + "", optionData);
                    wrokGoodslist.update(ticket_Id + "", optionData);
                    return data;

                } else if (Integer.parseInt(String.valueOf(dataJson.get("code"))) == 4)
                    return "nullticket";
                return "200";

            } catch (JSONException e) {
                e.printStackTrace();
                return "100";
            }

        }
    }

    /**
     * 获取工单信息二端
     *
     * @return
     */
    public String getWorkOrderInfo2(int ticket_Id, DatabaseManger dataBaseMang) {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.GONGDAN + APIddress.WORKORDERINFO +
                "user_name=" + LoginMessage.getInstance().username +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&support_id=" + LoginMessage.getInstance().uid +
                "&vendor_id=" + LoginMessage.getInstance().companyid + "&ticket_Id=" + ticket_Id;
        // Sends the same request and uses the same storage and result strings as getWorkOrderInfo,
        // but an empty reply returns "" without reading the stored ticket.
        String data = RequsetManagerApp.getInstance().get(s);

        if (data.equals("")) {
            return "";
        } else {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);
                int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
                if (statusCode == 0) {
                    String ticketData = dataJson.get("data").toString();
                    if (dataBaseMang.selectid(ticket_Id + ""))
                        dataBaseMang.updataworkcostom(ticketData, ticket_Id + "");
                    else dataBaseMang.addDataid(ticket_Id + "", ticketData);
                    return ticketData;

                } else if (Integer.parseInt(String.valueOf(dataJson.get("code"))) == 4)
                    return "nullticket";
                return "200";

            } catch (JSONException e) {
                e.printStackTrace();
                return "100";
            }

        }
    }

    /**
     * 获取公司联系人列表
     *
     * @return
     */
    public List<User> getCompanyContacts(String base64, String url, final DataCompanyServce1 serce1) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // base64 is the endpoint path appended to APIBASEURL, and url is the body posted through
        // postNoJson; neither is altered.
        String s = APIddress.APIBASEURL + base64 + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        String json = RequsetManagerApp.getInstance().postNoJson(s, url);
        System.out.println("获取联系人=" + s);
        System.out.println("联系人post" + url);
        // json must be non-null. An empty reply returns the DataCompanyServce1 rows and posts the
        // cached "contact" permissions again; an empty table gives null.
        if (json.equals("")) {
            List<User> worjoblist = serce1.getworkcontactsAll();
            Advancedmodepermissions permissionscompany = JsonUtil.parser(MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE).getString("contact", ""), Advancedmodepermissions.class);
            if (permissionscompany != null)
                EventBus.getDefault().post(permissionscompany);
            if (worjoblist.size() == 0)
                return null;
            return worjoblist;
        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(json);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            if (statusCode == 0) {

                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissions permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissions.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("contact", addfi.toString());
                edit.commit();
                // data is an object whose every value holds a custInfo array. The contacts under
                // all keys end up in one list, in key iteration order.
                Object o = dataJson.get("data");
                JSONObject dataJson2 = new JSONObject(o.toString());
                Iterator<String> it = dataJson2.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object s1 = dataJson2.get(key);
                    JSONObject dataJson3 = new JSONObject(s1.toString());
                    Object custInfo = dataJson3.get("custInfo");
                    JSONArray array = new JSONArray(custInfo.toString());
                    for (int i = 0; i < array.length(); i++) {
                        CompanyIds custInfo2 = JsonUtil.parser(array.get(i).toString(), CompanyIds.class);
                        // Entries whose realName is empty are skipped; realName must be present,
                        // because equals is called on it. The name is base64 in GBK, and a decode
                        // failure leaves a null name on the User.
                        if (custInfo2.realName.equals(""))
                            continue;
                        String decode = null;
                        try {
                            decode = BASE64.base64Decode(custInfo2.realName, "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // mobile and cId come from the parsed CompanyIds entry; the role flags are
                        // left empty.
                        list.add(new User(decode, custInfo2.cId, custInfo2.mobile, "", "", "", "", ""));
                    }
                }
                // One refresh thread starts after the contacts of every key in data are
                // appended. It clears the table and writes the whole list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serce1.delete();
                        for (int i = 0; i < list.size(); i++) {
                            System.out.println("x");
                            String companid = list.get(i).companid;
                            String name = list.get(i).getName();
                            String phone = list.get(i).phone;
                            if (Utils.isChinese(name)) {
                                String HeadChar = Utils.getPinYinHeadChar(name);
                                serce1.addworkcontacts(name, companid, phone, HeadChar);

                            } else {
                                serce1.addworkcontacts(name, companid, phone, name);
                            }
                        }
                    }
                }).start();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取公司联系人列表
     *
     * @return
     */
    public List<User> getCompanyContacts(String base64, String url) {
        List<User> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // This variant appends page=1&pageSize=3 to the query. It has no local table and no
        // offline fallback, so an empty reply gives the empty list.
        String s = APIddress.APIBASEURL + base64 + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&page=1&pageSize=3";
        String json = RequsetManagerApp.getInstance().postNoJson(s, url);
        System.out.println("获取联系人=" + s);
        if (json.equals("")) {

            return list;
        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(json);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            // Parsing matches the three-argument overload, including overwriting the "contact"
            // permission cache, but nothing is written to a table.
            if (statusCode == 0) {
                JSONObject dataoption = new JSONObject(dataJson.get("optionData").toString());
                JSONObject addfi = new JSONObject(dataoption.get("limit").toString());
                Advancedmodepermissions permissionscompany = JsonUtil.parser(addfi.toString(), Advancedmodepermissions.class);
                EventBus.getDefault().post(permissionscompany);
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("contact", addfi.toString());
                edit.commit();
                Object o = dataJson.get("data");
                JSONObject dataJson2 = new JSONObject(o.toString());
                Iterator<String> it = dataJson2.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object s1 = dataJson2.get(key);
                    JSONObject dataJson3 = new JSONObject(s1.toString());
                    Object custInfo = dataJson3.get("custInfo");

                    JSONArray array = new JSONArray(custInfo.toString());
                    for (int i = 0; i < array.length(); i++) {
                        CompanyIds custInfo2 = JsonUtil.parser(array.get(i).toString(), CompanyIds.class);
                        if (custInfo2.realName.equals(""))
                            continue;
                        String decode = null;
                        try {
                            decode = BASE64.base64Decode(custInfo2.realName, "GBK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(new User(decode, custInfo2.cId, custInfo2.mobile, "", "", "", "", ""));
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 签到
     *
     * @return
     */
    public String signIn(String js) {
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.SIGNINPOST + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        // js is posted unchanged. json must be non-null, and an empty reply returns "".
        String json = RequsetManagerApp.getInstance().post(s1, js);
        if (json.equals(""))
            return "";
        try {
            JSONObject dataJson = null;
            dataJson = new JSONObject(json);
            int statusCode = Integer.parseInt(String.valueOf(dataJson.get("code")));
            // Code 0 maps to "01". Any other code returns the server's message text, so
            // {"code":3,"message":"x"} gives "x". JSON that does not parse, or a reply without
            // message, gives "100".
            if (statusCode == 0) {
                return "01";
            }
            return dataJson.get("message").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "100";
        }
    }

    /**
     * 获取签到列表
     *
     * @return
     */
    public String getsignIns(String time) {
        // Lists sign-ins for the given date with sort=asc. time is sent unencoded, and the raw
        // reply is returned.
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.APIBASEURL + APIddress.GETSIGNINLIST + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&date=" + time + "&sort=asc";
        String json = RequsetManagerApp.getInstance().get(url);

        System.out.println("获取签到记录==" + url);
        return json;


    }

    /**
     * 新消息推送
     *
     * @return
     */
    public String editnineid(String s) {
        // Posts s as the body and returns the reply as is.
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.APIBASEURL + APIddress.EDITNINTID + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        String json = RequsetManagerApp.getInstance().post(url, s);
        return json;

    }

    /**
     * 获取公司下资产表
     *
     * @return
     */
    public String getComstoass() {
        // Returns the raw reply; nothing is parsed or cached.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.COMZICHAN + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        String json = RequsetManagerApp.getInstance().get(s1);
        System.out.println("获取公司下资产表=" + s1);
        return json;
    }

    /**
     * 获取公告接口
     *
     * @return
     */
    public String getGonggao() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETGONGGAO + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        String json = RequsetManagerApp.getInstance().get(s);
        return json;
    }

    /**
     * 获取到期提醒
     *
     * @return
     */
    public String appGetSupportNotice() {
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.GETSUPPORTNOTICE + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("到期提醒=" + json);
        return json;
    }

    /**
     * 获取工单状态
     *
     * @param type
     * @param status
     * @return
     */
    public TicketServiceStatus getTicketServiceStatus(String type, String status) {
        TicketServiceStatus ticketServiceStatus = null;
        RequsetManagerApp.getInstance().getPass();
        String s = APIddress.APIBASEURL + APIddress.TICKETSERVICESTATUS + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&command_type=" + type + "&status=" + status + "";
        // json is parsed directly. A reply that does not parse returns null, while any parsable
        // one yields a TicketServiceStatus carrying its code.
        String json = RequsetManagerApp.getInstance().get(s);
        System.out.println("工单状态==" + json);
        try {
            JSONObject dataJson = new JSONObject(json);
            ticketServiceStatus = new TicketServiceStatus();
            // getString turns a numeric code into text, so 0 and "0" both match "0".
            String v = dataJson.getString("code");
            if (v.equals("0")) {
                String data = dataJson.getString("data");
                JSONObject dataJ = new JSONObject(data);
                // setStatus goes straight into the static CallSettingActivityEvent.TICKET_STATUS,
                // so other code can read it without holding the returned object.
                String setStatus = dataJ.getString("setStatus");
                CallSettingActivityEvent.TICKET_STATUS = setStatus;
                JSONObject defineJ = new JSONObject(dataJ.getString("define"));
                List<Map<String, String>> mapList = new ArrayList<>();
                // define becomes a list of one-entry maps, one per key. Trace: define
                // {"1":"A","2":"B"} with setStatus "2" gives [{1=A},{2=B}] and sets
                // TICKET_STATUS_NAME to "B". When no key matches, the name keeps its previous
                // value.
                Iterator<String> dk = defineJ.keys();
                while (dk.hasNext()) {
                    String key = dk.next();
                    String value = defineJ.getString(key);
                    Map<String, String> map = new HashMap<>();
                    map.put(key, value);
                    if (key.equals(setStatus)) {
                        CallSettingActivityEvent.TICKET_STATUS_NAME = value;
                    }
                    mapList.add(map);
                }
                ticketServiceStatus.setDefine(mapList);
                ticketServiceStatus.setSetStatus(setStatus);
            }
            // For a code other than "0", only the code is set; define and setStatus are not set.
            ticketServiceStatus.setCode(v);
            return ticketServiceStatus;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 合并工单
     *
     * @return
     */
    public String mergeTicket(String tid, String gid) {
        // Sends tid as currentTid and gid as targetTid, and returns the raw reply.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.MERGETICKET + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&currentTid=" + tid + "&targetTid=" + gid + "";
        String json = RequsetManagerApp.getInstance().get(s1);
        System.out.println("返回=" + json);
        return json;
    }

    /**
     * 修改密码
     *
     * @return
     */
    public String changePass(String s) {
        // The body pairs Constant.PASS_WORD under "password" with the new value s under "new_pwd".
        // HashMap fixes no key order, and the reply is returned unparsed.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.CHANGWPASS + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "";
        Map<String, Object> map = new HashMap<>();
        map.put("password", Constant.PASS_WORD);
        map.put("new_pwd", s);
        String json = JsonUtil.objectToString(map);
        return RequsetManagerApp.getInstance().post(s1, json);
    }

    /**
     * 获取合并工单最近修改
     *
     * @return
     */
    public String recently_Modified(String s) {
        // Returns the raw reply for ticketId s; nothing is parsed.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.HEBINZUIJINXIUGAI + "vendor_id=" + LoginMessage.getInstance().companyid +
                "&pass_phrase=" + APIddress.PASSPHRASEMA +
                "&user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid + "&ticketId=" + s;
        String json = RequsetManagerApp.getInstance().get(s1);
        System.out.println("合并=" + s1);
        return json;
    }

    /**
     * 获取服务地址
     *
     * @return
     */
    public String getCID() {
        // Unlike most calls here, the query carries only PassPhrase, UserName and sId, with no
        // VendorID. The reply is returned raw.
        RequsetManagerApp.getInstance().getPass();
        String s1 = APIddress.APIBASEURL + APIddress.GETFUWUDIZHI + "PassPhrase=" + APIddress.PASSPHRASEMA +
                "&UserName=" + LoginMessage.getInstance().username + "&sId=" + LoginMessage.getInstance().uid;
        String json = RequsetManagerApp.getInstance().get(s1);
        System.out.println("返回=" + s1);
        return json;
    }


}
