/*
 * Shows a list of work order templates passed in the list extra and returns the tapped template's
 * id and name as an OK result. When the ticketTemplate extra is "disable", a tap only shows a
 * toast and the screen stays open. The back control closes the screen without setting a result.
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
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.ArrayList;
import java.util.List;

public class ChoiceWorkTemp extends BaseActivity {

    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    /**
     * This starting list is replaced in onCreate by the deserialized list extra, and the adapter
     * then reads that same instance.
     */
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private ChoiceWorkTempAdapter choiceWorkTempAdapter;
    private String ticketTemplate;// 为"disable"时不可选择模板

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明状态栏
        StatusBarUtil.transparencyBar(this);
        //设置状态栏字体为阴影
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_choice_work_temp);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // Unchecked cast of the Serializable extra. The adapter and the click handler both index
        // this one list.
        temlist = (List<WorkOrderMObanlist>) getIntent().getSerializableExtra("list");
        ticketTemplate = getIntent().getStringExtra("ticketTemplate");
        choiceWorkTempAdapter = new ChoiceWorkTempAdapter(temlist, getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ticketTemplate is compared as given; any value other than "disable" allows a
                // selection.
                if (!ticketTemplate.equals("disable")) {
                    Intent intent = new Intent();
                    // Position i is used directly as an index into temlist, because the adapter
                    // was built from the same list.
                    intent.putExtra("id", temlist.get(i).id);
                    intent.putExtra("name", temlist.get(i).name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
    }

    @Override
    protected void initView() {
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no template.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the ActivityColleror2 registry it joined in onCreate.
        super.onDestroy();
        //activity销毁时清楚栈中存在的对象
        ActivityColleror2.removeActivitymain(this);
    }
}
