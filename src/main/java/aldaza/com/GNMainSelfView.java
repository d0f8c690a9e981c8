/*
 * Shows the user's own screen: name, company and a stored portrait, plus buttons that open the
 * order list, order message, settings, create-order and remote-order activities. An order manager,
 * given through setOrderManager, feeds two count badges. Its change callbacks only post messages
 * to mUIHandler, which refreshes a badge only while the fragment sits between onResume and
 * onPause. The listener is added on resume, or when the manager arrives while active, and removed
 * on pause. Activities opened for a result refresh a badge on return, and a confirmed settings
 * screen closes the host activity.
 */
package aldaza.com;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aldaza.com.util.GNClient;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.osp.android.R;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class GNMainSelfView extends Fragment implements View.OnClickListener, GNOrderManager.GNOrderChangeListener{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to decide
	 * what to do on return.
	 */
	private final static int SET_VIEW_RETURN_CODE = 10000;
	private final static int UNFINISHED_ORDER_RETURN_CODE = 10001;
	private final static int SYSTEM_MESSAGE_RETURN_CODE = 10002;
	private final static int CREATE_ORDER_RETURN_CODE = 10003;
	/**
	 * Message what values sent to mUIHandler; each selects which badge to refresh.
	 */
	private static  final int MSG_Order_Change = 1000;
	private static  final int MSG_Order_Action = 1001;
	
	protected View mView;
	protected ImageView mUserIcon;
	protected TextView mUserName;
	protected TextView mUserCompany;
	protected View mUnfinishedOrder;
	protected TextView mUnFinishedIcon;
	protected View mFinishedOrder;
	protected View mCreateOrder;
	protected View mRemoteOrder;
	protected View mSystemMsg;
	protected TextView mSystemMsgIcon;
	protected View mSetting;
	
	protected GNClient mGNClient;
	
	protected GNOrderManager mOrderManager;
	/**
	 * Written in onResume and onPause and read by the handler and setOrderManager, so badges are
	 * not touched outside the resumed window.
	 */
	protected volatile boolean mbActive;
	
	/**
	 * Order callbacks post here instead of refreshing directly, and a refresh is skipped if the
	 * fragment has paused before the message is handled.
	 */
	protected Handler mUIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if(MSG_Order_Change == msg.what)
			{
				if(mbActive)
				{
					RefreshUnFinishedIcon();
				}
			}
			else if(MSG_Order_Action == msg.what)
			{
				if(mbActive)
				{
					RefreshMessageIcon();
				}
			}

			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		mView = inflater.inflate(R.layout.main_self, container, false);
		mUserIcon = (ImageView)mView.findViewById(R.id.self_icon);
		mUserName = (TextView)mView.findViewById(R.id.self_name);
		mUserCompany = (TextView)mView.findViewById(R.id.self_company);

		// The client supplies the displayed name and company, and its user name also names the
		// folder searched for the portrait.
		mGNClient = ((GNApplication)getActivity().getApplication()).getClient();

	    mUserName.setText(mGNClient.getUserName());
	    mUserCompany.setText(mGNClient.getCompanyName());
	    
	    mUnfinishedOrder = mView.findViewById(R.id.self_unfinished_order);
	    mUnfinishedOrder.setOnClickListener(this);
	    mUnFinishedIcon = (TextView)mView.findViewById(R.id.self_new_order_tip);
	    
	    mFinishedOrder = mView.findViewById(R.id.self_finished_order);
	    mFinishedOrder.setOnClickListener(this);
	    
	    mCreateOrder = mView.findViewById(R.id.self_create_order);
	    mCreateOrder.setOnClickListener(this);
	    
	    mRemoteOrder = mView.findViewById(R.id.self_remote_order);
	    mRemoteOrder.setOnClickListener(this);
	    
	    mSystemMsg = mView.findViewById(R.id.self_order_msg);
	    mSystemMsg.setOnClickListener(this);
	    mSystemMsgIcon = (TextView)mView.findViewById(R.id.self_order_msg_tip);
	    
	    mSetting = mView.findViewById(R.id.self_set);
	    mSetting.setOnClickListener(this);
	    
	    // The portrait is the file "portrait" inside the app's external files folder for this
	    // user; if either is missing or unreadable the icon keeps its layout default.
	    File file = getActivity().getExternalFilesDir(mGNClient.getUserName());
	    if(null != file && file.exists())
	    {
	    	String strPath = file.getAbsolutePath();
	    	strPath += "/portrait";
	    	file = new File(strPath);
	    	if(file.exists() && file.isFile() && file.canRead())
	    	{
	    		// decodeFile returns null for data it cannot decode, which clears the image.
	    		Bitmap bm = BitmapFactory.decodeFile(strPath);
	    		mUserIcon.setImageBitmap(bm);
	    	}
	    }

		
		return mView;
	}

	@Override
	public void onResume() {
		// With no manager yet, nothing is registered here; setOrderManager registers later once
		// mbActive is true.
		if(null != mOrderManager)
		{
			mOrderManager.addOnOrderChangeListener(this);
			RefreshUnFinishedIcon();
			RefreshMessageIcon();
		}
		// Set after the refreshes so that setOrderManager, which checks this flag, registers only
		// once the fragment is resumed.
		mbActive = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cleared before unregistering so messages already queued are ignored after pause.
		mbActive = false;
		if(null != mOrderManager)
		{
			mOrderManager.removeOnOrderChangeListener(this);
		}
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(SET_VIEW_RETURN_CODE == requestCode)
		{
			// Only a RESULT_OK from settings leads to exit: the support list is told to exit, then
			// the host activity finishes.
			if(Activity.RESULT_OK == resultCode)
			{
				((GNApplication)getActivity().getApplication()).getSupportList().OnExit();
				getActivity().finish();
			}
		}
		else if(UNFINISHED_ORDER_RETURN_CODE == requestCode)
		{
			//未完成订单返回
			RefreshUnFinishedIcon();
		}
		else if(SYSTEM_MESSAGE_RETURN_CODE == requestCode)
		{
			RefreshMessageIcon();
		}
		else if(CREATE_ORDER_RETURN_CODE == requestCode)
		{
			// Returning from order creation refreshes the message badge, not the unfinished badge.
			RefreshMessageIcon();
		}
		else if(CREATE_ORDER_RETURN_CODE == requestCode)
		{
			RefreshMessageIcon();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {

		// The finished-order and remote-order screens start without a request code, so returning
		// from them refreshes nothing.
		Intent intent = new Intent();
		if(v.getId() == R.id.self_unfinished_order)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNOrderListActivity.class));
			intent.putExtra("Title", this.getResources().getString(R.string.unfinished_order));
			intent.putExtra("Type", "UnFinished");
			startActivityForResult(intent, UNFINISHED_ORDER_RETURN_CODE);
		}
		else if(v.getId() == R.id.self_finished_order)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNOrderListActivity.class));
			intent.putExtra("Title", this.getResources().getString(R.string.finished_order));
			intent.putExtra("Type", "Finished");
			startActivity(intent);
		}
		else if(v.getId() == R.id.self_order_msg)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNOrderMsgActivity.class));
			startActivityForResult(intent, SYSTEM_MESSAGE_RETURN_CODE);
		}
		else if(v.getId() == R.id.self_set)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNSetActivity.class));
			startActivityForResult(intent, SET_VIEW_RETURN_CODE);
		}
		else if(v.getId() == R.id.self_create_order)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNCreateOrderActivity.class));
			startActivityForResult(intent, CREATE_ORDER_RETURN_CODE);
		}
		else if(v.getId() == R.id.self_remote_order)
		{
			intent.setComponent(new ComponentName(this.getActivity(), GNRemoteOrderActivity.class));
			startActivity(intent);
		}
	}

	@Override
	public void OnOrderChange(int nType) {

		// nType is tested as bit flags: either the new-order or refresh bit sends
		// MSG_Order_Change. Type_Order_Action is compared for equality, so a value that also has
		// the new-order bit set sends only MSG_Order_Change.
		if((0 != (nType & Type_New_Order)) || (0 != (nType & Type_Refresh_Order)))
		{
			mUIHandler.sendEmptyMessage(MSG_Order_Change);
		}
		else if(Type_Order_Action == nType)
		{
			mUIHandler.sendEmptyMessage(MSG_Order_Action);
		}
	
	}
	
	/**
	 * If the fragment is already active, the listener is registered and both badges are
	 * refreshed through the handler.
	 */
	public void setOrderManager(GNOrderManager orderManager)
	{
		mOrderManager = orderManager;
		if(mbActive)
		{
			mOrderManager.addOnOrderChangeListener(this);
			// Posted rather than called directly, so each refresh runs later and checks mbActive
			// again.
			mUIHandler.sendEmptyMessage(MSG_Order_Change);
			mUIHandler.sendEmptyMessage(MSG_Order_Action);
		}
	}

	private void RefreshUnFinishedIcon()
	{
		// Requires mOrderManager to be set; each order's state must be non-null.
		Map<String, GNOrderInfo> unFinishedOrdersMap = mOrderManager.getUnFinishedOrders();
		int nCount = 0;
		
		Set<Map.Entry<String, GNOrderInfo>> set = unFinishedOrdersMap.entrySet();
		
		for(Map.Entry<String, GNOrderInfo> entry : set)
		{
			GNOrderInfo order = entry.getValue();
			
			// Only orders whose state is "0" add to the number shown.
			if(order.getState().equals("0"))
			{
				nCount++;
			}
		}
		
		if(nCount > 0)
		{
			mUnFinishedIcon.setVisibility(View.VISIBLE);
			// Example: 12 state-"0" orders exceed 9, so the wider background holds "12"; 5 orders
			// use the normal one.
			if(nCount > 9)
			{
				mUnFinishedIcon.setBackgroundResource(R.drawable.number_tip_big);
			}
			else
			{
				mUnFinishedIcon.setBackgroundResource(R.drawable.number_tip);
			}
			mUnFinishedIcon.setText( "" + nCount);
		}
		else
		{
			// With no state-"0" orders but 3 unfinished ones, the badge shows as an empty dot; an
			// empty map hides it.
			if(unFinishedOrdersMap.size() > 0)
			{
				mUnFinishedIcon.setVisibility(View.VISIBLE);
				mUnFinishedIcon.setBackgroundResource(R.drawable.number_tip);
				mUnFinishedIcon.setText("");
			}
			else
			mUnFinishedIcon.setVisibility(View.GONE);
		}
	}

	private void RefreshMessageIcon()
	{
		// The message badge counts every entry, using the same over-9 background rule as the
		// unfinished badge.
		int nCount = mOrderManager.getOrdersMessges().size();

		if(nCount > 0)
		{
			mSystemMsgIcon.setVisibility(View.VISIBLE);
			if(nCount > 9)
			{
				mSystemMsgIcon.setBackgroundResource(R.drawable.number_tip_big);
			}
			else
			{
				mSystemMsgIcon.setBackgroundResource(R.drawable.number_tip);
			}
			mSystemMsgIcon.setText("" + nCount);
		}
		else
		mSystemMsgIcon.setVisibility(View.GONE);
	}
}
