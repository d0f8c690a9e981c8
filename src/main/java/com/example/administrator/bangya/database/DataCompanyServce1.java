/*
 * Manages a contacts table whose name is supplied at setup, with name, id, phone and nameeng
 * columns, in the MyDb database opened with the user id. initializeInstance builds the shared
 * object once and creates the table when missing. setnull drops that object so the next
 * initializeInstance can build a new one, for example with another table name. The read methods
 * return Users carrying name, id and phone, and the nameeng search also matches phone values.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompanyServce1 {
    private Context context;
    MyDb myDb;
    SQLiteDatabase database;
    private String name , advancedname ;
    /**
     * Replaced only after setnull clears it; until then initializeInstance ignores new arguments.
     */
    private static DataCompanyServce1 instance;

    public static synchronized void  initializeInstance(Context context,String user_id,String name) {

        if (instance == null) {

            instance = new DataCompanyServce1( context,user_id,name);

        }
    }

    public static synchronized DataCompanyServce1 getInstance() {

        return instance;

    }
    public DataCompanyServce1( Context context,String user_id,String name) {
        this.advancedname = name;
        this.name = user_id;
        myDb = MyDb.initializeInstance(context,user_id);
        this.context = context;
        database = myDb.getReadableDatabase();

        // Binding works for the name as a value in sqlite_master, but the CREATE uses it as an
        // identifier, which cannot be a parameter, so it is concatenated there.
        String check = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
        Cursor cursor = database.rawQuery(check , new String[]{name});
        if(cursor.moveToNext()) {
            int exist = cursor.getInt(0);
            if(exist<= 0) {
                String create = "CREATE TABLE " + name + " ([name] TEXT ,[id] TEXT,[phone] TEXT,[nameeng] TEXT);";
                database.execSQL(create);
            }
        }
        cursor.close();
    }
    public int delete(){
        return database.delete(advancedname,null,null);
    }

    public void addworkcontacts(String name , String id ,String phone, String nameeng){
        // Values are bound in the order name, id, phone, nameeng, which is also the column order
        // of the CREATE; a repeated id adds another row.
        database.execSQL("insert into "+advancedname+"(name,id,phone,nameeng) values (?,?,?,?)", new String[]{name, id, phone, nameeng});

    }

    public List<User>getworkcontacts(String name){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from "+advancedname+" where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            // Column 2 is phone in this table, so the User's third argument is the phone value
            // rather than nameeng.
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","","","","");
            list.add(user);
        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from "+advancedname, new String[]{});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","","","","");


            list.add(user);


        }
        cursor.close();
        return list;
    }
    public List<User>getworkcontactseng(String nameeng){
        List<User> list = new ArrayList<>();
        // The same term is bound twice, once per placeholder, so a row matches if either nameeng
        // or phone contains it, e.g. "138" finds any phone containing those digits.
        Cursor cursor = database.rawQuery("select * from "+advancedname+" where nameeng like ? or phone like ? ", new String[]{"%"+nameeng+"%","%"+nameeng+"%"});
        while (cursor.moveToNext()){
            User user =new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","","","","");
            list.add(user);
        }
        cursor.close();
        return list;
    }
    /**
     * Clears only the static reference; this object is not otherwise changed.
     */
    public void setnull(){
        instance = null;
    }
}
