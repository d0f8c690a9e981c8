/*
 * Maintains a servicezu table in the MyDb database opened with the user id, and the constructor
 * creates it with name, id, nameeng and cont text columns when missing. One shared object comes
 * from initializeInstance and getInstance. selectworkservice lets a caller decide between
 * addworkservice, which always appends, and updataworkservice, which rewrites the rows matching an
 * id. getName and three list queries read the rows back.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBasezu {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    /**
     * Only the first initializeInstance call builds it; later calls, even with a different user
     * id, keep that object.
     */
    private static DataBasezu instance;
    private String name;
    public static synchronized void  initializeInstance(Context context,String user_id) {

        if (instance == null) {

            instance = new DataBasezu( context,user_id);

        }
    }

    public static synchronized DataBasezu getInstance() {

        return instance;

    }
    public DataBasezu( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();
        // COUNT(*) always yields one row; a value of zero means no table named servicezu exists
        // yet.
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='servicezu'";
        Cursor cursor = database.rawQuery(check , null);
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE [servicezu] ([name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(create);
            }
        }
        cursor.close();


    }
    public int delete(){
        return database.delete("servicezu",null,null);
    }

    public void addworkservice(String name , String id , String nameeng ,String cont ){
        database.execSQL("insert into servicezu (name,id,nameeng,cont) values (?,?,?,?)", new String[]{name, id, nameeng,cont});

    }
    /**
     * Returns the name of the first row found for the id, and the empty string if there is none,
     * which is also what a stored empty name yields.
     */
    public String getName(String id){
        Cursor cursor = database.rawQuery("SELECT name FROM servicezu WHERE id=?",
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
     * The cursor is closed before returning on both branches, whether or not the id is present.
     */
    public boolean selectworkservice(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM servicezu WHERE id=?",
                new String[]{id});
        if(cursor.moveToNext()){
            cursor.close();
            return true;

        }
        cursor.close();
        return false;
    }
    /**
     * Bound values follow placeholder order: the three SET values first, then id for the WHERE
     * clause. Every row with that id is rewritten.
     */
    public void updataworkservice(String name, String id, String nameeng,String cont){
        database.execSQL("update servicezu set name=?,nameeng=?,cont=? where id=?",
                new String[]{name, nameeng,cont,id});

    }
    public List<User>getworkservice(String name){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from servicezu where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceeng(String nameeng){
        List<User> list = new ArrayList<>();
        // Matches the term anywhere in nameeng, e.g. "abc" finds "xabcy"; the User gets columns 0
        // and 1 and empty strings for the rest.
        Cursor cursor = database.rawQuery("select * from servicezu where nameeng like ? ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkserviceAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from servicezu", new String[]{});
        while (cursor.moveToNext()){
            // Only this full listing passes nameeng as the third User argument; the filtered
            // searches leave it empty.
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
