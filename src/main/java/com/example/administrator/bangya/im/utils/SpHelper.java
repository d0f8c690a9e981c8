/*
 * Keeps chat and app settings in one private SharedPreferences file through a lazily created
 * singleton. Settings that apply per user or per item build their key by joining a fixed prefix
 * with the given user, type or key string. Every write uses apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天与应用设置的本地保存
 */
public class SpHelper {
    private static SpHelper instance;
    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("imSetting", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so only one instance is created. The application Context is used, so no
     * Activity is retained.
     */
    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) instance = new SpHelper(context);
        return instance;
    }

    /** 房间最后一条消息的时间 */
    public long getLastMessageFromSp(String key) {
        // Returns 0 when no time has been saved for the key.
        return sp.getLong(key, 0);
    }

    public void putLastMessageToSp(String key, long time) {
        sp.edit().putLong(key, time).apply();
    }

    /** 通知声音（按登录用户与消息类型），默认打开 */
    public boolean getNotificationSound(String user, String type) {
        // The key is "sound" + user + type; user u1 with type t gives "soundu1t". An unset key
        // reads as on.
        return sp.getBoolean("sound" + user + type, true);
    }

    public void setNotificationSound(String user, String type, boolean open) {
        sp.edit().putBoolean("sound" + user + type, open).apply();
    }

    public boolean getNotificationVibration(String user, String type) {
        // Same scheme as sound, with the prefix "vibration"; defaults to on.
        return sp.getBoolean("vibration" + user + type, true);
    }

    public void setNotificationVibration(String user, String type, boolean open) {
        sp.edit().putBoolean("vibration" + user + type, open).apply();
    }

    public boolean getNotificationShowDetail(String user) {
        // Keyed per user only, with no type, and defaults to true.
        return sp.getBoolean("showDetail" + user, true);
    }

    /** 0 跟随系统，1 简体中文，2 English */
    public int getLanguageType() {
        // An unset value reads as 0.
        return sp.getInt("languageType", 0);
    }

    public void setLanguageType(int type) {
        sp.edit().putInt("languageType", type).apply();
    }

    public String getQuickEntrance() {
        // Returns an empty string when nothing has been saved.
        return sp.getString("quickEntrance", "");
    }

    public void setQuickEntrance(String entrance) {
        sp.edit().putString("quickEntrance", entrance).apply();
    }

    public String getTagsHistory(String key) {
        // The key is "tags" + key, and an unset key reads as an empty string.
        return sp.getString("tags" + key, "");
    }

    public void putTagsHistory(String key, String tags) {
        sp.edit().putString("tags" + key, tags).apply();
    }

    public String getSelectTicketTemplate(String user) {
        // The key is "ticketTemplate" + user, and an unset key reads as an empty string.
        return sp.getString("ticketTemplate" + user, "");
    }

    public void putSelectTicketTemplate(String user, String templateId) {
        sp.edit().putString("ticketTemplate" + user, templateId).apply();
    }

    /** 转接后是否发送欢迎语 */
    public String getTransferwelcomeStatus() {
        // Stored as a string; an unset value reads as "0".
        return sp.getString("transferWelcome", "0");
    }

    public void setTransferwelcomeStatus(String status) {
        sp.edit().putString("transferWelcome", status).apply();
    }

    public boolean getIsNeedShowAlertWindow() {
        // An unset value reads as true.
        return sp.getBoolean("showAlertWindow", true);
    }

    public void putIsNeedShowAlertWindow(boolean show) {
        sp.edit().putBoolean("showAlertWindow", show).apply();
    }

    /** 微信访客的昵称，没有保存时就用 jid */
    public String getNickNameFromSp(String jid) {
        return sp.getString("nickName" + jid, jid);
    }
}
