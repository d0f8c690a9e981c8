/*
 * Stores asset records (id, temps, info) in the zichanbiao table of the shared MyDb database,
 * which the constructor creates when it is missing. addworkcontacts adds records, selectid probes
 * for them, selectetemp and seleteinfo read single fields, updatatemp and updatainfo change them,
 * and delete clears the table. Reads give "" when no row has the id.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ZichanData {

	/**
	 * The table name used by creation, delete and insert; the select and update statements spell
	 * zichanbiao directly, so a rename has to change both.
	 */
	private String advancedname = "zichanbiao";
	private Context context;
	SQLiteDatabase database;
	MyDb myDb;
	private static ZichanData instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new ZichanData(cnt, name);
		}
	}
	public static synchronized ZichanData getInstance(){
		return instance;	
		}

	public ZichanData(Context c, String name2) {
		// The name argument goes straight to the helper, and no field keeps it.
		myDb = MyDb.initializeInstance(c, name2);
		this.context = c;
		database = myDb.getReadableDatabase();
		Cursor isHaveOrderTable = database.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master where type='table' and name='"
						+ advancedname + "'", null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {		
				// 创建资产表
				database.execSQL("CREATE TABLE " + advancedname
						+ " ([id] TEXT ,[temps] TEXT,[info] TEXT);");
			}
		}
		isHaveOrderTable.close();

	}

	public int delete() {
		int i = database.delete(advancedname, null, null);
		return i;
	}

	/**
	 * 添加资产
	 */
	public void addworkcontacts(String id, String temp, String info) {
		// Only the table name is joined into the SQL; the three values are bound parameters.
		database.execSQL("insert into " + advancedname
				+ "(id,temps,info) values (?,?,?)", new String[] { id, temp,
				info });
	}

	public String selectetemp(String id) {
		String temp = "";
		Cursor companyCursor = database.rawQuery(
				"SELECT temps FROM zichanbiao WHERE id=?", new String[] { id });
		if (companyCursor.moveToNext()) {
			temp = companyCursor.getString(0);

		}
		companyCursor.close();

		return temp;
	}

	public String seleteinfo(String id) {
		String temp = "";
		Cursor companyCursor = database.rawQuery(
				"SELECT info FROM zichanbiao WHERE id=?", new String[] { id });
		if (companyCursor.moveToNext()) {
			temp = companyCursor.getString(0);

		}
		companyCursor.close();

		return temp;
	}

	public void updatainfo(String info, String id) {

		database.execSQL("update zichanbiao set info=? where id=?",
				new String[] { info, id });
	}

	public void updatatemp(String info, String id) {

		// The parameter named info is written to the temps column here.
		database.execSQL("update zichanbiao set temps=? where id=?",
				new String[] { info, id });
	}
	public boolean selectid(String id) {

		Cursor companyCursor = database.rawQuery(
				"SELECT id FROM zichanbiao WHERE id=?", new String[] { id });
		// The result is read before the cursor is closed, so the cursor is released whether or not
		// a row was found.
		boolean found = companyCursor.moveToNext();
		companyCursor.close();
		if (found) {
			return true;
		} else {
			return false;
		}
	}
}
