package com.example.administrator.bangya.im.fragment;

import android.app.Activity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnreadNoticeFragment extends Fragment implements OnNoticeItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    private PullRefreshLayout refresh;
    private ProgressBar progressBar;
    private RecyclerView recycler;
    private View tishi;
    private ArrayList<NoticeItem> noticeList;
    private NoticeAdapter noticeAdapter;
    private PopupWindow popupWindow;
    private int popWidth, popHeight;//点击后弹出的PopupWindow的宽和高
    private int currentPosition;//当前要删除的消息在整个List中的位置
    private boolean is_goto_ticket_detail;//是否直接跳转到工单详情界面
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
        View view = inflater.inflate(R.layout.unread_notice_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tishi =  view.findViewById(R.id.tishi);
        refresh = (PullRefreshLayout) view.findViewById(R.id.unread_notice_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.unread_load_progress);
        recycler = (RecyclerView) view.findViewById(R.id.unread_notice_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new RecyclerDivider2(getActivity(),
                LinearLayout.VERTICAL,0,Color.parseColor("#f7f7f7")));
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

        refresh.autoRefresh();//自动刷新一次数据
        is_goto_ticket_detail = MyApplication.getContext().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE).getBoolean("is_goto_ticket_detail",false);
    }


    private void getDataFromServer(final boolean is_refresh, final long initTime) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(
                        Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,
                        "noread", String.valueOf(initTime - 61536000L), String.valueOf(initTime), "1", "50");
                if (noticeData != null) {
                    // The list is read by the adapter, so it is changed on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (is_refresh) {
                                noticeList.clear();
                            }
                            if (noticeData.getStatus().equals("0")) {
                                noticeList.addAll(noticeData.getNoticeList());
                                noticeData.getHasNext();
                            }
                            noticeAdapter.notifyDataSetChanged();
                        }
                    });
                    NoticeActivityEvent event2 = new NoticeActivityEvent();
                    event2.setEventType(178);
                    EventBus.getDefault().post(event2);

                    if ((noticeData.getNoticeList() == null || noticeData.getNoticeList().size() == 0) && !is_refresh)
                    {
                        NoticeActivityEvent event1 = new NoticeActivityEvent();
                        event1.setEventType(181);
                        EventBus.getDefault().post(event1);
                    }
                } else {
                    NoticeActivityEvent event1 = new NoticeActivityEvent();
                    event1.setEventType(176);
                    EventBus.getDefault().post(event1);
                }

            }
        });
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
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemClick(View view, int position) {
        if (position > noticeList.size() - 1){
            return;
        }
        final NoticeItem item = noticeList.get(position);
        final String noticeId = item.getNrId();
        String contentType = item.getContentType();
        if (contentType.equals("2")) {
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("userInfo",
                    Activity.MODE_PRIVATE);
            boolean ticket = preferences.getBoolean("ticket", false);
            boolean underline = preferences.getBoolean("underline", false);
            //权限判断
            if (ticket || underline) {
                String ticketId=item.getTicketId();
                try {
                    if(is_goto_ticket_detail) {
                        int id = Integer.parseInt(ticketId);
                        Intent intent = new Intent(getActivity(), WorkOrderInfo_company.class);
                        intent.putExtra("tid", id);
                        startActivity(intent);
                    }
                    noticeList.remove(position);//删除通知列表中的第i个item
                    noticeAdapter.notifyItemRemoved(position);//删除第i个item后，需要添加下面语句，RecyclerView的子项刷新才会正常
                    HttpManager.getInstance().executeRequest(new Runnable() {
                        @Override
                        public void run() {
                            RequestManager.getInstance().updateNoticeReadStatus(
                                    Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,noticeId);
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), MyApplication.getContext().getString(R.string.wuxiaogongdanid), Toast.LENGTH_SHORT).show();
                }
            } else {
                WorkPrivilegeprompt workPrivilegeprompt = new WorkPrivilegeprompt(getActivity());
                workPrivilegeprompt.tint();
            }
            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (contentType.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("url", item.getContentUrl());
            intent.setClass(getActivity(), NoticInfo.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            //更新已读通知
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().updateNoticeReadStatus(
                            Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,noticeId);
                }
            });
        }
    }

    @Override
    public void itemLongClick(View view, int position) {


        currentPosition = position;
        showPopupWindow(view);

    }

    private void showPopupWindow(View view) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
            LinearLayout delete_item = (LinearLayout) contentView.findViewById(R.id.delete_item);
            delete_item.setOnClickListener(this);

            popWidth = DImenUtil.dip2px(getActivity(), 90.0F);
            popHeight = DImenUtil.dip2px(getActivity(), 55.0F);
            popupWindow = new PopupWindow(contentView, popWidth, popHeight, false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
        }

        int h = view.getHeight();
        int w = view.getWidth();
        popupWindow.showAsDropDown(view, (w - popWidth) / 2, -(popHeight + h / 2));


    }

    @Override
    public void onDismiss() {
        System.out.println();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.delete_item){
            popupWindow.dismiss();
            final String noticeId = noticeList.get(currentPosition).getNrId();
            noticeList.remove(currentPosition);
            noticeAdapter.notifyItemRemoved(currentPosition);
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().deleteNoticeItem(
                            Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,noticeId
                    );
                }
            });
        }
    }

    /**
     * 这是EventBus的回调函数，用于获取通知
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent msg) {
        int eventType = msg.getEventType();
        if (eventType == 1) {
            NoticeItem noticeItem = msg.getNoticeItem();
            if (noticeItem != null) {
                noticeList.add(0, noticeItem);
                noticeAdapter.notifyItemInserted(0);
            }
            recycler.scrollToPosition(0);//滚到顶部
            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 3) {
            if (msg.getActionType() == 17) {
                String noticeId = msg.getNoticeId();
                int position = getIndexInList(noticeId);
                if (position != -1) {
                    noticeList.remove(position);
                    noticeAdapter.notifyItemRemoved(position);
                }
            } else {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
            if (noticeList.size() > 0) {
                tishi.setVisibility(View.GONE);
            } else {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 178) {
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
        } else if (eventType == 176) {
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
            Toast.makeText(getActivity(), getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
        } else if (eventType == 2) {
            if (msg.getActionType() == 18) {
                String noticeId = msg.getNoticeId();
                int position = getIndexInList(noticeId);
                if (position != -1) {
                    noticeList.remove(position);
                    noticeAdapter.notifyItemRemoved(position);
                }
            } else {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        } else if (eventType == 181) {
            Utils.showShortToast(MyApplication.getContext(),"没有更多数据了");
        }


    }


    private int getIndexInList(String noticeId) {
        int index = -1;
        for (int i = 0; i < noticeList.size(); i++) {
            if (noticeId.equals(noticeList.get(i).getNrId())) {
                index = i;
                return index;
            }
        }
        return index;
    }

    @Override
    public void onRefresh() {
        long current =  System.currentTimeMillis()/1000;//使用当前时间作为下拉刷新的传递时间实参
        getDataFromServer(true,current);
    }

    @Override
    public void onLoading() {
        if (noticeList.size()<1){
            //列表为空时不加载更多
            refresh.loadMoreComplete();
            return;
        }
        long oldest = noticeList.size() > 0 ?
                ChatTimeUtil.string2Second(noticeList.get(noticeList.size() - 1).getPostDatetime()) : System.currentTimeMillis()/1000;
        getDataFromServer(false, oldest);
    }
}
