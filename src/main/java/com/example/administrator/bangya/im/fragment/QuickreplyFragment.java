/*
 * Shows quick-reply phrases in an expandable list with two tabs, a common set and a personal set,
 * both taken from one server response. onCreateView wires the views and the adapter, then getInfo
 * downloads and parses the data on a background thread and sends message 1 to the handler, which
 * loads the common set on the main thread. The tab clicks only swap the adapter between the two
 * lists already held in kujieHUfu and toggle the empty-state view. setListener has to run before
 * onCreateView for the adapter to receive the listener; the child-click handler reads the field at
 * click time.
 */
package com.example.administrator.bangya.im.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.adapter.MyExpandableListView;
import com.example.administrator.bangya.im.bean.KujieHUfu;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;
import com.example.administrator.bangya.im.widgets.BaseFragment;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickreplyFragment extends BaseFragment implements View.OnClickListener{


    private View rootView;
    private ExpandableListView expandableListView;
private MyExpandableListView myExpandableListView;
    private OnFastTalkItemClickListener listener;
    /**
     * Starts as the empty instance made in onCreateView and is replaced as a whole by the
     * background thread after a successful parse, so tab clicks made before that read the empty
     * object.
     */
    private KujieHUfu kujieHUfu;

    //没有内容

    private View meiyouneirong;

    //公共
    private View gonggong;
    private TextView gonggongtext;
    //个人
    private View geren;
    private TextView gerentext;

    //下划线
    private View gonggongxiahua;
    private View gerenxiahua;

    public void setListener(OnFastTalkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quickreply,container,false);
        meiyouneirong  =rootView.findViewById(R.id.meiyouneirong);
        gonggong = rootView.findViewById(R.id.gonggong);
        geren = rootView.findViewById(R.id.geren);
        gonggongxiahua = rootView.findViewById(R.id.gonggongxiahua);
        gerenxiahua = rootView.findViewById(R.id.gerenxiahua);
        gonggong.setOnClickListener(this);
        geren.setOnClickListener(this);
        gonggongtext = rootView.findViewById(R.id.gonggongtext);
        gerentext = rootView.findViewById(R.id.gerentext);
        expandableListView = rootView.findViewById(R.id.expandableListView);
        kujieHUfu = new KujieHUfu();
        myExpandableListView = new MyExpandableListView(getLayoutInflater(),getContext());
        // The adapter gets the listener value held at this moment, so a later setListener call
        // does not reach it.
        myExpandableListView.setListener(listener);
        expandableListView.setAdapter(myExpandableListView);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (listener!=null){
                    listener.OnFastTalkItemClick2("sdsdfsdf");
                }
                // Returning false reports the child click as not consumed.
                return false;
            }
        });
        getInfo();
        return rootView;
    }


    /**
     * 获取快捷回复的数据
     */

    private void getInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query string is appended by hand from the logged-in company id and user id,
                // with no encoding of either value.
                String s = APIddress.APIBASEURL+ APIddress.KAIJIEHUIFU+"aId="+LoginMessage.getInstance().companyid
                        +"&sId="+LoginMessage.getInstance().uid;
                String s1 = RequsetManagerApp.getInstance().get(s);
                // An empty reply is treated as a failed request: no message is sent, so the list
                // and the empty-state view stay as they were.
                if (!s1.equals("")){

                    try {
                        JSONObject  jsonObject = new JSONObject(s1);
                        String  data = jsonObject.getString("data");
                        // A parse error only prints the stack trace and skips the message below,
                        // so the previous data stays on screen.
                        kujieHUfu = JsonUtil.parser(data,KujieHUfu.class);
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();
    }

    /**
     * Created while the fragment is constructed, so it binds to that thread's Looper (the main
     * one); this is what lets the download thread hand UI work over through message 1.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){
                // After each download the common set is shown, whichever tab is highlighted at
                // that moment.
                myExpandableListView.reset(kujieHUfu.common);
                if (kujieHUfu.common!=null&&kujieHUfu.common.size()>0){
                    meiyouneirong.setVisibility(View.GONE);
                }else{
                    meiyouneirong.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // Each tab click colours its own label blue and the other black, shows its underline, and
        // shows the empty view when its list is null or has no items.
        int id = v.getId();
        if (id == R.id.geren) {
                gerentext.setTextColor(Color.parseColor("#006EFF"));
                gonggongtext.setTextColor(Color.parseColor("#000000"));
                gerenxiahua.setVisibility(View.VISIBLE);
                gonggongxiahua.setVisibility(View.GONE);
                myExpandableListView.reset(kujieHUfu.person);
                if (kujieHUfu.person!=null&&kujieHUfu.person.size()>0){
                    meiyouneirong.setVisibility(View.GONE);
                }else{
                    meiyouneirong.setVisibility(View.VISIBLE);
                }
        } else if (id == R.id.gonggong) {
                gerentext.setTextColor(Color.parseColor("#000000"));
                gonggongtext.setTextColor(Color.parseColor("#006EFF"));
                gonggongxiahua.setVisibility(View.VISIBLE);
                gerenxiahua.setVisibility(View.GONE);
                myExpandableListView.reset(kujieHUfu.common);
                if (kujieHUfu.common!=null&&kujieHUfu.common.size()>0){
                    meiyouneirong.setVisibility(View.GONE);
                }else{
                    meiyouneirong.setVisibility(View.VISIBLE);
                }
        }
    }


    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null because this fragment builds its view in onCreateView instead.
        return null;
    }
}
