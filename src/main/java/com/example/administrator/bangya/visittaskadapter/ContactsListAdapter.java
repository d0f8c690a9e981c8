package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * Contact list (name and phone); when choosing a contact the one already chosen (comid) is ticked
 */
public class ContactsListAdapter extends CompanyNmaeList_Adapter {
    public ContactsListAdapter(Activity activity, List<User> list, int type, boolean showLetter) {
        super(activity, list, type, showLetter, "");
    }

    public ContactsListAdapter(Activity activity, List<User> list, int type, boolean showLetter, String comid) {
        super(activity, list, type, showLetter, comid);
    }
}
