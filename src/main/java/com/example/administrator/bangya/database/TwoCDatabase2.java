/*
 * Stores second-level company entries (name, id, phone, nameeng) in a twoccompany2 table, which
 * the constructor creates in the shared MyDb database when absent. Entries are added one at a time
 * and read back as User lists: all rows, rows whose name contains a string, or rows whose nameeng
 * or phone contains it. setnull clears the singleton, so the next initializeInstance builds a new
 * wrapper, though it still gets the same MyDb helper.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class TwoCDatabase2 {
	private String name;
	private android.content.Context context;
	SQLiteDatabase database;
	MyDb myDb;
	private static TwoCDatabase2 instance;

	public static synchronized void initializeInstance(Context cnt, String name) {
		if (instance == null) {
			instance = new TwoCDatabase2(cnt, name);
		}
	}

	public static synchronized TwoCDatabase2 getInstance() {
		return instance;
	}

	public TwoCDatabase2(Context c, String name2) {
		this.name = name2;
		myDb = MyDb.initializeInstance(c, name);
		this.context = c;
		database = myDb.getReadableDatabase();
		// The table is checked for here because MyDb.onCreate does not define twoccompany2.
		Cursor isHaveOrderTable = database
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccompany2'",
						null);
		if (isHaveOrderTable.moveToNext()) {
			if (isHaveOrderTable.getInt(0) <= 0) {
				database.execSQL("CREATE TABLE [twoccompany2] ([name] TEXT ,[id] TEXT,[phone] TEXT"
						+ ",[nameeng] TEXT);");
			}
		}
		isHaveOrderTable.close();
	}

	public int delete() {
		// Empties the table and returns the number of rows removed.
		int i = database.delete("twoccompany2", null, null);
		return i;
	}

	/**
	 * 添加二级公司
	 */
	public void addworkcontacts(String name, String id, String phone,
			String nameeng) {
		// No duplicate check is made, so adding an id again leaves two rows.
		database.execSQL(
				"insert into twoccompany2(name,id,phone,nameeng) values (?,?,?,?)",
				new String[] { name, id, phone, nameeng });

	}

	/**
	 * 查找二级公司数据
	 */
	public List<User> getworkcontacts(String name) {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		Cursor tempCursor = database.rawQuery(
				"select * from twoccompany2 where name like ? ",
				new String[] { "%" + name + "%" });
		while (tempCursor.moveToNext()) {
			// Indexes follow the creation order: 0 name, 1 id, 2 phone. nameeng at 3 is not
			// copied, and the other User fields are empty strings.
			p = new User(tempCursor.getString(0), tempCursor.getString(1),
					tempCursor.getString(2), "", "", "", "", "");
			person.add(p);

		}
		tempCursor.close();
		return person;
	}

	public List<User> getworkcontactsAll() {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		Cursor tempCursor = database.rawQuery("select * from twoccompany2",
				null);
		while (tempCursor.moveToNext()) {
			p = new User(tempCursor.getString(0), tempCursor.getString(1),
					tempCursor.getString(2), "", "", "", "", "");
			person.add(p);
		}
		tempCursor.close();
		return person;
	}

	public List<User> getworkcontactseng(String nameeng) {
		List<User> person = new ArrayList<User>();
		User p = null;
		// 返回一个游标
		Cursor tempCursor = database.rawQuery(
				"select * from twoccompany2 where nameeng like ? or phone like ? ",
				new String[] { "%" + nameeng + "%", "%" + nameeng + "%" });
		while (tempCursor.moveToNext()) {
			p = new User(tempCursor.getString(0), tempCursor.getString(1),
					tempCursor.getString(2), "", "", "", "", "");
			person.add(p);
		}
		tempCursor.close();
		return person;
	}




	public void setnull() {
		// Only the static reference is dropped; the MyDb helper and its open database stay as they
		// are.
		instance = null;

	}
}
