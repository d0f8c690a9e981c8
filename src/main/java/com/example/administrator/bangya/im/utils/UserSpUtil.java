/*
 * Reads the login user info SharedPreferences file through a lazily created singleton and derives
 * the chat user name from the stored name.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录时保存的用户信息（userInfo）
 */
public class UserSpUtil {
    private static UserSpUtil instance;
    private final SharedPreferences sp;

    private UserSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserSpUtil getInstance(Context context) {
        if (instance == null) instance = new UserSpUtil(context);
        return instance;
    }

    /** 登录用户的 jid 名：kf_ 加小写用户名 */
    public String getUserName() {
        // A stored "Admin01" gives "kf_admin01"; an unset name gives just "kf_".
        return "kf_" + sp.getString("userName", "").toLowerCase();
    }
}
