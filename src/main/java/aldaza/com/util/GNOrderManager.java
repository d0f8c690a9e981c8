/*
 * Keeps the user's work orders in two maps keyed by order ID, one for unfinished and one for
 * finished orders, plus a list of cancel-result messages. Listeners are told about changes with
 * bit-flag type codes. Orders come from the local database through getLocalOrderList, from a web
 * fetch started by getOrderList whose reply arrives in onWebSuccess, and from pushed UDP "order"
 * messages in OnRecvData. New orders and cancel results set off vibration, sound and, when the app
 * is not in front, a system notification; each is gated by a setting that OnConfigChange keeps up
 * to date. One instance is shared through getInstance until releaseInstance unregisters it and
 * clears its state.
 */
package aldaza.com.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;

import aldaza.com.GNApplication;
import aldaza.com.GNOrderDetailActivity;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GNOrderManager implements 
		GNAsyncHttpResponseReceiver,
		GNSocket.GNUdpDataListener,
		GNConfigHelper.OnConfigChangeListener
{
	public static final String TAG = "GNOrderManager";
	
	/**
	 * State codes as carried in field 10 of each web record. onWebSuccess keeps "01" so that a
	 * refresh reporting state 0 does not undo the seen mark.
	 */
	public final static String Order_State_New        = "0"; // 未接单
	public final static String Order_State_Accept     = "1"; // 已接单
	public final static String Order_State_Arrive     = "2"; // 已到达
	public final static String Order_state_Finished   = "9"; // 已完成
	public final static String Order_State_New_See    = "01";// 已查看但未接单 For Order App

	

	/**
	 * Cancel-state codes. Cancel ("1") marks a pending cancel request, and all of the
	 * cancel-result handling checks for it.
	 */
	public final static String Order_Cancel_State_Normal = "0";
	public final static String Order_Cancel_State_Cancel = "1";
	public final static String Order_Cancel_State_Agree  = "2";
	public final static String Order_Cancel_State_Reject = "3";

	// Order msg type
	public final static String Order_Action_New    = "new";
	public final static String Order_Action_Accept = "accept";
	public final static String Order_Action_Arrive = "arrive";
	public final static String Order_Action_finish = "finish";
	public final static String Order_Action_Cancel = "cancel";
	public final static String Order_Action_Reject = "reject";
	public final static String Order_Action_Agree  = "agree";
	public interface GNOrderChangeListener
	{
		/**
		 * The type codes are bit flags, so several can be ORed into one call. For example, New
		 * plus Refresh is 0x0003, and Type_Both_Order (0x0007) is the three lowest flags together.
		 */
		public static final int Type_Unknown      = 0x0000;
		public static final int Type_New_Order    = 0x0001;
		public static final int Type_Refresh_Order= 0x0002;
		public static final int Type_Local_Order  = 0x0004;
		public static final int Type_Ignore_Order = 0x0008;
		public static final int Type_Fail_Order   = 0x0010;
		public static final int Type_Both_Order   = 0x0007;
		
		public static final int Type_Order_Action = 0x0400;
		public static final int Type_Clear_Order  = 0x0800;
		void OnOrderChange(int nType);
	}
	
	private static GNOrderManager mOrderManager = null;
	/**
	 * Creates the shared instance on the first call. Later calls return it and ignore app, until
	 * releaseInstance sets it back to null.
	 */
	public static GNOrderManager getInstance(GNApplication app)
	{
		if (null == mOrderManager)
		{
			mOrderManager = new GNOrderManager(app);
		}
		return mOrderManager;
	}
	
	private GNApplication mMyApp;
	private Context mContext;
	private GNClient mClient;
	private GNFileLog mWebLog;
	// 未完成工单
	private Map<String, GNOrderInfo> mUnFinishedMap;
	// 已完成工单
	private Map<String, GNOrderInfo> mFinishedMap;
	private	GNAsyncHttpClient mHttpClient;

	private List<GNOrderChangeListener> mOrderListener;

	private GNConfigHelper mConfigHelper;
	private boolean mbNotify;
	private boolean mbSound;
	private boolean mbDetal;
	private boolean mbVibrate;
	private NotificationManager mNotificationManager;
	private Vibrator mOrderVibrator;
	private Ringtone mOrderSound;
	
	/**
	 * Counts refresh attempts since the last web reply. onWebKeyError uses it to allow one silent
	 * retry after clearing the web key.
	 */
	private int mRetryCount;
	/**
	 * Time in ms of the last web refresh. Setting it to 0 makes the next getOrderList call fetch.
	 */
	private long mLastRefresh = 0;
	
	/**
	 * Cancel-result messages. Each is stored as an order record whose note holds the message text.
	 */
	private List<GNOrderInfo> mOrderActionList;
	
	private GNOrderManager(GNApplication app)
	{
		mMyApp = app;
		mContext = app.getApplicationContext();
		mClient = mMyApp.getClient();
		mHttpClient = mMyApp.getHttpClient();
		mWebLog = mMyApp.getWebLog();

		mUnFinishedMap = new HashMap<String, GNOrderInfo>();
		mFinishedMap = new HashMap<String, GNOrderInfo>();
		mOrderActionList = new ArrayList<GNOrderInfo>();
		
		mOrderListener = new ArrayList<GNOrderChangeListener>();
		
		mConfigHelper = GNConfigHelper.getInstance(mContext);
		mConfigHelper.addListener(this);
		// Each switch defaults to true when it has never been saved.
		mbNotify = GNConfigHelper.getInstance(mContext).loadBool("Order_Notify",true);
		mbDetal  = GNConfigHelper.getInstance(mContext).loadBool("Order_Detail",true);
		mbSound  = GNConfigHelper.getInstance(mContext).loadBool("Order_Sound",true);
		mbVibrate= GNConfigHelper.getInstance(mContext).loadBool("Order_Vibrate",true);
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mOrderVibrator = (android.os.Vibrator)mContext.getSystemService(Service.VIBRATOR_SERVICE);  
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
		mOrderSound = RingtoneManager.getRingtone(mContext, notification);

		// Registers for pushed UDP data, which arrives in OnRecvData.
		GNSocket.addUdpDataObserver(this);
	}
	
	/**
	 * Looks in the unfinished orders first, then the finished ones, and returns null if the ID is
	 * in neither.
	 */
	public GNOrderInfo getOrder(String sOrderID)
	{
		GNOrderInfo info = mUnFinishedMap.get(sOrderID);
		if (null == info)
		{
			info = mFinishedMap.get(sOrderID);
		}
		return info;
	}
	
	/**
	 * Both getters return the live maps, so any change the caller makes changes this manager's
	 * state.
	 */
	public Map<String, GNOrderInfo> getUnFinishedOrders()
	{
		return mUnFinishedMap;
	}
	
	public Map<String, GNOrderInfo> getFinishedOrders()
	{
		return mFinishedMap;
	}
	
	public List<GNOrderInfo> getOrdersMessges()
	{
		return mOrderActionList;
	}
	
	public void addOnOrderChangeListener(GNOrderChangeListener listener)
	{
		mOrderListener.add(listener);
	}
	public void removeOnOrderChangeListener(GNOrderChangeListener listener)
	{
		mOrderListener.remove(listener);
	}
	/**
	 * Runs at most once a minute. For example, a call 30 s after the last refresh only logs and
	 * sends Type_Ignore_Order. Otherwise it reloads both maps and the message list from the
	 * database, telling listeners after each step. It then starts the web fetch, whose result
	 * arrives with key "Order" in onWebSuccess, onWebKeyError or onWebFail.
	 */
	public void getOrderList()
	{		
		long now = System.currentTimeMillis();
		// 超过一分钟，才刷新
		if (now - mLastRefresh > 60 * 1000)
		{
			mLastRefresh = now;
			// Raised once per attempt; set back to 0 on success or on a plain failure.
			mRetryCount++;
			getLocalOrderList(false);
			getLocalOrderList(true);
			// update the order action list
			GNOrderDatabase.getOrderActionList(mContext, mClient.getUserName(), mOrderActionList);
			NotifyOrderListener(GNOrderChangeListener.Type_Order_Action);
			String sUrl = "/gnapi/GetServiceSingle.php?SupportID=" + mClient.getUserID();
			mHttpClient.get(mContext, sUrl, new GNAsyncHttpResponseHandler(this, "Order"));
		}
		else
		{
			mWebLog.Log("Refresh Order List From Web ignore, From Last Time:"
					+ ((now - mLastRefresh)/ 1000) + " s");
			NotifyOrderListener(GNOrderChangeListener.Type_Ignore_Order);
		}
	}
	public void getLocalOrderList(boolean bFinished)
	{
		Map<String, GNOrderInfo> orderMap = bFinished?mFinishedMap:mUnFinishedMap;
		GNOrderDatabase.getOrderList(mContext, mClient.getUserName(), bFinished, orderMap);
		NotifyOrderListener(GNOrderChangeListener.Type_Local_Order);
	}

	/**
	 * Moves the order from the unfinished map to the finished map, marks it state 9, saves it and
	 * sends Type_Refresh_Order.
	 */
	public void FinishOrder(GNOrderInfo info)
	{
		mUnFinishedMap.remove(info.getOrderID());
		info.setState(Order_state_Finished);
		mFinishedMap.put(info.getOrderID(), info);
		GNOrderDatabase.UpdateOrder(mContext, mClient.getUserName(), info);
		NotifyOrderListener(GNOrderChangeListener.Type_Refresh_Order);
	}
	
	/**
	 * Removes the message from the list by object equality and from the database by its order ID.
	 */
	public void DisposeOrderMsg(GNOrderInfo info)
	{
		mOrderActionList.remove(info);
		GNOrderDatabase.DeleteOrderAction(mContext, mClient.getUserName(), info.getOrderID());
		NotifyOrderListener(GNOrderChangeListener.Type_Order_Action);
	}
	
	///////////////////////////////////////////////
	// implement for interface GNAsyncHttpResponseReceiver
	@Override
	public Context getContext() 
	{
		return mContext;
	}
	
	@Override
	public void onWebSuccess(String sKey, String sValue) 
	{
		mWebLog.Log("Get order list success");
		mRetryCount = 0;
		// Only replies tagged "Order" are handled, but the retry counter is reset for any key.
		if (sKey.equals("Order"))
		{
			int nChangeType = GNOrderChangeListener.Type_Refresh_Order;
			List<GNOrderInfo> listChanged = new ArrayList<GNOrderInfo>(3);
			Map<String, String> mapTmp = new HashMap<String, String>(3);
			// 返回结果一行一个工单
			String[] sInfo = sValue.split(";");
			// Records are separated by semicolons. Fields are separated by colons, and each field
			// is Base64 text in GB2312. A record that fails to decode or has fewer than 17 fields
			// throws, is logged and skipped, and never enters mapTmp.
			for (int i = 0; i < sInfo.length; i++)
			{
				try
				{
					// split 的结果，如果最后一个是空白，将会被抛弃（数量会少）。导致后面下标超越
					String[] sFiled = sInfo[i].split(":", -1);
					for (int j = 0; j < sFiled.length; j++)
					{
						byte[] bInfo = Base64.decode(sFiled[j], Base64.DEFAULT);
						sFiled[j] = new String(bInfo,"GB2312");
					}
					String sOrderID = sFiled[0];
					GNOrderInfo info = new GNOrderInfo(sOrderID);
					info.setCompanyID(sFiled[1]);
					info.setBegServicTime(FormatTimeString(sFiled[2]));
					info.setEndServicTime(FormatTimeString(sFiled[3]));
					info.setVisitTime(FormatTimeString(sFiled[4]));
					info.setType(sFiled[5]);
					info.setSecondType(sFiled[6]);
					info.setDetail(sFiled[7]);
					info.setSolution(sFiled[8]);
					info.setNote(sFiled[9]);
					info.setState(sFiled[10]);
					info.setCancelState(sFiled[11]);
					info.setLinkman(sFiled[12]);
					info.setContactWay(sFiled[13]);
					info.setSupportID(sFiled[14]);
					info.setAddress(sFiled[15]);
					info.setCompanyName(sFiled[16]);
					mWebLog.Log("OrderID=" + sOrderID + ";State=" + info.getState() + ";Cancel=" + info.getCancelState());
					// 已完成
					if (info.getState().equals(Order_state_Finished))
					{
						// When the order was still unfinished here with a pending cancel,
						// finishing counts as an agreed cancel. The old local record is checked
						// before it is removed.
						mFinishedMap.put(sOrderID, info);
						if (mUnFinishedMap.containsKey(sOrderID))
						{
							// 请求取消的工单已完成，视为同意取消
							if (mUnFinishedMap.get(sOrderID).getCancelState().equals(Order_Cancel_State_Cancel))
							{
								ResponseCancelOrder(GNOrderManager.Order_Action_Agree, mUnFinishedMap.get(sOrderID));
							}
							mUnFinishedMap.remove(sOrderID);
						}
					}
					else
					{
						// Compares the local record with the fresh one. A cancel state going from
						// 1 to 0 is reported as a rejection, and a new order already seen here
						// keeps "01" instead of the server's "0".
						if (mUnFinishedMap.containsKey(sOrderID))
						{
							// 旧取消状态为取消，新取消状态为正常说明被拒绝，则提示拒绝工单消息
							if (mUnFinishedMap.get(sOrderID).getCancelState().equals(Order_Cancel_State_Cancel) &&
								info.getCancelState().equals(Order_Cancel_State_Normal))
							{
								ResponseCancelOrder(GNOrderManager.Order_Action_Reject, mUnFinishedMap.get(sOrderID));
							}
							// 从未查看到已查看
							if (info.getState().equals(Order_State_New))
							{
								if (mUnFinishedMap.get(sOrderID).getState().equals(Order_State_New_See))
								{
									info.setState(Order_State_New_See);
								}
							}
						}
						else if (info.getState().equals(Order_State_New))
						{
							listChanged.add(info);
						}
						// Every record that is not finished replaces the local one and is
						// remembered in mapTmp for the pruning pass.
						mUnFinishedMap.put(sOrderID, info);
						mapTmp.put(sOrderID, sOrderID);
					}
					// also update database
					GNOrderDatabase.UpdateOrder(mContext, mClient.getUserName(), info);
				}
				catch (Exception e)
				{
					mWebLog.Log(e);
				}
			}
			// 比较本地保存的和新获取的列表
			Iterator<String> it = mUnFinishedMap.keySet().iterator();
			while (it.hasNext())
			{
				String key = it.next();
				if (!mapTmp.containsKey(key))
				{
					it.remove();
					// 从DB删除
					GNOrderDatabase.deleteOrder(mContext, key);
				}
			}
			// Vibration and sound fire once per reply, however many new orders arrived.
			if (listChanged.size() > 0)
			{
				nChangeType = GNOrderChangeListener.Type_New_Order | GNOrderChangeListener.Type_Refresh_Order;
				if (mbVibrate)
				{
					mOrderVibrator.vibrate(1000);
				}
				if (mbSound)
				{
					mOrderSound.play();
				}
			} 
			// In the foreground, listeners get one call. Otherwise each new order gets its own
			// system notification and listeners are not told.
			if (GNUtilFunction.isCurrentActive(mContext))
			{
				NotifyOrderListener(nChangeType);
			}
			else
			{
				if (mbNotify)
				{
					for (GNOrderInfo orderInfo:listChanged)
					{
						OrderNotification(orderInfo);
					}
				}
			}
		}
	}

	@Override
	public void onWebKeyError(String sKey) 
	{
		// A single getOrderList leaves the count at 1, so the first key error clears the stored
		// web key and retries at once. Resetting mLastRefresh skips the one-minute limit. The
		// retry raises the count to 2, so a second key error reports Type_Fail_Order.
		if (mRetryCount > 1)
		{
			mWebLog.Log("Get Order list PassWord Error:RetryCount=" + mRetryCount);
			mRetryCount = 0;
			NotifyOrderListener(GNOrderChangeListener.Type_Fail_Order);
		}
		else
		{
			mLastRefresh = 0;
			mHttpClient.clearWebKey();
			this.getOrderList();
		}
	}

	@Override
	public void onWebFail(String sKey, String sMsg) 
	{
		mRetryCount = 0;
		mWebLog.Log("Get Order list fail:" + sMsg);
		NotifyOrderListener(GNOrderChangeListener.Type_Fail_Order);
	}
	///////////////////////////////////////////////
	// implement for interface GNUdpDataListener
	@Override
	public boolean OnRecvData(String sClientID, String sHeader, HashMap<String, String> mapValue) 
	{
		// Returns true for any message with the "order" header, whether handled or ignored, and
		// false for any other header.
		if (sHeader.equals("order"))
		{
			String sOrderID = mapValue.get("id");
			String sAction = mapValue.get("action");
			// Drops messages without an id or action, or whose ID does not parse as an int. The ID
			// later becomes a notification ID and a request code.
			if (null == sOrderID || null == sAction || !isNumericOrderID(sOrderID))
			{
				mWebLog.Log("Ignore order message: id=" + sOrderID + ";action=" + sAction);
				return true;
			}
			// notify user order change or new order
			if (sAction.equals(Order_Action_New))
			{
				// A new-order push for an order already held is not added again and raises no
				// alert.
				GNOrderInfo info = mUnFinishedMap.get(sOrderID);
				if (null == info)
				{
					info = new GNOrderInfo(sOrderID);
					info.setCompanyName(mapValue.get("company_name"));
					info.setLinkman(mapValue.get("contact_person"));
					info.setContactWay(mapValue.get("contact_phone"));
					info.setVisitTime(FormatTimeString(mapValue.get("visit_time")));
					info.setAddress(mapValue.get("address"));
					info.setType(mapValue.get("problem_type"));
					info.setDetail(mapValue.get("problem"));
					info.setState(Order_State_New);
					info.setSupportID(mapValue.get("support_id"));
					info.setSupportName(mapValue.get("support_name"));
					info.setNote(mapValue.get("note"));

					mUnFinishedMap.put(sOrderID, info);
					// also save to the database
					GNOrderDatabase.UpdateOrder(mContext, mClient.getUserName(), info);
					if (GNUtilFunction.isCurrentActive(mContext))
					{
						NotifyOrderListener(GNOrderChangeListener.Type_New_Order);
					}
					else
					{
						if (mbNotify)
						{
							OrderNotification(info);
						}
					}
					if (mbVibrate)
					{
						mOrderVibrator.vibrate(1000);
					}
					if (mbSound)
					{
						mOrderSound.play();
					}
				}
				String sOrderNO = info.getOrderID();
				String sIndex = mapValue.get("index");
			}
			else if (sAction.equals(Order_Action_Accept) ||
					 sAction.equals(Order_Action_Arrive)||
					 sAction.equals(Order_Action_finish))
			{
				// Ignore here
			}
			else if (sAction.equals(Order_Action_Cancel))
			{
				// Ignore here
			}
			else if (sAction.equals(Order_Action_Reject) ||
					 sAction.equals(Order_Action_Agree)	
				)
			{
				// A reject or agree push counts only for a known unfinished order with a pending
				// cancel.
				GNOrderInfo info = mUnFinishedMap.get(sOrderID);
				if (null == info)
				{
					return true;
				}
				if (info.getCancelState().equals(Order_Cancel_State_Cancel))
				{
					ResponseCancelOrder(sAction, info);					
				}
				String sOrderNO = info.getOrderID();
				String sIndex = mapValue.get("index");
			}
			return true;
		}
		return false;
	}

	/**
	 * Handles the answer to a pending cancel request. Agree finishes the order; reject sets its
	 * cancel state back to 0. Either way it saves the order, adds a message naming the order and
	 * the support person, and alerts the user. It does nothing unless the cancel state is 1, so a
	 * second answer is not handled twice.
	 */
	private void ResponseCancelOrder(String sResponse, GNOrderInfo info)
	{
		if (info.getCancelState().equals(Order_Cancel_State_Cancel))
		{
			String sOrderID = info.getOrderID();
			GNSupportInfo support = mMyApp.getSupportList().getSupportByID(info.getSupportID());
			String sName = support.getRealName();
			// Falls back to the login name when the real name is empty.
			if (sName.isEmpty())
			{
				sName = support.getLoginName();
			}
			String sMsg = "";
			// 可以取消，设置已完成状态和提示用户
			if (sResponse.equals(Order_Action_Agree))
			{
				FinishOrder(info);
				sMsg = String.format(mContext.getString(R.string.order_agree), sOrderID, sName);
			}
			// 否则显示为未取消状态
			else // reject
			{
				info.setCancelState(Order_Cancel_State_Normal);
				sMsg = String.format(mContext.getString(R.string.order_reject), sOrderID, sName);
			}
			// 更新DB
			GNOrderDatabase.UpdateOrder(mContext, mClient.getUserName(), info);
			// 添加一条工单通知消息
			GNOrderInfo orderAction = new GNOrderInfo(sOrderID);
			orderAction.setNote(sMsg);
			mOrderActionList.add(orderAction);
			// 更新通知消息DB
			GNOrderDatabase.UpdateOrderAction(
					mContext, mClient.getUserName(), orderAction);
			if (GNUtilFunction.isCurrentActive(mContext))
			{
				NotifyOrderListener(GNOrderChangeListener.Type_Order_Action);
			}
			else
			{
				if (mbNotify)
				{
					Intent intent = new Intent(mContext, GNOrderDetailActivity.class);
					intent.putExtra("OrderID", sOrderID);
					
					// The order ID is both the request code and the notification ID, so a later
					// alert for the same order replaces this one. FLAG_UPDATE_CURRENT refreshes
					// the pending intent's extras.
					PendingIntent pIntent = PendingIntent.getActivity(mContext, Integer.parseInt(sOrderID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification.Builder bldr = new Notification.Builder(mContext);
					bldr.setSmallIcon(R.drawable.icon_log);
					// Content text is set several times and the last call wins: the message text
					// when details are on, otherwise the generic new-message text.
					bldr.setContentText(mContext.getString(R.string.app_name));
					String sTmp = mContext.getString(R.string.new_order_msg);
					bldr.setTicker(sTmp);
					bldr.setContentText(sTmp);
					bldr.setContentIntent(pIntent);
					bldr.setAutoCancel(true);
					if (mbDetal)
					{
						bldr.setContentText(orderAction.getNote());
					}
					int nNotifyID = Integer.parseInt(sOrderID);
					Notification notification = bldr.build();
					mNotificationManager.notify(nNotifyID, notification);
					// Registered as a message notification, while new-order alerts go through
					// addOrderNotification.
					mMyApp.addMsgNotification(nNotifyID);
				}
			}
			if (mbVibrate)
			{
				mOrderVibrator.vibrate(1000);
			}
			if (mbSound)
			{
				mOrderSound.play();
			}
		}
	}
	///////////////////////////////////////////////
	// implement for interface OnConfigChangeListener
	@Override
	public void OnConfigChange(String sKey) 
	{
		// Reloads only the switch that changed; other keys are ignored.
		if (sKey.equals("Order_Notify"))
		{
			mbNotify = GNConfigHelper.getInstance(mContext).loadBool(sKey);
		}
		else if (sKey.equals("Order_Detail"))
		{
			mbDetal = GNConfigHelper.getInstance(mContext).loadBool(sKey);
		}
		else if (sKey.equals("Order_Sound"))
		{
			mbSound = GNConfigHelper.getInstance(mContext).loadBool(sKey);

		}
		else if (sKey.equals("Order_Vibrate"))
		{
			mbVibrate = GNConfigHelper.getInstance(mContext).loadBool(sKey);
		}
	}
	
	/**
	 * Saves the record only; the maps and listeners are untouched.
	 */
	public void UpdateOrderState(GNOrderInfo info)
	{
		GNOrderDatabase.UpdateOrder(mContext, mClient.getUserName(), info);
	}
	
	/**
	 * Calls listeners in the order they registered, on the calling thread.
	 */
	private void NotifyOrderListener(int nChangeType)
	{
		int nCount = mOrderListener.size();
		for (int i = 0; i < nCount; i++)
		{
			mOrderListener.get(i).OnOrderChange(nChangeType);
		}
	}
	
	/**
	 * After this, getInstance builds a fresh manager, and this object no longer gets config or UDP
	 * callbacks.
	 */
	synchronized public void releaseInstance()
	{
		mConfigHelper.removeListener(this);
		GNSocket.removeUdpDataObserver(this);
		mUnFinishedMap.clear();
		mFinishedMap.clear();
		mOrderActionList.clear();
		mOrderListener.clear();
		mOrderManager = null;
	}
	/**
	 * Keeps the first 16 characters. For example, a 19-character yyyy-MM-dd HH:mm:ss value becomes
	 * yyyy-MM-dd HH:mm. Null or shorter values are returned unchanged.
	 */
	private String FormatTimeString(String sDate)
	{
		// Remove Second As part of the date
		if (null == sDate || sDate.length() < 16)
		{
			return sDate;
		}
		return sDate.substring(0, 16);
	}
	/**
	 * Order IDs must parse as an int because they serve as notification IDs and request codes. For
	 * example, "12345" passes and "A12" fails.
	 */
	private boolean isNumericOrderID(String sOrderID)
	{
		try
		{
			Integer.parseInt(sOrderID);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	/**
	 * With details on, the text gives the creator, the company and the problem type on three
	 * lines; otherwise it shows the generic received-order text.
	 */
	private void OrderNotification(GNOrderInfo Info)
	{
		Intent intent = new Intent(mContext, GNOrderDetailActivity.class);
		intent.putExtra("OrderID", Info.getOrderID());
		
		PendingIntent pIntent = PendingIntent.getActivity(mContext, Integer.parseInt(Info.getOrderID()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder bldr = new Notification.Builder(mContext);
		bldr.setSmallIcon(R.drawable.icon_log);
		bldr.setContentText(mContext.getString(R.string.app_name));
		String sTmp = mContext.getString(R.string.recv_new_order);
		bldr.setTicker(sTmp);
		bldr.setContentText(sTmp);
		bldr.setContentIntent(pIntent);
		bldr.setAutoCancel(true);
		if (mbDetal)
		{
			sTmp = mContext.getString(R.string.order_creator);
			sTmp += ":" + Info.getSupportName() + "\n";
			sTmp += mContext.getString(R.string.company_name);
			sTmp += ":" + Info.getCompanyName() + "\n";
			sTmp += mContext.getString(R.string.problem_type);
			sTmp += ":" + Info.getType();
			bldr.setContentText(sTmp);
		}
		int nNotifyID = Integer.parseInt(Info.getOrderID());
		Notification notification = bldr.build();
		mNotificationManager.notify(nNotifyID, notification);
		mMyApp.addOrderNotification(nNotifyID);
	}
}
