/*
 * Mutable record for one support person, keyed by the unique ID fixed in the constructor, with
 * plain accessors for profile fields. Liveness uses two timestamps: setOnline stamps the check
 * time whichever way the flag goes, while the location time changes only through setLocationTime.
 */
package aldaza.com.util;

public class GNSupportInfo {

	public GNSupportInfo(String sUniqueID){
		mUniqueID = sUniqueID;
	}
	
	public String getUniqueID() {
		return mUniqueID;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String sUserID) {
		mUserID = sUserID;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public void setLoginName(String sLoginName) {
		mLoginName = sLoginName;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String sRealName) {
		mRealName = sRealName;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String sPhone) {
		mPhone = sPhone;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String sMobile) {
		mMobile = sMobile;
	}

	public boolean getAdmin() {
		return mbAdmin ;
	}

	public void setAdmin(boolean bAdmin) {
		mbAdmin = bAdmin;
	}
	
	public boolean getOnline(){
		return mbOnLine;
	}
	
	public void setOnline(boolean bOnLine){
		mbOnLine = bOnLine;
		// Stamping on every call means getLastCheck measures time since the last online or offline
		// change, in either direction.
		mLastCheck = System.currentTimeMillis();
	}
	
	public long getLastCheck(){
		return mLastCheck;
	}

	public long getLocationTime(){
		return mLastLocation;
	}

	/**
	 * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
	 */
	public void setLocationTime(Long lastTime){
		this.mLastLocation = lastTime;
	}
	private long mLastLocation;

	private String mUniqueID;
	private String mUserID;
	private String mLoginName;
	private String mRealName;
	private String mPhone;
	private String mMobile;
	private boolean mbAdmin;
	private boolean mbOnLine;
	private long mLastCheck;
}
