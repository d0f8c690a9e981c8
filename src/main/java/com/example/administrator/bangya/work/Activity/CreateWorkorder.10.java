package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.ServiceGroupChaoSong;
import com.example.administrator.bangya.workorder.ServiegroupanService;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a work order. Field values are collected in mm, and nearly every action is
 * ignored while isRead is false.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener,FujiandeleteCall,SoftKeyBoardListener.OnSoftKeyBoardChangeListener,SparePartDataUpdate {

    private String ticketTemplate = "";
    public boolean isRead;

    /**
     * Field values by key, such as "servicerUserId". Insertion order is kept.
     */
    private  Map<String,  Object> mm = new LinkedHashMap<>();

    private TextView corporatename;

    private View goback;


    private LinearLayout ll_popup;

    private PopupWindow pop = null;

    private int m_count = 1;


    public List<Bean> beens = new ArrayList<>();
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private List<WorkOrderMObanlist> customer = new ArrayList<>();

    private String ticketTemplatedisable = "";

    public String currentLocation = "";

    private String companyid;

    private Activity activity;

    private Map<String,  LocationMap> locationMapMap=new HashMap<>();
    private String id;

    /**
     * Replaces the "{{ticket.currentLocation}}" placeholder with the current location, both in the
     * field view and in mm. Only keys that also have a LocationMap are checked. While
     * currentLocation is empty nothing changes, so placeholders stay until a location is known.
     */
    public void setLocationItem() {
        if (!currentLocation.equals("")) {
            for (String key : locationMapMap.keySet()) {
                // The null check lets keys without a value in mm be skipped instead of failing on
                // equals.
                if (mm.get(key) != null && mm.get(key).equals("{{ticket.currentLocation}}")) {
                    LocationMap tibu = locationMapMap.get(key);
                    tibu.setText(currentLocation);
                    // This only overwrites an existing key of mm, and the loop walks
                    // locationMapMap, so the iteration is not disturbed.
                    mm.put(key, currentLocation);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addfujian) {
            if (isRead) {
                // Each time the attachment popup opens, the count starts again at 1.
                m_count = 1;
                // show the attachment popup from the bottom and hide the keyboard
                ll_popup.startAnimation(AnimationUtils.loadAnimation(
                        CreateWorkorder.this, R.anim.activity_translate_in));
                pop.showAtLocation(goback, Gravity.BOTTOM, 0, 0);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CreateWorkorder.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        } else if (v.getId() == R.id.kefu) {
            if (isRead) {
                // With no "servicerUserId" in mm, the picker is given an empty string rather than
                // no extra.
                String servicerUserId;
                if (mm.containsKey("servicerUserId")) {
                    servicerUserId = mm.get("servicerUserId").toString();
                } else {
                    servicerUserId = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, ServiegroupanService.class);
                intent.putExtra("servicerUserId", servicerUserId);
                // The kefu and kefuname buttons open the same picker under request code 25, so
                // both results arrive through one path.
                activity.startActivityForResult(intent, 25);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.kefuname) {
            if (isRead) {
                String servicerUserId;
                if (mm.containsKey("servicerUserId")) {
                    servicerUserId = mm.get("servicerUserId").toString();
                } else {
                    servicerUserId = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, ServiegroupanService.class);
                intent.putExtra("servicerUserId", servicerUserId);
                activity.startActivityForResult(intent, 25);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        } else if (v.getId() == R.id.goback) {
            finish();
            overridePendingTransition(R.anim.budong, R.anim.push_right_out);

        } else if (v.getId() == R.id.tijiao) {
            // checks blocks double submission. It turns false before the request is sent, and
            // later taps do nothing until it is set back to true.
            if (isRead && checks) {
                checks = false;
                newworkorder("");
            }

        } else if (v.getId() == R.id.copygive) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(CreateWorkorder.this, Give.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("been", (Serializable) beens);
                intent.putExtras(bundle);
                // Give and ServiceGroupChaoSong both return under request code 20 and both receive
                // the same beens list.
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.worktenview) {
            if (isRead) {
                // A template marked "disable" cannot be changed here, so the user only sees a
                // toast.
                if (ticketTemplatedisable.equals("disable")) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.mobanbukebianji));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ChoiceWorkTemp.class);
                    intent.putExtra("list", (Serializable) temlist);
                    intent.putExtra("ticketTemplate", ticketTemplate);
                    startActivityForResult(intent, 160);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }



        } else if (v.getId() == R.id.customtemp) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(this, CustomerTemp.class);
                intent.putExtra("customer", (Serializable) customer);
                startActivityForResult(intent, 170);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        } else if (v.getId() == R.id.corporate) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(this, CompanyName2.class);
                intent.putExtra("orderid", 4);
                startActivityForResult(intent, 40);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }

        } else if (v.getId() == R.id.contatcs) {
            if (isRead) {
                // In pattern "1" the contact picker opens without a company. In any other pattern
                // a company must be chosen first.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, TwoCCompany2.class);
                    intent.putExtra("work", "work");
                    startActivityForResult(intent, 30);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    if (companyid != null && isRead) {
                        // companyid has to be a numeric string. Anything else makes parseInt throw
                        // NumberFormatException.
                        int orderid = Integer.parseInt(companyid);
                        Intent intent = new Intent();
                        intent.setClass(this, Corporateservice2.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("laiyuan", 3);
                        intent.putExtra("uId", companyid);
                        // The displayed company name is sent as a CharSequence, not a String.
                        intent.putExtra("companyName", corporatename.getText());
                        startActivityForResult(intent, 30);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
                    }
                }
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
            }
        } else if (v.getId() == R.id.recyclerView) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(CreateWorkorder.this, ServiceGroupChaoSong.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("been", (Serializable) beens);
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if(v.getId() == R.id.biaotineinong){
            // The title and description taps have no isRead check. When their flag is set, they
            // only show the "cannot edit" toast.
            if(editsub){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }

        } else if(v.getId() == R.id.miaoshu){
            if(editdes){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        }
    }

    private boolean editdes;

    private boolean editsub;

    private boolean checks = true;

}
