/*
 * Fills the static login fields in Constant. On first login it reads them from the "userInfo"
 * SharedPreferences. Later it saves and restores them through an activity Bundle, so they outlive
 * the process being destroyed. The Bundle round trip carries only the user name, password, agent
 * id and service id.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.administrator.bangya.im.global.Constant;

/**
 * 全局变量管理器
 */

public class GlobalManager {

    /**
     * 全局变量
     * @param context
     */
    public static void initGlobalVariableFirstLogin(Context context){
        // Keys that are missing read as "", so no field is ever set to null here.
        SharedPreferences sp_user = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        String userName = sp_user.getString("userName", "");
        String passWord = sp_user.getString("password", "");
        String serviceId = sp_user.getString("serviceId", "");
        String agentId = sp_user.getString("agentId", "");
        String workOrder = sp_user.getString("workorder", "");
        // The stored name is lower-cased and given the "kf_" prefix, so "Alice" becomes
        // "kf_alice".
        Constant.USER_NAME = "kf_" + userName.toLowerCase();
        Constant.SERVICE_ID = serviceId;
        Constant.AGENT_ID = agentId;
        Constant.PASS_WORD = passWord;
        Constant.WORK_ORDER = workOrder;
    }


    /**
     * 保存全局变量数据，应对被系统销毁到再取回发生的事件
     */
    public static void saveGlobalVariable(Bundle outState){
        // The user name saved here already has its prefix, and the keys must match those read in
        // initGlobalVariable.
        outState.putString("loginUser", Constant.USER_NAME);
        outState.putString("passWord", Constant.PASS_WORD);
        outState.putString("agentId", Constant.AGENT_ID);
        outState.putString("serviceId", Constant.SERVICE_ID);
    }

    /**
     * 应对activity被重启，全局变量无效的情况
     * @param savedInstanceState
     */
    public static void initGlobalVariable(Bundle savedInstanceState){
        // A key that is missing from the Bundle sets its field to null.
        Constant.USER_NAME = savedInstanceState.getString("loginUser");
        Constant.PASS_WORD = savedInstanceState.getString("passWord");
        Constant.AGENT_ID = savedInstanceState.getString("agentId");
        Constant.SERVICE_ID = savedInstanceState.getString("serviceId");
    }

}
