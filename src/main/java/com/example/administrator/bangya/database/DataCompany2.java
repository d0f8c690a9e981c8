/*
 * Gives access to a company12 table in the MyDb database opened with the user id, and the
 * constructor creates it when sqlite_master lists no table of that name. One shared object comes
 * from initializeInstance and getInstance. The read methods search company12 by name or nameeng,
 * or list it capped at 2001 rows. delete and addworkcontacts act on a table named company, and
 * begin, setTransaction and endTransaction bracket a batch of such writes.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompany2 {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    /**
     * Assigned only while null, so only the first initializeInstance call's user id is used.
     */
    private static DataCompany2 instance;
    private String name;
    public static synchronized void  initializeInstance(Context context,String user_id) {

        if (instance == null) {

            instance = new DataCompany2( context,user_id);

        }
    }

    public static synchronized DataCompany2 getInstance() {

        return instance;

    }
    public DataCompany2( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();
        // The name compared is fixed, so no parameters are bound; a count of zero triggers the
        // CREATE below.
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='company12'";
        Cursor cursor = database.rawQuery(check , null);
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE [company12] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT,[is_tag] TEXT);\");";
                database.execSQL(create);
            }
        }
        cursor.close();



    }
    public void begin(){
        database.beginTransaction();
    }
    /**
     * Marks the open transaction as successful so that endTransaction commits instead of rolling
     * back.
     */
    public  void setTransaction() {
        database.setTransactionSuccessful();
    }
    public void endTransaction(){
        database.endTransaction();
    }
    public int delete(){
        return database.delete("company",null,null);
    }
    /**
     * Each call appends a row, with no check for an existing id.
     */
    public void addworkcontacts(String name , String id , String nameeng ){
        database.execSQL("insert into company (name,id,nameeng) values (?,?,?)", new String[]{name, id, nameeng});

    }

    public List<User>getworkcontacts(String name){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from company12 where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            // Only the first two columns reach the User; the remaining six arguments are empty
            // strings.
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);
        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from company12", new String[]{});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);
            // Checked after each add, so at most 2001 Users come back: the 2001st add makes the
            // size 2001, which exceeds 2000 and ends the loop.
            if(list.size()>2000){
                break;
            }


        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactseng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from company12 where nameeng like ?  ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
