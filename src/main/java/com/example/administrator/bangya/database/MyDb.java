/*
 * SQLiteOpenHelper that names the file after the given name plus ".db" and, when the file is first
 * created, defines the bangya, service, company, companyservice, workcontacts, workservice, give
 * and servicezu tables. A single helper is kept in the static myDb field, so all wrapper classes
 * share one source of connections. The schema version is fixed at 1 and onUpgrade does nothing, so
 * the wrappers create their other tables themselves.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDb extends SQLiteOpenHelper {

	/**
	 * Returns the existing helper whenever there is one and ignores ctx and name on later calls;
	 * for example, a first call with "a" and a second with "b" both use a.db.
	 */
	public static synchronized MyDb initializeInstance(Context ctx, String name) {
		if (myDb == null) {
			myDb = new MyDb(ctx, name);
		}
		return myDb;
	}

	public MyDb(Context ctx, String name) {
		// A null factory gives default cursors, and version 1 means onCreate runs only when the
		// file does not exist yet.
		super(ctx, name + ".db", null, 1);

	}
	public static MyDb myDb;

	// 数据库首次创建时才被调用
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE [bangya](\n"
				+ "    [id] TEXT, \n"
				+ "    [workcostom] TEXT, \n"
				+ "    [workinfo] TEXT, \n"
				+ "    [workhong] TEXT);");


		db.execSQL("CREATE TABLE [service](" + "[nameeng] TEXT," + "[id] TEXT,"
				+ "[name] TEXT," + "[worknumb] TEXT ," + "[phone] TEXT,"
				+ "[Telephone] TEXT," + "[im] TEXT);");

		db.execSQL("CREATE TABLE [company] ([name] TEXT ,[id] TEXT"
				+ ",[nameeng] TEXT );");

		db.execSQL("CREATE TABLE [companyservice] ([name] TEXT ,[id] TEXT,[phone] TEXT"
				+ ",[nameeng] TEXT );");
		db.execSQL("CREATE TABLE [workcontacts] ([name] TEXT ,[id] TEXT"
				+ ",[nameeng] TEXT);");
		db.execSQL("CREATE TABLE [workservice] ([name] TEXT ,[id] TEXT"
				+ ",[nameeng] TEXT);");
		db.execSQL("CREATE TABLE [give] ("
				+ "[name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);");
		db.execSQL("CREATE TABLE [servicezu] ("
				+ "[name] TEXT ,[id] TEXT,[nameeng] TEXT,[cont] TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
