/*
 * Shows a paged list of call records in a pull-to-refresh RecyclerView and keeps that list current
 * from EventBus events. A pull refresh or a load-more runs getDataFromServer on a new thread, and
 * the thread posts a CallCenterActivityEvent for either the result or a failure. onReceiveMessage
 * handles that event on the main thread. As a result, missedCallList and its adapter are shared
 * between the loader and the handler. The same handler applies live call-status events to the top
 * row and fills in contact details for a call it finds by id. Tapping a row opens
 * CallRecordActivity with that call's fields.
 */
package com.example.administrator.bangya.callcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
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

public class MissedCallsFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, OnItemClickListener {

    private ProgressBar progressBar;
    private RecyclerView recycler;
    private PullRefreshLayout refresh;
    /**
     * The adapter holds this list by reference, so every change to it must be followed by an
     * adapter notification on the main thread.
     */
    private ArrayList<CallCenterItem> missedCallList;
    private CallCenterAdapter missedCallAdapter;
    /**
     * Next page to request, counting from 1. A refresh resets it to 1, and only a response with
     * code 0 advances it, so a failed load asks for the same page again.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts from onCreate to
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missedcalls_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.unread_call_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.unread_call_recycler);
        refresh = (PullRefreshLayout) view.findViewById(R.id.unread_call_refresh);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An 8dp gap is converted to pixels for the divider between rows.
        final int space = DImenUtil2.dip2px(getActivity(),8);
        recycler.addItemDecoration(new CRecyclerDivider(getActivity(), RecyclerView.VERTICAL,space,0));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // These are the distances a pull must reach to trigger a refresh (130) or a load-more
        // (120).
        refresh.setRefreshTriggerDistance(130);
        refresh.setLoadTriggerDistance(120);
        WhiteBackHeader header = new WhiteBackHeader(getActivity());
        header.setBottomMargin(DImenUtil.dip2px(getActivity(),8));
        refresh.setHeaderView(header);
        // This fragment receives onRefresh and onLoading, and both call getDataFromServer.
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnable(true);
        WhiteBackFooter footer = new WhiteBackFooter(getActivity());
        footer.setTopMargin(DImenUtil.dip2px(getActivity(), 0));
        refresh.setFooterView(footer);
        missedCallList = new ArrayList<>();
        // The adapter is given missedCallList itself, so later edits to the list show after a
        // notify call.
        missedCallAdapter = new CallCenterAdapter(getActivity(), missedCallList);
        missedCallAdapter.setOnItemClickListener(this);
        recycler.setAdapter(missedCallAdapter);
        // Starts the first load as a refresh once the view is built.
        refresh.autoRefresh();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches page currentPage of pageSize rows off the main thread. When isRefresh is true, the
     * page is reset to 1 before the thread starts, and the rows then replace the list instead of
     * being appended. Example: a refresh asks for page 1 and leaves currentPage at 2, so the next
     * load-more asks for page 2.
     */
    private void getDataFromServer(final boolean isRefresh) {
        if (isRefresh) currentPage = 1;
        new Thread() {
            @Override
            public void run() {
                CallListData callListData = OkHttpHelper.getInstance().getIncomingCallList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, 1, currentPage, pageSize);
                // A null result posts a type 3 event with the network-error text and leaves the
                // list and page unchanged.
                if (callListData == null){
                    CallCenterActivityEvent event = new CallCenterActivityEvent();
                    event.setEventType(3);
                    event.setMessage(MyApplication.getContext().getString(R.string.network_anomalies));
                    EventBus.getDefault().post(event);
                } else {
                    if (callListData.getCode() == 0) {
                        ArrayList<CallCenterItem> list = callListData.getCallList();
                        // The page moves forward only after a good response.
                        currentPage++;
                        // The list is cleared only once a good response has arrived, so a failed
                        // refresh keeps the old rows. The rows change on the main thread, which the
                        // list is drawn on, right before the event redraws them.
                        recycler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh) missedCallList.clear();
                                missedCallList.addAll(list);
                                CallCenterActivityEvent event = new CallCenterActivityEvent();
                                event.setEventType(0);
                                EventBus.getDefault().post(event);
                            }
                        });
                    } else {
                        // A non-zero code posts a type 3 event carrying the server's message, and
                        // the rows and page stay as they were.
                        CallCenterActivityEvent event = new CallCenterActivityEvent();
                        event.setEventType(3);
                        event.setMessage(callListData.getMessage());
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread whichever thread posted the event. Types 0 and 3 both redraw the
     * list and end any refresh or load-more animation. The message carried by type 3 is not read
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallCenterActivityEvent event) {
        switch (event.getEventType()) {
            case 0:
                missedCallAdapter.notifyDataSetChanged();
                // refreshComplete is called only while a refresh is running, but loadMoreComplete
                // is called every time.
                if (refresh.isRefreshing()) refresh.refreshComplete();
                refresh.loadMoreComplete();
                break;
            case 3:
                missedCallAdapter.notifyDataSetChanged();
                if (refresh.isRefreshing()) refresh.refreshComplete();
                refresh.loadMoreComplete();
                break;
            // Live status updates always act on row 0. Status "2" inserts the call at the top, and
            // later statuses replace or remove that top row, only while it is that call (the list
            // may be empty, or show a missed call, when the screen opened after "2"). "3" applies
            // only to direction "0" and "5" only to direction "1". An event without an item is ignored.
            case 6:
                String callstatus = event.getCallStatus();
                CallCenterItem item = event.getCenterItem();
                if (item == null) {
                    return;
                }
                String direction = item.getDirection();
                // Computed once before the list changes. It compares call ids with the current top
                // row and is false for an empty list.
                boolean top = !missedCallList.isEmpty() && missedCallList.get(0).getCallid().equals(item.getCallid());
                if (callstatus.equals("2")) {
                    item.setCallstatus(MyApplication.getContext().getString(R.string.bodazhong));
                    // The call is added without checking whether it is already listed.
                    missedCallList.add(0, item);
                    missedCallAdapter.notifyItemInserted(0);
                } else if (callstatus.equals("3")) {
                    if (direction.equals("0") && top) {
                        item.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));
                        missedCallList.set(0, item);
                        missedCallAdapter.notifyItemChanged(0);
                    }
                } else if (callstatus.equals("5")) {
                    if (direction.equals("1") && top) {
                        item.setCallstatus(MyApplication.getContext().getString(R.string.tonghuazhong));
                        missedCallList.set(0, item);
                        missedCallAdapter.notifyItemChanged(0);
                    }
                } else if (callstatus.equals("6") && top) {
                    missedCallList.remove(0);
                    missedCallAdapter.notifyItemRemoved(0);
                } else if (callstatus.equals("8") && top) {
                    missedCallList.set(0, item);
                    missedCallAdapter.notifyItemChanged(0);
                }
                // Scrolls back to the top after every status event that carries an item, even when
                // no row changed.
                recycler.scrollToPosition(0);
                break;
            case 7:
                // Copies the company, contact, name and ticket fields from the event's item onto
                // the listed row with the same call id. When no row matches, the list is unchanged
                // but is still redrawn.
                CallCenterItem centerItem = event.getCenterItem();
                CallCenterItem confirmedCallItem = findItemByCallId(centerItem.getCallid());
                if (confirmedCallItem != null) {
                    confirmedCallItem.setCompanyId(centerItem.getCompanyId());
                    confirmedCallItem.setUserCompanyName(centerItem.getUserCompanyName());
                    confirmedCallItem.setContactorId(centerItem.getContactorId());
                    confirmedCallItem.setRealName(centerItem.getRealName());
                    confirmedCallItem.setTicketId(centerItem.getTicketId());
                }
                missedCallAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Scans the list in order and returns the first row whose call id equals callid, or null when
     * none does.
     */
    private CallCenterItem findItemByCallId(String callid) {
        for (int i = 0; i < missedCallList.size(); i++) {
            CallCenterItem tmpItem = missedCallList.get(i);
            if (tmpItem.getCallid().equals(callid)) {
                return tmpItem;
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        getDataFromServer(true);
    }

    @Override
    public void onLoading() {
        getDataFromServer(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes missedCallList, the same list the adapter shows.
        CallCenterItem item = missedCallList.get(position);
        String callId = item.getCallid();
        String contactorId = item.getContactorId();
        String companyId = item.getCompanyId();
        String contactorCount = item.getContactorCount();
        String ticketId = item.getTicketId();
        String phone = item.getFromPhone();
        Intent intent = new Intent(getActivity(), CallRecordActivity.class);
        // CallRecordActivity reads the call's fields under these extra keys.
        intent.putExtra("callId", callId);
        intent.putExtra("ticketId", ticketId);
        intent.putExtra("phone", phone);
        intent.putExtra("contactorId", contactorId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("contactorCount", contactorCount);
        startActivity(intent);
    }
}
