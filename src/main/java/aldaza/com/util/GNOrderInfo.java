/*
 * Holds the text fields of one service order in memory, filled from an order row or an action row
 * and read back when an order is saved.
 */
package aldaza.com.util;

public class GNOrderInfo {

	private String mOrderID;
	private String mCompanyID;
	private String mCompanyName;
	private String mLinkman;
	private String mContactWay;
	private String mAddress;
	private String mVisitTime;
	private String mBegServicTime;
	private String mEndServicTime;
	private String mProblemType;
	/**
	 * Unlike the other fields, the two type IDs are not set by the constructor and stay null until
	 * their setters run; GNOrderDatabase neither saves nor loads them.
	 */
	private String mProblemTypeID;
	private String mSecondType;
	private String mSecondTypeID;
	private String mProblemDetail;
	private String mSolution;
	private String mOrderState;
	private String mNote;
	private String mCancelState;
	private String mCancelReason;
	private String mSupportID;
	/**
	 * Support name and phone have no database column, so they exist only in memory.
	 */
	private String mSupportName;
	private String mSupportPhone;

	/**
	 * Every field except the two type IDs starts as an empty string, so a fresh object saved by
	 * UpdateOrder writes empty text rather than the text null.
	 */
	public GNOrderInfo(String sOrderID) {
		mOrderID = sOrderID;
		mCompanyID = "";
		mCompanyName = "";
		mLinkman = "";
		mContactWay = "";
		mVisitTime = "";
		mBegServicTime = "";
		mEndServicTime = "";
		mAddress = "";
		mProblemType = "";
		mSecondType = "";
		mProblemDetail = "";
		mSolution = "";
		mNote = "";
		mOrderState = "";
		mCancelState = "";
		mCancelReason = "";
		mSupportID = "";
		mSupportName = "";
		mSupportPhone = "";
	}

	/**
	 * The ID is fixed at construction and has no setter; GNOrderDatabase uses it as the map key
	 * and the upsert key.
	 */
	public String getOrderID() {
		return mOrderID;
	}

	public String getCompanyID() {
		return mCompanyID;
	}

	/**
	 * Setters store values as given, including null read from a NULL database column.
	 */
	public void setCompanyID(String sID) {
		mCompanyID = sID;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String sName) {
		mCompanyName = sName;
	}

	public String getLinkman() {
		return mLinkman;
	}

	public void setLinkman(String sName) {
		mLinkman = sName;
	}

	public String getContactWay() {
		return mContactWay;
	}

	public void setContactWay(String sContactWay) {
		mContactWay = sContactWay;
	}

	public String getVisitTime() {
		return mVisitTime;
	}

	public void setVisitTime(String sTime) {
		mVisitTime = sTime;
	}

	public String getBegServicTime() {
		return mBegServicTime;
	}

	public void setBegServicTime(String sTime) {
		mBegServicTime = sTime;
	}

	public String getEndServicTime() {
		return mEndServicTime;
	}

	public void setEndServicTime(String sTime) {
		mEndServicTime = sTime;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String sAddr) {
		mAddress = sAddr;
	}

	/**
	 * Stored in the ProblemType column by GNOrderDatabase.
	 */
	public String getType() {
		return mProblemType;
	}

	public void setType(String sType) {
		mProblemType = sType;
	}

	public String getTypeID() {
		return mProblemTypeID;
	}

	public void setTypeID(String sTypeID) {
		mProblemTypeID = sTypeID;
	}

	public String getSecondType() {
		return mSecondType;
	}

	public void setSecondType(String sType) {
		mSecondType = sType;
	}

	public String getSecondTypeID() {
		return mSecondTypeID;
	}

	public void setSecondTypeID(String sTypeID) {
		mSecondTypeID = sTypeID;
	}

	public String getDetail() {
		return mProblemDetail;
	}

	public void setDetail(String sDetail) {
		mProblemDetail = sDetail;
	}

	public String getState() {
		return mOrderState;
	}

	/**
	 * GNOrderDatabase compares this value with '9' to split rows between the two groups of
	 * getOrderList and deleteOrder1.
	 */
	public void setState(String sState) {
		mOrderState = sState;
	}

	public String getCancelReason() {
		return mCancelReason;
	}

	public void setCancelReason(String sReason) {
		mCancelReason = sReason;
	}

	public String getNote() {
		return mNote;
	}

	/**
	 * Also carries the Content of an action row, as read by getOrderActionList and written by
	 * UpdateOrderAction.
	 */
	public void setNote(String sNote) {
		mNote = sNote;
	}

	public String getSolution() {
		return mSolution;
	}

	public void setSolution(String sSolution) {
		mSolution = sSolution;
	}

	public String getCancelState() {
		return mCancelState;
	}

	public void setCancelState(String sCancel) {
		mCancelState = sCancel;
	}

	public String getSupportID() {
		return mSupportID;
	}

	public void setSupportID(String sID) {
		mSupportID = sID;
	}

	public String getSupportName() {
		return mSupportName;
	}

	public void setSupportName(String sName) {
		mSupportName = sName;
	}

	public String getSupportPhone() {
		return mSupportPhone;
	}

	public void setSupportPhone(String sPhone) {
		mSupportPhone = sPhone;
	}
}
