/*
 * Opens the SQLite database of remote-session records and creates its one table; ReDbManager does
 * the reads and writes.
 */
package aldaza.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 远程记录数据库：表bangya_remote_list1(登录用户、远程ID、名称、最后远程时间、备注)，由ReDbManager读写
 */
public class ReOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes onUpgrade drop the table and recreate it, discarding every stored record.
	 */
	private static final int VERSION = 1;

	public ReOpenHelper(Context context) {
		super(context, "bangya_remote.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists [bangya_remote_list1](_id integer primary key autoincrement,"
				+ "loginuserjid varchar(20),remoteid varchar(20),username varchar(20),lastremotetime long,remarks text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists bangya_remote_list1");
		onCreate(db);
	}
}
