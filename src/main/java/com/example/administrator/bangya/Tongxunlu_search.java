/*
 * Provides live search over the local service address book. Each text change queries ServiceData
 * again: input made up only of Chinese characters is matched directly, other input is first turned
 * into pinyin initials, and an empty box clears the results. The activity is added to two activity
 * collectors in onCreate and removed from both in onDestroy.
 */
package com.example.administrator.bangya;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.adapter.SearchListView;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class Tongxunlu_search extends BaseActivity implements View.OnClickListener   {

    private List<User> list = new ArrayList<>();
    private ListView listView;
    private EditText sousuo;
    private TextView cancel;
    private View status_bar;
    private SearchListView searchListView;
    private ServiceData databaseManger;  //本地数据库 服务通讯录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        // The layout and databaseManger are set before super.onCreate, and initView reads this
        // layout through findViewById.
        setContentView(R.layout.activity_tongxunlu_search);

        ServiceData.initializeInstance(this,LoginMessage.getInstance().username);
        databaseManger=ServiceData.getInstance();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        status_bar=(View) findView(R.id.status_bar);
        // Sizes the placeholder view to the status bar height, because the bar was made
        // transparent above.
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        cancel=(TextView) findViewById(R.id.cancel);
        listView=(ListView) findViewById(R.id.listview);
        listView.setDividerHeight(1);
        // The adapter starts on an empty list, so nothing is shown until the user types.
        searchListView = new SearchListView(this, getLayoutInflater(), list);
        sousuo=(EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!s.toString().equals("")){
                    // The pattern must cover the whole string: "张三" takes this branch, while "zs"
                    // or mixed input like "张s" goes to the pinyin branch.
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {  //判断是否是中文
                        List<User> service = databaseManger.getservice(s.toString());
                        searchListView.res(service);
                    }else{
                        // Apostrophes are removed before conversion, so input like "zhang'san" is
                        // converted as "zhangsan".
                        String pinYinHeadChar= Utils.getPinYinHeadChar(s.toString().replace("\'",""));
                        List<User> service = databaseManger.getserviceeng(pinYinHeadChar);
                        searchListView.res(service);
                    }
                }else{
                    // A new empty list replaces the results instead of querying the database with
                    // an empty string.
                    List<User> listda=new ArrayList<User>(); //清空之前的数据
                    searchListView.res(listda);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setAdapter(searchListView);

        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.cancel){
            // Uses the transition-aware finish so the shared search element animates back into the
            // address book screen.
            finishAfterTransition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
    }
}
