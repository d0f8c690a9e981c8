/*
 * Stores a per-login-user history of remote sessions in a local SQLite table and reads it back.
 * One shared instance creates the table if it is missing. Save inserts or refreshes a row, delete
 * removes rows, and the list query returns the ten most recent entries. Each method opens its own
 * database handles and closes them before returning.
 */
package aldaza.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ReDbManager {

    /**
     * Holds the single shared instance, built on the first getInstance call.
     */
    private static ReDbManager dbManager;
    private final ReOpenHelper openHelper;

    private ReDbManager(Context context) {
        openHelper = new ReOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // COUNT(*) always yields exactly one row, so the loop body runs once. The table is created
        // only when the count is 0, so constructing the manager on later launches leaves existing
        // data untouched.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='bangya_remote_list1'", null);
        while (cursor.moveToNext()) {//遍历出表名
            int count = cursor.getInt(0);
            if (count <= 0) {
                String sql = "create table [bangya_remote_list1](" +
                        "_id integer primary key autoincrement," +
                        "loginuserjid varchar(20)," +//登陆用户ID
                        "remoteid varchar(20)," +//远程过的ID
                        "username varchar(20)," +
                        "lastremotetime long," +//更新日期
                        "remarks text)";//备注（远程控制的电脑所在的部门和配置等信息）
                db.execSQL(sql);
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Only the context passed on the first call is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static ReDbManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new ReDbManager(context);
        }
        return dbManager;
    }

    public void saveRemoteUserToDb(String loginUserJid, String remoteId, String userName, String remarks) {
        System.out.println(loginUserJid + "==" + remoteId);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        SQLiteDatabase db2 = openHelper.getWritableDatabase();
        // Looks for a row with the same login user and remote id. A match is updated in place,
        // otherwise a new row is inserted, so saving the same pair twice leaves one row whose
        // lastremotetime is refreshed to the current time.
        Cursor cursor = db.query("[bangya_remote_list1]", null, "loginuserjid = ? and remoteid = ?", new String[]{loginUserJid, remoteId}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("loginuserjid", loginUserJid);
        values.put("remoteid", remoteId);
        values.put("username", userName);
        values.put("lastremotetime", System.currentTimeMillis());
        values.put("remarks", remarks);
        if (cursor.moveToNext()) {
            db2.update("[bangya_remote_list1]", values, "loginuserjid = ? and remoteid = ?", new String[]{loginUserJid, remoteId});
        } else {
            db2.insert("[bangya_remote_list1]", null, values);
        }
        cursor.close();
        db.close();
        db2.close();
    }

    /**
     * Argument order here is remote id first, then login user, the reverse of saveRemoteUserToDb.
     */
    public void deleteToDb(String remoteid, String loginuserjid) {
        SQLiteDatabase db2 = openHelper.getWritableDatabase();
        String sql3 = "delete from bangya_remote_list1 where remoteid=? and loginuserjid=?";
        db2.execSQL(sql3, new Object[]{remoteid, loginuserjid});
        db2.close();
    }

    public ArrayList<RemoteItem> getRemoteListFromDb(String loginuserjid) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Ordering by lastremotetime descending puts the most recently saved session first.
        Cursor cursor = db.query("[bangya_remote_list1]", null, "loginuserjid = ?", new String[]{loginuserjid}, null, null, "lastremotetime desc");
        ArrayList<RemoteItem> list = new ArrayList<>();
        // The size check stops collection once 10 items are added, so at most the ten newest rows
        // are returned. An unknown user yields an empty list.
        while (cursor.moveToNext() && list.size() < 10) {
            // Column indexes follow the order of the create statement, with _id at index 0 and
            // unused here.
            String userjid = cursor.getString(1);
            String remoteid = cursor.getString(2);
            String username = cursor.getString(3);
            long lastremotetime = cursor.getLong(4);
            String remarks = cursor.getString(5);
            RemoteItem item = new RemoteItem();
            item.setLoginUserJid(userjid);
            item.setRemoteId(remoteid);
            item.setUserName(username);
            item.setLastRemoteTime(lastremotetime);
            item.setRemarks(remarks);
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }

}
