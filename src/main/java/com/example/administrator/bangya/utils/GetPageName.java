/*
 * Returns the app's version name from its own package info, or an empty string if the lookup
 * throws.
 */
package com.example.administrator.bangya.utils;

import com.example.administrator.bangya.MyApplication;

/**
 * 应用版本名
 */
public class GetPageName {

    public static String packageName() {
        try {
            return MyApplication.getContext().getPackageManager()
                    .getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
