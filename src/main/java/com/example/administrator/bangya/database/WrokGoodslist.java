/*
 * Tracks a count per goods id in a goodslist table of the shared MyDb database, creating the table
 * in the constructor when it is absent. chaxun tests for an id, addGoodslist inserts a row, update
 * changes the count, and selectid reads the count back, giving "" for an unknown id. Counts are
 * stored and returned as strings.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WrokGoodslist {
	private String name;
	private android.content.Context context;
	SQLiteDatabase database;
	MyDb myDb;
	private static WrokGoodslist instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new WrokGoodslist(cnt, name);
		}
	}

	public static synchronized WrokGoodslist getInstance() {
		return instance;
	}

	public WrokGoodslist(Context c, String name2) {
		this.name = name2;
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		database = myDb.getReadableDatabase();
		Cursor isHaveOrderTable = database
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master where type='table' and name='goodslist'",
						null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {
				// Both columns are TEXT, so counts go in and come out as strings.
				database.execSQL("CREATE TABLE [goodslist] ([id] TEXT,[count] TEXT);");

			}
		}
		isHaveOrderTable.close();
	}

	/**
	 * 添加商品到购物车内
	 * 
	 * @param id
	 * @param cont
	 */
	public void addGoodslist(String id, String cont) {
			database.execSQL("insert into goodslist (id,count) values (?,?)",
					new String[] { id, cont });
	}

	public void update(String id, String cont) {
	// cont fills count and id selects the rows; every row with that id is updated.
	database.execSQL( "update goodslist set count=? where id=?",new String[]{cont,id});
	}

	public boolean chaxun(String id) {
		boolean select = false;
		Cursor cursor = database.rawQuery("select id from goodslist where id=?",
				new String[] { id });
		// moveToFirst is false for an empty result, so true comes back only when at least one row
		// has the id.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			select = true;
		}else{
			cursor.close();
			select = false;
		}

		return select;
	}

	public String selectid(String id) {
		String goodslist = "";
		Cursor companyCursor = null;
		companyCursor = database.rawQuery(
				"SELECT count FROM goodslist WHERE id=?", new String[] { id });
		// When an id appears more than once, only the first row's count is used.
		if (companyCursor.moveToNext()) {
			goodslist = companyCursor.getString(0);
			companyCursor.close();
		}
		else {
			companyCursor.close();
		}
		return goodslist;
	}

}
