/*
 * Lists the notices the user has already read, with pull-to-refresh, load-more, tap-to-open and
 * long-press delete. Refresh and load-more run getReadNotice on HttpManager's executor. It asks
 * for up to 20 items in a one-year window ending at a given second, changes noticeList on the main
 * thread, and posts NoticeActivityEvents: 177 on failure, 180 when a load-more finds nothing, and
 * 179 once it finishes. onReceiveMessage, registered on EventBus from onCreate until onDestroy,
 * uses these to stop the refresh animations and toggle the empty hint. Type 3 starts a refresh and
 * type 2 removes rows by action code. Taps open a ticket or a notice page and report the read
 * state to the server in the background.
 */
package com.example.administrator.bangya.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadNoticeFragment extends Fragment implements OnNoticeItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener, PullRefreshLayout.OnRefreshListener {


    private PullRefreshLayout refresh;
    private ProgressBar progressBar;
    private RecyclerView recycler;
    private NoticeAdapter noticeAdapter;
    private ArrayList<NoticeItem> noticeList;
    /**
     * Handed to getDataFromServer by refresh and load-more; the request itself always asks for
     * type "read".
     */
    private String noticeType = "read";
    /**
     * Index of the row that was last long-pressed, read by the delete click in onClick.
     */
    private int currentPosition;

    private PopupWindow popupWindow;
    private int popWidth;
    private int popHeight;
    private View tishi;
/**
 * Loaded from preferences in initView; when false, tapping a ticket notice marks it read without
 * opening the ticket.
 */
private boolean is_goto_ticket_detail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.all_notice_layout, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        tishi = view.findViewById(R.id.tishi);
        refresh = (PullRefreshLayout) view.findViewById(R.id.all_notice_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.all_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.all_notice_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 0, 0));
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
        // Starts the first load by refreshing, after the refresh listener has been set.
        refresh.autoRefresh();

        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        is_goto_ticket_detail=sp.getBoolean("is_goto_ticket_detail", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws every row when the fragment becomes visible again, so read-state changes made
        // meanwhile show up.
        noticeAdapter.notifyDataSetChanged();
    }



    /**
     * Event 179 is posted after getReadNotice returns in every case: loaded, empty or failed. The
     * main thread therefore always gets the signal that ends the refresh or load-more animation,
     * and a failed request delivers both 177 and 179.
     */
    private void getDataFromServer(final boolean isRefresh, final String type, final long second) {

        //异步获取公告信息
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                getReadNotice(second, isRefresh);
                NoticeActivityEvent event = new NoticeActivityEvent();
                event.setEventType(179);
                EventBus.getDefault().post(event);

            }
        });

    }

    /**
     * 已读公告
     *
     * @param second
     * @param isRefresh
     */
    private void getReadNotice(long second, boolean isRefresh) {
        // The window runs from second minus 365*24*60*60 = 31,536,000 seconds to second, always
        // page "1" with 20 items. A refresh at 1,700,000,000 asks for 1,668,464,000 to
        // 1,700,000,000; a load-more passes the last row's post time as second, so its window ends
        // there instead.
        NoticeData readNotice = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "read", String.valueOf(second - 365 * 24 * 60 * 60), String.valueOf(second), "1", "20");
        if (readNotice == null) {
            //请求失败
            NoticeActivityEvent event = new NoticeActivityEvent();
            event.setEventType(177);
            EventBus.getDefault().post(event);
            return;
        }
        // Clearing happens only after a non-null reply, so a failed refresh keeps the old rows.
        // The list is read by the adapter, so it is changed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    //如果是刷新，则之前的数据清空，重新展示
                    noticeList.clear();
                }
                // Status "0" marks a successful reply; any other status still clears the list on
                // refresh but adds nothing.
                if (readNotice.getStatus().equals("0")) {
                    noticeList.addAll(readNotice.getNoticeList());
                }
                noticeAdapter.notifyDataSetChanged();
            }
        });

        if (readNotice.getStatus().equals("0")) {
            if (!readNotice.getHasNext().equals("0")) {
                noticeType = "read";
            }

        }

        //加载更多时返回的数据为空，则提示没有更多数据

        if (readNotice.getNoticeList() == null || readNotice.getNoticeList().size() == 0) {
            // An empty refresh is not a "no more data" case; the empty hint is set by the 179
            // event instead.
            if (isRefresh) {
                return;
            }

            // Reached only on load-more with an empty page, and it triggers the "no more data"
            // toast.
            NoticeActivityEvent event = new NoticeActivityEvent();
            event.setEventType(180);
            EventBus.getDefault().post(event);

            return;
        }

    }

    @Override
    public void itemClick(View view, int position) {

        // Ignores positions past the end, which a click can report after the list has shrunk.
        if (position > noticeList.size() - 1) {
            return;
        }
        final NoticeItem noticeItem = noticeList.get(position);
        String contentType = noticeItem.getContentType();
        final String noticeId = noticeItem.getNrId();
        String isRead = noticeItem.getIsRead();
        // Content type "2" is a ticket notice and "1" is a plain notice page; other types only
        // refresh the empty hint below.
        if (contentType.equals("2")) {
            //有工单权限才可以查看详情
            SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            boolean ticket=sp.getBoolean("ticket", false);
            boolean under_line=sp.getBoolean("underline", false);
            // Either the ticket or the underline preference is enough to open ticket notices.
            if (ticket || under_line) {
                String ticketId = noticeItem.getTicketId();
                try {
                    if (is_goto_ticket_detail){
                        // A null or non-numeric ticket id throws here and goes to the catch, which
                        // shows the invalid-ticket toast before the row is marked read.
                        int tid = Integer.parseInt(ticketId);
                        Intent intent = new Intent(getActivity(), WorkOrderInfo_company.class);
                        intent.putExtra("tid", tid);
                        startActivity(intent);
                    }
                    // The row is marked read locally at once, while the server is told only when
                    // it was still unread.
                    noticeList.get(position).setIsRead("1");
                    noticeAdapter.notifyItemChanged(position);
                    //当之前的公告是未读状态，才进行操作
                    if (isRead.equals("0")) {
                        HttpManager.getInstance().executeRequest(new Runnable() {
                            @Override
                            public void run() {
                                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.wuxiaogongdanid), Toast.LENGTH_SHORT).show();
                }
            }else{
                //没有权限
                new WorkPrivilegeprompt(getActivity()).tint();
            }

        } else if (contentType.equals("1")) {
            //公告
            Intent intent = new Intent();
            intent.putExtra("url", noticeItem.getContentUrl());

            intent.setClass(getActivity(), NoticInfo.class);

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); //跳转动画
            // Plain notices report the read state every time, whatever the row's current isRead
            // value.
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                }
            });
        }
        if (noticeList.size() > 0) {
            tishi.setVisibility(View.GONE);
        } else {
            tishi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemLongClick(View view, int position) {
        currentPosition = position;
        showPopupWindow(view);
    }

    private void showPopupWindow(View view) {
        // The popup is built once on first use and reused for later long-presses.
        if (popupWindow == null) {
            View popview = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
            LinearLayout ln = (LinearLayout) popview.findViewById(R.id.delete_item);
            ln.setOnClickListener(this);
            popWidth = DImenUtil.dip2px(getActivity(), 90);
            popHeight = DImenUtil.dip2px(getActivity(), 55);
            // 90 by 55 dp, converted to pixels; these sizes also drive the positioning offsets
            // below.
            popupWindow = new PopupWindow(popview, popWidth, popHeight, false);
            // A background drawable is set so that touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //点击外部可关闭
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
        }
        // 显示在长按的条目水平居中、偏上的位置
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        // The x offset centres the popup over the row, and the y offset lifts it by its own height
        // plus half the row height, so its bottom sits at the row's middle. For a 200 px row and a
        // 110 px popup the offset is -210, so the popup spans from 10 px above the row's top to
        // 100 px below it.
        popupWindow.showAsDropDown(view, (viewWidth - popWidth) / 2, -(popHeight + viewHeight / 2));

    }

    @Override
    public void onDismiss() {
        System.out.println();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_item) {
            popupWindow.dismiss();
            // The id is read before the row is removed, so the server delete targets the row that
            // was long-pressed.
            String noticeId = noticeList.get(currentPosition).getNrId();
            // The row is removed locally at once and the server delete runs afterwards in the
            // background, without waiting for its result.
            noticeList.remove(currentPosition);
            noticeAdapter.notifyItemRemoved(currentPosition);
            //从服务器删除该数据
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().deleteNoticeItem(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                }
            });


        }
    }

    /**
     * Runs on the main thread whatever thread posted the event, so views and the list can be
     * changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent msg) {
        int eventType = msg.getEventType();
        if (eventType == 3) {
            refresh.autoRefresh();
        } else if (eventType == 2) {
            // Action 18 removes the row with the given notice id, 20 removes every unread row, and
            // 19 clears the list.
            int actionType = msg.getActionType();
            if (actionType == 18) {
                int index = getIndexInList(msg.getNoticeId());
                // getIndexInList returns -1 when the id is not in the list, and then nothing is
                // removed.
                if (index != -1) {
                    noticeList.remove(index);
                    noticeAdapter.notifyItemRemoved(index);
                }

            } else if (actionType == 20) {
                deleteAllUnread(noticeList);
                noticeAdapter.notifyDataSetChanged();
            } else if (actionType == 19) {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 177) {
            // On failure the existing rows are kept; only the animations are stopped and the empty
            // hint is updated.
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();
            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }


        } else if (eventType == 179) {
            noticeAdapter.notifyDataSetChanged();
            if (refresh.isRefreshing()) {
                refresh.refreshComplete();
            }
            refresh.loadMoreComplete();

            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 180) {
            Utils.showShortToast(MyApplication.getContext(), "没有更多数据了");
        }
    }

    /**
     * Linear search that returns the first row whose id matches.
     */
    private int getIndexInList(String noticeId) {
        for (int i = 0; i < noticeList.size(); i++) {
            if (noticeList.get(i).getNrId().equals(noticeId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks every item read in place; it does not notify the adapter, so callers must do that.
     */
    private void updateAllRead(ArrayList<NoticeItem> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsRead("1");
        }
    }

    /**
     * Removes the rows whose isRead is "0"; the caller notifies the adapter afterwards.
     */
    private void deleteAllUnread(ArrayList<NoticeItem> list) {
        Iterator<NoticeItem> it = list.iterator();
        while (it.hasNext()) {
            NoticeItem s = it.next();
            if (s.getIsRead().equals("0")) {
                //遍历时须通过迭代器删除
                it.remove();
            }
        }
    }

    @Override
    public void onRefresh() {
        long currentSecond = System.currentTimeMillis() / 1000;
        // 1.加载已读数据
        getDataFromServer(true, noticeType, currentSecond);
    }

    @Override
    public void onLoading() {

        // 2.加载更多数据
        if(noticeList.size()<1){
            refresh.loadMoreComplete();
            return;
        }
        long currentTime;
        if (noticeList.size() > 0) {
            // The last row's post time, converted to seconds, becomes the end of the next one-year
            // window.
            currentTime = ChatTimeUtil.string2Second(noticeList.get(noticeList.size() - 1).getPostDatetime());
        } else {
            currentTime = System.currentTimeMillis() / 1000;
        }
        getDataFromServer(false, noticeType, currentTime);

    }
}
