/*
 * Manages a give table in the MyDb database opened with the user id, creating it with name, id,
 * nameeng and cont text columns when sqlite_master lacks it. A single shared object is built by
 * initializeInstance and handed out by getInstance, which returns null until then. Writes go
 * through delete, addworkservice and updataworkservice. selectworkservice and getName look rows up
 * by id, and three queries return User lists.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBaseMangerGive {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    /**
     * Static and never reset in this class, so only the first initializeInstance call's user id
     * takes effect.
     */
    private static DataBaseMangerGive instance;
    private String name;
    public static synchronized void  initializeInstance(Context context,String user_id) {

        if (instance == null) {

            instance = new DataBaseMangerGive( context,user_id);

        }
    }

    public static synchronized DataBaseMangerGive getInstance() {

        return instance;

    }
    public DataBaseMangerGive( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();
        // The table name is fixed, so no parameters are bound; a COUNT(*) of zero means the table
        // is missing, and it is created with four text columns in the order that later index-based
        // reads rely on.
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='give'";
        Cursor cursor = database.rawQuery(check , null);
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE [give] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(create);
            }
        }
        cursor.close();

    }
    public int delete(){
        return database.delete("give",null,null);
    }

    /**
     * No uniqueness on id is enforced, so calling this for an existing id adds a second row;
     * selectworkservice can check first.
     */
    public void addworkservice(String name , String id , String nameeng ,String cont ){
        database.execSQL("insert into give (name,id,nameeng,cont) values (?,?,?,?)", new String[]{name, id, nameeng,cont});

    }
    public boolean selectworkservice(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM give WHERE id=?",
                new String[]{id});
        if(cursor.moveToNext()){
            cursor.close();
            return true;

        }
        cursor.close();
        return false;
    }
    public String getName(String id){
        Cursor cursor = database.rawQuery("SELECT name FROM give WHERE id=?",
                new String[]{id});
        if(cursor.moveToNext()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }
    /**
     * Rewrites name, nameeng and cont of every row whose id matches. id is bound last because its
     * placeholder in the WHERE clause follows the three SET placeholders. When no row matches,
     * nothing changes.
     */
    public void updataworkservice(String name, String id, String nameeng,String cont){
        database.execSQL("update give set name=?,nameeng=?,cont=? where id=?",
                new String[]{name, nameeng,cont,id});

    }
    public List<User>getworkservice(String name){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from give where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceeng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from give where nameeng like ? ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from give", new String[]{});
        while (cursor.moveToNext()){
            // Unlike the filtered searches, this passes column 2, nameeng, as the third User
            // argument, so results from the full listing carry it.
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
