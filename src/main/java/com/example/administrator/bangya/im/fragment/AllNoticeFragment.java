/*
 * A fragment that lists notices in a RecyclerView with pull-to-refresh and load-more, and keeps
 * the list in step with notice events from elsewhere in the app. Fetches run on HttpManager's
 * background executor and call RequestManager synchronously. Unread notices are fetched first, and
 * read notices after them when the unread pages run out. Results reach the shared noticeList only
 * through main-thread posts. Each fetch reports its outcome as a NoticeActivityEvent on EventBus,
 * which onReceiveMessage handles on the main thread alongside external add, mark-read and delete
 * events. Taps open a work order or a notice page and report read status; a long-press opens a
 * delete popup.
 */
package com.example.administrator.bangya.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.NoticeAdapter;
import com.example.administrator.bangya.im.bean.NoticeActivityEvent;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.callback.OnNoticeItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.tintdialog_box_class.WorkPrivilegeprompt;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllNoticeFragment extends Fragment implements OnNoticeItemClickListener,View.OnClickListener,
		PopupWindow.OnDismissListener,PullRefreshLayout.OnRefreshListener {
	private RecyclerView recycler;
	private NoticeAdapter noticeAdapter;
	/**
	 * Backing list shared with noticeAdapter. It is changed only on the main thread (applyOnMain,
	 * the event handler and the click handlers), and each change is followed by an adapter notify
	 * call.
	 */
	private ArrayList<NoticeItem> noticeList;	
	private PopupWindow popupWindow;
	private int popHeight;
	private int popWidth;
	/**
	 * Set by itemLongClick and read by onClick when the popup's delete entry is tapped, so it
	 * always refers to the row that opened the popup.
	 */
	private int currentPosition;
	private ProgressBar progressBar;
	/**
	 * Read once from preferences in initView. A later change to the preference is seen only when
	 * the view is rebuilt.
	 */
	private boolean is_goto_ticket_detail;
	private PullRefreshLayout refresh;
	/**
	 * Placeholder view that is shown when noticeList is empty and hidden otherwise; each handler
	 * that changes the list re-checks it.
	 */
	private View tishi;

	/**
	 * notice consists of read notice and unread notice.I use
	 * noticeType to indicate which the notice list to get
	 */
	private String noticeType = "noread";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy, so events arrive for the fragment's
		// whole life. EventBus rejects registering the same subscriber twice, so this must stay in
		// a once-per-instance callback.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_notice_layout,null);
		initView(view);
		return view;
	}

	/**
	 * The adapter is given the same noticeList instance that every later method mutates, so the
	 * list must never be reassigned, only cleared and refilled.
	 */
	private void initView(View view) {
		tishi = view.findViewById(R.id.tishi);
		refresh = view.findViewById(R.id.all_notice_refresh);
		progressBar = view.findViewById(R.id.all_load_progress);
		recycler = view.findViewById(R.id.all_notice_recycler);
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycler.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL,0, Color.TRANSPARENT));
		recycler.setItemAnimator(new DefaultItemAnimator());
		refresh.setRefreshTriggerDistance(130);
		refresh.setLoadTriggerDistance(120);
		refresh.setHeaderView(new WhiteBackHeader(getActivity()));
		refresh.setLoadMoreEnable(true);
		refresh.setOnRefreshListener(this);
		refresh.setFooterView(new WhiteBackFooter(getActivity()));
		
		noticeList = new ArrayList<>();
		noticeAdapter = new NoticeAdapter(getActivity(), noticeList);
		noticeAdapter.setOnItemClickListener(this);
		recycler.setAdapter(noticeAdapter);
		// Starts a refresh as soon as the view is built, which drives the first load through
		// onRefresh.
		refresh.autoRefresh();
		SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		is_goto_ticket_detail = sp.getBoolean("is_goto_ticket_detail",false);
	}
	
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws all rows when the fragment becomes visible, so read-state changes made while it
		// was stopped are shown.
		noticeAdapter.notifyDataSetChanged();
	}

	/**
	 * @param second is the last item's postDatetime when user onLoading.
	 * Is current system time when user onRefresh.
	 */
	private void getDataFromServer(final boolean isRefresh,final String type,final long second) {
		// Runs off the main thread. On refresh, second is the current epoch second; on load-more
		// it is the last item's post time. Both requests ask for page 1 of 20 in the window
		// [second - 31536000, second]. For example, second = 1000000000 asks for 968464000 to
		// 1000000000.
		HttpManager.getInstance().executeRequest(new Runnable() {
			@Override
			public void run() {
				/**
				 * Priority of getting notice data is from unread to read,
				 * so when type is unread and there are no more unread notices,then
				 * continuing to get read notice list.when type is read,
				 * just get read notice list directly.
				 */
				if (type.equals("noread")){
					NoticeData notificationFromPhpServer = RequestManager.getInstance()
							.getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
									type, String.valueOf(second - 31536000), String.valueOf(second), "1", "20");
					// A null response posts the failure event and returns before the finishing
					// event. The handler still ends the refresh and load-more indicators, and the
					// old items stay on screen.
					if (notificationFromPhpServer == null){
						NoticeActivityEvent event = new NoticeActivityEvent();
						event.setEventType(177);
						EventBus.getDefault().post(event);
						return;
					}
					// The list is cleared only after a non-null response, so a failed refresh
					// keeps the old items on screen. The clear and the adds below are posted
					// to the main thread.
					if (isRefresh){
						applyOnMain(true, null);
					}
					/**
					 * If there are more unread pages, keep the unread type.
					 * Otherwise, or if the status is not "0", continue get read notice data.
					 */
					if (notificationFromPhpServer.getStatus().equals("0")){
						applyOnMain(false, notificationFromPhpServer.getNoticeList());
						// A hasNext of "0" means no further unread page, so read notices are
						// appended right after the unread ones. Their window is anchored at the
						// current time, not at the passed second.
						if (notificationFromPhpServer.getHasNext().equals("0")){
							long currentTime = System.currentTimeMillis() / 1000;
							getReadNotice(currentTime,isRefresh);
						}else {
							noticeType = "noread";
						}
					}else {
						long currentTime = System.currentTimeMillis() / 1000;
						getReadNotice(currentTime,isRefresh);
					}
				}else {
					getReadNotice(second,isRefresh);
				}
				// Posted on every path that did not return early, including after getReadNotice,
				// which may already have posted the failure or no-more-data event itself.
				NoticeActivityEvent event = new NoticeActivityEvent();
				event.setEventType(179);
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Each call posts one Runnable to the main looper, and those run in posting order. The clear
	 * posted for a refresh therefore always runs before the adds posted after it, and no newly
	 * added items are wiped.
	 */
	private void applyOnMain(final boolean clear, final List<NoticeItem> items) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (clear) {
					noticeList.clear();
				}
				if (items != null) {
					noticeList.addAll(items);
				}
				noticeAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Synchronous, on the caller's background thread, and appends rather than replaces. noticeType
	 * becomes "read" only when the server reports more read pages.
	 */
	private void getReadNotice(long second,boolean isRefresh){
		NoticeData notificationFromPhpServer = RequestManager.getInstance()
				.getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
						"read", String.valueOf(second - 31536000), String.valueOf(second), "1", "20");
		if (notificationFromPhpServer == null){
			NoticeActivityEvent event = new NoticeActivityEvent();
			event.setEventType(177);
			EventBus.getDefault().post(event);
			return;
		}
		if (notificationFromPhpServer.getStatus().equals("0")){
			applyOnMain(false, notificationFromPhpServer.getNoticeList());
			if (!notificationFromPhpServer.getHasNext().equals("0")){
				noticeType = "read";
			}
		}
		// The no-more-data event is posted only for load-more (not refresh), when the result list
		// is null or empty. This includes a non-"0" status with no items.
		if ((notificationFromPhpServer.getNoticeList() == null || notificationFromPhpServer.getNoticeList().size() == 0) && !isRefresh){
			NoticeActivityEvent event = new NoticeActivityEvent();
			event.setEventType(182);
			EventBus.getDefault().post(event);
		}
	}
	
	@Override
	public void itemClick(View v, int position) {
		// Guards against a stale click position after the list has shrunk.
		if (position > noticeList.size() - 1){
			return;
		}
        final String noticeId;
        final NoticeItem item = noticeList.get(position);
        String type = item.getContentType();
        noticeId = item.getNrId();
        String isRead = item.getIsRead();
		if(type.equals("2")){//workorder
			SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			boolean ticket = sp.getBoolean("ticket", false);
			boolean underline = sp.getBoolean("underline", false);
			// Work-order notices open only when at least one of the two stored permission flags is
			// true; otherwise only a prompt is shown.
			if(!ticket && !underline){
				new WorkPrivilegeprompt(getActivity()).tint();
			}else{
				String ticketId = item.getTicketId();
				try{
					if(is_goto_ticket_detail){
						// A non-numeric ticket id throws here, and the catch shows a toast. In
						// that case the item is not marked read locally or on the server.
						int i = Integer.parseInt(ticketId);
						Intent intent = new Intent(getActivity(),WorkOrderInfo_company.class);
						intent.putExtra("tid", i);
						startActivity(intent);
					}
					noticeList.get(position).setIsRead("1");
					noticeAdapter.notifyItemChanged(position);
					// Uses the read state captured before setIsRead("1") above, so the server is
					// told only when the item was unread.
					if (isRead.equals("0")) {
						HttpManager.getInstance().executeRequest(new Runnable() {
							@Override
							public void run() {
								RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD,
										Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
							}
						});

					}
				}catch (Exception e){
					e.printStackTrace();
					Toast.makeText(getActivity(),MyApplication.getContext().getString(R.string.wuxiaogongdanid),Toast.LENGTH_SHORT).show();
				}
			}
		}else if(type.equals("1")){//notice
			Intent intent = new Intent();
			intent.putExtra("url",item.getContentUrl());
			intent.setClass(getActivity(), NoticInfo.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Plain notices report read status on every tap, whatever their current state, and are
			// not marked read in the local list.
			HttpManager.getInstance().executeRequest(new Runnable() {
				@Override
				public void run() {
					RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD,
							Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
				}
			});
		}

		// Refreshes the empty-state placeholder after the tap.
		if(noticeList.size() > 0){
			tishi.setVisibility(View.GONE);
		}else{
			tishi.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void itemLongClick(View v, int position) {
		currentPosition = position;
		showPopupWindow(v);
	}

	private void showPopupWindow(View v) {
		// The popup is built once and reused. Its size is fixed in pixels from 90 by 55 dp at that
		// moment.
		if (null == popupWindow){
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
			LinearLayout mDeleteLl = contentView.findViewById(R.id.delete_item);
			mDeleteLl.setOnClickListener(this);
			popWidth = DImenUtil.dip2px(getActivity(), 90f);
			popHeight = DImenUtil.dip2px(getActivity(), 55f);
			popupWindow = new PopupWindow(contentView,popWidth,popHeight, false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(this);
		}
		int height = v.getHeight();
		int width = v.getWidth();
		// Centers the popup horizontally on the row and lifts it so its bottom sits at the row's
		// vertical middle. Example: a row 1080 by 200 px with a 270 by 165 px popup gives x = 405
		// and y = -(165 + 100) = -265, so the popup spans from 65 px above the row's top to 100 px
		// below it.
		popupWindow.showAsDropDown(v,(width - popWidth) / 2,-(popHeight + height / 2));
	}
	
	@Override
	public void onDismiss() {
		System.out.println();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_item){
			popupWindow.dismiss();
			// The id is read before the removal below, because afterwards currentPosition points
			// at a different item or past the end.
			final String noticeId = noticeList.get(currentPosition).getNrId();
			// The row is removed locally at once; the server delete runs in the background and its
			// result is not checked.
			noticeList.remove(currentPosition);
			noticeAdapter.notifyItemRemoved(currentPosition);
			HttpManager.getInstance().executeRequest(new Runnable() {
				@Override
				public void run() {
					RequestManager.getInstance().deleteNoticeItem(Constant.USER_NAME, Constant.PASS_WORD,
							Constant.AGENT_ID, Constant.SERVICE_ID,noticeId);
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(NoticeActivityEvent msg){
		int eventType = msg.getEventType();
		/*****************  当有新的公告时 **********************************/
		if (eventType == 1) {
			NoticeItem item = msg.getNoticeItem();
			if (item != null) {
				// New notices go to the top, and the list scrolls there even when the event
				// carries no item.
				noticeList.add(0, item);
				noticeAdapter.notifyItemInserted(0);
			}
			recycler.scrollToPosition(0);
			if(noticeList.size() > 0){
				tishi.setVisibility(View.GONE);
			}else{
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (eventType == 3) {
			/********************  当点击“标为已读”或者“一键已读”时 *********************/
			if (msg.getActionType() == 17) {
				// Finds the first entry with the event's id; if none is found, nothing changes.
				int index = getIndexInList(msg.getNoticeId());
				if (index != -1) {
					noticeList.get(index).setIsRead("1");
					noticeAdapter.notifyItemChanged(index);
				}
			} else {
				/*****************  当点击“一键已读”时 **********************************/
				updateAllRead(noticeList);
				noticeAdapter.notifyDataSetChanged();
			}
			if(noticeList.size() > 0){
				tishi.setVisibility(View.GONE);
			}else{
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (eventType == 2) {
			/*****************  当删除小铃铛中一条已读或者未读公告时 **********************************/
			int actionType = msg.getActionType();
			if (actionType == 18) {
				int index = getIndexInList(msg.getNoticeId());
				if (index != -1) {
					noticeList.remove(index);
					noticeAdapter.notifyItemRemoved(index);
				}
			}
			/*****************  删除所有未读公告 **********************************/
			else if (actionType == 20) {
				// Removes only the entries whose read flag is "0"; read entries stay.
				deleteAllUnread(noticeList);
				noticeAdapter.notifyDataSetChanged();
			}
			/***********************  删除所有 ***********************************************/
			else if (actionType == 19) {
				noticeList.clear();
				noticeAdapter.notifyDataSetChanged();
			}
			if(noticeList.size()>0){
				tishi.setVisibility(View.GONE);
			}else{
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (eventType == 177) {
			noticeAdapter.notifyDataSetChanged();
			// Only stops the refresh header if it is running; load-more completion is always
			// called, since either kind of fetch may have led here.
			if (refresh.isRefreshing()){
				refresh.refreshComplete();
			}
			refresh.loadMoreComplete();
			if(noticeList.size() > 0){
				tishi.setVisibility(View.GONE);
			}else{
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (eventType == 179) {
			noticeAdapter.notifyDataSetChanged();
			if (refresh.isRefreshing()){
				refresh.refreshComplete();
			}
			refresh.loadMoreComplete();
			if(noticeList.size() > 0){
				tishi.setVisibility(View.GONE);
			}else{
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (eventType == 182){
			// Posted only by getReadNotice during load-more.
			Utils.showShortToast(MyApplication.getContext(),"没有更多数据了");
		}
	}

	/**
	 * Linear search that returns the first matching index, or -1 when the id is absent or the list
	 * is empty.
	 */
	private int getIndexInList(String noticeId) {
		for (int i = 0; i < noticeList.size(); i++) {
			if (noticeList.get(i).getNrId().equals(noticeId)) {
				return i;
			}
		}
		return -1;
	}

	private void updateAllRead(ArrayList<NoticeItem> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsRead("1");
		}
	}

	private void deleteAllUnread(ArrayList<NoticeItem> list) {
		// Iterator.remove is used so entries can be dropped during the walk without a
		// ConcurrentModificationException.
		Iterator<NoticeItem> ito = list.iterator();
		while (ito.hasNext()) {
			NoticeItem item = ito.next();
			String isRead = item.getIsRead();
			if (isRead.equals("0")) {
				ito.remove();
			}
		}
	}

	@Override
	public void onRefresh() {
        // A refresh always restarts from unread notices at the current epoch second, whatever type
        // the last load left behind.
        noticeType = "noread";
        long time = System.currentTimeMillis() / 1000;
        getDataFromServer(true,noticeType,time);
	}

	@Override
	public void onLoading() {
		// With an empty list there is no last post time to page from, so the footer is closed
		// immediately.
		if (noticeList.size() < 1){
			refresh.loadMoreComplete();
			return;
		}
        noticeType = "read";
        long second = 0;
        if (noticeList.size() > 0){
            // The next page's window ends at the last shown item's post time, converted by
            // ChatTimeUtil.string2Second. Load-more always asks for read notices.
            second = ChatTimeUtil.string2Second(noticeList.get(noticeList.size() - 1).getPostDatetime());
        }else {
            second = System.currentTimeMillis() / 1000;
        }
        getDataFromServer(false,noticeType,second);
	}
}
