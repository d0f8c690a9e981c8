/*
 * Builds a filter form for a stock list, with one input row for each column definition passed in
 * the "temp" extra, skipping the column titled "所属人". Each row's callback records its text in mmm,
 * keyed by column name, as a one-entry map under "value". Values passed in the "info" extra are
 * shown in their rows again. Reset clears mmm, posts a WorkparechongzhiSheet event and redraws
 * empty rows. Confirm posts mmm inside a WorkSparlistSheet over EventBus and closes the screen, or
 * shows a toast if no condition is set.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Text_custom_shaixuan;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.stockmanger.bean.Getinventorybean;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StockShaixuan extends AppCompatActivity implements View.OnClickListener {
    private View goback;
    private LayoutInflater layouinflater;
    private LinearLayout linearLayout;
    /**
     * Column definitions, one row per entry. It is replaced by the "temp" intent extra in
     * onCreate, which both createLayout methods then iterate, so that extra must be present.
     */
    public List<Getinventorybean> temp=new ArrayList<>();
    /**
     * Filter conditions keyed by column name, each an inner map holding only "value". Row
     * callbacks write it, reset clears it, and confirm sends it out.
     */
    public Map<String,Map<String,String>> mmm=new HashMap<>();
    private TextView chongzhi,queding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_spare_shaixuan);
        ActivityColleror2.addActivitymain(this);
        linearLayout = (LinearLayout) findViewById(R.id.lay_main);
        layouinflater=getLayoutInflater();
        Intent intent=getIntent();
        // Both casts are unchecked; they rely on the sender putting these exact types in the
        // extras.
        temp= (List<Getinventorybean>) intent.getSerializableExtra("temp");
        mmm= (Map<String, Map<String, String>>) intent.getSerializableExtra("info");
        // A non-empty map from the caller means a previous filter is being edited, so rows are
        // prefilled from it.
        if(mmm!=null&&mmm.size()>0){
            createLayout(mmm);
        }else{
            // Keep mmm non-null, because the row callbacks and onClick read and write it without a
            // null check.
            if(mmm==null){
                mmm=new HashMap<>();
            }
            createLayout();
        }
        SetActivityHeight.setbarHeight2(this,findViewById(R.id.status_bar));
        chongzhi=findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        queding=findViewById(R.id.queding);
        queding.setOnClickListener(this);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(this);
    }
    /**
     * Draws every row with an empty value; it clears the container first, so a reset does not
     * stack a second set of rows under the first.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        for (int i=0;i<temp.size();i++){

            Getinventorybean order=temp.get(i);
            String mm=order.columnTitle;
            final String editcolumnName=order.columnName;
            // Rows titled "所属人" get no input and so can never appear in mmm.
            if (mm.equals("所属人")){

            }else{
                Text_custom_shaixuan text_custom = new Text_custom_shaixuan(MyApplication.getContext(),linearLayout,mm,"",1, false, false,editcolumnName,true,true,false,"#333333",layouinflater);
                text_custom.setType(4);
                // Each edit replaces the stored entry with a new map; empty text then removes the
                // entry keyed by the callback's colu argument, so cleared fields drop out of the
                // conditions.
                text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                    @Override
                    public void ret(String colu,String text) {
                        Map<String,String>map=new HashMap<>();
                        map.put("value",text);
                        mmm.put(editcolumnName,map);
                        if(text.equals("")){
                            mmm.remove(colu);
                        }
                    }
                });
            }
        }
    }
    /**
     * Same rows as createLayout(), but each one starts with screen's "value" for its column, or ""
     * if the column is absent; the container is not cleared first, as it is only called once from
     * onCreate.
     */
    private void createLayout(Map<String,Map<String,String>>screen){
        for (int i=0;i<temp.size();i++){

            Getinventorybean order=temp.get(i);
            String mm=order.columnTitle;
            final String editcolumnName=order.columnName;
            if (mm.equals("所属人")){

            }else{
                String value="";
                // Only present keys are read, so a column with no saved condition starts empty.
                if(screen.containsKey(editcolumnName)){
                    value=screen.get(editcolumnName).get("value");
                }
                Text_custom_shaixuan text_custom = new Text_custom_shaixuan(StockShaixuan.this,linearLayout,mm,value,1, false, false,editcolumnName,true,true,false,"#333333",layouinflater);
                text_custom.setType(4);
                text_custom.setReturninter(new Text_custom_shaixuan.Returninter() {
                    @Override
                    public void ret(String colu,String text) {
                        Map<String,String>map=new HashMap<>();
                        map.put("value",text);
                        mmm.put(editcolumnName,map);
                        if(text.equals("")){
                            mmm.remove(colu);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.goback){
            finish();
        }else if(v.getId()==R.id.chongzhi){
            //重置筛选条件
            mmm.clear();
            // The order matters: the stored conditions are cleared, listeners are told about the
            // reset, and then the rows are rebuilt empty so the form matches the cleared map.
            EventBus.getDefault().post(new WorkparechongzhiSheet());
            createLayout();

        }else if(v.getId()==R.id.queding){
            // An empty map is never posted; the screen stays open and a toast asks for a condition
            // instead.
            if(mmm.size()>0){
                WorkSparlistSheet spare=new WorkSparlistSheet();
                spare.setMmm(mmm);
                EventBus.getDefault().post(spare);
                finish();
                //添加筛选条件
            }else{
                Utils.showShortToast(MyApplication.getContext(),"请输入筛选条件");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate so the ActivityColleror2 registry drops this
        // activity once it is destroyed.
        ActivityColleror2.removeActivitymain(this);
    }

}
