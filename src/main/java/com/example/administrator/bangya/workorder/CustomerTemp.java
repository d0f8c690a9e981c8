/*
 * Lets the user pick one WorkOrderMObanlist template from a list passed in the "customer" intent
 * extra, and returns the chosen id and name to the caller with RESULT_OK. onCreate styles the
 * status bar, registers with ActivityColleror2, binds views and fills the ListView through a
 * ChoiceWorkTempAdapter. onDestroy unregisters the activity. The back view closes the screen
 * without a result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ChoiceWorkTempAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.ArrayList;
import java.util.List;

public class CustomerTemp extends BaseActivity {


    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.listview)
    ListView listview;
    private List<WorkOrderMObanlist> customer= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These status bar calls run before super.onCreate and setContentView.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_customer_temp);
        // Must follow setContentView, because the ids are looked up in the inflated layout;
        // statusBar is used on the next line.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // The same list object feeds both the adapter and the click handler, so a list position
        // maps to the same template in both places.
        customer=(List<WorkOrderMObanlist>)getIntent().getSerializableExtra("customer");
        ChoiceWorkTempAdapter adapter=new ChoiceWorkTempAdapter(customer,getLayoutInflater());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i2=new Intent();
                // The id and name come from the tapped row's template.
                i2.putExtra("id",customer.get(position).id);
                i2.putExtra("name",customer.get(position).name);
                // The caller reads the "id" and "name" extras.
                setResult(RESULT_OK,i2);
                finish();
            }
        });

    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.goback)
    public void onViewClicked() {
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivitymain call in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
