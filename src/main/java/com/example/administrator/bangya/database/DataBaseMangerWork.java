/*
 * Wraps a workservice table in the MyDb database opened with the user id; this class does not
 * create it, so the table must already exist. A shared object is built once by initializeInstance
 * and fetched with getInstance, which returns null beforehand. Rows are added with addworkservice
 * and cleared with delete. getname looks a row up by id, and three queries list rows as User
 * objects by name, by nameeng, or all of them.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBaseMangerWork {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;

    /**
     * Assigned only when still null, so later initializeInstance calls with another user id keep
     * the first object.
     */
    private static DataBaseMangerWork instance;
    private String name;
    public static synchronized void  initializeInstance(Context context,String user_id) {

        if (instance == null) {

            instance = new DataBaseMangerWork( context,user_id);

        }
    }

    public static synchronized DataBaseMangerWork getInstance() {

        return instance;

    }
    /**
     * Removes every row of workservice through SQLiteDatabase.delete with no WHERE clause; the int
     * returned comes straight from that call.
     */
    public int delete(){
        return database.delete("workservice",null,null);
    }
    public DataBaseMangerWork( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();

    }
    public void addworkservice(String name , String id , String nameeng ){
        database.execSQL("insert into workservice (name,id,nameeng) values (?,?,?)", new String[]{name, id, nameeng});

    }
    /**
     * Uses select * and reads column 0, so the result is whichever column comes first in the
     * table; the empty string is returned when no row has the id.
     */
    public String getname(String id){
        Cursor cursor = database.rawQuery("select * from workservice where id = ? ",new String[]{id});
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
        // The % on both sides makes this a substring match on name, e.g. "an" matches "Bryan";
        // only columns 0 and 1 fill the User, and the rest are empty strings.
        Cursor cursor = database.rawQuery("select * from workservice where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);
        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceeng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from workservice where nameeng like ?  ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    /**
     * Returns every row without a cap; the empty argument array matches the statement's lack of
     * placeholders.
     */
    public List<User>getworkserviceAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from workservice", new String[]{});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
