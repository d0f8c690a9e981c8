/*
 * Manages sign-in tags. It shows the server's tag list as chips ending in an add chip, adds tags
 * through a full-screen popup, opens LabelSettings for editing, and toggles two tag settings,
 * required and multi-select. Each network call runs as a Runnable on HttpManager and reports back
 * by posting a numbered message to handler, which updates views on the main thread: 1 empty
 * response, 2 tag added, 3 server message, 4 bad data, 5 list loaded, 6 settings loaded, 7
 * settings saved. initView, which this class overrides but does not call itself, builds the views
 * and then starts the settings and list queries.
 */
package com.example.administrator.bangya.SignIn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.im.view.TagView;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Setlabel extends BaseActivity implements View.OnClickListener {

    private View go_back;
    private View userinfoStatusBarView;
    private TagContainerLayout tagContainer;
    /**
     * Chip labels in display order, with the add chip always kept as the final entry, so real tags
     * sit at indexes 0 to size-2.
     */
    private List<String> strings = new ArrayList<String>();
    private PopupWindow pop2 = null;
    private ConstraintLayout ll_popup2;
    private View popviews;
    private TextView guanbi, queding;
    private EditText editext;
    private View progressBar;
    private View view;
    private View bianlay;
    /**
     * Tag records from the last successful query; each map's tag_name is read when the chips are
     * rebuilt, and the whole list is handed to LabelSettings.
     */
    private List<Map<String, String>> tagslist = new ArrayList<Map<String, String>>();
    private CheckBox checkBox,checkBox1;
    /**
     * Both settings are held as the strings "1" or "0" and always sent together. They start at "0"
     * and are replaced by the query result or by checkbox toggles.
     */
    private String required = "0";
    private String multi_select = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setlabel);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        strings.add("+  " + getString(R.string.tianjiabiaoqian));
        go_back = (View) findView(R.id.go_back);
        go_back.setOnClickListener(this);
        userinfoStatusBarView = (View) findView(R.id.userinfo_status_bar_view);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
        tagContainer = (TagContainerLayout) findViewById(R.id.tag_container);
        tagContainer.setTags(strings);
        // Gives the trailing add chip its own background and border colours; the handler repeats
        // this styling after every setTags call.
        TagView tagView = tagContainer.getTagView(strings.size() - 1);
        tagView.setTagBackgroundColor(Color.parseColor("#1A006DFF"));
        tagView.setTagBorderColor(Color.parseColor("#00000000"));
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position, String text) {
                // Only the last chip, the add entry, opens the popup; clicks on real tags do
                // nothing.
                if (position == strings.size() - 1) {
                    ll_popup2.startAnimation(AnimationUtils.loadAnimation(Setlabel.this, R.anim.activity_translate_in));
                    pop2.showAtLocation(tagContainer, Gravity.BOTTOM, 0, 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides any open soft keyboard, using the activity window's token, while the
                    // popup shows.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        // The popup fills the whole screen; its inner ll_popup layout is the part that gets the
        // slide-in animation.
        popviews = this.getLayoutInflater().inflate(R.layout.singaddbiaoqianlay, null);
        ll_popup2 = (ConstraintLayout) popviews.findViewById(R.id.ll_popup);
        pop2 = new PopupWindow(this);
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background is set so that, with outside touches enabled, tapping outside can dismiss
        // the popup.
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);

        guanbi = popviews.findViewById(R.id.quxiao);
        guanbi.setOnClickListener(this);
        queding = popviews.findViewById(R.id.queding);
        queding.setOnClickListener(this);

        bianlay = (View) findView(R.id.bianlay);
        bianlay.setOnClickListener(this);

        editext = (EditText) popviews.findViewById(R.id.editext);

        checkBox = (CheckBox) findView(R.id.checkBox);
        checkBox1 = (CheckBox) findView(R.id.checkBox1);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the loading overlay, which stays up until message 7, 4 or 1 hides it.
                // progressBar and view are assigned further down in initView, before any toggle
                // can happen.
                progressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                if (isChecked){
                    required = "1";
                }else{
                    required = "0";
                }
                // Both flags are nested under a tags key, so each save also carries the other
                // flag's current value; checking this box with multi-select off sends required "1"
                // and multi_select "0".
                Map<String,Object> map = new HashMap<String,Object>();
                Map<String,String> map2 = new HashMap<String,String>();
                map2.put("required", required);
                map2.put("multi_select", multi_select);
                map.put("tags", map2);
                setSigninConfigs(JsonUtil.objectToString(map));
            }
        });
        // Mirrors the listener above for multi-select and differs only in which flag it flips.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                progressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                if (isChecked){
                    multi_select = "1";
                }else{
                    multi_select = "0";
                }
                Map<String,Object> map = new HashMap<String,Object>();
                Map<String,String> map2 = new HashMap<String,String>();
                map2.put("required", required);
                map2.put("multi_select", multi_select);
                map.put("tags", map2);
                setSigninConfigs(JsonUtil.objectToString(map));
            }
        });

        // Assigned before the requests start, because the handler's error and save branches hide
        // these two views.
        progressBar = findViewById(R.id.reg_req_code_gif_view);
        view = findViewById(R.id.view);
        // Both requests are fire-and-forget; their results come back only as handler messages.
        getsignInConfigs();
        query();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.go_back) {//back
            finish();

        } else if (i == R.id.quxiao) {
            pop2.dismiss();
            ll_popup2.clearAnimation();

        } else if (i == R.id.queding) {
            String editstr = editext.getText().toString();
            // An empty name shows a toast and sends nothing, and the popup stays open.
            if (editstr.equals("")) {
                Utils.showShortToast(MyApplication.getContext(), "标签名称不能为空");
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tag_name", editstr);
                // The body carries only tag_name. On success the handler reads the name again from
                // the edit box rather than from the response.
                add(JsonUtil.objectToString(map));
            }

        } else if (i == R.id.bianlay) {
            Intent intent = new Intent();
            intent.setClass(Setlabel.this, LabelSettings.class);
            intent.putExtra("list", (Serializable) tagslist);
            // Request code 1; onActivityResult re-queries the list on return.
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Posts a new tag on a worker thread and reports the outcome: an empty response gives 1, code
     * "0" gives 2, any other code gives 3 with the server's message, and unparsable JSON or a
     * missing code key gives 4.
     */
    public void add(String josn) {
        HttpManager.getInstance().executeRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        String addstr = RequestManager.getInstance().postSingIntags("add", josn);
                        if (addstr.equals("")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            try {
                                JSONObject addjosn = new JSONObject(addstr);
                                if (addjosn.get("code").toString().equals("0")) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    // The server text travels in the message's data bundle because
                                    // branch 3 of the handler shows it as is.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", addjosn.getString("message").toString());
                                    Message msg = new Message();
                                    msg.setData(bundle);
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the tag list; code "0" replaces tagslist from the data field and sends 5, while any
     * other code sends no message.
     */
    public void query() {
        HttpManager.getInstance().executeRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        String querystr = RequestManager.getInstance().postSingIntagsquery();
                        if (querystr.equals("")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            try {
                                JSONObject querystrjosn = new JSONObject(querystr);
                                if (querystrjosn.get("code").toString().equals("0")) {
                                    // tagslist is reassigned on the worker thread and read by
                                    // branch 5 of the handler once the message arrives.
                                    tagslist = JsonUtil.parser(querystrjosn.get("data").toString(), tagslist.getClass());
                                    handler.sendEmptyMessage(5);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                });

    }

    /**
     * Loads the tag settings from data.tags. A missing required or multi_select key keeps the
     * current value. Parse errors are only logged and post no message, so the checkboxes then keep
     * their defaults.
     */
    public void getsignInConfigs() {
        HttpManager.getInstance().executeRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        String str = RequestManager.getInstance().getsignInConfigs("query");
                        if (str.equals("")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            try {
                                JSONObject josn = new JSONObject(str);
                                if (josn.get("code").toString().equals("0")) {
                                    // data and tags are parsed again from their string form, so a
                                    // missing key here throws JSONException and lands in the catch
                                    // below.
                                    JSONObject data = new JSONObject(josn.get("data").toString());
                                    JSONObject tags = new JSONObject(data.get("tags").toString());
                                    if (tags.has("required")){
                                        required = tags.get("required").toString();
                                    }
                                    if (tags.has("multi_select")){
                                        multi_select = tags.get("multi_select").toString();
                                    }
                                    handler.sendEmptyMessage(6);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Saves both flags; code "0" yields message 7, which hides the overlay and applies the flags
     * to the checkboxes again.
     */
    public void setSigninConfigs(final String post) {
        HttpManager.getInstance().executeRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        String str = RequestManager.getInstance().setsignInConfigs(post);
                        if (str.equals("")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            try {
                                JSONObject josn = new JSONObject(str);
                                // A non-zero code is reported as message 4, which hides the
                                // progress overlay.
                                if (josn.get("code").toString().equals("0")) {
                                    handler.sendEmptyMessage(7);
                                } else {
                                    handler.sendEmptyMessage(4);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, including a cancelled return, so edits made in
        // LabelSettings show once it closes.
        query();
    }

    /**
     * Created as a field with no explicit Looper, so it binds to the looper of the thread that
     * builds the activity, and every branch runs there; the worker threads only post to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//链接异常
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
            } else if (msg.what == 2) {

                // Inserts the typed name just before the add chip: with ["A", "+ add"] it goes to
                // index 1, giving ["A", name, "+ add"]. It must run before the edit box is cleared
                // below.
                strings.add(strings.size() - 1, editext.getText().toString());
                tagContainer.setTags(strings);
                Utils.showShortToast(MyApplication.getContext(), "添加成功");
                pop2.dismiss();
                ll_popup2.clearAnimation();
                editext.setText("");
                TagView tagView = tagContainer.getTagView(strings.size() - 1);
                tagView.setTagBackgroundColor(Color.parseColor("#1A006DFF"));
                tagView.setTagBorderColor(Color.parseColor("#00000000"));
            } else if (msg.what == 3) {
                // Only shows the text; the popup stays open so the name can be changed and sent
                // again.
                String message = msg.getData().getString("message");
                Utils.showShortToast(MyApplication.getContext(), message);
            } else if (msg.what == 4) {
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), "数据异常");
            } else if (msg.what == 5) {
                // Rebuilds the chips from tagslist and appends the add chip last, replacing any
                // tags added locally since the last query.
                strings.clear();
                for (int i = 0; i < tagslist.size(); i++) {
                    String tag = tagslist.get(i).get("tag_name");
                    strings.add(tagslist.get(i).get("tag_name"));
                }
                strings.add("+  " + getString(R.string.tianjiabiaoqian));
                tagContainer.setTags(strings);
                TagView tagView = tagContainer.getTagView(strings.size() - 1);
                tagView.setTagBackgroundColor(Color.parseColor("#1A006DFF"));
                tagView.setTagBorderColor(Color.parseColor("#00000000"));
            }else if (msg.what == 6){
                // setChecked fires the listeners above whenever it changes the state, which shows
                // the overlay and sends the settings back to the server; when the state already
                // matches, nothing is sent.
                if (required.equals("1")){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }
                if (multi_select.equals("1")){
                    checkBox1.setChecked(true);
                }else{
                    checkBox1.setChecked(false);
                }
            }else if (msg.what == 7){
                // The flags came from the boxes that triggered the save, so these calls normally
                // leave the state unchanged and send no further request.
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                if (required.equals("1")){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }
                if (multi_select.equals("1")){
                    checkBox1.setChecked(true);
                }else{
                    checkBox1.setChecked(false);
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both activity collectors that onCreate registered with.
        ActivityColleror.removeactivityList(this);
        ActivityColleror2.removeActivitymain(this);
    }
}
