/*
 * Shows a paged list of calls from the server, with pull-down refresh and pull-up load-more. Both
 * gestures call getDataFromServer, which fetches one page on a worker thread, moves the rows into
 * allCallList on the main thread, and posts a CallCenterActivityEvent. onReceiveMessage reacts to
 * that event: type 1 is a loaded page and type 2 is a failure. It also handles types 6 and 7,
 * which this class never posts: type 6 is a live status change for the newest call and type 7
 * merges company and contact details into an existing row. currentPage and allCallList are the
 * shared state, and tapping a row opens CallRecordActivity for that call.
 */
package com.example.administrator.bangya.callcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.DImenUtil2;
import com.example.administrator.bangya.callcenter.activity.CallRecordActivity;
import com.example.administrator.bangya.callcenter.adapter.CallCenterAdapter;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.callcenter.callback.OnItemClickListener;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.bean.CallCenterActivityEvent;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.view.CRecyclerDivider;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有通话记录的Fragment
 */
public class AllCallsFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, OnItemClickListener {

    /**
     * Drives both gestures: a pull-down ends in onRefresh and a pull-up ends in onLoading.
     */
    private PullRefreshLayout refresh;
    private RecyclerView recycler;
    private CallCenterAdapter allCallAdapter;
    /**
     * The adapter holds this same list instance, so every change to it must be followed by an
     * adapter notify call before the change shows on screen. All the code here changes it on the
     * main thread.
     */
    private ArrayList<CallCenterItem> allCallList;

    /**
     * 当前的页数
     */
    private int currentPage = 1;

    /**
     * 每页请求多少条数据
     */
    private int pageSize = 10;

    /**
     * 加载数据的进度
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_allcalls_layout, null);

        initView(view);

        return view;
    }

    /**
     * 初始化view的操作，使用findViewById
     * @param rootView fragment的根View
     */
    private void initView(View rootView) {
        //加载数据的进度
        progressBar = rootView.findViewById(R.id.all_call_load_progress);

        recycler = rootView.findViewById(R.id.all_call_recycler);
        refresh = rootView.findViewById(R.id.all_call_refresh);

        //设置列表默认布局及默认layoutManager
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        int dimenSpace = DImenUtil2.dip2px(getActivity(),8); //8dp
        recycler.addItemDecoration(new CRecyclerDivider(getActivity(), 1,dimenSpace,0));

        //recycler的动画
        recycler.setItemAnimator(new DefaultItemAnimator());

        //pullrefresh的属性加载
        refresh.setRefreshTriggerDistance(130);
        refresh.setLoadTriggerDistance(120);

        //自定义下拉刷新头样式
        WhiteBackHeader header = new WhiteBackHeader(getActivity());
        header.setBottomMargin(DImenUtil.dip2px(getActivity(), 8)); //距离底部8个点的距离
        refresh.setHeaderView(header);
        //打开上拉加载
        refresh.setLoadMoreEnable(true);
        //refresh重载，监听
        refresh.setOnRefreshListener(this);

        //自定义上拉加载footer样式
        WhiteBackFooter footer = new WhiteBackFooter(getActivity());
        // A top margin of 0, so the footer sits right under the last row.
        footer.setTopMargin(DImenUtil.dip2px(getActivity(), 0));
        refresh.setFooterView(footer);

        allCallList = new ArrayList<>();
        // The adapter and the fragment share allCallList by reference, and clicks come back
        // through onItemClick below.
        allCallAdapter = new CallCenterAdapter(getActivity(),allCallList);
        allCallAdapter.setOnItemClickListener(this);

        recycler.setAdapter(allCallAdapter);

        //开始刷新
        refresh.autoRefresh();
    }

    /**
     * 展示loading的进度
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏loading的进度
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 从数据服务端拉取数据
     * @param isRefresh 是否刷新
     */
    private void getDataFromServer(final boolean isRefresh) {

        // A refresh restarts at page 1. A load-more keeps currentPage, which each successful
        // response has already advanced. Example: after two successful responses currentPage is 3,
        // so the next pull-up requests page 3.
        if(isRefresh) {
            currentPage = 1;
        }

        // The request blocks, so it runs on its own thread. currentPage is read and advanced on
        // this thread.
        new Thread() {
            @Override
            public void run() {

                // Asks for one page of pageSize rows, which is 10. The literal 2 is passed as it
                // stands, and a null result is treated as a network failure.
                CallListData data = OkHttpHelper.getInstance().getIncomingCallList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, 2, currentPage, pageSize);

                if (data != null) {
                    if (data.getCode() == 0) {
                        ArrayList<CallCenterItem> callList = data.getCallList();

                        // Only row 0 of the first page is patched, using the global call status,
                        // so a refresh shows the live state of the current call. Example: status
                        // "3" with direction "0" labels the row as in a call, while status "3"
                        // with direction "1" leaves it unchanged.
                        if (currentPage == 1 && callList.size() > 0) {
                            CallCenterItem callCenterItem = callList.get(0);

                            String direction = callCenterItem.getDirection();

                            if (Constant.CURRENT_CALL_STATUS.equals("2")) {
                                //表示正在拨号中...
                                callCenterItem.setCallstatus(MyApplication.getContext().getString(R.string.bodazhong));
                            } else if(Constant.CURRENT_CALL_STATUS.equals("3")) {
                                if (direction.equals("0")) {
                                    //坐席和客户通话中
                                    callCenterItem.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));
                                }
                            } else if(Constant.CURRENT_CALL_STATUS.equals("5")) {
                                if (direction.equals("1")) {
                                    //坐席和客户通话中
                                    callCenterItem.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));
                                }
                            }
                        }
                        // Advanced only on success, so after a failure a retry asks for the same
                        // page again.
                        currentPage++;

                        // Old rows are cleared only after a successful refresh response. A failed
                        // refresh keeps the previous list on screen. The rows change on the main
                        // thread, which the list is drawn on, right before the event redraws them.
                        recycler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isRefresh) {
                                    allCallList.clear();
                                }
                                allCallList.addAll(callList);

                                // Type 1 makes the subscriber redraw the list and end whichever
                                // gesture animation is running.
                                CallCenterActivityEvent event = new CallCenterActivityEvent();
                                event.setEventType(1);
                                EventBus.getDefault().post(event);
                            }
                        });
                    } else {
                        // Type 2 carries the server's own message for the toast, and the list is
                        // left as it was.
                        CallCenterActivityEvent event = new CallCenterActivityEvent();
                        event.setEventType(2);
                        event.setMessage(data.getMessage());
                        EventBus.getDefault().post(event);
                    }
                } else {
                    // A null response gets the generic network error text instead of a server
                    // message.
                    CallCenterActivityEvent event = new CallCenterActivityEvent();
                    event.setEventType(2);
                    event.setMessage(MyApplication.getContext().getString(R.string.network_anomalies));
                    EventBus.getDefault().post(event);
                }
            }
        }.start();
    }

    /**
     * 接受通过eventbus传递过来的信息
     * @param msg event实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallCenterActivityEvent msg) {

        // Types 1 and 2 both call loadMoreComplete unconditionally, so one handler ends either
        // gesture. Only type 2 shows a toast.
        switch (msg.getEventType()) {
            case 1:
                allCallAdapter.notifyDataSetChanged();

                // refreshComplete runs only while a refresh is active, so a load-more response
                // does not end a refresh that was not running.
                if(refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                break;
            case 2:
                allCallAdapter.notifyDataSetChanged(); //重新刷新
                if(refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();

                Toast.makeText(getActivity(),msg.getMessage(),Toast.LENGTH_SHORT).show();
                break;
            // Status "2" inserts a new row at the top. The other handled statuses replace row 0
            // only while it is that same call (the list may still be empty, or show another call).
            // callStatus must be non-null whenever centerItem is present.
            case 6:
                //第一页的item需要跟新
                String callStatus = msg.getCallStatus();
                CallCenterItem centerItem = msg.getCenterItem();

                if(centerItem != null) {
                    String direction = centerItem.getDirection();
                    // top is true only when row 0 has the same call id as the update. Example:
                    // with list [A, B], an update for A gives true and an update for B gives
                    // false; an empty list gives false.
                    boolean top = !allCallList.isEmpty() && allCallList.get(0).getCallid().equals(centerItem.getCallid());
                    if (callStatus.equals("2")) {
                        centerItem.setCallstatus(MyApplication.getContext().getString(R.string.bodazhong));//表示拨号中

                        // Status "2" does not check top, so each such event adds a new row at the
                        // top.
                        allCallList.add(0, centerItem);

                        allCallAdapter.notifyItemInserted(0);
                    } else if (callStatus.equals("3")) {
                        // Status 3 with direction "0" and status 5 with direction "1" match the
                        // first-page patch in getDataFromServer.
                        if (direction.equals("0") && top) {
                            centerItem.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));//坐席和客户通话中
                            //设置成通话中
                            allCallList.set(0, centerItem);
                            allCallAdapter.notifyItemChanged(0);
                        }
                    } else if (callStatus.equals("5")) {
                        if (direction.equals("1") && top) {
                            centerItem.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));//坐席和客户通话中
                            //设置成通话中
                            allCallList.set(0, centerItem);
                            allCallAdapter.notifyItemChanged(0);
                        }
                    } else if (callStatus.equals("6") && top) {
                        // Statuses "6" and "8" replace row 0 with the incoming item as it is,
                        // keeping whatever status text that item already carries.
                        allCallList.set(0, centerItem);
                        allCallAdapter.notifyItemChanged(0);
                    } else if (callStatus.equals("8") && top) {
                        allCallList.set(0, centerItem);
                        allCallAdapter.notifyItemChanged(0);
                    }

                    // Runs for any non-null item, even when the status matched no branch and the
                    // list did not change.
                    recycler.scrollToPosition(0);
                }
                break;
            case 7:
                // Type 7 copies only company, contact and ticket fields onto the row with the same
                // call id, so that row object stays in place. When no row matches, nothing is
                // copied but the list is still redrawn.
                CallCenterItem centerItem2 = msg.getCenterItem();
                //刷新单个item的状态
                CallCenterItem currentItem = findItemByCallId(centerItem2.getCallid());
                if(currentItem != null) {
                    currentItem.setCompanyId(centerItem2.getCompanyId());
                    currentItem.setUserCompanyName(centerItem2.getUserCompanyName());
                    currentItem.setContactorId(centerItem2.getContactorId());
                    currentItem.setRealName(centerItem2.getRealName());
                    currentItem.setTicketId(centerItem2.getTicketId());
                }
                allCallAdapter.notifyDataSetChanged(); //重新刷新
                break;
        }
    }

    /**
     * 根据callId查找相应的item
     * @param callId
     * @return CallCenterItem
     */
    private CallCenterItem findItemByCallId(String callId) {
        // A linear search that returns the first row whose call id equals callId, or null if none
        // does. When ids are duplicated, rows after the first match are never reached.
        for(int i=0;i<allCallList.size();i++) {
            CallCenterItem centerItem = allCallList.get(i);
            if(centerItem.getCallid().equals(callId)) {
                return centerItem;
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads from page 1 and replaces the rows once the response succeeds.
        getDataFromServer(true);
    }

    @Override
    public void onLoading() {
        // A pull-up appends the page that currentPage points to.
        getDataFromServer(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as an index into allCallList.
        CallCenterItem centerItem = allCallList.get(position);
        String callId = centerItem.getCallid();
        String contactorId = centerItem.getContactorId();
        String companyId = centerItem.getCompanyId();
        String contactorCount = centerItem.getContactorCount();
        String ticketId = centerItem.getTicketId();
        String phone = centerItem.getFromPhone();
        // The extras are keyed by plain strings, so whatever reads them must use these exact
        // spellings.
        Intent intent = new Intent(getActivity(),CallRecordActivity.class);
        intent.putExtra("callId",callId);
        intent.putExtra("ticketId",ticketId);
        intent.putExtra("phone",phone);
        intent.putExtra("contactorId",contactorId);
        intent.putExtra("companyId",companyId);
        intent.putExtra("contactorCount",contactorCount);
        startActivity(intent);
    }
}
