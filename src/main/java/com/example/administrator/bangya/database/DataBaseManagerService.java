/*
 * Reads and writes rows of a workcontacts table in the MyDb database opened with the user id; this
 * class never creates that table, so it must exist before any method runs. selectworkcontacts
 * reports whether an id is present, which lets a caller choose between addworkcontacts, which adds
 * a row even when the id exists, and updataworkcontacts, which rewrites every row with that id.
 * The three search methods turn matching rows into User objects.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManagerService {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    private String name;
    /**
     * There is no static instance here: each construction fetches a database handle through
     * MyDb.initializeInstance with the given user id.
     */
    public DataBaseManagerService( Context context , String user_id ) {
        this.name = user_id;
        myDb = MyDb.initializeInstance(context, user_id);
        this.context = context;
        database = myDb.getReadableDatabase();

    }
    public void addworkcontacts(String name , String id , String nameeng ){
        database.execSQL("insert into workcontacts (name,id,nameeng) values (?,?,?)", new String[]{name, id, nameeng});

    }
    /**
     * Only presence matters: the cursor is closed on both paths, and the result is true if at
     * least one row has this id.
     */
    public boolean selectworkcontacts(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM workcontacts WHERE id=?",
                new String[]{id});
        if(cursor.moveToNext()){
            cursor.close();
            return true;

        }
        cursor.close();
        return false;
    }
    public void updataworkcontacts(String name, String id, String nameeng){
        database.execSQL("update workcontacts set name=?,nameeng=? where id=?",
                new String[]{name, nameeng,id});

    }
    public List<User>getworkcontacts(String name){
        List<User> list = new ArrayList<>();
        // LIKE with % on both sides finds the term anywhere in name; a null argument is
        // concatenated as the text "null". Only the first two columns reach the User, and the
        // other six arguments are empty strings.
        Cursor cursor = database.rawQuery("select * from workcontacts where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);
        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        // An empty argument array is passed because the statement has no placeholders; every row
        // is returned, with no cap on the list size.
        Cursor cursor = database.rawQuery("select * from workcontacts", new String[]{});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactseng(String nameeng){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from workcontacts where nameeng like ?  ", new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),"","","","","","");

            list.add(user);


        }
        cursor.close();
        return list;
    }
}
