/*
 * Runs the login screen: it fills the username and password from a saved account list, sends the
 * credentials with an asynchronous HTTP GET, and on success saves the account and opens
 * MainActivity. Saved accounts live in GNConfigHelper under indexed keys such as LOGIN_NAME plus a
 * slot number, together with a count, a selected index and two checkbox flags. LoadLoginList
 * rebuilds the in-memory lists from those keys, and SaveToConfig and OnItemDelete rewrite them.
 * uiHandler times each attempt, and m_bUserCancled makes the web callbacks ignore any result that
 * arrives after a cancel or timeout.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNNetworkChangeReceiver;
import aldaza.com.util.GNUpdate;
import aldaza.osp.android.R;

import java.util.ArrayList;

/**
 * Acts as its own click listener, as the receiver of HTTP results keyed by request name, and as
 * the callback for the saved-account dropdown.
 */
public class LoginActivity extends Activity implements View.OnClickListener,GNAsyncHttpResponseReceiver,GNDropdownListView.GNDropdownListCallback {
	protected EditText               m_edit_username = null;
	protected EditText               m_edit_password = null;
	protected ImageButton               m_btn_username = null;
	protected ImageButton               mClearUserName = null;
	protected CheckBox               m_checkbox_savepassword = null;
	protected CheckBox               m_checkbox_autologin = null;
	protected Button                 m_btn_login =null;
	protected ProgressDialog         m_progressDialog = null;
	/**
	 * Kept parallel to mLoginUserName: the entry at position i is the stored password for the
	 * account at position i, or empty when the password was not saved.
	 */
	private ArrayList<String>        mLoginPassword = null;
	private ArrayList<GNDropdownListView.GNDropdownListInfo>        mLoginUserName = null;
	private GNDropdownListView          mListView=null;
	private PopupWindow             pop;
	private View layout_2;
	private String                           m_sCurrentUsername = null;
	private String                           m_sCurrentPassword = null;
	
	/**
	 * Counted from the moment the cancel button is enabled, so a login gives up about 2000 + 13000
	 * = 15000 ms after it starts.
	 */
	private static final int         LOGIN_TIMEOUT = 13*1000;
	private static final int         LOGIN_TIMEOUT_MSG = 10000 + 1;
	private static final int         CANCLE_LOGIN_MSG = 10000;
	private static final int         CANCLE_LOGIN_TIME = 2*1000;
	private static final int         TRUNC_JNI_LOG_MSG = 10000 + 2;
	private static final int         REQUEST_DELAY_LOGIN = 10000 + 3;
	private static final String      LOGIN_INDEX = "Login_Index";
	private static final String      LOGIN_COUNT = "Login_Count";
	private static final String      LOGIN_SAVE = "Login_SAVE";
	private static final String      LOGIN_AUTO = "Login_AUTO";
	private static final String      LOGIN_NAME = "Login_Name";
	private static final String      LOGIN_PASSWORD = "Login_Password";
	/**
	 * Set by the cancel button and by the timeout; each web callback checks it before touching the
	 * dialog or starting MainActivity.
	 */
	private boolean                          m_bUserCancled;
	private GNApplication mApp=null;
	private GNConfigHelper mConfig=null;
	private GNAsyncHttpClient mHttpClient=null;
	private GNFileLog mWebLog=null;

	private Handler uiHandler=new Handler() {
		public void handleMessage(Message msg) {
			if(CANCLE_LOGIN_MSG == msg.what) {
				if(m_progressDialog!=null && m_progressDialog.isShowing()) {
					m_progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
				}
				// Chains the timeout onto the cancel-enable step, so both delays run one after the
				// other rather than in parallel.
				uiHandler.sendEmptyMessageDelayed(LOGIN_TIMEOUT_MSG, LOGIN_TIMEOUT);
			}
			else if(LOGIN_TIMEOUT_MSG == msg.what) {
				if(m_progressDialog!=null && m_progressDialog.isShowing()) {
					// Set before dismissing so that a response arriving after the timeout alert is
					// dropped instead of logging in anyway.
					m_bUserCancled = true;
					m_progressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
					builder.setCancelable(false);
					builder.setIcon(R.drawable.icon_log).setTitle(R.string.info_tip);
					builder.setMessage(getString(R.string.connect_timeout));
					builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
			else if(TRUNC_JNI_LOG_MSG == msg.what) {
				// Truncate the UDP log file
				GNFileLog log = new GNFileLog("Udp.log");
				log.InitLog(256);
				log.close();
			}
			else if(REQUEST_DELAY_LOGIN == msg.what) {
				// Delayed auto-login posted by onCreate when the activity is started with the
				// relogin action.
				_onClickLogin();
			} else {
				super.handleMessage(msg);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mConfig=GNConfigHelper.getInstance(this);
		mApp=(GNApplication) getApplication();

		mWebLog=mApp.getWebLog();
		if(mWebLog!=null) {
			mWebLog.InitLog(256);
		}

		mHttpClient=mApp.getHttpClient();
		getViews();
		final View rootView = findViewById(R.id.root_layout);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.root_layout) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		m_btn_login.setOnClickListener(this);
		mLoginUserName=new ArrayList<GNDropdownListView.GNDropdownListInfo>();
		mLoginPassword=new ArrayList<String>();
		// Must run before _setNameAndPassword, which indexes into the lists filled here.
		LoadLoginList();
		_setNameAndPassword();
	
		// The dropdown gets the same list object that LoadLoginList later clears and refills, so
		// NotifyDataChanged is enough to refresh it.
		mListView=new GNDropdownListView(this, mLoginUserName,this);

		// Auto-login needs a stored password, so checking it also forces password saving on.
		m_checkbox_autologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					m_checkbox_savepassword.setChecked(true);
				}
			}
		});
		// Returns before the auto-login check so that a session that is already logged in never
		// sends a second request.
		if(mApp.getClient().isLogined()) {
			finish();
			return;
		}
		// Auto-login fires only when both fields were prefilled from config and the saved auto
		// flag is set; the relogin action waits 1000 ms first.
		if(!m_edit_username.getText().toString().isEmpty() && !m_edit_password.getText().toString().isEmpty() && m_checkbox_autologin.isChecked()) {
			String sAction = getIntent().getAction();
			if(sAction!=null && sAction.equals("AldaZa.OSP.Relogin")) {
				uiHandler.sendEmptyMessageDelayed(REQUEST_DELAY_LOGIN, 1000);
			}
			else {
				_onClickLogin();
			}
		}
		GNUpdate.getInstance(this).CheckUpdate();
		// The 100 ms delay lets onCreate finish before the handler runs the log step.
		uiHandler.sendEmptyMessageDelayed(TRUNC_JNI_LOG_MSG, 100);

	}
	
	private void getViews() {
		m_edit_username = (EditText) findViewById(R.id.text_nickname);
		m_edit_password = (EditText) findViewById(R.id.text_password);
		m_btn_username = (ImageButton) findViewById(R.id.imgbtn);
		mClearUserName =(ImageButton)findViewById(R.id.clear_user);
		m_checkbox_savepassword = (CheckBox) findViewById(R.id.checkboxKeepPassword);
		m_checkbox_autologin = (CheckBox) findViewById(R.id.checkboxUseLocalCursor);
		m_btn_login = (Button) findViewById(R.id.button_login);
		layout_2 =  findViewById(R.id.username_group);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_login) {
			_onClickLogin();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWebSuccess(String sKey, String sParams) {
		if(!m_bUserCancled) {
			if(sKey.equals("login") ) {
				// Runs first, while the fields still hold the credentials that succeeded, so those
				// are the ones stored and moved to the front of the list.
				SaveToConfig();
				GNClient client = mApp.getClient();
				client.setUserName(m_edit_username.getText().toString());
				client.setPassword(m_edit_password.getText().toString());
				client.InitByWeb(sParams);
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("Action", "Login");
				intent.putExtra("login", sParams);
				startActivity(intent);
				// The dialog is dismissed only after MainActivity is started; this activity is not
				// finished here.
				m_progressDialog.dismiss();
				mWebLog.Log("Login Success");
			}
		}
	}
	
	@Override
	public void onWebKeyError(String sKey) {
		if(!m_bUserCancled) {
			if(sKey.equals("login") ) {
			m_progressDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.info_tip).setIcon(R.drawable.icon_log);
			builder.setMessage(getString(R.string.login_fail) + '\n' + getString(R.string.login_pass_error));
			builder.setNegativeButton(R.string.cancel_button, null);
			builder.show();
			}
		}
	}
	
	@Override
	public void onWebFail(String sKey, String sError) {
		// Logged even when the user cancelled, although no alert is shown in that case.
		mWebLog.Log("Login Fail:"+sError);
		if(!m_bUserCancled) {
			if(sKey.equals("login") ) {
				m_progressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.info_tip).setIcon(R.drawable.icon_log);
				builder.setMessage(getString(R.string.login_fail) + '\n' + sError);
				builder.setNegativeButton(R.string.cancel_button, null);
				builder.show();
			}
		}
	}
	
	public void _onClickLogin() {
		mApp.reSet();
		String sUserName = m_edit_username.getText().toString();
		String sPassword = m_edit_password.getText().toString();
		// Empty fields stop the attempt before any dialog or timer is started.
		if(sUserName.isEmpty() || sPassword.isEmpty()) {
			Toast.makeText(this, R.string.empty_account, Toast.LENGTH_LONG).show();
			return;
		}
		// Any network state other than CONNECTED counts as unusable
		if(GNNetworkChangeReceiver.CONNECTED != GNNetworkChangeReceiver.getNetState(this)){
			Toast.makeText(this, R.string.network_invalid, Toast.LENGTH_LONG).show();
			return;
		}
		// Cleared on every attempt so that a cancel from an earlier attempt does not suppress this
		// one's result.
		m_bUserCancled = false;
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Built once and reused across attempts; its cancel listener reads the current mHttpClient
		// and flag when pressed.
		if(m_progressDialog==null) {
			m_progressDialog = new ProgressDialog(this);
			m_progressDialog.setTitle(R.string.info_tip);
			m_progressDialog.setIcon(R.drawable.icon_log);
			m_progressDialog.setMessage(getString(R.string.wait_progress));
			m_progressDialog.setCancelable(false);
			m_progressDialog.setCanceledOnTouchOutside(false);
			m_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is set before the request is cancelled, so a callback already on
					// its way is still ignored.
					m_bUserCancled = true;
					mHttpClient.cancelRequest(LoginActivity.this);
					dialog.dismiss();
				}
			});
		}
		m_progressDialog.show();
		// Called after show(), because the dialog's buttons exist only once it is shown; the
		// button stays disabled until CANCLE_LOGIN_MSG arrives 2000 ms later.
		m_progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
		// Drops timers left from a previous attempt so that a new login restarts the 2 s and 13 s
		// sequence from zero.
		uiHandler.removeMessages(CANCLE_LOGIN_MSG);
		uiHandler.removeMessages(LOGIN_TIMEOUT_MSG);
		uiHandler.sendEmptyMessageDelayed(CANCLE_LOGIN_MSG, CANCLE_LOGIN_TIME);
		mHttpClient.clearWebKey();
		mHttpClient.setUserInfo(sUserName, sPassword);
		// The "login" key given to the handler is the sKey value that the three callbacks compare
		// against.
		mHttpClient.get(this, "/gnapi/login_v3_6_3.php?mobileState=1", new GNAsyncHttpResponseHandler(this, "login"));
	}
	
	/**
	 * Reads LOGIN_COUNT slots and stops at the first empty name. For example, a count of 3 whose
	 * slot 1 name is empty yields only slot 0. Each entry's mIndex records its slot number.
	 */
	private void LoadLoginList() {
		mLoginUserName.clear();
		mLoginPassword.clear();
		long l=mConfig.loadLong(LoginActivity.LOGIN_COUNT);
		for(long i=0;i<l;i++){
			String s=mConfig.load(LoginActivity.LOGIN_NAME+i);
			if(s.isEmpty())break;
			GNDropdownListView.GNDropdownListInfo info=new GNDropdownListView.GNDropdownListInfo();
			info.mIndex=i;
			info.mMsg=s;
			mLoginUserName.add(info);
			s=mConfig.load(LoginActivity.LOGIN_PASSWORD+i);
			mLoginPassword.add(s);
		}
	}

	public void _setNameAndPassword(){
		// With no saved accounts it returns here, so the focus, text, dropdown and clear-button
		// listeners below are installed only when at least one account exists.
		if(mLoginUserName.size()==0)return;
		long index=mConfig.loadLong(LoginActivity.LOGIN_INDEX);
		// Clamps a stale index. For example, a stored index of 5 with two accounts selects slot 0.
		if(index>=mLoginUserName.size()){
			index=0;
		}
		m_sCurrentUsername=mLoginUserName.get((int)index).mMsg;
		m_sCurrentPassword=mLoginPassword.get((int)index);
		m_edit_username.setText(m_sCurrentUsername);
		m_edit_password.setText(m_sCurrentPassword);
		// A missing flag reads as 1, so both boxes start checked when nothing has been saved yet.
		m_checkbox_savepassword.setChecked(mConfig.loadLong(LoginActivity.LOGIN_SAVE, 1)!=0);
		m_checkbox_autologin.setChecked(mConfig.loadLong(LoginActivity.LOGIN_AUTO, 1)!=0);
		
		m_edit_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && m_edit_username.getText().toString().length() > 0) {
					mClearUserName.setVisibility(View.VISIBLE);
				} else {
					mClearUserName.setVisibility(View.GONE);
				}	
			}
		});
		// Added after the fields are filled above, so the initial setText does not wipe the saved
		// password.
		m_edit_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the username clears the password. OnItemClick sets the username
				// first and the password second, so the chosen password survives.
				m_edit_password.setText("");
			}
		});
		
		m_btn_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Created on first use rather than in onCreate, because layout_2 only has a real
				// width once layout has run.
				if (pop == null) {
					pop = new PopupWindow(mListView,layout_2.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
					pop.setBackgroundDrawable(new BitmapDrawable(getResources()));
					pop.setFocusable(true);
					pop.setTouchable(true);
					pop.setOutsideTouchable(true);
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(layout_2);
		     	}
			}
		});
		
		mClearUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_edit_username.setText("");
				mClearUserName.setVisibility(View.GONE);	
			}
		});
	}
	public void SaveToConfig(){
		int i,j;
		String s=m_edit_username.getText().toString();
		String s1=m_edit_password.getText().toString();
		// Leaves i at the matching position, or at size() when the username is new.
		for(i=0;i<mLoginUserName.size();i++){
			if(mLoginUserName.get(i).mMsg.equals(s))
				break;
		}
		boolean b=m_checkbox_savepassword.isChecked();
		mConfig.saveLong(LoginActivity.LOGIN_SAVE, b?1:0);
		mConfig.saveLong(LoginActivity.LOGIN_AUTO, m_checkbox_autologin.isChecked()?1:0);
		// For a known account, only the selected index and that slot's password are updated, and
		// the password is blanked when saving is off.
		if(i<mLoginUserName.size()){
			mConfig.saveLong(LoginActivity.LOGIN_INDEX, i);
			if(b) mConfig.save(LoginActivity.LOGIN_PASSWORD+i, s1);
			else mConfig.save(LoginActivity.LOGIN_PASSWORD+i, "");
		}else{
			// A new account is written to slot 0 and every existing one shifts up by one. For
			// example, saved [a, b] plus a new login c becomes [c, a, b] with index 0 and count 3.
			mConfig.save(LoginActivity.LOGIN_NAME+0, s);
			mConfig.save(LoginActivity.LOGIN_PASSWORD+0, b?s1:"");
			for(i=0;i<mLoginUserName.size();i++){
				j=i+1;
				mConfig.save(LoginActivity.LOGIN_NAME+j, mLoginUserName.get(i).mMsg);
				mConfig.save(LoginActivity.LOGIN_PASSWORD+j, mLoginPassword.get(i));
			}
			mConfig.saveLong(LoginActivity.LOGIN_INDEX, 0);
			mConfig.saveLong(LoginActivity.LOGIN_COUNT, mLoginUserName.size()+1);
		}
		// Reloads from config so the in-memory lists and the dropdown match the rewritten slots.
		LoadLoginList();
		mListView.NotifyDataChanged();
	}

	@Override
	public void OnItemClick(int nIndex) {
		pop.dismiss();
		m_edit_username.setText(mLoginUserName.get(nIndex).mMsg);
		m_edit_password.setText(mLoginPassword.get(nIndex));
		// Stores the choice immediately, so the next launch preselects this account even if no
		// login happens.
		mConfig.saveLong(LoginActivity.LOGIN_INDEX, nIndex);
	}

	@Override
	public void OnItemDelete(int nIndex) {
		pop.dismiss();
		mLoginUserName.remove(nIndex);
		mLoginPassword.remove(nIndex);
		// Compacts the remaining accounts into slots 0..n-1. For example, deleting position 1 from
		// [a, b, c] writes a and c to slots 0 and 1 with count 2. Slot 2 still holds c but lies
		// past the count, so it is never read. LOGIN_INDEX is not changed here;
		// _setNameAndPassword clamps it if it is out of range.
		for(int i=0;i<mLoginUserName.size();i++){
			mConfig.save(LoginActivity.LOGIN_NAME+i, mLoginUserName.get(i).mMsg);
			mConfig.save(LoginActivity.LOGIN_PASSWORD+i, mLoginPassword.get(i));
		}
		mConfig.saveLong(LoginActivity.LOGIN_COUNT, mLoginUserName.size());
		LoadLoginList();
		mListView.NotifyDataChanged();
	}
	@Override
	public Context getContext() {
		return this;
	}
}
