/*
 * A multi-select picker screen. It builds a list of options from a JSON object, which comes either
 * from the "options" intent extra or from the server when "kehufenzu" is present. The options are
 * shown with checkbox rows, and typing in the search box filters them through the local
 * AdvancedData store. The shared ids list holds the selection: it is seeded from the "string"
 * extra, changed by the adapter callback, and read by the confirm button. The confirm button
 * returns the chosen ids and their names as newline-joined text through setResult.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.AdvancedData;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedCheckBoxActivity extends BaseActivity {

    /**
     * Full option set filled by setinfo; search results are separate lists handed to initData, so
     * clearing the search restores this list.
     */
    private List<User> list =new ArrayList<>();
    private AdvancedData databaseManger;
    private View status_bar;
    private TextView return_xinjian;
    private AdvancedAdapter adapter;
    /**
     * Selected option keys, replaced by the "string" extra when present and passed to every
     * adapter built in initData.
     */
    private List<String> ids=new ArrayList<>();
    /**
     * JSON object text whose entries become options, taken from the intent or from the server's
     * "data" field.
     */
    private String options;
    private int count;
    private String advancedname;
    private String laiyuan;
    private ListView listView;
    private TextView textViewtiele;
    private View goback;
    private InputMethodManager imm;
    private TextView queding;
    private View fangdajing;
    private TextView cencal;
    private EditText sousuo;
    private View sousuokuang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_check_box);
       // When "kehufenzu" is present, options are left unset here and are filled later by
       // getFenzu.
       String kehufenzu=getIntent().getStringExtra("kehufenzu");
        if (kehufenzu==null){
            options=getIntent().getStringExtra("options");
        }
       advancedname =getIntent().getStringExtra("advancedname");
       laiyuan =getIntent().getStringExtra("laiyuan");
        String regEx="[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】\\-‘；：”“’。， 、？]";
        String advancedname1=advancedname.replaceAll(regEx, "");
        AdvancedData.initializeInstance(this, LoginMessage.getInstance().username,advancedname1);
        databaseManger = AdvancedData.getInstance();
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        listView = (ListView)findViewById(R.id.listView);
        textViewtiele=(TextView)findViewById(R.id.textView5);
        textViewtiele.setText(getIntent().getStringExtra("title"));
        goback=findViewById(R.id.go);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        ArrayList<String> string=getIntent().getStringArrayListExtra("string");
        if(string!=null){
            ids=string;
        }
        queding=(TextView)findViewById(R.id.queding);
        return_xinjian=(TextView)findViewById(R.id.return_xinjian);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks list in display order and appends the name of each entry whose companid is
                // in ids. With entries A(1), B(2), C(3) and ids [3,1], the result is "A\nC". Ids
                // with no matching entry add no name but are still returned in "value".
                Intent intent=new Intent();
                StringBuffer stringBuffer=new StringBuffer();
                for(int i=0;i<list.size();i++){
                    for(int j=0;j<ids.size();j++){
                        if(list.get(i).companid.equals(ids.get(j))){
                            if(stringBuffer.length()>0){
                                stringBuffer.append("\n");
                            }
                            stringBuffer.append(list.get(i).getName());
                        }
                    }

                }
                // The cast holds because ids is either the field's ArrayList or the ArrayList from
                // getStringArrayListExtra.
                intent.putStringArrayListExtra("value", (ArrayList<String>) ids);
                intent.putExtra("string",stringBuffer.toString());
                intent.putExtra("advancedname", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        fangdajing=findViewById(R.id.fangdajing);
        cencal=(TextView) findViewById(R.id.cancel);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        sousuo=(EditText)findViewById(R.id.sousuo);
        sousuo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    cencal.setVisibility(View.VISIBLE);
                    sousuo.setHint(MyApplication.getContext().getString(R.string.search));
                }
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list; any other text queries the store and rebuilds
                // the adapter with the results.
                if(!s.toString().equals("")){
                    cencal.setVisibility(View.VISIBLE);
                    // Text made only of CJK ideographs is matched by name. Anything else,
                    // including mixed text like "张a", has apostrophes removed, is converted by
                    // getPinYinHeadChar and is matched against the initials column.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")){
                        List<User> labservices = databaseManger.getworkservice(s.toString());
                        initData(labservices);
                    }else {
                        String s2= Utils.getPinYinHeadChar(s.toString().replace("'",""));
                        List<User> labservices = databaseManger.getworkserviceeng(s2);
                        initData(labservices);
                    }
                }
                else{
                    initData(list);
                }

            }
        });

        // Only one of these runs; getFenzu reaches setinfo later through the handler.
        if(kehufenzu==null){
            setinfo();
        }else {
            getFenzu();
        }
        // Shows the initial counter for any selection seeded from the intent.
        setnub();
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
            }
        });
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("搜索");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    protected void initView() {
    }
    /**
     * Runs the request off the main thread and posts message 1 after storing the "data" string in
     * options, so setinfo, which touches views, runs on the handler's thread. An empty body, a
     * code other than "0" or a JSONException posts 2.
     */
    private void getFenzu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String findurl = APIddress.GONGDAN + APIddress.GETKEHUFENZU + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&user_name=" + LoginMessage.getInstance().username
                        + "&&api_skip=" + "1";
                String chart = RequsetManagerApp.getInstance().get(findurl);
                System.out.println("获取客户分组+" + APIddress.GONGDAN + APIddress.GETKEHUFENZU);
                // An empty response, a nonzero code or unparsable JSON shows a toast, and the list
                // stays empty.
                if (chart.equals("")) {
                    handler.sendEmptyMessage(2);
                } else {
                    try {
                        String code = null;
                        JSONObject object = new JSONObject(chart);
                        code = object.get("code").toString();
                        if (code.equals("0")) {
                            options=object.getString("data");
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Created during field initialization on the activity's thread; message 1 builds the list and
     * message 2 shows a network error toast.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setinfo();
                    break;
                case 2:
                    Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    break;
            }
            return false;
        }
    });
    /**
     * Adds one User per JSON key, then rewrites the store on a worker thread while the full list
     * is shown at once. A JSONException is only logged, keeping whatever entries were added before
     * it. Each call appends to list, so calling it twice would duplicate entries.
     */
    public void setinfo() {
        try {
            final JSONObject jsonobject = new JSONObject(options);
            Iterator it = jsonobject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonobject.get(key).toString();
                User user=new User(value,key,"1","","","","","");
                list.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the previous rows for this store before re-adding, so the search reflects
                // only the current options.
                databaseManger.delete();
                for (int j = 0; j < list.size(); j++) {
                    String code = list.get(j).companid;
                    String name = list.get(j).getName();
                    // Chinese names are stored with their pinyin initials as the search key; other
                    // names use the name itself, matching how afterTextChanged converts
                    // non-Chinese input.
                    if (Utils.isChinese(name)) {
                        String namecode = Utils.getPinYinHeadChar(name);
                        databaseManger.addworkservice(name, code, namecode, "2");
                    } else {
                        databaseManger.addworkservice(name, code, name, "2");
                    }
                }
            }
        }).start();
        initData(list);
    }

    /**
     * Builds a fresh adapter for the given list, which shadows the field, so filtered and full
     * lists share the same ids selection.
     */
    private void initData(final List<User> list) {
         adapter = new AdvancedAdapter(AdvancedCheckBoxActivity.this, list, 1,true,ids);
        listView.setAdapter(adapter);
        adapter.setButreturn(new AdvancedAdapter.Butreturn() {
            @Override
            public void back(String tag, String string,int a,boolean isSelect,String string4) {
                if(isSelect){
                    // Checking adds the tag and unchecking removes one occurrence of it; either
                    // way the counter is refreshed.
                    ids.add(tag);
                    setnub();
                }else {
                    ids.remove(tag);
                    setnub();
                }
            }
        });
    }

    /**
     * Shows "返回" when nothing is selected, otherwise the yixuan format string filled with the
     * count, for example 2 for two selected ids.
     */
    public void setnub(){
        if(ids.size()==0){
            return_xinjian.setText("返回");
        }else{
            return_xinjian.setText(String.format(MyApplication.getContext().getString(R.string.yixuan),ids.size()));
        }
    }
}
