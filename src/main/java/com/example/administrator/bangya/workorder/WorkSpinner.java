/*
 * Shows a searchable single-choice list built from a JSON object of options passed in the
 * launching Intent, and returns the tapped entry to the caller as an activity result. onCreate
 * reads the extras, opens an AdvancedData store for the login username and the cleaned Unique
 * value, wires up the search box, then calls setinfo. setinfo builds the in-memory list, shows it
 * through initData and, on a background thread, rewrites the store with each entry plus a search
 * key. Typing queries that store and redraws the list with the matches, while emptying the box
 * brings back the full in-memory list.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.AdvancedData;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSpinner extends AppCompatActivity {

    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * Full option list, filled once by setinfo and shown again whenever the search text becomes
     * empty.
     */
    private List<User> list = new ArrayList<>();
    private String options;
    /**
     * Id of the current selection, handed to each adapter so it can highlight the matching row; an
     * empty string means no row is highlighted.
     */
    private String id;
    private WorkSpinnerAdapter adapter;
    private String advancedname;
    private String title;
    @BindView(R.id.fangdajing)
    LinearLayout fangdajing;
    @BindView(R.id.sousuo)
    EditText sousuo;
    @BindView(R.id.cancel)
    TextView cencal;
    private InputMethodManager imm;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.go)
    RelativeLayout go;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.activity_company_top)
    RelativeLayout activityCompanyTop;
    private String laiyuan;
    /**
     * When false, setinfo puts a "--" entry ahead of the parsed options.
     */
    private boolean workstate = false;
    private AdvancedData databaseManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_work_spinner);
        ButterKnife.bind(this);
        statusBar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        options = getIntent().getStringExtra("options");
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        textView5.setText(title);
        laiyuan = getIntent().getStringExtra("laiyuan");
        workstate = getIntent().getBooleanExtra("workState", false);

        // A missing id becomes "" so the adapter can call equals on it and treat it as no
        // selection.
        id = getIntent().getStringExtra("id");
        if (id==null){
            id="";
        }

        // database name without punctuation or spaces
        String str=advancedname.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】\\-‘；：”“’。， 、？]", "");


        //创建数据库
        AdvancedData.initializeInstance(WorkSpinner.this, LoginMessage.getInstance().username, str);
        // Every search query and the background rewrite in setinfo go through this shared
        // instance.
        databaseManger = AdvancedData.getInstance();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        fangdajing = (LinearLayout) findViewById(R.id.fangdajing);

        cencal = findViewById(R.id.cancel);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
            }
        });
        sousuo = findViewById(R.id.sousuo);

        // Each text change runs a fresh database query and rebuilds the adapter.
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);

                    // Chinese input searches by name, anything else by pinyin initials
                    if (s.toString().matches("[\\u4E00-\\u9FA5]+")) {

                        List<User> user = databaseManger.getworkservice(s.toString());
                        initData(user);
                    } else {
                        // Apostrophes are removed before the initials are taken, so input "a'b" is
                        // converted as "ab".
                        String str=Utils.getPinYinHeadChar(s.toString().replace("'",""));
                        List<User> user2 = databaseManger.getworkserviceeng(str);
                        initData(user2);
                    }


                } else {
                    // An empty box restores the in-memory list rather than querying the store.
                    initData(list);
                }
            }
        });

        setinfo();

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));


            }
        });
        // This listener replaces the one set earlier on the same view, so a tap also resets the
        // hint, hides the keyboard and hides the cancel button.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
                sousuo.setHint("搜索");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                cencal.setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Builds the option list from the options JSON, displays it, and refreshes the search store
     * with the same entries.
     */
    public void setinfo() {
        if (!workstate){
            User user = new User("--", "", "1", "", "", "", "", "");
            list.add(user);
        }
        // Each key/value pair with a non-empty value gives one entry: {"7":"Repair","8":""} adds
        // only the entry for key 7. A JSON error keeps whatever was added before it and is only
        // printed.
        try {
            JSONObject jsonObject = new JSONObject(options);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.get(key).toString();
                if (!value.equals("")) {

                    User user = new User(value, key, "1", "", "", "", "", "");
                    list.add(user);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the store first so entries from an earlier run are not kept alongside the
                // new ones.
                databaseManger.delete();

                for (int i = 0; i < list.size(); i++) {
                    System.out.println("第" + i +"次");
                    String companid = list.get(i).companid;
                    String name = list.get(i).getName();

                    // Chinese names are stored with their pinyin initials as search key, other
                    // names with themselves, matching the two query paths in afterTextChanged.
                    if (Utils.isChinese(name)) {
                        String str=Utils.getPinYinHeadChar(name);
                         databaseManger.addworkservice(name,companid,str,"2");
                    } else {
                        databaseManger.addworkservice(name,companid,name,"2");
                    }

                }


            }
        }).start();

        // Runs without waiting for the thread, so the full list is shown from memory at once.
        initData(list);
    }


    /**
     * Shows the given list, the full one or search matches, with a new adapter each time.
     */
    private void initData(final List<User> list) {
        adapter = new WorkSpinnerAdapter(WorkSpinner.this, list,id);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();

                // The position is looked up in the list captured here, so a tap on a filtered row
                // returns that row, not the row at the same position in the full list.
                intent.putExtra("id", list.get(i).companid);
                // An entry with an empty id sends back an empty name.
                intent.putExtra("name", !list.get(i).companid.equals("")?list.get(i).getName():"");

                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);

                WorkSpinner.this.setResult(RESULT_OK, intent);
                WorkSpinner.this.finish();
            }
        });
    }


    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    @OnClick(R.id.go)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
