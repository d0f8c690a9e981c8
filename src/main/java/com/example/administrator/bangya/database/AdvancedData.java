/*
 * Keeps a four-column table, whose name is passed in at setup, inside the MyDb database opened
 * with the user id, and offers clearing, inserting, lookup by id and substring search over it.
 * getInstance returns null until initializeInstance has run. The constructor creates the table
 * when sqlite_master has no entry for it, so the other methods run against an existing table once
 * construction succeeds. Every query splices the stored table name into the SQL text and binds
 * only the values.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class AdvancedData {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    private String name , advancedname ;
    /**
     * Set once by initializeInstance and never replaced here, so a second call with another user
     * id or table name keeps the first object.
     */
    private static AdvancedData instance;

    public static synchronized void  initializeInstance(Context context,String user_id,String name) {

        if (instance == null) {

            instance = new AdvancedData( context,user_id,name);

        }
    }

    public static synchronized AdvancedData getInstance() {

        return instance;

    }
    public AdvancedData( Context context,String user_id,String name) {
        this.advancedname = name;
        this.name = user_id;
        myDb = MyDb.initializeInstance(context,user_id);
        this.context = context;
        database = myDb.getReadableDatabase();

        // The table name can be bound here because it is a value compared against sqlite_master;
        // in the CREATE below it is an identifier, which SQL parameters cannot carry, so it is
        // concatenated.
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
        Cursor cursor = database.rawQuery(check , new String[]{name});
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE " + name + " ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(create);
            }
        }
        cursor.close();
    }
    public int delete(){
       return database.delete(advancedname,null,null);
    }

    public void addworkservice(String name , String id , String nameeng ,String cont ){
        database.execSQL("insert into "+advancedname+" (name,id,nameeng,cont) values (?,?,?,?)", new String[]{name, id, nameeng,cont});

    }

    /**
     * Returns the name of the first row the cursor yields for this id, or the empty string when no
     * row matches, so a missing id looks the same as a stored empty name.
     */
    public String getName(String id){
        Cursor cursor = database.rawQuery("SELECT name FROM "+advancedname+" WHERE id=?",
                new String[]{id});
        if(cursor.moveToNext()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }
    public List<User>getworkservice(String name){
        List<User> list = new ArrayList<>();
        // The % on both sides makes LIKE a substring match, e.g. "li" finds "Alice"; each User
        // gets the name and id columns and empty strings for the rest.
        Cursor cursor = database.rawQuery("select * from "+advancedname+" where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);
        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceeng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from  "+advancedname+" where nameeng like ?  ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
