/*
 * Keeps one shared instance over a database opened through MyDb and makes sure the twoccompany
 * table exists. Rows are inserted one at a time, the whole table can be cleared, and all rows can
 * be read back as User objects.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to table twoccompany (二级联系人: name, id, phone, nameeng, gonghao, telephon, department, istag,
 * is_subgroup), created here when it is missing.
 */
public class TwoCDatabase {
    SQLiteDatabase database;
    private static TwoCDatabase instance;

    /**
     * Only the first call builds the instance, and later calls with a different name are ignored.
     * getInstance returns null until this has run.
     */
    public static synchronized void initializeInstance(Context cnt, String name) {
        if (instance == null) {
            instance = new TwoCDatabase(cnt, name);
        }
    }

    public static synchronized TwoCDatabase getInstance() {
        return instance;
    }

    public TwoCDatabase(Context c, String name) {
        database = MyDb.initializeInstance(c, name).getReadableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS [twoccompany] ([name] TEXT,[id] TEXT,[phone] TEXT,[nameeng] TEXT,[gonghao] TEXT"
                + ",[telephon] TEXT,[department] TEXT,[istag] TEXT,[is_subgroup] TEXT);");
    }

    public int delete() {
        // A null where clause removes every row; the return value is how many rows were removed.
        return database.delete("twoccompany", null, null);
    }

    /**
     * 添加联系人
     */
    public void addworkcontacts(String name, String id, String phone, String nameeng, String gonghao, String telephon,
                                String department, String istag, String is_subgroup) {
        // Values are bound as parameters, so quotes in names need no escaping. There is no
        // uniqueness check, so adding the same id twice produces two rows.
        database.execSQL("insert into twoccompany(name,id,phone,nameeng,gonghao,telephon,department,istag,is_subgroup) values (?,?,?,?,?,?,?,?,?)",
                new String[]{name, id, phone, nameeng, gonghao, telephon, department, istag, is_subgroup});
    }

    /**
     * 全部联系人（无网络时用）
     */
    public List<User> getworkcontactsAll() {
        List<User> person = new ArrayList<>();
        Cursor c = database.rawQuery("select name,id,phone,gonghao,telephon,department,istag,is_subgroup from twoccompany", null);
        while (c.moveToNext()) {
            // The column order here must match the User constructor's parameter order, and nameeng
            // is not read. An empty table gives an empty list.
            person.add(new User(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7)));
        }
        c.close();
        return person;
    }
}
