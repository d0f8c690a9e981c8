/*
 * Lists notices fetched from the server and opens one on tap. onCreate wires the RecyclerView,
 * pull-to-refresh layout and adapter to one shared list and starts an initial refresh. Each
 * refresh runs getData on a new thread, which filters the notices and posts a result code to
 * handler. handler runs on the thread that built the activity; it ends the refresh state and
 * either replaces the list contents or shows a toast. A tap opens NoticInfo and, for an unread
 * notice, marks it read locally and on the server.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.DImenUtil2;
import com.example.administrator.bangya.callcenter.callback.OnItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.CRecyclerDivider;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticList extends BaseActivity implements PullRefreshLayout.OnRefreshListener, OnItemClickListener {

  @BindView(R.id.userinfo_status_bar_view)
  View userinfoStatusBarView;
  @BindView(R.id.detail_back_image)
  ImageView detailBackImage;
  @BindView(R.id.go_back)
  LinearLayout goBack;
  @BindView(R.id.title)
  ConstraintLayout title;
  @BindView(R.id.unread_call_refresh)
  PullRefreshLayout refresh;
  @BindView(R.id.unread_call_recycler)
  RecyclerView recycler;
  private NoticListAdapter noticListAdapter;
  /**
   * Shared with the adapter, and changed only on the main thread, in handler and onItemClick.
   */
  private List<NoticeInfo> list = new ArrayList<>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notic_list);
    ButterKnife.bind(this);
    StatusBarUtil.transparencyBar(this);
    StatusBarUtil.StatusBarLightMode(this);
    SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
    ActivityColleror2.addActivitymain(this);
    recycler.setLayoutManager(new LinearLayoutManager(this));
    // 8 dp converted to pixels for the divider spacing.
    int dimenById = DImenUtil2.dip2px(this, 8);
    recycler.addItemDecoration(new CRecyclerDivider(this,1, dimenById,0));
    recycler.setItemAnimator(new DefaultItemAnimator());
    refresh.setRefreshTriggerDistance(130);
    refresh.setLoadTriggerDistance(120);
    WhiteBackHeader header = new WhiteBackHeader(this);
    header.setBottomMargin(DImenUtil.dip2px(this,8));
    refresh.setHeaderView(header);
    refresh.setLoadMoreEnable(true);
    refresh.setOnRefreshListener(this);
    noticListAdapter = new NoticListAdapter(list, this);
    recycler.setAdapter(noticListAdapter);
    noticListAdapter.setOnItemClickListener(this);
    // Starts the first load so the list fills without a pull.
    refresh.autoRefresh();
  }

  /**
   * Each refresh starts a new thread. Handler codes: 1 means parsed, 2 means empty response, 3
   * means server error with a message. A JSONException is printed and code 2 is sent.
   */
  private void getData(){
    new Thread(new Runnable() {
      @Override
      public void run() {
        String gonggao = new GetNetWork().getGonggao();
        if (!gonggao.equals("")){
          try {
            JSONObject obj = new JSONObject(gonggao);
            // Read through String.valueOf, so both the number 0 and the text "0" count as success.
            int anInt = Integer.parseInt(String.valueOf(obj.get("code")));
            if (anInt == 0){
              final List<NoticeInfo> newList = new ArrayList<>();
              Object data = obj.get("data");
              // data is re-parsed from its text, so it has to be a JSON array.
              JSONArray array = new JSONArray(data.toString());
              for (int i=0;i<array.length();i++){
                NoticeInfo noticeInfo = JsonUtil.parser(array.get(i).toString(), NoticeInfo.class);
                // Only notices with isDel "0" are kept; items marked "0", "1", "0" give a list of
                // two.
                if (noticeInfo.isDel.equals("0")){
                  newList.add(noticeInfo);
                }
              }
              handler.sendMessage(handler.obtainMessage(1, newList));
            }else {
              // Any non-zero code sends the server's "message" text as code 3.
              String message= obj.get("message").toString();
              Message message1 = new Message();
              Bundle bundle = new Bundle();
              bundle.putString( "message", message);
              message1.what = 3;
              message1.setData(bundle);
              handler.sendMessage(message1);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
          }
        }else {
          handler.sendEmptyMessage(2);
        }
      }
    }).start();
  }
  /**
   * Built with no Looper argument, so it binds to the thread constructing the activity, the main
   * thread. This lets its callback touch views.
   */
  Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what==1){
        //刷新
        if (refresh.isRefreshing()) {
          refresh.refreshComplete();
        }
        refresh.loadMoreComplete();
        // Refilled in place rather than replaced, so the instance passed to the adapter's
        // constructor and to ref stays the same.
        list.clear();
        list.addAll((List<NoticeInfo>) message.obj);
        noticListAdapter.ref(list);
      }else if (message.what==2){
        //刷新
        if (refresh.isRefreshing()) {
          refresh.refreshComplete();
        }
        refresh.loadMoreComplete();
        Utils.showShortToast(MyApplication.getContext(),getString(R.string.network_anomalies));
      } else if (message.what==3){
        //刷新
        if (refresh.isRefreshing()) {
          refresh.refreshComplete();
        }
        refresh.loadMoreComplete();
        String reason = message.getData().getString("message");
        Utils.showShortToast(MyApplication.getContext(),reason);
      }
      // Returning false lets Handler also call its own handleMessage, which does nothing here.
      return false;
    }
  });
  @Override
  protected void initView() {

  }

  @OnClick(R.id.go_back)
  public void onViewClicked() {
    Utils.finish(this);
  }

  @Override
  public void onItemClick(View view, int position) {
    Intent intent = new Intent();
    // list only ever holds items with isDel "0", so this extra is false for every tap from this
    // screen.
    intent.putExtra("del",!list.get(position).isDel.equals("0"));
    intent.putExtra("url",list.get(position).contentUrl);
    intent.setClass(this,NoticInfo.class);
    startActivity(intent);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    // Flipped to "1" before the request, so a second tap on the same item sends nothing more.
    if (list.get(position).isRead.equals("0")){
      list.get(position).isRead = "1";
      updateNoticeUnread(list.get(position).nrId);
    }
  }
  private void updateNoticeUnread(String id){
    // Copied into a final local for the Runnable; the request's result is not read.
    final String noticeId = id;
    HttpManager.getInstance().executeRequest(new Runnable() {
      @Override
      public void run() {
        RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME
                ,Constant.PASS_WORD
                ,Constant.AGENT_ID
                ,Constant.SERVICE_ID
                ,noticeId);
      }
    });
  }

  @Override
  public void onRefresh() {
    getData();
  }

  @Override
  public void onLoading() {
    System.out.println("");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with addActivitymain in onCreate.
    ActivityColleror2.removeActivitymain(this);
  }
}
