/*
 * Plain holder for one row of the remote-session table: signed-in user, remote computer ID, name,
 * last session time and remarks.
 */
package aldaza.remote;

/**
 * 远程过的电脑记录(ReDbManager表bangya_remote_list1的一行)
 */
public class RemoteItem {
	private String loginUserJid;
	private String remoteId;
	private String userName;
	/**
	 * Kept as a long to match the table's lastremotetime column.
	 */
	private long lastRemoteTime;
	private String remarks;

	public void setLoginUserJid(String loginUserJid) { this.loginUserJid = loginUserJid; }
	public String getRemoteId() { return remoteId; }
	public void setRemoteId(String remoteId) { this.remoteId = remoteId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setLastRemoteTime(long lastRemoteTime) { this.lastRemoteTime = lastRemoteTime; }
	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }
}
