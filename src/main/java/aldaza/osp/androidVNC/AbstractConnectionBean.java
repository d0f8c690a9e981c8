/*
 * Holds the fields of one saved VNC connection through plain getters and setters. Gen_getValues
 * packs every field into ContentValues under upper-case column names so it can be written as a
 * database row.
 */
package aldaza.osp.androidVNC;

import android.content.ContentValues;

/**
 * 保存的VNC连接(表CONNECTION_BEAN的一行)的字段
 */
public abstract class AbstractConnectionBean {
	private long _id;
	/**
	 * Only some of these fields have getters. password, userName, inputMode, repeaterId and
	 * metaListId can be set and are written by Gen_getValues, but they cannot be read back through
	 * this class.
	 */
	private String nickname, address, password, userName, colorModel, scaleModeAsString, inputMode, repeaterId;
	private int port;
	private boolean keepPassword;
	private long metaListId;

	public long get_Id() { return _id; }
	public void set_Id(long id) { _id = id; }
	public String getNickname() { return nickname; }
	public void setNickname(String s) { nickname = s; }
	public String getAddress() { return address; }
	public void setAddress(String s) { address = s; }
	public void setPassword(String s) { password = s; }
	public void setUserName(String s) { userName = s; }
	public int getPort() { return port; }
	public void setPort(int n) { port = n; }
	public boolean getKeepPassword() { return keepPassword; }
	public void setKeepPassword(boolean b) { keepPassword = b; }
	public String getColorModel() { return colorModel; }
	public void setColorModel(String s) { colorModel = s; }
	public String getScaleModeAsString() { return scaleModeAsString; }
	public void setScaleModeAsString(String s) { scaleModeAsString = s; }
	public void setInputMode(String s) { inputMode = s; }
	public void setRepeaterId(String s) { repeaterId = s; }
	public void setMetaListId(long n) { metaListId = n; }

	/**
	 * _id is included, so the row keeps the bean's id. scaleModeAsString goes under SCALEMODE,
	 * keepPassword is stored as a boolean, and any string field may be null.
	 */
	public ContentValues Gen_getValues() {
		ContentValues v = new ContentValues();
		v.put("_id", _id);
		v.put("NICKNAME", nickname);
		v.put("ADDRESS", address);
		v.put("PORT", port);
		v.put("PASSWORD", password);
		v.put("KEEPPASSWORD", keepPassword);
		v.put("USERNAME", userName);
		v.put("COLORMODEL", colorModel);
		v.put("SCALEMODE", scaleModeAsString);
		v.put("INPUTMODE", inputMode);
		v.put("REPEATERID", repeaterId);
		v.put("METALISTID", metaListId);
		return v;
	}
}
