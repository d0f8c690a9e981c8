/*
 * Lists work orders of one kind, chosen by the "Type" intent extra: "Finished" shows finished
 * orders and any other value shows unfinished ones, sorted by order ID, highest first. The
 * activity registers with the GNOrderManager singleton for change events. The right button asks
 * the manager to reload, and change or failure callbacks become Handler messages, so the list and
 * dialogs are updated on the UI thread. Each message is held back until 1500 ms have passed since
 * the reload request. Returning from the detail screen also rebuilds the list.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderListAdapter;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GNOrderListActivity extends Activity implements View.OnClickListener,GNOrderManager.GNOrderChangeListener {
	
	/**
	 * What codes for mUIHandler: rebuild the list, or report a failed reload.
	 */
	private static final int MSG_Order_Change = 1000;
	
	private static final int MSG_Order_Fail = 1001;
	
	private String mListType;
	
	private List<GNOrderInfo> mOrderList;
	
	private GNOrderListAdapter mOrderListAdapter;
	
	private ListView mListView;
	
	private ProgressDialog mProgress;
	
	/**
	 * elapsedRealtime of the last reload press; it stays 0 until the first press, so before that
	 * the measured gap is the time since boot.
	 */
	private long mRequestRefresh;
	
	private GNOrderManager mOrderManager;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance triggers a re-login and returns before the manager listener is
		// added, which is why onDestroy checks mOrderManager for null.
		if(savedInstanceState != null){
			GNUtilFunction.ReLogin(this);
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_list);
		
	    Intent intent=this.getIntent();
	    mListType = intent.getStringExtra("Type");
	    String strTitle = intent.getStringExtra("Title");
	    TextView titleView = (TextView) findViewById(R.id.titleText);
	    titleView.setText(strTitle);
	    
	    ((ImageButton) findViewById(R.id.left_button)).setOnClickListener(this);   
	    
	    ImageButton rightButton = (ImageButton)findViewById(R.id.right_button);
	    rightButton.setOnClickListener(this);
	    
	    mListView = (ListView)findViewById(R.id.order_list);
	    
	    mOrderManager = GNOrderManager.getInstance((GNApplication)getApplication());
	    mOrderManager.addOnOrderChangeListener(this);
	    
	    // The finished list has no reload button.
	    if(mListType.equals("Finished"))
	    	rightButton.setVisibility(View.GONE);
	    
	    InitListView();
	    
	    // Opening the unfinished list cancels the application's order notification.
	    if(mListType.equals("UnFinished")){
	    	((GNApplication)getApplication()).cancelOrderNotification();
	    }	    
	}
	
	@Override
	protected void onDestroy() {
		if(mOrderManager != null)
			mOrderManager.removeOnOrderChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void OnOrderChange(int nChangeType) {		
		// The flags are tested bitwise, so a value with any of these three bits set schedules a
		// rebuild; the failure bit is checked only when none of them is set.
		if(((nChangeType&Type_New_Order)!=0)
			||((nChangeType&Type_Refresh_Order) != 0)
			||((nChangeType&Type_Ignore_Order)!=0)){				
				Message msg = mUIHandler.obtainMessage(MSG_Order_Change);
				msg.arg1 = nChangeType;
				// Example: a reload pressed 400 ms ago gives a delay of 1100 ms, so the progress
				// dialog stays up at least 1500 ms; after more than 1500 ms the message goes at
				// once.
				long elapseTime = SystemClock.elapsedRealtime()-mRequestRefresh;
				if(elapseTime>1500)
					mUIHandler.sendMessage(msg);
				else
					mUIHandler.sendMessageDelayed(msg, 1500-elapseTime);			
		}
		else 
			if((nChangeType&Type_Fail_Order)!=0){
			long elapseTime = SystemClock.elapsedRealtime()-mRequestRefresh;
			if(elapseTime>1500){
				mUIHandler.sendEmptyMessage(MSG_Order_Fail);
			}
			else
				mUIHandler.sendEmptyMessageDelayed(MSG_Order_Fail, 1500-elapseTime);
		}		
	}

	@Override
	public void onClick(View v) {
		if(R.id.left_button == v.getId()){
       	 this.finish();
	    }
		else 
			if(R.id.right_button == v.getId()){
				// The progress dialog is built once and reused. Its cancel button only hides it,
				// and a later change message still rebuilds the list.
				if(mProgress == null){
					mProgress = new ProgressDialog(this);
					mProgress.setIcon(R.drawable.icon_log);
					mProgress.setTitle(R.string.info_tip);
					mProgress.setIndeterminate(true);
					mProgress.setMessage(getString(R.string.wait_progress));
					mProgress.setCancelable(false);
					mProgress.setCanceledOnTouchOutside(false);
					mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgress.dismiss();
						}				
					});						
				}
				
				mProgress.show();
				// The timestamp is set before the request starts, so the delays in OnOrderChange
				// are measured from this press.
				mRequestRefresh = SystemClock.elapsedRealtime();
				mOrderManager.getOrderList();							
			}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request ASK_DETAIL_CODE rebuilds the list, whatever resultCode is.
		if(GNOrderListAdapter.ASK_DETAIL_CODE == requestCode){
			InitListView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void InitListView(){
		
		// The first call creates the list and adapter; later calls refill the same list object,
		// which the adapter keeps.
		if(mOrderList == null){
			mOrderList = new ArrayList<GNOrderInfo>();
			mOrderListAdapter = new GNOrderListAdapter(this,mOrderList);
			mListView.setAdapter(mOrderListAdapter);			
		}
		
		Map<String,GNOrderInfo> orders = null;
		if(mListType.equals("Finished"))
			orders = mOrderManager.getFinishedOrders();
		else
			orders = mOrderManager.getUnFinishedOrders();
		
		// The map's order is not kept, because the list is sorted right after.
		mOrderList.clear();		
		for(Map.Entry<String, GNOrderInfo> entry: orders.entrySet())
			mOrderList.add(entry.getValue());
		
		Collections.sort(mOrderList, new Comparator<GNOrderInfo>() {

			@Override
			public int compare(GNOrderInfo lhs, GNOrderInfo rhs) {
				// Sorts by numeric order ID, highest first: IDs "7", "12", "3" end up as 12, 7, 3.
				return Integer.parseInt(rhs.getOrderID()) - Integer.parseInt(lhs.getOrderID());
			}
		});
		
		mOrderListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there even when the
	 * manager reports from another thread.
	 */
	private Handler mUIHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg){
			if(MSG_Order_Change == msg.what){
				if(null!=mProgress && mProgress.isShowing())
					mProgress.dismiss();
				
				InitListView();				
			}
			else 
				if(MSG_Order_Fail == msg.what){
					// The failure alert appears only while the progress dialog is still showing,
					// so a failure that arrives after the user cancelled the wait shows nothing.
					if(null!=mProgress && mProgress.isShowing()){
						mProgress.dismiss();
						
						AlertDialog.Builder builder = new AlertDialog.Builder(GNOrderListActivity.this);
						builder.setIcon(R.drawable.icon_log)
							.setTitle(R.string.info_tip);
		        		builder.setMessage(R.string.task_fail);
		        		builder.setCancelable(false);
		        		builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		        		builder.show();
					}
				}
			super.handleMessage(msg);
		}
	};
}
