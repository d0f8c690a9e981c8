package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * Company list when choosing a company; the company already chosen (comid) is ticked
 */
public class CompanyNmaeList_Adapter2 extends CompanyNmaeList_Adapter {
    public CompanyNmaeList_Adapter2(Activity activity, List<User> list, int type, boolean showLetter, String edit_authority, String comid) {
        super(activity, list, type, showLetter, comid);
    }
}
