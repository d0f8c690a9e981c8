/*
 * Wraps the SQLite database opened through the shared MyDb helper. It adds, reads, updates and
 * deletes text columns of the bangya table by id, reads the service table into User objects, and
 * clears the company and browseRecord tables. Only one instance is kept: initializeInstance
 * creates it and getInstance returns null until that has run. Lookups on an id with no row give
 * false or an empty string rather than null.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManger {
	private String name;
	private android.content.Context context;
	SQLiteDatabase database;
	MyDb myDb;
	/**
	 * The one shared instance; initializeInstance sets it only when it is null, so a later call
	 * with another name keeps the first database.
	 */
	private static DatabaseManger instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new DatabaseManger(cnt, name);
		}
	}

	public static synchronized DatabaseManger getInstance() {
		return instance;
	}

	public DatabaseManger(Context c, String name2) {
		this.name = name2;
		// MyDb.initializeInstance also keeps a single helper, so every wrapper in this package
		// uses the database file named at the first call.
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		// SQLiteOpenHelper.getReadableDatabase normally returns a writable connection, and the
		// insert, update and delete methods below write through this handle.
		database = myDb.getReadableDatabase();
	}

	public int delete() {
		// A null where clause removes every row of company; the return value is the number of rows
		// deleted.
		int i = database.delete("company", null, null);
		return i;
	}

	/**
	 * 再数据库中添加用户id
	 */
	public void addDataid(String id, String workcostom) {
		// Inserts a row holding only id and workcostom, leaving the other columns NULL; nothing
		// checks for an existing row, so one id can end up in several rows.
		database.execSQL(
				"insert into bangya (id,workcostom) values (?,?)",
				new String[] { id, workcostom });
	}

	/**
	 * 再数据库中添加模板
	 */
	public void addmoban(String id, String workioxi) {
		database.execSQL("insert into bangya (id,workinfo) values (?,?)",
				new String[] { id, workioxi });
	}



	/**
	 * 再数据库中添加用户id
	 */
	public void addhuifujilu(String id, String huifujilu) {
		database.execSQL("insert into bangya (id,huifujilu) values (?,?)",
				new String[] { id, huifujilu });
	}
public List<User> getserviceAll() {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		Cursor cursor = database.rawQuery("select * from service", null);
		// 盘点游标中还没有数据
		while (cursor.moveToNext()) {
			// Columns are read by position in the service table's order (nameeng, id, name,
			// worknumb, phone, Telephone, im), so index 2 name and index 1 id come first and
			// nameeng at 0 is not used; the last two User arguments are always empty strings.
			p = new User(cursor.getString(2), cursor.getString(1),
					cursor.getString(4), cursor.getString(3),
					cursor.getString(5), cursor.getString(6), "", "");
			person.add(p);

		}
		cursor.close();
		return person;
	}
	public boolean selectid(String id) {
		// Only whether some row exists matters; an id stored twice still gives true.
		Cursor cursor = database.rawQuery(
				"SELECT id FROM bangya WHERE id=?", new String[] { id });
		try {
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}
		} finally {
			cursor.close();
		}
	}

	public void deletetid(String id) {
		database.execSQL("DELETE  FROM bangya WHERE id=?",
				new String[] { id });
	}

	public boolean islie() {
		// LIMIT 0 returns no rows but the cursor still carries the table's column names, so
		// getColumnIndex shows whether a huifujilu column exists without reading data.
		Cursor c = database.rawQuery("SELECT * FROM bangya LIMIT 0", null);
		boolean isColumnExist = c.getColumnIndex("huifujilu") != -1;
		c.close();
		return isColumnExist;
	}

	public String selectworkcostom(String id) {
		Cursor companyCursor = database.rawQuery(
				"SELECT workcostom FROM bangya WHERE id=?", new String[] { id });
		try {
			// When several rows share the id, only the first row's value is returned; a NULL
			// column comes back as null, not "".
			if (companyCursor.moveToNext()) {
				return companyCursor.getString(0);
			} else {
				return "";
			}
		} finally {
			companyCursor.close();
		}
	}

	public String selectworkinfo(String id) {
		Cursor companyCursor = database.rawQuery(
				"SELECT workinfo FROM bangya WHERE id=?", new String[] { id });
		try {
			if (companyCursor.moveToNext()) {
				return companyCursor.getString(0);
			} else {
				return "";
			}
		} finally {
			companyCursor.close();
		}
	}

	public String selectworkhong(String id) {
		Cursor companyCursor = database.rawQuery(
				"SELECT workhong FROM bangya WHERE id=?", new String[] { id });
		try {
			if (companyCursor.moveToNext()) {
				return companyCursor.getString(0);
			} else {
				return "";
			}
		} finally {
			companyCursor.close();
		}
	}

	public void updataworkinfo(String id, String workinfo) {
		database.execSQL(
				"update bangya set workinfo=? where id=?",
				new String[] { id, workinfo });
	}

	public void updataworkhong(String id, String workhong) {
		database.execSQL(
				"update bangya set workhong=? where id=?",
				new String[] { id, workhong });
	}

	public void updataworkcostom(String id, String workcostom) {
		database.execSQL("update bangya set workcostom=? where id=?",
				new String[] { id, workcostom });
	}

	public void updatahuiqujilu(String id, String huifujilu) {
		database.execSQL("update bangya set huifujilu=? where id=?",
				new String[] { id, huifujilu });
	}

	/**
	 * 根据员工名字删除一条历史纪录
	 * 
	 * @param userName
	 */
	public void delete(String userName) {
		// Removes every browseRecord row with that user name, however many there are.
		database.execSQL("delete from browseRecord where userName=?",
				new String[] { userName });

	}

	/**
	 * 根据id成删除一条历史纪录
	 * 
	 * @param id
	 */
	public void delete(int id) {
		database.execSQL("delete from browseRecord where id=?",
				new String[] { id + "" });

	}

	/**
	 * 删除全部历史纪录
	 */
	public void deleteAll() {
		// Unlike the other methods, this asks the helper for a writable database instead of using
		// the cached handle; with no where clause every browseRecord row goes.
		SQLiteDatabase db = myDb.getWritableDatabase();
		db.execSQL("delete from browseRecord");

	}
	
}
