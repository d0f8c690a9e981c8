package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 选择公司时的公司名单, 当前已选的公司(comid)打勾
 */
public class CompanyNmaeList_Adapter2 extends CompanyNmaeList_Adapter {
    public CompanyNmaeList_Adapter2(Activity activity, List<User> list, int type, boolean showLetter, String edit_authority, String comid) {
        super(activity, list, type, showLetter, comid);
    }
}
