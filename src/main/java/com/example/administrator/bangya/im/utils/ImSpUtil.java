/*
 * Reads saved login details from the private "userInfo" preferences through one lazily created
 * shared instance. That instance takes its context from the first call. Each getter returns null
 * for a missing key.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ImSpUtil {

    private SharedPreferences loginUserInfoSp;
    private ImSpUtil(Context context){
        loginUserInfoSp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
    }
    private static ImSpUtil imSpUtil;
    public static ImSpUtil getInstance(Context context){
        if(imSpUtil == null){
            imSpUtil = new ImSpUtil(context);
        }
        return imSpUtil;
    }

    /**
     * 获取登陆用户信息：在登录的时候会将用户名密码持久化到本地。以后用来自动登录
     */
    public String getkfLoginUser() {
        // The "kf_" prefix is added even when no user name is stored, which gives "kf_null"
        // instead of null.
        return "kf_"+loginUserInfoSp.getString("userName",null);
    }

    /**
     * 获取密码：在登录的时候会将用户名密码持久化到本地。以后用来自动登录
     */
    public String getXmppPassWord() {
        return loginUserInfoSp.getString("password",null);
    }

    /**
     * 获取serviceId
     */
    public String getXmppServiceId() {return loginUserInfoSp.getString("serviceId",null);}

    /**
     * 获取AgentId
     */
    public String getXmppAgentId() {return loginUserInfoSp.getString("agentId",null);}
}
