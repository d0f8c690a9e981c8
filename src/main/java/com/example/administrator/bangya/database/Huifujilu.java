/*
 * Stores reply-record text per id in a huifujilu table of the shared MyDb database, creating that
 * table on construction when it is absent. Records are appended with addGoodslist and read back by
 * id with selecthufujilu. getInstance returns null until initializeInstance has run.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Huifujilu {
	private String name;
	private android.content.Context context;
	SQLiteDatabase database;
	MyDb myDb;
	private static Huifujilu instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new Huifujilu(cnt, name);
		}
	}

	public static synchronized Huifujilu getInstance() {
		return instance;
	}

	public Huifujilu(Context c, String name2) {
		this.name = name2;
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		database = myDb.getReadableDatabase();
		// Counts sqlite_master entries with this table name; zero means the table does not exist
		// yet, because MyDb.onCreate does not define it.
		Cursor isHaveOrderTable = database
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master where type='table' and name='huifujilu'",
						null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {
				database.execSQL("CREATE TABLE [huifujilu] ([id] TEXT,[json] TEXT);");

			}
		}
		isHaveOrderTable.close();
	}

	/**
	 * 添加一条回复记录
	 * 
	 * @param id
	 * @param cont
	 */
	public void addGoodslist(String id, String cont) {
		// No uniqueness check is made, so adding the same id twice stores two rows.
		database.execSQL("insert into huifujilu (id,json) values (?,?)",
				new String[] { id, cont });
	}

	public String selecthufujilu(String id) {
		String name = "";
		Cursor companyCursor = null;
		companyCursor = database.rawQuery(
				"SELECT json FROM huifujilu WHERE id=?", new String[] { id });
		// Only the first matching row is read; with no match the result stays "".
		if (companyCursor.moveToNext()) {
			name = companyCursor.getString(0);
			companyCursor.close();
		}
		else {
			companyCursor.close();
		}
		return name;
	}

}
