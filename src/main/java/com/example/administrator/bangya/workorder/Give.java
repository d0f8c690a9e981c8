/*
 * Lets the user pick a set of people. A background thread loads the contact list, which is shown
 * in a pull-to-refresh list. The picks live in the static beens list, and a horizontal
 * RecyclerView strip mirrors them. Typing in sousuo searches two local databases: by name when the
 * text is all Han characters, otherwise by the pinyin initials from Utils.getPinYinHeadChar. After
 * each change to beens, setnub relabels the confirm button and giveRec.ref redraws the strip.
 * queding returns beens as the result with ist true; go and the back key clear beens with ist
 * false.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseMangerGive;
import com.example.administrator.bangya.database.DataBasezu;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Give extends BaseActivity implements View.OnClickListener{
  private   View status_bar;
  private ListView refreshableView ;
  /**
   * Public and static so GiveRec can remove entries directly. It is replaced in onCreate when the
   * intent carries a "been" list, and cleared on go, back and onDestroy.
   */
  public static  List<Bean> beens = new ArrayList<>();
   private EditText sousuo;
   private InputMethodManager imm;
    private ProgressBar companyprogress;
    private   CopyGiveAdapter adapter;
    private View fangdajing;
    private  TextView cencal;
    private   View go;
    private DataBaseMangerGive  databaseManger;
    private DataBasezu databasezu;
    private  TextView   queding, woziji;
    private  RecyclerView recyclerView;
    /**
     * Records how the screen closed: true after queding, false after go or the back key.
     */
    public static  boolean ist;
    private   View   sousuokuang;
    private   GiveRec giveRec;
    private  PullToRefreshListView   listView;
    /**
     * The last full contact list fetched by getworkcontacts; it is shown again whenever the search
     * text becomes empty.
     */
    private List<User> list = new ArrayList<>();
    private View   top;
    /**
     * Built on the main thread, so the worker in getworkcontacts hands results back through it.
     * what 1 means the fetch returned null: the spinner and refresh stop and a network error toast
     * shows. what 2 means list was replaced.
     */
    Handler handler = new Handler(new Handler.Callback() {

      @Override
      public boolean handleMessage(Message message) {

        if (message.what == 1){
          if (listView != null){
            listView.onRefreshComplete();
          }
          companyprogress.setVisibility(View.GONE);
          Utils.showShortToast(Give.this, MyApplication.getContext().getString(R.string.network_anomalies));
        }else if (message.what == 2){
          companyprogress.setVisibility(View.GONE);
          if (listView != null){
            listView.onRefreshComplete();
          }
          // initData rebuilds the adapter from the full list, so a refresh replaces any filtered
          // search results on screen.
          initData(list);
        }
        return false;
      }
    });
   @Override
    protected void onCreate(Bundle savedInstanceState) {
      StatusBarUtil.transparencyBar(this);
         StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_give);

       ActivityColleror2.addActivitymain(this);
       // Both database singletons are keyed by the logged-in username and must be ready before
       // getworkcontacts starts, because its thread passes databaseManger and databasezu to
       // getGive.
       DataBasezu.initializeInstance(this, LoginMessage.getInstance().username);
       databasezu= DataBasezu.getInstance();
       DataBaseMangerGive.initializeInstance(this, LoginMessage.getInstance().username);
       databaseManger = DataBaseMangerGive.getInstance();
       getworkcontacts();

       imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       // The caller may pass already picked entries under "been"; without them, beens keeps its
       // current contents, which is empty after the last onDestroy.
       List<Bean> tt =     (List<Bean>) getIntent().getSerializableExtra("been");
       if (tt != null){

       beens =  tt ;
       }

       super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
       status_bar = (View)findView(R.id.status_bar);
       SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = (View)findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        fangdajing = (View)findViewById(R.id.fangdajing);
        queding = (TextView)findViewById(R.id.queding);
        // setnub writes to queding, so it can only run after queding has been looked up.
        setnub();
        queding.setOnClickListener(this);
        recyclerView =(RecyclerView)findViewById(R.id.recyclerView);


        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 创建adapter

        giveRec = new GiveRec(getLayoutInflater(),beens);


        recyclerView.setAdapter(giveRec);
        // GiveRec has already removed the tapped entry from beens when this runs, so this only
        // relabels the button, redraws the strip and redraws the contact adapter if one has been
        // built.
        giveRec.setOnItemClickListener(     new      onRecyclerViewItemClickListener(){
            @Override
            public void onItemClick(View v, int tag) {
                setnub();
                giveRec.ref(beens);
                if (adapter != null){
                adapter.ref();}
            }
        });
         top = (View)findViewById(R.id.activity_company_top);

        cencal = (TextView)findViewById(R.id.cancel);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(1);

        go = (View)findViewById(R.id.go);
        companyprogress = (ProgressBar)findViewById(R.id.companyprogress);

        woziji = (TextView)findViewById(R.id.woziji);
        // Toggles the logged-in user in beens. If an entry with that uid exists, the first match
        // is removed and the handler returns. Otherwise a new Bean with cont "2" is appended. For
        // example, [A, me] becomes [A], and the button then shows a count of 1.
        woziji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               for (int i = 0;i< beens.size(); i++) {
                   if (beens.get(i).id.equals(LoginMessage.getInstance().uid)){
                       beens.remove(i);
                       setnub();
                       giveRec.ref(beens);
                       if (adapter != null){
                       adapter.ref();}
                       return;
                   }
               }
                Bean   bean  =    new Bean();
                bean.id = LoginMessage.getInstance().uid;

                bean.name = LoginMessage.getInstance().real_name;
                bean.is = true;
                bean.cont = "2";
                        beens.add(bean);

                setnub();
                giveRec.ref(beens);
                if (adapter != null){
                adapter.ref();}

            }
        });
        sousuo = (EditText)findViewById(R.id.sousuo);

        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Empty text restores the full list. Any other text queries both databases and
            // concatenates the results, databaseManger's first, into a fresh adapter.
            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().equals("")){
                    // 显示取消
                    cencal.setVisibility(View.VISIBLE);

                    // 汉字按名称查询，否则按拼音首字母查询
                    List<User> fri = null;
                    // Only strings made entirely of characters from U+4E00 to U+9FA5 match, so
                    // mixed input such as "张a" goes to the pinyin branch.
                    if (editable.toString().matches("[\\u4e00-\\u9fa5]+") ){
                        fri =   databaseManger.getworkservice(editable.toString());
                        fri.addAll(databasezu.getworkservice(editable.toString()));
                        // 找到数据库中符合条件值
                        // 设置adapter

                        initData(fri);

                    }else {
                        // Apostrophes are stripped before the initials are computed.
                        String  strs = Utils.getPinYinHeadChar(editable.toString().replace("'",""));

                        fri =   databaseManger.getworkserviceeng(strs);
                        fri.addAll(databasezu.getworkserviceeng(strs));
                        // 找到数据库中符合条件值
                        // 设置adapter
                        initData(fri);
                    }

                }else  {
                    initData(list);
                }
            }
        });

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示取消
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Clearing the text fires the watcher above, which restores the full list. The keyboard is
        // then hidden and fangdajing shown again.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置成空
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // 设置取消 不能看见
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        go.setOnClickListener(this);



        // 下拉listview
        initRefreshListView(listView);
        setRefreshListViewListener(listView);
    }

    /**
     * Each call builds a new CopyGiveAdapter and replaces the field, so later adapter.ref calls
     * reach only the newest one. Its callback appends a Bean when is is true and removes one
     * otherwise.
     */
    private void initData(List<User> list) {
        adapter = new CopyGiveAdapter(this, list, 1,true);

        listView.setAdapter(adapter);
        adapter.setButreturn(new CopyGiveAdapter.Butreturn() {
            @Override
            public void back(final String id, final String name, final int position, boolean is,String cont) {
                if  (is){
                  Bean  bean =    new Bean();
                    bean.id = id;

                    bean.name = name;
                    bean.is = true;
                    bean.cont = cont;

                    beens.add(bean);

                    setnub();
                    giveRec.ref(beens);
                    if (bean.cont.equals("1")){


                    }else if (bean.cont.equals("2")){



                    }
                }else {
                    // The scan keeps the last index whose id equals the given id, and that entry
                    // is removed.
                    int wei = 0;
                    for (int i = 0;i< beens.size(); i++) {
                        if (beens.get(i).id.equals(id)){

                            wei = i ; }

                    }

                    beens.remove(wei);
                    setnub();
                    giveRec.ref(beens);

                }
            }
        });


    }

    @Override
    public void onClick(View view) {
       // Leaving with go clears the picks and finishes through Utils.finish without setting a
       // result.
       if (view.getId() == go.getId()){
           ist = false;
beens.clear();
    Utils.finish(Give.this);
       }else if (view.getId()== R.id.queding){
           ist = true;
           Intent intent1 = new Intent();
           Bundle bundle = new Bundle();
           // beens is handed back under the key "beens" with RESULT_OK.
           bundle.putSerializable("beens",  (Serializable) beens );
           intent1.putExtras(bundle);
           setResult(RESULT_OK, intent1);

           finish();
       }else if (view.getId()==sousuokuang.getId()){
           // 显示取消
           cencal.setVisibility(View.VISIBLE);

           sousuo.setVisibility(View.VISIBLE);

           fangdajing.setVisibility(View.GONE);


       }

    }


// 获取信息
    public void getworkcontacts(){

        // Fetches off the main thread. list is written here and read on the main thread only after
        // message 2 is delivered.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<User> list1   =    new GetNetWork().getGive(databaseManger, databasezu);
                if (list1 == null){
                    handler.sendEmptyMessage(1);
                }else {
                    list = list1;
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    private void setRefreshListViewListener(PullToRefreshListView pullToRefresh) {
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getworkcontacts();
            }
        });
    }

    /**
     * getLoadingLayoutProxy(true, false) returns only the pull-from-start labels, so just those
     * are changed.
     */
    public void initRefreshListView(PullToRefreshListView pullToRefresh) {
        // 设置下接刷新
        ILoadingLayout startLabels = pullToRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(MyApplication.getContext().getString(R.string.xialashuoxin));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(MyApplication.getContext().getString(R.string.zhengzaishuaxin));// 刷新时
        startLabels.setReleaseLabel(     MyApplication.getContext().getString(R.string.fangkaishuaxin));// 下来达到一定距离时，显示的提示

    }






// 设置人员 按钮
    public void setnub(){
        // With no picks the button shows the plain queding text. With, say, 3 picks, quedingci is
        // formatted with 3.
        if(beens.size() == 0){
            queding.setText( MyApplication.getContext().getString(R.string.queding));
        }else {
            queding.setText( String.format(MyApplication.getContext().getString(R.string.quedingci), beens.size()));
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KeyEvent.KEYCODE_BACK. The picks are cleared and ist set false before the
        // default handling runs.
        if(keyCode==4)
        {
            ist = false;
            beens.clear();
            Utils.finish(Give.this);
        }
        return super.onKeyDown(keyCode,event);
    }


    @Override
    protected void onDestroy() {
        // Clearing the static list keeps this selection from carrying into the next launch.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // 清空人员
beens.clear();
    }
}
