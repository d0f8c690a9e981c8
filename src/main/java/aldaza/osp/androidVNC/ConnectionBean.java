/*
 * Persists one saved connection's settings as a row of the CONNECTION_BEAN table. The constructor
 * fills defaults and leaves the id at 0, which marks the bean as unsaved. The first save() inserts
 * the row and stores the returned row id, so each later save() updates that row. Beans sort by
 * nickname, then address, then port.
 */
package aldaza.osp.androidVNC;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView.ScaleType;

import com.antlersoft.android.dbimpl.NewInstance;

class ConnectionBean extends AbstractConnectionBean implements
		Comparable<ConnectionBean> {
	ConnectionBean() {
		// An id of 0 is what isNew() tests, so a freshly built bean is always treated as not yet
		// stored.
		set_Id(0);
		setAddress("");
		setPassword("");
		setKeepPassword(true);
		setNickname("");
		setUserName("");
		setPort(0);
		setColorModel(COLORMODEL.C16bit.nameString());
		setScaleMode(ScaleType.MATRIX);
		setInputMode("TOUCH_ZOOM_MODE");
		
		// By default set repeater id = blank
		this.setRepeaterId("");
		setMetaListId(1);
	}

	boolean isNew() {
		return get_Id() == 0;
	}

	void save(SQLiteDatabase database) {
		ContentValues v = Gen_getValues();

		// The id is kept out of the values so that the database assigns it on insert and an update
		// never rewrites the key column.
		v.remove("_id");
		// When the password is not to be kept, an empty string is written in its place, so any
		// password held in memory never reaches the table.
		if (!getKeepPassword()) {
			v.put("PASSWORD", "");
		}
		if (isNew()) {
			// The row id that insert returns becomes this bean's id, which makes isNew() false and
			// routes the next save() to the update branch.
			set_Id(database.insert("CONNECTION_BEAN", null, v));
		} else {
			database.update("CONNECTION_BEAN", v, "_id = ?",
					new String[] { Long.toString(get_Id()) });
		}
	}

	/**
	 * @return the scaleMode
	 */
	ScaleType getScaleMode() {
		// Enum.valueOf throws IllegalArgumentException if the stored text is not exactly one of
		// the ScaleType constant names.
		return ScaleType.valueOf(getScaleModeAsString());
	}

	/**
	 * @param scaleMode
	 *            the scaleMode to set
	 */
	void setScaleMode(ScaleType scaleMode) {
		// The enum is stored by its name, which getScaleMode() converts back with valueOf.
		setScaleModeAsString(scaleMode.toString());
	}

	/**
	 * A factory whose get() returns a new bean holding the constructor defaults, for code that
	 * creates beans through a NewInstance.
	 */
	static final NewInstance<ConnectionBean> newInstance = new NewInstance<ConnectionBean>() {

		@Override
		public ConnectionBean get() {
			return new ConnectionBean();
		}
	};

	@Override
	public String toString() {
		// Unsaved beans show as "New"; saved ones join nickname, address and port with colons,
		// e.g. "home:myhost:5900".
		if (isNew())
			return "New";
		else
			return getNickname() + ":" + getAddress() + ":" + getPort();
	}

	@Override
	public int compareTo(ConnectionBean another) {
		int nickCompare = getNickname().compareTo(another.getNickname());
		if (nickCompare == 0) {
			int addrCompare = getAddress().compareTo(another.getAddress());
			if (addrCompare == 0) {
				// Ties on nickname and address fall back to the port difference, so port 5900
				// sorts before 5901 (result -1).
				return getPort() - another.getPort();
			} else {
				return addrCompare;
			}
		} else {
			return nickCompare;
		}
	}
}
