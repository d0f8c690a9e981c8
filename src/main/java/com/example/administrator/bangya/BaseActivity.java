/*
 * Base for activities that restores the saved login and role state before the subclass builds its
 * screen, and that opens a work order from a VIEW link. onCreate copies values from the userInfo
 * preferences into the LoginMessage and Role_authority singletons and then calls initView, so
 * subclasses can read them there. onResume reads tId and aId from the launch URI and, when
 * MainActivity is already running, opens WorkOrderInfo_company only if aId matches the saved
 * agentId. attachBaseContext wraps the context with LanguagesManager for the chosen app language.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.hjq.language.LanguagesManager;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * -1 means no work order id was read; onResume opens an order only when tid is not -1.
     */
    private int tid = -1;
    private String aid;
    private String aId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = preferences.getString("agentId", "");

        LoginMessage.getInstance().uid = preferences.getString("serviceId", "");
        LoginMessage.getInstance().username = preferences.getString("userName", "");
        LoginMessage.getInstance().pattern = preferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = preferences.getString("secretStatus", "");
        LoginMessage.getInstance().real_name = preferences.getString("real_name", "");
        Role_authority.getInstance().role = preferences.getString("role", "");
        Role_authority.getInstance().editWholeInfo = preferences.getString("editWholeInfo", "");
        Role_authority.getInstance().editAperson = preferences.getString("editAperson", "");
        Role_authority.getInstance().editGroup = preferences.getString("editGroup", "");
        // Only addCustomer defaults to "1"; every other missing value becomes an empty string.
        Role_authority.getInstance().addCustomer = preferences.getString("addCustomer", "1");
        Role_authority.getInstance().batchEditing = preferences.getString("batchEditing", "");
        Role_authority.getInstance().searchall = preferences.getString("searchall", "");
        Role_authority.getInstance().searchgroup = preferences.getString("searchgroup", "");
        Role_authority.getInstance().searchpersonal = preferences.getString("searchpersonal", "");
        Role_authority.getInstance().batchTag = preferences.getString("batchTag", "");
        Role_authority.getInstance().subordinate_group = preferences.getString("subordinate_group", "");
        initView();
    }

    /**
     * Called at the end of onCreate, after the singletons are filled.
     */
    protected abstract void initView();

    /**
     * Unchecked cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException where the result is used.
     */
    public <T> T findView(@IdRes int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // A missing or non-numeric tId throws before aId is read, so tid keeps its
                    // last value and aid may stay null; for example, ?tId=x&aId=5 shows the toast
                    // and leaves aid unset.
                    tid = Integer.parseInt(uri.getQueryParameter("tId"));
                    aid = uri.getQueryParameter("aId");
                } catch (NumberFormatException e) {
                    Utils.showShortToast(this, "数据格式错误");
                }
            }
            System.out.println("" + tid);
            boolean existMainActivity = Utils.isExistMainActivity(this, MainActivity.class);
            System.out.println(existMainActivity);
            // Without a running MainActivity the link is not acted on here.
            if (existMainActivity) {
                SharedPreferences userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                aId = userinfo.getString("agentId", "");
                // A null aid never equals the saved agentId, so a link without aId closes the
                // screen. For example, saved "5" with ?tId=57&aId=5 opens order 57 and finishes.
                if (!aId.equals(aid)) {
                    Utils.showShortToast(this, "非同一服务商下的工单禁止打开");
                    finish();
                } else {
                    if (tid != -1) {
                        Intent workintent = new Intent(this, WorkOrderInfo_company.class);
                        workintent.putExtra("tid", tid);
                        startActivity(workintent);
                        finish();
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
