/*
 * Keeps five static lists of open activities grouped by role, so a whole group can be closed at
 * once. Callers add a page with the matching add method and take it out with the matching remove
 * method. The finish helpers close every still-running page in a group and empty the list.
 * finishAllmain does this for all five groups.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面收集器：按用途分组记录页面，以便一起关闭
 */
public class ActivityColleror {
    /** 通讯录、联系人详情等 */
    public static List<Activity> activities = new ArrayList<>();
    /** 选择公司/联系人、签到等一串页面 */
    public static List<Activity> activityList = new ArrayList<>();
    /** 主页面 */
    public static List<Activity> mainList = new ArrayList<>();
    /** 资产表页面 */
    public static List<Activity> zichanList = new ArrayList<>();
    /** 登录页 */
    public static List<Activity> loginList = new ArrayList<>();

    private static void finish(List<Activity> list) {
        // Iterates over a copy so that a page removing itself from the list during the loop cannot
        // break the iteration. Pages already finishing are skipped.
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards so the group forgets every page, including those skipped above.
        list.clear();
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        finish(activities);
    }

    public static void addactivityList(Activity activity) {
        activityList.add(activity);
    }

    public static void removeactivityList(Activity activity) {
        activityList.remove(activity);
    }

    public static void finishlist() {
        finish(activityList);
    }

    public static void addActivitymain(Activity activity) {
        mainList.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        mainList.remove(activity);
    }

    /** 关闭本收集器记录的全部页面 */
    public static void finishAllmain() {
        // The login group has no finish method of its own, so this is the only call here that
        // closes it.
        finish(mainList);
        finish(activities);
        finish(activityList);
        finish(zichanList);
        finish(loginList);
    }

    public static void addzichan(Activity activity) {
        zichanList.add(activity);
    }

    public static void removezichan(Activity activity) {
        zichanList.remove(activity);
    }

    public static void finishzicjan() {
        finish(zichanList);
    }

    public static void addlogin(Activity activity) {
        loginList.add(activity);
    }

    public static void removelogin(Activity activity) {
        loginList.remove(activity);
    }
}
