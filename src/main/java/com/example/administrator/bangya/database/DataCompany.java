/*
 * Stores a companyv4 table of eight text columns in the MyDb database opened with the user id,
 * creating it on construction when sqlite_master has no such table. A shared object comes from
 * initializeInstance and getInstance. For bulk loads, the transaction methods wrap the writes:
 * begin, then delete and addworkcontacts calls, then setTransaction and endTransaction to commit.
 * The three read methods map all eight columns, in table order, onto the eight User constructor
 * arguments.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompany {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    private static DataCompany instance;
    private String name;
    public static synchronized void  initializeInstance(Context context,String user_id) {

        if (instance == null) {

            instance = new DataCompany( context,user_id);

        }
    }

    public static synchronized DataCompany getInstance() {

        return instance;

    }
    public DataCompany( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='companyv4'";
        Cursor cursor = database.rawQuery(check , null);
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE [companyv4] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT,[is_tag] TEXT,[is_subgroup] TEXT);";
                database.execSQL(create);
            }
        }
        cursor.close();



    }
    /**
     * Opens a transaction on the shared handle. It must be closed by endTransaction on the same
     * thread, and writes made in between are kept only if setTransaction was called first.
     */
    public void begin(){
        database.beginTransaction();
    }
    public  void setTransaction() {
        database.setTransactionSuccessful();
    }
    /**
     * Ends the transaction started by begin; it commits if setTransaction ran, and otherwise rolls
     * back the writes made since begin.
     */
    public void endTransaction(){
        database.endTransaction();
    }
    public int delete(){
        return database.delete("companyv4",null,null);
    }
    /**
     * Eight positional values match the eight columns created in the constructor; each call
     * inserts a new row, even for an id already stored.
     */
    public void addworkcontacts(String name , String id , String nameeng ,String is_servicer, String is_null ,String is_group,String is_tag,String is_subgroup){
        database.execSQL("insert into companyv4 (name,id,nameeng,is_servicer,is_null,is_group,is_tag,is_subgroup) values (?,?,?,?,?,?,?,?)", new String[]{name, id, nameeng,is_servicer,is_null,is_group,is_tag,is_subgroup});

    }

    public List<User>getworkcontacts(String name){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from companyv4 where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            // Column indexes 0 to 7 follow the CREATE order, name through is_subgroup, so the User
            // receives every stored field.
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from companyv4", new String[]{});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));

            list.add(user);
            // The check runs after the add, so the list stops at 2001 entries: adding the 2001st
            // row makes the size exceed 2000 and the loop breaks, leaving later rows unread.
            if(list.size()>2000){
                break;
            }


        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactseng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from companyv4 where nameeng like ?  ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
