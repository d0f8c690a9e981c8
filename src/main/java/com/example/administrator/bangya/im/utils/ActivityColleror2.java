/*
 * Keeps a static list of Activities registered through addActivitymain and removeActivitymain, so
 * finishAllmain can finish them all together and then empty the list.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 列表，退出登录或切换语言时一并关闭
 */
public class ActivityColleror2 {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllmain() {
        // Loops over a copy, so any removal made while finishing Activities cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
