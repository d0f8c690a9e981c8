/*
 * Builds a remote service order and sends it to a chosen support user over the UDP socket, then
 * waits for that user's reply. On creation it fills the problem type spinners from the client's
 * type data and loads the parent company list, then the company list, either from the application
 * cache or over HTTP; each HTTP answer comes back through onWebSuccess, onWebFail or
 * onWebKeyError, chosen by a string key. Picking a company or an accepter goes through
 * GNSearchActivity and onActivityResult, and a company pick also fetches that company's client
 * rows for the unique ID dropdown. The create button checks the input, sends a null-separated
 * key:value message, registers as UDP observer and starts a handler loop that ends in success when
 * OnRecvData sees the reply, or in failure after several ticks. mRetryCount is shared by the HTTP
 * retry limit and the dispatch timeout, so each flow resets it before starting.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSimpleSpinnerAdapter;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNTypeSpinnerAdapter;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GNRemoteOrderActivity extends Activity
	implements GNAsyncHttpResponseReceiver, View.OnClickListener, GNDropdownListView.GNDropdownListCallback
		, GNSocket.GNUdpDataListener {
	
	private GNApplication mApplication;
	private GNFileLog mLog;
	
	private TextView mAccepterView;			//接单人
	private ImageView mAccepterSeachView;
	
	private TextView mCompanyView;			//公司名称
	private ImageView mCompanySearchView;
	private Spinner mSuperCompanyView;		//上级公司
	
	/**
	 * Target client's unique ID; its text is sent as target_unique_id and is filled from the
	 * dropdown rows in OnItemClick.
	 */
	private EditText mUniqueIDView;
	private ImageButton mSelectIDDropdown;
	private EditText mContactView;			//联系人
	private EditText mContactWayView;		//联系方式
	private EditText mHostNoteView;			//主机备注
	private Spinner mProblemTypeView;		//故障分类
	private Spinner mSecondTypeView;		//故障细项
	private EditText mProblemDetailView;	//故障描述
	
	private GNTypeSpinnerAdapter mTypeListAdapter;
	private GNTypeSpinnerAdapter mSecondTypeListAdapter;
	
	private ImageButton mLeftButton; 
	private Button mCreateOrderButton;
	private Button mCancelButton;
	
	/**
	 * Companies offered by the company search; loaded from the application cache or from the
	 * CompanyInfo response.
	 */
	private ArrayList<GNSimpleInfo> mCompanyList;
	/**
	 * Element 0 is always the local "self company" entry with ID "0", so a size above 1 means at
	 * least one real parent company.
	 */
	private List<GNSimpleInfo> mSuperCompanyList;
	/**
	 * Candidates for the accepter search: either online local supports from SetSupportAdapter, or
	 * the rows of the SuperCompanyList response for a chosen parent company.
	 */
	private ArrayList<GNSimpleInfo> mSupportList;
	private List<GNClient.GNProblemTypeInfo> mProblemTypeList;
	/**
	 * Maps a first-level problem type ID to its second-level types; a missing key gives null.
	 */
	private Map<String, List<GNClient.GNProblemTypeInfo>> mSecondTypeMap;
	private List<GNClient.GNProblemTypeInfo> mSecondTypeList;
	/**
	 * Kept in step with mUniqueList by index, so a dropdown position picks the matching contact
	 * row.
	 */
	private List<GNContactInfo> mContactInfoList;
	
	private GNDropdownListView mDropdownListView;
	private PopupWindow mDropdownView;
	private List<GNDropdownListView.GNDropdownListInfo> mUniqueList;
	
	/**
	 * Counts HTTP attempts (each Requery method adds one) and also dispatch timeout ticks; callers
	 * reset it to 0 before a new flow.
	 */
	private int mRetryCount;
	
	/**
	 * Request codes for GNSearchActivity, told apart in onActivityResult.
	 */
	private static final int SEARCH_COMPANY_RESULT = 20000;
	private static final int SEARCH_ACCEPTER_RESULT = 20001;
	
	/**
	 * Handler message codes: RUNNING is the timeout tick, FAIL and SUCCESS end a dispatch, WARNING
	 * reports missing input.
	 */
	private static final int MSG_DISPATCH_RUNNING = 10000;
	private static final int MSG_DISPATCH_FAIL = 10001;
	private static final int MSG_DISPATCH_SUCCESS = 10002;
	
	private static final int MSG_DISPATCH_WARNING = 10003;
	
	/**
	 * Read from the accepter view's tag, which onActivityResult sets to the chosen support's ID.
	 */
	private String sAccepterID;
	/**
	 * Unique ID the order is sent to; OnRecvData only accepts a reply whose sender matches it.
	 */
	private String sAccepterUniqueID;
	private String sProblemTypeID;
	private String sProblemTypeName;
	private String sSecondTypeID;
	private String sSecondTypeName;
	private String sRemoteDispathMsg;
	
	private ProgressDialog mprogressDlg;
	
	/**
	 * Created during activity construction, so its messages run on the main thread and may touch
	 * views even when posted from the UDP callback.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Timeout tick: the first arrives 3 s after sending, then every 2 s. With the count at
			// 0 the ticks at 3, 5, 7, 9 and 11 s raise it to 1 through 5 and reschedule; the tick
			// at 13 s makes it 6, which stops listening and reports failure.
			if (MSG_DISPATCH_RUNNING == msg.what) {
				mRetryCount++;
				if (mRetryCount > 5) {
					GNSocket.removeUdpDataObserver(GNRemoteOrderActivity.this);
					mUIHandler.sendEmptyMessage(MSG_DISPATCH_FAIL);
				} else {
					mUIHandler.sendEmptyMessageDelayed(MSG_DISPATCH_RUNNING, 2000);
				}
			} else if (MSG_DISPATCH_SUCCESS == msg.what) {
				// Removing pending ticks here means no failure dialog can follow a success.
				mprogressDlg.dismiss();
				mUIHandler.removeMessages(MSG_DISPATCH_RUNNING);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GNRemoteOrderActivity.this);
				builder.setTitle(R.string.info_tip);
				builder.setIcon(R.drawable.icon_log);
				builder.setMessage(R.string.dispatch_success);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GNRemoteOrderActivity.this.finish();
					}
				});
				builder.show();
				
			} else if (MSG_DISPATCH_FAIL == msg.what) { 
				mprogressDlg.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GNRemoteOrderActivity.this);
				builder.setTitle(R.string.info_tip);
				builder.setIcon(R.drawable.icon_log);
				builder.setMessage(R.string.dispatch_fail);
				builder.setCancelable(false);
				builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				
			} else if (MSG_DISPATCH_WARNING == msg.what ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GNRemoteOrderActivity.this);
				builder.setTitle(R.string.info_tip);
				builder.setIcon(R.drawable.icon_log);
				if (2 == msg.arg1) {
					builder.setMessage(R.string.remote_incomplete2);
				} else {
					builder.setMessage(R.string.remote_incomplete);
				}
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remote_order);
		
		mApplication = (GNApplication)getApplication();
		mLog = mApplication.getWebLog();
		// Problem types and their second-level map come from the client object and are not
		// requested here.
		mProblemTypeList = mApplication.getClient().getProblemTypeList();
		mSecondTypeMap = mApplication.getClient().getProblemSecondTypeMap();
		mContactInfoList = new ArrayList<GNContactInfo>();
		
		//初始化UI
		mAccepterView = (TextView)findViewById(R.id.order_accepter);
		mAccepterSeachView = (ImageView)findViewById(R.id.accepter_search);
		
		mCompanyView = (TextView)findViewById(R.id.company_name);
		mCompanySearchView = (ImageView)findViewById(R.id.company_search);
		mSuperCompanyView = (Spinner)findViewById(R.id.super_company);
		
		mUniqueIDView = (EditText)findViewById(R.id.user_id);
		mSelectIDDropdown = (ImageButton)findViewById(R.id.dropdown);
		mContactView = (EditText)findViewById(R.id.contact);
		mContactWayView = (EditText)findViewById(R.id.contact_way);
		mHostNoteView = (EditText)findViewById(R.id.host_note);
		mProblemTypeView = (Spinner)findViewById(R.id.problem_type);
		mSecondTypeView = (Spinner)findViewById(R.id.secont_type);
		mProblemDetailView = (EditText)findViewById(R.id.problem_detail);
		
		mLeftButton = (ImageButton)findViewById(R.id.left_button);
		mCreateOrderButton = (Button)findViewById(R.id.create_order_ok);
		mCancelButton = (Button)findViewById(R.id.create_order_cancel);

		// Hidden until a UserInfo response yields at least one client row.
		mSelectIDDropdown.setVisibility(View.GONE);
		//添加事件监听
		mSelectIDDropdown.setOnClickListener(this);
		mCreateOrderButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mAccepterSeachView.setOnClickListener(this);
		mCompanySearchView.setOnClickListener(this);
		
        mTypeListAdapter = new GNTypeSpinnerAdapter(this, mProblemTypeList);
        mProblemTypeView.setAdapter(mTypeListAdapter);
        mProblemTypeView.setSelection(0);
        // Each first-level choice rebuilds the second-level adapter from the map; the second
        // spinner is enabled and reset only when that list has entries.
        mProblemTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(position).mTypeID);
				mSecondTypeListAdapter = new GNTypeSpinnerAdapter(
						GNRemoteOrderActivity.this, mSecondTypeList);
				mSecondTypeView.setAdapter(mSecondTypeListAdapter);
				if (null != mSecondTypeList && mSecondTypeList.size() > 0) {
					mSecondTypeView.setEnabled(true);
					mSecondTypeView.setSelection(0);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mSecondTypeView.setEnabled(true);
			}
		});
        
        // Needs at least one problem type, since element 0 is read without a size check.
        mSecondTypeList = mSecondTypeMap.get(mProblemTypeList.get(0).mTypeID);
        mSecondTypeListAdapter = new GNTypeSpinnerAdapter(this, mSecondTypeList);
        mSecondTypeView.setAdapter(mSecondTypeListAdapter);
        mSecondTypeView.setSelection(0);
		
		mCompanyList = new ArrayList<GNSimpleInfo>();
		mSupportList = new ArrayList<GNSimpleInfo>();
		// Null means the parent companies were never loaded in this process, so they are fetched;
		// the SuperCompanyInfo response then calls SetSuperCompanyAdapter, which chains to
		// CheckOrRefreshCompany.
		mSuperCompanyList = mApplication.getSuperCompanyInfo();
		//请求上级公司列表
		if (null == mSuperCompanyList) {
			mRetryCount = 0;
			RequerySuperCompanyInfo();
		} else {
			SetSuperCompanyAdapter();
			CheckOrRefreshCompany();
		}
		
		mUniqueList = new ArrayList<GNDropdownListView.GNDropdownListInfo>();
		// The dropdown view shares mUniqueList, so later changes to that list only need
		// NotifyDataChanged.
		mDropdownListView = new GNDropdownListView(this, mUniqueList, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are used; the returned ID is looked up in the same list that was passed
		// to the search screen.
		if (Activity.RESULT_OK == resultCode) {
			if (SEARCH_COMPANY_RESULT == requestCode) {
				if (null != data && data.hasExtra("ID")) {
					String sResultID = data.getStringExtra("ID");
					for (GNSimpleInfo companyInfo : mCompanyList) {
						if (!companyInfo.mID.equals(sResultID)) {
							continue;
						}
						mCompanyView.setText(companyInfo.mName);
						// The tag keeps the company ID for the client request and for its retry in
						// onWebKeyError.
						mCompanyView.setTag(companyInfo.mID);
						mRetryCount = 0;
						// Loads this company's client rows so the unique ID dropdown can be
						// offered.
						RequeryClientInfo(companyInfo.mID);
						break;
					}
				}
			} else if (SEARCH_ACCEPTER_RESULT == requestCode) {
				if (null != data && data.hasExtra("ID")) {
					String sResultID = data.getStringExtra("ID");
					for (GNSimpleInfo companyInfo : mSupportList) {
						if (!companyInfo.mID.equals(sResultID)) {
							continue;
						}
						mAccepterView.setText(companyInfo.mName);
						// onClick reads this tag as sAccepterID when building the order.
						mAccepterView.setTag(companyInfo.mID);
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftButton || v == mCancelButton) {
			this.finish();
		} else if (v == mSelectIDDropdown) {
			// The popup is built once, on the first click, sized to the ID field's width at that
			// time.
			if (null == mDropdownView) {
				mDropdownView = new PopupWindow(mDropdownListView, mUniqueIDView.getWidth(),
						LayoutParams.WRAP_CONTENT);
				// A background together with outside-touchable lets a touch outside the popup
				// close it.
				mDropdownView.setBackgroundDrawable(new BitmapDrawable(getResources()));
				mDropdownView.setAnimationStyle(R.anim.dropdown_anim);
				mDropdownView.setFocusable(true);
				mDropdownView.setTouchable(true);
				mDropdownView.setOutsideTouchable(true);
			}
			// The same button toggles the popup open and closed.
			if (mDropdownView.isShowing()) {
				mDropdownView.dismiss();
			} else {
				mDropdownView.showAsDropDown(mUniqueIDView);
			}
		} else if (v == mCreateOrderButton) {
			String sUniqueID = mUniqueIDView.getText().toString();
			if (sUniqueID.isEmpty()) {
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_WARNING);
				mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:UniqueID Empty");
				return;
			}
			
			sAccepterID =(String) mAccepterView.getTag();
			if (null == sAccepterID || sAccepterID.isEmpty()) {
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_WARNING);
				mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:AccepterID Empty");
				return;
			}
			
			// The parent company check applies only while the spinner is shown, which
			// SetSuperCompanyAdapter does when real parent companies exist.
			if (mSuperCompanyView.getVisibility() == View.VISIBLE) {
				if (null == mSuperCompanyList || 0 == mSuperCompanyList.size() 
						|| mSuperCompanyView.getSelectedItemPosition() < 0) {
					Message msg = mUIHandler.obtainMessage(MSG_DISPATCH_WARNING);
					msg.arg1 = 2;
					mUIHandler.sendMessage(msg);
					mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:SuperCompany Empty");
					return;
				}
			}

			String sContact = mContactView.getText().toString();
			String sWay = mContactWayView.getText().toString();
			String sMemo = mHostNoteView.getText().toString();
			String sCompanyName = mCompanyView.getText().toString();

			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:check over");
			
			// If this check fails, sProblemTypeID and its name keep whatever an earlier click
			// stored, while the second-level fields below are cleared.
			if (null != mProblemTypeList && mProblemTypeList.size() > 0 
					&& mProblemTypeView.getSelectedItemPosition() >= 0) {
				sProblemTypeID = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeID;
				sProblemTypeName = mProblemTypeList.get(mProblemTypeView.getSelectedItemPosition()).mTypeDetail;
			}
			
			if (null != mSecondTypeList && mSecondTypeList.size() > 0
					&& mSecondTypeView.getSelectedItemPosition() >= 0) {
				sSecondTypeID = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeID;
				sSecondTypeName = mSecondTypeList.get(mSecondTypeView.getSelectedItemPosition()).mTypeDetail;
			} else {
				sSecondTypeID = null;
				sSecondTypeName = null;
			}
			
			String sProblem = mProblemDetailView.getText().toString();
			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:ProblemType over");
			
			// Each field is "key:value" ended by a '\0'; e.g.
			// "header:wait_service\0target_unique_id:X\0company_id:Y\0support_id:Z\0..." with the
			// header always first.
			sRemoteDispathMsg = "header:wait_service\0";
			sRemoteDispathMsg += "target_unique_id:" + sUniqueID + "\0";
			// Position 0 is the self entry, so the vendor ID of the current client is sent instead
			// of its "0" ID.
			if (mSuperCompanyView.getVisibility() == View.VISIBLE && 0 != mSuperCompanyView.getSelectedItemPosition()) {
				sRemoteDispathMsg += "company_id:" + mSuperCompanyList.get(mSuperCompanyView
						.getSelectedItemPosition()).mID + "\0";
			} else {
				sRemoteDispathMsg += "company_id:" + mApplication.getClient().getVendorID() +"\0";
			}
			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:company over");
			sRemoteDispathMsg += "support_id:" + sAccepterID + "\0";
			sRemoteDispathMsg += "dispatch_support_id:" + mApplication.getClient().getUserID() + "\0";
			// Optional fields are added only when the user typed something, so empty values never
			// reach the receiver.
			if (!sContact.isEmpty()) {
				sRemoteDispathMsg += "contact_person:" + sContact + "\0";
			}
			if (!sWay.isEmpty()) {
				sRemoteDispathMsg += "contact_phone:" + sWay + "\0";
			}
			if (!sMemo.isEmpty()) {
				// The host note field is sent under the computer_name key.
				sRemoteDispathMsg += "computer_name:" + sMemo + "\0";
			}
			if (!sCompanyName.isEmpty()) {
				sRemoteDispathMsg += "company_name:" + sCompanyName + "\0";
			}
			if (null != sProblemTypeID && !sProblemTypeID.isEmpty()) {
				sRemoteDispathMsg += "problem_id:" + sProblemTypeID + "\0";
				sRemoteDispathMsg += "problem_type:" + sProblemTypeName + "\0";
			}
			if (null != sSecondTypeID && !sSecondTypeID.isEmpty()) {
				sRemoteDispathMsg += "second_id:" + sSecondTypeID + "\0";
				sRemoteDispathMsg += "second_type:" + sSecondTypeName + "\0";
			}
			if (!sProblem.isEmpty()) {
				sRemoteDispathMsg += "problem:" + sProblem + "\0";
			}
			
			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click:" + sAccepterID + "-" + sRemoteDispathMsg);
			sAccepterUniqueID = GNClient.getUniqueID(sAccepterID);
			// Register before the message goes to the accepter and the timeout starts, so that a quick
			// reply is not missed.
			GNSocket.addUdpDataObserver(this);
			// The length passed is the Java string's character count.
			GNSocket.SendMsgByStun(sAccepterUniqueID, 0, sRemoteDispathMsg, sRemoteDispathMsg.length());
			mRetryCount = 0;
			// The first tick starts the timeout loop in mUIHandler; with the count reset here,
			// failure comes about 13 s later without a reply.
			mUIHandler.sendEmptyMessageDelayed(MSG_DISPATCH_RUNNING, 3000);
			mLog.Log("GNRemoteOrderActivity:CreateOrder:Click: Over");
			
			// The progress dialog is created once and reused for later sends.
			if (null == mprogressDlg) {
				mprogressDlg = new ProgressDialog(this);
				mprogressDlg.setTitle(R.string.info_tip);
				mprogressDlg.setIcon(R.drawable.icon_log);
				mprogressDlg.setMessage(getString(R.string.wait_progress));
				mprogressDlg.setCancelable(false);
				mprogressDlg.setCanceledOnTouchOutside(false);
				// Cancelling stops the ticks and the observer, so neither a success nor a failure
				// dialog appears for this send.
				mprogressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, 
						getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUIHandler.removeMessages(MSG_DISPATCH_RUNNING);
						GNSocket.removeUdpDataObserver(GNRemoteOrderActivity.this);
						dialog.dismiss();
					}
				});
			}
			mprogressDlg.show();
			
		} else if (v == mCompanySearchView) {
			Intent searchIntent = new Intent(this, GNSearchActivity.class);
			// The company list is handed over as a parcelable list; the chosen ID returns in
			// onActivityResult.
			searchIntent.putParcelableArrayListExtra("List", mCompanyList);
			startActivityForResult(searchIntent, SEARCH_COMPANY_RESULT);
		} else if (v == mAccepterSeachView) {
			// The local support list is rebuilt when there is no real parent company or the self
			// entry is chosen; otherwise the list from the SuperCompanyList response is kept.
			if (null == mSuperCompanyList || mSuperCompanyList.size() <= 1) {
				SetSupportAdapter();
			} else if (mSuperCompanyView.getVisibility() == View.VISIBLE 
					&& 0 == mSuperCompanyView.getSelectedItemPosition()) {
				SetSupportAdapter();
			}
			Intent searchIntent = new Intent(this, GNSearchActivity.class);
			searchIntent.putParcelableArrayListExtra("List", mSupportList);
			startActivityForResult(searchIntent, SEARCH_ACCEPTER_RESULT);
		}
	}

	@Override
	public void OnItemClick(int index) {
		mDropdownView.dismiss();
		if (index < 0 || index > mContactInfoList.size()) {
			return;
		}
		// The index matches the row position set from nCount while parsing UserInfo, which lines
		// up with mContactInfoList.
		mUniqueIDView.setText(mContactInfoList.get(index).sUniqueID);
		mContactView.setText(mContactInfoList.get(index).sName);
		mContactWayView.setText(mContactInfoList.get(index).sTelphone);
		mHostNoteView.setText(mContactInfoList.get(index).sComputerName);
	}

	/**
	 * Deleting dropdown rows has no effect here.
	 */
	@Override
	public void OnItemDelete(int index) {
	}

	@Override
	public Context getContext() {
		// Supplied to the dropdown callback as the application context rather than the activity.
		return getApplicationContext();
	}

	@Override
	public void onWebSuccess(String sKey, String sData) {
		mLog.Log("WebSuccess:" + sKey + ":" + sData);
		// Data looks like "id:name;id:name;" with both parts Base64 of GB2312 text; entries with
		// fewer than two parts or that fail to decode are skipped.
		if (sKey.equals("CompanyInfo")) {
			mCompanyList.clear();
			String sInfos[] = sData.split(";");
			for (String info : sInfos) {
				String sInfo[] = info.split(":");
				if (sInfo.length < 2 ) {
					continue;
				}
				try {
					String sID = new String(Base64.decode(sInfo[0], Base64.NO_WRAP), "GB2312");
					String sName = new String(Base64.decode(sInfo[1], Base64.NO_WRAP), "GB2312");
					GNSimpleInfo cInfo = new GNSimpleInfo(sID, sName);
					mCompanyList.add(cInfo);
				} catch (Exception e) {
					continue;
				}
			}
			
			// Cached in the application so CheckOrRefreshCompany can skip the request next time.
			mApplication.setCompanyInfo(mCompanyList);
			mCompanySearchView.setClickable(true);
		} else if (sKey.equals("UserInfo")) {
			try {
				// With an "end;" prefix only the segment after the first ';' is parsed; without a
				// second segment the response is ignored.
				if (sData.startsWith("end;")) {
					String temp[] = sData.split(";");
					if (temp.length < 2) {
						return;
					}
					sData = temp[1];
				}
				JSONObject jsonInfo = new JSONObject(sData);
				@SuppressWarnings("unchecked")
				Iterator<String> iter = jsonInfo.keys();
				// The lists are cleared for every key of the JSON object, so only the rows under
				// the last key remain.
				while (iter.hasNext()) {
					mUniqueList.clear();
					mContactInfoList.clear();
					int nCount = 0;
					JSONArray client_list = jsonInfo.getJSONArray(iter.next());
					for (int i = 0; i < client_list.length(); ++i) {
						// Only rows with at least eight elements are used; their first four hold
						// unique ID, computer name, contact name and phone, each Base64 of GB2312
						// text.
						if (client_list.getJSONArray(i).length() >= 8) {
							GNContactInfo info = new GNContactInfo();
							JSONArray ja = client_list.getJSONArray(i);
							byte by[] = Base64.decode(ja.getString(0), Base64.NO_WRAP);
							info.sUniqueID = new String(by, "GB2312");
							by = Base64.decode(ja.getString(1), Base64.NO_WRAP);
							info.sComputerName = new String(by, "GB2312");
							by = Base64.decode(ja.getString(2), Base64.NO_WRAP);
							info.sName = new String(by, "GB2312");
							by = Base64.decode(ja.getString(3), Base64.NO_WRAP);
							info.sTelphone = new String(by, "GB2312");
							mContactInfoList.add(info);
						
							GNDropdownListView.GNDropdownListInfo unique = new GNDropdownListView.GNDropdownListInfo();
							unique.mIndex = nCount++;
							unique.mMsg = info.sUniqueID;
							mUniqueList.add(unique);
						}
					}
					if (mUniqueList.size() > 0) {
						mSelectIDDropdown.setVisibility(View.VISIBLE);
					}
					// Any exception in this parse is swallowed, leaving the lists as far as they
					// were filled.
					mDropdownListView.NotifyDataChanged();
				}
			} catch (Exception e) {
			}
		} else if (sKey.equals("SuperCompanyInfo")) {
			// The self entry goes first so spinner position 0 always means the user's own company.
			mSuperCompanyList = new ArrayList<GNSimpleInfo>();
			GNSimpleInfo selfInfo = new GNSimpleInfo();
			selfInfo.mID = "0";
			selfInfo.mName = getString(R.string.self_company);
			mSuperCompanyList.add(selfInfo);
			String sInfos[] = sData.split(";");
			for (String info : sInfos) {
				String sInfo[] = info.split(":");
				if (sInfo.length < 2 ) {
					continue;
				}
				try {
					String sID = new String(Base64.decode(sInfo[0], Base64.NO_WRAP), "GB2312");
					String sName = new String(Base64.decode(sInfo[1], Base64.NO_WRAP), "GB2312");
					GNSimpleInfo cInfo = new GNSimpleInfo(sID, sName);
					mSuperCompanyList.add(cInfo);
				} catch (Exception e) {
					continue;
				}
			}
			// Cached, then shown; SetSuperCompanyAdapter also goes on to load the company list.
			mApplication.SetSuperCompanyInfo(mSuperCompanyList);
			SetSuperCompanyAdapter();
			
		} else if (sKey.equals("SuperCompanyList")) {
			// Rows are ':'-separated Base64 fields: ID from field 1, name from field 7 with field
			// 4 added in brackets when non-empty, the same shape as SetSupportAdapter's names. A
			// row that throws while indexing or decoding is skipped.
			mSupportList.clear();
			String[] sData2 = sData.split(";");
			for (String info : sData2) {
				String[] info2 = info.split(":");
				if (info2.length >= 2) {
					try {
						String sID = new String(Base64.decode(info2[1], Base64.NO_WRAP), "GB2312");
						String sName2 = new String(Base64.decode(info2[4], Base64.NO_WRAP), "GB2312");
						String sName = sName2.isEmpty() ? new String(Base64.decode(info2[7], Base64.NO_WRAP), "GB2312") 
								: new String(Base64.decode(info2[7], Base64.NO_WRAP), "GB2312") + " [" + sName2 + "]";
						GNSimpleInfo spInfo = new GNSimpleInfo(sID, sName);
						mSupportList.add(spInfo);
					} catch (Exception e) {
						continue;
					}
				}
			}
		}
	}

	@Override
	public void onWebFail(String sKey, String sMsg) {
		mLog.Log("WebFail:" + sKey + ":" + sMsg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (sKey.equals("CompanyInfo")) {
			builder.setMessage(getString(R.string.requery_companyinfo_gail) + sMsg);
		} else if (sKey.equals("UserInfo")) {
			return;
		} else if (sKey.equals("SuperCompanyInfo")) {
			CheckOrRefreshCompany();
		} else {
			return;
		}
		builder.setIcon(R.drawable.icon_log);
		builder.setTitle(R.string.message_alert);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onWebKeyError(String sKey) {
		// Each request has already raised mRetryCount, so starting from 0 the first attempt makes
		// it 1 and a key error retries once; a second key error finds 2 and gives up.
		// SuperCompanyList errors are never retried.
		if (mRetryCount < 2) {
			// The stored web key is cleared before resending the request that failed.
			mApplication.getHttpClient().clearWebKey();
			
			if (sKey.equals("UserInfo")) {
				RequeryClientInfo((String)mCompanyView.getTag());
			} else if (sKey.equals("SuperCompanyInfo")) {
				RequerySuperCompanyInfo();
			} else if (sKey.equals("CompanyInfo")) {
				RequeryCompanyInfo();
			}
		} else {
			mLog.Log("WebKeyError:" + sKey);
			// Without parent companies the screen still needs its company list, so it is loaded
			// anyway.
			if (sKey.equals("SuperCompanyInfo")) {
				CheckOrRefreshCompany();
			}
		}
		
	}

	@Override
	public boolean OnRecvData(String sClientID, String sHeader,
			HashMap<String, String> mapValue) {
		// Only a wait_service message from the chosen accepter that carries a "reply" key ends the
		// wait; it alone returns true.
		if (sClientID.equalsIgnoreCase(sAccepterUniqueID) && sHeader.equals("wait_service")) {
			if (mapValue.containsKey("reply")) {
				// Stops listening at once so later packets are ignored, and hands the result to
				// the main thread through the handler.
				GNSocket.removeUdpDataObserver(this);
				mUIHandler.sendEmptyMessage(MSG_DISPATCH_SUCCESS);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the cached company list if present; otherwise starts a fresh request with a reset count
	 * and fills mCompanyList from the response.
	 */
	private void CheckOrRefreshCompany() {
		mCompanyList = mApplication.getCompanyInfo();
		if (null == mCompanyList) {
			mCompanyList = new ArrayList<GNSimpleInfo>();
			mRetryCount = 0;
			RequeryCompanyInfo();
		} else {
			mCompanySearchView.setClickable(true);
		}
	}
	
	/**
	 * Offers only online supports and leaves out the current user, named "login [real name]" or
	 * just the login when no real name is set.
	 */
	private void SetSupportAdapter() {
		mSupportList.clear();
		List<GNSupportInfo> supports = mApplication.getSupportList().getSupportList();
		for (GNSupportInfo support: supports) {
			if (!support.getOnline() || support.getUserID().equals(mApplication.getClient().getUserID()) ) {
				continue;
			}
			
			String sName = support.getRealName();
			if (sName.isEmpty()) {
				sName = support.getLoginName();
			} else {
				sName = support.getLoginName() + " [" + sName + "]";
			}
			GNSimpleInfo supInfo = new GNSimpleInfo(support.getUserID(), sName);
			mSupportList.add(supInfo);
		}
	}
	
	/**
	 * Each request adds one to mRetryCount, which onWebKeyError compares against 2; the key string
	 * given to the handler picks the branch in the callbacks.
	 */
	private void RequerySuperCompanyInfo() {
		mRetryCount++;
		mApplication.getHttpClient().get(getApplicationContext(), 
				"/osp2016/gnapi/GetParentCompany.php", 
				new GNAsyncHttpResponseHandler(this, "SuperCompanyInfo"));
	}
	
	/**
	 * Fetches the supports of one parent company; the result replaces mSupportList.
	 */
	private void RequerySuperCompanyList(String sID) {
		mRetryCount++;
		String sUrl = "/osp2016/gnapi/getrecord_b_v4.php?CompanyID=" + sID;
		mApplication.getHttpClient().get(getApplicationContext(), 
				sUrl, new GNAsyncHttpResponseHandler(this, "SuperCompanyList"));
	}
	
	private void RequeryCompanyInfo() {
		mRetryCount++;
		String sUrl = "/gnapi/searchCompanyName_v3_5.php";
		mApplication.getHttpClient().get(getApplicationContext(), sUrl,
				new GNAsyncHttpResponseHandler(this, "CompanyInfo"));
	}
	
	private void RequeryClientInfo(String sCompanyID) {
		mRetryCount++;
		String sUrl = "/gnapi/GetClientByCompanyId_v4_0.php?UserID=" + sCompanyID;
		mApplication.getHttpClient().get(getApplicationContext(), sUrl,
				new GNAsyncHttpResponseHandler(this, "UserInfo"));
	}
	
	/**
	 * The spinner shows only when there is a real parent company; otherwise it is hidden, so order
	 * validation and company_id skip it.
	 */
	private void SetSuperCompanyAdapter() {
		//设置上级公司
		if (mSuperCompanyList.size() > 1) {
			findViewById(R.id.super_company_content).setVisibility(View.VISIBLE);
			GNSimpleSpinnerAdapter adapter = new GNSimpleSpinnerAdapter(this, mSuperCompanyList);
			mSuperCompanyView.setAdapter(adapter);
			mSuperCompanyView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
					//清空Text和List;pos==0，恢复
					mAccepterView.setText("");
					mSupportList.clear();
					if (pos == 0) {
						mAccepterView.setEnabled(true);
						return;
					}
					mRetryCount = 0;
					RequerySuperCompanyList(mSuperCompanyList.get(pos).mID);
					mAccepterView.setEnabled(false);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Log.e("", "mSuperCompanyView select nothing");
				}
			});
			
			mSuperCompanyView.setSelection(0);
		} else {
			mSuperCompanyView.setVisibility(View.GONE);
		}
		
		// Called on both paths so the company list loads after the parent companies are known.
		CheckOrRefreshCompany();
	}
	
	/**
	 * One client row from the UserInfo response, used to fill the order fields when picked from
	 * the dropdown.
	 */
	class GNContactInfo {
		public String sUniqueID;		//客户Unique_ID
		public String sName;			//客户联系人姓名
		public String sTelphone;		//客户联系电话
		public String sComputerName;	//客户电脑标识
	}
}
