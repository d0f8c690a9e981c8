package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 联系人名单(姓名和电话), 选择联系人时当前已选的(comid)打勾
 */
public class ContactsListAdapter extends CompanyNmaeList_Adapter {
    public ContactsListAdapter(Activity activity, List<User> list, int type, boolean showLetter) {
        super(activity, list, type, showLetter, "");
    }

    public ContactsListAdapter(Activity activity, List<User> list, int type, boolean showLetter, String comid) {
        super(activity, list, type, showLetter, comid);
    }
}
