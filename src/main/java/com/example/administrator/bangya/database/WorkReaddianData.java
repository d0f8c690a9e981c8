/*
 * Keeps an update time (upadtime) and a map string per id in a workreaddian table of the shared
 * MyDb database; the constructor creates the table when it is missing. selectid tests for an id,
 * addDataid inserts, the update methods change fields, and getmap and gettime read values back,
 * giving "" when the id has no row. Writes fetch a writable database from the helper on each call,
 * and reads fetch a readable one.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WorkReaddianData {
	private String name;
	private android.content.Context context;
	SQLiteDatabase database;
	MyDb myDb;
	private static WorkReaddianData instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new WorkReaddianData(cnt, name);
		}
	}

	public static synchronized WorkReaddianData getInstance() {
		return instance;
	}

	public void setnull() {
		instance = null;

	}

	public boolean selectid(String id) {
		// Any row with the id gives true; a missing id gives false.
		SQLiteDatabase refreshDB = myDb.getReadableDatabase();
		Cursor companyCursor = refreshDB.rawQuery(
				"SELECT id FROM workreaddian WHERE id=?", new String[] { id });
		if (companyCursor.moveToNext()) {
			companyCursor.close();
			return true;
		}
		companyCursor.close();
		return false;
	}

	public void updataworkhondian(String time, String id) {
		SQLiteDatabase refreshDB = myDb.getWritableDatabase();
		// The schema spells the column upadtime, and the SQL has to use that same spelling.
		refreshDB.execSQL("update workreaddian set upadtime=?  where id=?",
				new String[] { time, id });

	}

	public void updatawormap(String map, String id) {
		SQLiteDatabase refreshDB = myDb.getWritableDatabase();
		refreshDB.execSQL("update workreaddian set map=?  where id=?",
				new String[] { map, id });

	}

	public WorkReaddianData(Context c, String name2) {
		this.name = name2;
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		database = myDb.getReadableDatabase();
		// The table is created only when sqlite_master reports a count of zero for it.
		Cursor isHaveOrderTable = database
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master where type='table' and name='workreaddian'",
						null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {
				database.execSQL("CREATE TABLE [workreaddian] ([upadtime] TEXT ,[id] TEXT,[map] TEXT);");
			}
		}
	}

	public void addDataid(String upadtime, String id, String map) {
		SQLiteDatabase refreshDB = myDb.getWritableDatabase();
		// Nothing checks for an existing row, so inserting an id twice leaves two rows, and getmap
		// and gettime then read only the first one.
		refreshDB.execSQL(
				"insert into workreaddian (upadtime,id,map) values (?,?,?)",
				new String[] { upadtime, id, map });
	}

	/**
	 * 修改workreaddian
	 */
	public void updataworkreaddian(String upadtime, String id, String map) {
		SQLiteDatabase refreshDB = myDb.getWritableDatabase();
		// id is bound twice, once as the new value and once in the where clause, so the id is
		// rewritten to itself while upadtime and map change on every matching row.
		refreshDB
				.execSQL(
						"update workreaddian set upadtime=?,id=?,map=? where id=?",
						new String[] { upadtime, id, map, id });

	}

	public String getmap(String id) {
		String map = "";
		SQLiteDatabase refreshDB = myDb.getReadableDatabase();
		Cursor companyCursor = refreshDB.rawQuery(
				"SELECT map FROM workreaddian WHERE id=?", new String[] { id });
		// Only the first matching row is read; a NULL map comes back as null rather than "".
		if (companyCursor.moveToNext()) {
			map = companyCursor.getString(0);
		}
		companyCursor.close();
		return map;

	}

	public String gettime(String id) {
		String upadtime = "";
		SQLiteDatabase refreshDB = myDb.getReadableDatabase();
		Cursor companyCursor = refreshDB.rawQuery(
				"SELECT upadtime FROM workreaddian WHERE id=?",
				new String[] { id });
		if (companyCursor.moveToNext()) {
			upadtime = companyCursor.getString(0);
		}
		companyCursor.close();
		return upadtime;

	}

}
