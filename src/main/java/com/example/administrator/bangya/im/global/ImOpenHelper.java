/*
 * Creates and versions the local SQLite database that stores the chat list, visitor details and
 * group chat messages. onCreate builds all three tables in one pass. onUpgrade throws them away
 * and rebuilds them, so any version change loses all stored chat history.
 */
package com.example.administrator.bangya.im.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：会话列表、访客信息、聊天消息（列顺序即 ImDbManager 按位置读取的顺序）
 */
public class ImOpenHelper extends SQLiteOpenHelper {

    /**
     * Version 1. Raising this number triggers onUpgrade, which drops every table instead of
     * migrating the rows.
     */
    public ImOpenHelper(Context context) {
        super(context, "bangya_im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table [bangya_chat_list] (_id integer primary key autoincrement, listitemjid text, message text,"
                + " messagetime integer, isfinish integer, unreadnumber integer, chattype integer, listitemname text, loginuserjid text)");
        db.execSQL("create table [bangya_visitor_info] (_id integer primary key autoincrement, visitor_jid text, room_jid text,"
                + " interface_jid text, ip_info text, nick_name text, unread integer, enqueue_time text, chat_id text, customer_info text,"
                + " robot_chat_id text, tran_status text, transfer_servicer text, evaluate_status text, group_id text)");
        db.execSQL("create table [bangya_group_message_list] (_id integer primary key autoincrement, loginuserjid text, chatroomjid text,"
                + " message text, messagetime integer, holdertype integer, messagetype integer, mediafilepath text, audioduration real,"
                + " filename text, filesize text, downloadurl text, fileloadstate integer, audioreadstate integer, imagepxwidth integer,"
                + " imagepxheight integer, chatvisitorname text, chatservicename text, chatservicejid text, chatvisitorjid text, messageid integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops use "if exists", so the upgrade still succeeds when a table was never created.
        // onCreate then recreates all three tables empty.
        for (String table : new String[]{"[bangya_chat_list]", "[bangya_visitor_info]", "[bangya_group_message_list]"}) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }
}
