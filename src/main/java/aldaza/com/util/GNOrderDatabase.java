/*
 * Keeps service orders in a local SQLite database with three tables: one row per order, a version
 * table that only onCreate touches, and per-operator action notes keyed by order. Each static
 * method builds its own helper, opens the database, runs one query or statement and closes it, so
 * no connection is held between calls. Reads fill caller-supplied collections after clearing them.
 * Writes are upserts that first look for an existing row and then run an UPDATE or INSERT built as
 * a string, with each value quoted through escapeSql.
 */
package aldaza.com.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public class GNOrderDatabase extends SQLiteOpenHelper {

	/**
	 * Database file name and schema version handed to SQLiteOpenHelper; the version is 1 and
	 * onUpgrade has no body.
	 */
	public final static String sDataName = "GNOSPOrderDB";
	public final static int DB_VERSION_CURR = 1;
	public final static String sOrderTableName = "GNOrder";
	/**
	 * Every column besides _id is text, and OrderID carries no unique constraint; UpdateOrder
	 * keeps one row per OrderID by checking before it inserts.
	 */
	public final static String sOrderTableSQL = "Create Table GNOrder("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "OrderID VarChar(32),"
			+ "Operator VarChar(32),"
			+ "CompanyID VarChar(32),"
			+ "CompanyName VarChar(255),"
			+ "Linkman VarChar(32),"
			+ "ContactWay VarChar(32),"
			+ "Address VarChar(255),"
			+ "VisitTime VarChar(32),"
			+ "BegServicTime VarChar(32),"
			+ "EndServicTime VarChar(32),"
			+ "ProblemType VarChar(48),"
			+ "SecondType VarChar(48),"
			+ "ProblemDetail VarChar(255),"
			+ "OrderState VarChar(8),"
			+ "Note VarChar(255),"
			+ "Solution VarChar(255),"
			+ "CancelState Char(8),"
			+ "CancelReason VarChar(255),"
			+ "SupportID Char(9) )";

	public final static String sOrderVersionName = "GNOrderVersion";
	public final static String sOrderVersionSQL = "Create Table GNOrderVersion("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "Operator VarChar(32),"
			+ "UnFinished VarChar(32)," + "Finished VarChar(32) )";

	public final static String sOrderActionTable = "GNOrderAction";
	/**
	 * Action rows are matched by the Operator and OrderID pair in UpdateOrderAction and
	 * DeleteOrderAction; Content is exposed as the note of a GNOrderInfo.
	 */
	public final static String sOrderActionSQL = "Create Table GNOrderAction("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "OrderID Char(32),"
			+ "Operator VarChar(32)," + "Content VarChar(255) )";

	public GNOrderDatabase(Context context) {
		super(context, sDataName, null, DB_VERSION_CURR);
	}

	//在数据库建立之后只执行一次
	@Override
	public void onCreate(SQLiteDatabase db) {

		// All three tables are created together. A table added here later would not reach a
		// database that already exists, because onCreate does not run again and onUpgrade is
		// empty.
		db.execSQL(sOrderTableSQL);
		db.execSQL(sOrderVersionSQL);
		db.execSQL(sOrderActionSQL);
	}

	// 将单引号加倍，使值可以安全地放在 SQL 字符串字面量中
	private static String escapeSql(String sValue) {
		// String.valueOf turns null into the text null, so a null field is stored as that
		// four-letter string rather than as SQL NULL. Example: it's becomes it''s.
		return String.valueOf(sValue).replace("'", "''");
	}

	/**
	 * 从数据库读取出来存放在订单类（GNOrderInfo）中
	 */
	private static GNOrderInfo getOrderInfo(Cursor cursor) {
		// Columns are found by name, so their order in the table does not matter. Operator and _id
		// are not copied, and the type IDs, support name and phone have no column, so they keep
		// their constructor values. A NULL column yields null in the object instead of the
		// constructor's empty string.
		String sOrderID = cursor.getString(cursor.getColumnIndex("OrderID"));
		GNOrderInfo Info = new GNOrderInfo(sOrderID);
		Info.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
		Info.setCompanyName(cursor.getString(cursor
				.getColumnIndex("CompanyName")));
		Info.setLinkman(cursor.getString(cursor.getColumnIndex("Linkman")));
		Info.setContactWay(cursor.getString(cursor.getColumnIndex("ContactWay")));
		Info.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
		Info.setVisitTime(cursor.getString(cursor.getColumnIndex("VisitTime")));
		Info.setBegServicTime(cursor.getString(cursor
				.getColumnIndex("BegServicTime")));
		Info.setEndServicTime(cursor.getString(cursor
				.getColumnIndex("EndServicTime")));
		Info.setType(cursor.getString(cursor.getColumnIndex("ProblemType")));
		Info.setSecondType(cursor.getString(cursor
				.getColumnIndex("SecondType")));
		Info.setDetail(cursor.getString(cursor.getColumnIndex("ProblemDetail")));
		Info.setState(cursor.getString(cursor.getColumnIndex("OrderState")));
		Info.setNote(cursor.getString(cursor.getColumnIndex("Note")));
		Info.setSolution(cursor.getString(cursor.getColumnIndex("Solution")));
		Info.setCancelState(cursor
				.getString(cursor.getColumnIndex("CancelState")));
		Info.setCancelReason(cursor.getString(cursor
				.getColumnIndex("CancelReason")));
		Info.setSupportID(cursor.getString(cursor.getColumnIndex("SupportID")));
		return Info;
	}

	//bFinishState为true查询“已完成”的服务，为false查询“进行中”的服务
	public static boolean getOrderList(Context context, String sOperator,
			boolean bFinishState, Map<String, GNOrderInfo> Orders) {

		GNOrderInfo Info;
		String sOrderID;

		SQLiteDatabase db = new GNOrderDatabase(context).getReadableDatabase();
		// The map is cleared first, so it holds only this query's rows, and is left empty when
		// none match.
		Orders.clear();
		// True selects rows whose OrderState equals '9' and false selects all others. A NULL
		// OrderState satisfies neither comparison, so such rows appear in neither list. Rows
		// arrive ordered by OrderID.
		Cursor cursor = db
				.query(GNOrderDatabase.sOrderTableName, null, bFinishState ? "Operator=? and OrderState==?"
						: "Operator=? and OrderState!=?", new String[] {sOperator, "9"},
						null, null, "OrderID");

		while (cursor.moveToNext()) {
			Info = getOrderInfo(cursor);
			sOrderID = Info.getOrderID();
			// The map is keyed by OrderID, so when two rows share an ID, the one read later
			// replaces the earlier.
			Orders.put(sOrderID, Info);
		}

		cursor.close();
		db.close();
		// Returns true on every normal return; database errors come out as exceptions instead.
		return true;
	}

	/**
	 * Works like the filtered overload but returns every order of the operator, whatever its
	 * state.
	 */
	public static boolean getOrderList(Context context, String sOperator,
			Map<String, GNOrderInfo> Orders) {

		GNOrderInfo Info;
		String sOrderID;

		SQLiteDatabase db = new GNOrderDatabase(context).getReadableDatabase();
		Orders.clear();
		Cursor cursor = db.query(GNOrderDatabase.sOrderTableName, null,
				"Operator=?", new String[] { sOperator }, null, null, "OrderID");

		while (cursor.moveToNext()) {
			Info = getOrderInfo(cursor);
			sOrderID = Info.getOrderID();
			Orders.put(sOrderID, Info);
		}
		cursor.close();
		db.close();
		return true;
	}

	public static void clearOrder(Context context) {
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();
		// Empties only the order table; version and action rows stay.
		String sSQL = "Delete From " + sOrderTableName;
		db.execSQL(sSQL);
		db.close();
	}

	public static void deleteOrder(Context context, String sOrderID) {
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();
		// Removes every row with this OrderID, whatever its operator.
		String sSQL = "Delete From " + sOrderTableName + " Where OrderID='"
				+ escapeSql(sOrderID) + "'";
		db.execSQL(sSQL);
		db.close();
	}

	public static void deleteOrder1(Context context, String sOperator,
			boolean bFinishState) {
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();
		// Uses the same filter as getOrderList: true deletes the operator's rows whose state is
		// '9', and false deletes the rest.
		String sSQL = "Delete From " + sOrderTableName + " Where Operator='"
				+ escapeSql(sOperator) + "' And OrderState"
				+ (bFinishState ? "==" : "!=") + "'9'";
		db.execSQL(sSQL);
		db.close();
	}

	/**
	 * Upsert keyed on OrderID alone: if any row has this ID, every such row is overwritten, its
	 * Operator included, with sOperator; otherwise one new row is inserted. SupportID is written,
	 * but the type IDs, support name and phone are not stored.
	 */
	public static void UpdateOrder(Context context, String sOperator,
			GNOrderInfo Info) {
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();

		// The ID is left unescaped here because it is first passed as a bound query argument; it
		// is escaped separately wherever it goes into SQL text.
		String sOrderID = Info.getOrderID();
		String sCompanyID = escapeSql(Info.getCompanyID());
		String sCompanyName = escapeSql(Info.getCompanyName());
		String sLinkman = escapeSql(Info.getLinkman());
		String sContactWay = escapeSql(Info.getContactWay());
		String sAddress = escapeSql(Info.getAddress());
		String sVisitTime = escapeSql(Info.getVisitTime());
		String sBegServicTime = escapeSql(Info.getBegServicTime());
		String sEndServicTime = escapeSql(Info.getEndServicTime());
		String sType = escapeSql(Info.getType());
		String sSecondType = escapeSql(Info.getSecondType());
		String sDetail = escapeSql(Info.getDetail());
		String sState = escapeSql(Info.getState());
		String sNote = escapeSql(Info.getNote());
		String sSolution = escapeSql(Info.getSolution());
		String sCancelState = escapeSql(Info.getCancelState());
		String sCancelReason = escapeSql(Info.getCancelReason());

		// 查找是否存在
		Cursor cursor = db.query(GNOrderDatabase.sOrderTableName, null,
				"OrderID=?", new String[] { sOrderID }, null, null, null);

		int nCount = cursor.getCount();
		// The cursor is needed only for its count and is closed before the write.
		cursor.close();

		String sSQL;
		StringBuffer buffer = new StringBuffer(512);
		if (nCount > 0) {
			buffer.append("Update ");
			buffer.append(GNOrderDatabase.sOrderTableName);
			buffer.append(" Set Operator='" + escapeSql(sOperator) + "',");
			buffer.append("CompanyID='" + sCompanyID + "',");
			buffer.append("CompanyName='" + sCompanyName + "',");
			buffer.append("Linkman='" + sLinkman + "',");
			buffer.append("ContactWay='" + sContactWay + "',");
			buffer.append("Address='" + sAddress + "',");
			buffer.append("VisitTime='" + sVisitTime + "',");
			buffer.append("BegServicTime='" + sBegServicTime + "',");
			buffer.append("EndServicTime='" + sEndServicTime + "',");
			buffer.append("ProblemType='" + sType + "',");
			buffer.append("SecondType='" + sSecondType + "',");
			buffer.append("ProblemDetail='" + sDetail + "',");
			buffer.append("OrderState='" + sState + "',");
			buffer.append("Note='" + sNote + "',");
			buffer.append("Solution='" + sSolution + "',");
			buffer.append("CancelState='" + sCancelState + "',");
			buffer.append("CancelReason='" + sCancelReason + "', ");
			buffer.append("SupportID='" + escapeSql(Info.getSupportID()) + "' ");
			buffer.append(" Where OrderID='" + escapeSql(sOrderID) + "'");
		} else {
			buffer.append("Insert Into " + GNOrderDatabase.sOrderTableName
					+ "(");
			// The column names here and the values appended below must stay in the same order,
			// because the INSERT pairs them by position.
			buffer.append("OrderID,Operator,CompanyID,CompanyName,Linkman,ContactWay,");
			buffer.append("Address,VisitTime,BegServicTime,EndServicTime,ProblemType,SecondType,");
			buffer.append("ProblemDetail,OrderState,Note,Solution,CancelState,CancelReason,SupportID) ");
			buffer.append("Values('");
			buffer.append(escapeSql(sOrderID));
			buffer.append("','");
			buffer.append(escapeSql(sOperator));
			buffer.append("','");
			buffer.append(sCompanyID);
			buffer.append("','");
			buffer.append(sCompanyName);
			buffer.append("','");
			buffer.append(sLinkman);
			buffer.append("','");
			buffer.append(sContactWay);
			buffer.append("','");
			buffer.append(sAddress);
			buffer.append("','");
			buffer.append(sVisitTime);
			buffer.append("','");
			buffer.append(sBegServicTime);
			buffer.append("','");
			buffer.append(sEndServicTime);
			buffer.append("','");
			buffer.append(sType);
			buffer.append("','");
			buffer.append(sSecondType);
			buffer.append("','");
			buffer.append(sDetail);
			buffer.append("','");
			buffer.append(sState);
			buffer.append("','");
			buffer.append(sNote);
			buffer.append("','");
			buffer.append(sSolution);
			buffer.append("','");
			buffer.append(sCancelState);
			buffer.append("','");
			buffer.append(sCancelReason);
			buffer.append("','");
			buffer.append(escapeSql(Info.getSupportID()));
			buffer.append("')");
		}
		sSQL = buffer.toString();
		// Runs as a single statement with no bound arguments, so all quoting depends on escapeSql.
		db.execSQL(sSQL);
		db.close();
	}

	// 取操作记录
	public static boolean getOrderActionList(Context context, String sOperator,
			List<GNOrderInfo> Infos) {
		// Each action row becomes a GNOrderInfo that holds only its OrderID and, as its note, the
		// Content; the other fields keep their empty defaults. Because a list is filled, rows that
		// share an OrderID are all kept, in OrderID order.
		SQLiteDatabase db = new GNOrderDatabase(context).getReadableDatabase();
		Infos.clear();
		GNOrderInfo Info;
		String sOrderID;
		Cursor cursor = db.query(GNOrderDatabase.sOrderActionTable, null,
				"Operator=?", new String[] { sOperator }, null, null, "OrderID");

		while (cursor.moveToNext()) {
			sOrderID = cursor.getString(cursor.getColumnIndex("OrderID"));
			Info = new GNOrderInfo(sOrderID);
			Info.setNote(cursor.getString(cursor.getColumnIndex("Content")));
			Infos.add(Info);
		}
		cursor.close();
		db.close();
		return true;
	}

	// 更新单条记录
	public static void UpdateOrderAction(Context context, String sOperator,
			GNOrderInfo Info) {
		// Upsert keyed on the Operator and OrderID pair: an existing pair only has its Content
		// replaced; otherwise a new row is inserted. The lookup binds raw values, while the SQL
		// text uses escaped ones.
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();
		String sOrderID = Info.getOrderID();
		String sNote = Info.getNote();

		// 查找是否存在
		Cursor cursor = db.query(GNOrderDatabase.sOrderActionTable, null,
				"Operator=? and OrderID=?", new String[] { sOperator, sOrderID },
				null, null, null);

		int nCount = cursor.getCount();
		cursor.close();

		String sSQL;
		if (nCount > 0) {
			sSQL = "Update "
					+ sOrderActionTable
					+ " Set Content='"
					+ escapeSql(sNote)
					+ "' Where Operator='"
					+ escapeSql(sOperator)
					+ "' and OrderID='"
					+ escapeSql(sOrderID)
					+ "'";
		} else {
			sSQL = "Insert Into " + sOrderActionTable
					+ "(OrderID,Operator,Content) " + "Values('" + escapeSql(sOrderID)
					+ "','" + escapeSql(sOperator) + "','" + escapeSql(sNote) + "')";
		}
		db.execSQL(sSQL);
		db.close();
	}

	/**
	 * Deletes only the action row for this operator and order; the order row in GNOrder is left
	 * untouched.
	 */
	public static void DeleteOrderAction(Context context, String sOperator,
			String sOrderID) {
		SQLiteDatabase db = new GNOrderDatabase(context).getWritableDatabase();

		String sSQL = "Delete From " + sOrderActionTable
				+ " Where Operator='" + escapeSql(sOperator) + "' and " + "OrderID='"
				+ escapeSql(sOrderID) + "'";
		db.execSQL(sSQL);

		db.close();
	}

	/**
	 * The body is empty, so opening a database created with an older version leaves its tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
