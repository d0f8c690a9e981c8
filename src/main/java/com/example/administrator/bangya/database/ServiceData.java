/*
 * Manages the service table of staff entries (nameeng, id, name, worknumb, phone, Telephone, im)
 * in the shared MyDb database. The constructor makes sure the table exists; callers then add,
 * update, test for or search entries. Each search turns rows into User objects with the same
 * positional column mapping. Some methods use the handle cached at construction, others ask the
 * helper again, and both come from the one MyDb instance.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceData {
	private String name;
	private Context context;
	private SQLiteDatabase database;
	MyDb myDb;
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static ServiceData instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new ServiceData(cnt, name);
		}
	}

	public static synchronized ServiceData getInstance() {
		return instance;
	}

	public ServiceData(Context c, String name2) {
		this.name = name2;
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		database = myDb.getReadableDatabase();
		// The table is created here only when sqlite_master has no entry for it; MyDb.onCreate
		// already makes it for a new file, so this covers a database file that lacks it.
		Cursor isHaveOrderTable = database
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master where type='table' and name='service'",
						null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {
				database.execSQL("CREATE TABLE [service](" + "[nameeng] TEXT,"
						+ "[id] TEXT," + "[name] TEXT,"
						+ "[worknumb] TEXT ," + "[phone] TEXT,"
						+ "[Telephone] TEXT," + "[im] TEXT);");
			}
		}
		isHaveOrderTable.close();
	}

	public int delete() {
		// A null where clause removes every service row; the count removed is returned.
		int i = database.delete("service", null, null);
		return i;
	}

	/**
	 * 添加service
	 */
	public void addservice(String nameeng, String id, String name,
			String worknumb, String phone, String Telephone, String im) {
		// The seven arguments are bound to the placeholders in the order of the column list, so
		// values never become part of the SQL text.
		SQLiteDatabase dbSQLiteDatabase = myDb.getWritableDatabase();
		dbSQLiteDatabase
				.execSQL(
						"insert into service (nameeng,id,name,worknumb,phone,Telephone,im) values (?,?,?,?,?,?,?)",
						new String[] { nameeng, id, name, worknumb, phone,
								Telephone, im });
	}

	/**
	 * 修改service
	 */
	public void updataservice(String nnme, String phone, String contpeo,
			String hezuotime, String updatime, String im, String id) {
		SQLiteDatabase dbSQLiteDatabase = myDb.getWritableDatabase();
		// Arguments are bound by position: the seventh, id, picks the rows, and the first six fill
		// nameeng, name, worknumb, phone, Telephone and im in that order.
		dbSQLiteDatabase
				.execSQL(
						"update service set nameeng=?,name=?,worknumb=?,phone=? ,Telephone=?,im=? where id=?",
						new String[] { nnme, phone, contpeo, hezuotime,
								updatime, im, id });

	}

	/**
	 * 根据id 查询service
	 */
	public boolean selectidservice(String id) {
		SQLiteDatabase refreshDB = myDb.getReadableDatabase();
		Cursor companyCursor = refreshDB.rawQuery(
				"SELECT id FROM service WHERE id=?", new String[] { id });

		// True as soon as one row matches; an id stored twice still gives true.
		if (companyCursor.moveToNext()) {
			companyCursor.close();
			return true;
		} else {
			companyCursor.close();
			return false;
		}
	}

	public List<User> getservice(String name) {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		SQLiteDatabase db = myDb.getReadableDatabase();
		// The name is wrapped in % wildcards for a substring match, so "li" finds "Ali" and "Lily"
		// (ASCII case is ignored by SQLite's LIKE); an empty name matches every non-null name, and
		// % or _ typed by the user act as wildcards.
		Cursor tempCursor = db.rawQuery(
				"select * from service where name like ? ", new String[] { "%"
						+ name + "%" });
		// 盘点游标中还没有数据
		while (tempCursor.moveToNext()) {
			// Index 2 name, 1 id, 4 phone, 3 worknumb, 5 Telephone and 6 im go into User; nameeng
			// at index 0 is skipped.
			p = new User(tempCursor.getString(2), tempCursor.getString(1),
					tempCursor.getString(4), tempCursor.getString(3),
					tempCursor.getString(5), tempCursor.getString(6), "", "");
			person.add(p);

		}
		tempCursor.close();
		return person;
	}

	public List<User> getserviceeng(String name) {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		SQLiteDatabase db = myDb.getReadableDatabase();
		// The same substring search, run against nameeng instead of name.
		Cursor tempCursor = db.rawQuery(
				"select * from service where nameeng like ? ", new String[] { "%"
						+ name + "%" });
		// 盘点游标中还没有数据
		while (tempCursor.moveToNext()) {
			p = new User(tempCursor.getString(2), tempCursor.getString(1),
					tempCursor.getString(4), tempCursor.getString(3),
					tempCursor.getString(5), tempCursor.getString(6), "", "");
			person.add(p);
		}
		tempCursor.close();
		return person;
	}

	public List<User> getserviceAll() {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		Cursor cursor = database.rawQuery("select * from service", null);
		// 盘点游标中还没有数据
		while (cursor.moveToNext()) {
			p = new User(cursor.getString(2), cursor.getString(1),
					cursor.getString(4), cursor.getString(3),
					cursor.getString(5), cursor.getString(6), "", "");
			person.add(p);

		}
		cursor.close();
		return person;
	}

}
