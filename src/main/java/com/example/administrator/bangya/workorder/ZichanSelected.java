/*
 * Displays the asset rows in infomap as a pull-to-refresh list whose columns come from a template
 * fetched on a background thread, and lets the user select, delete and batch-edit those rows in
 * place. Row data arrives through res(), activity results and EventBus events; each change is
 * written into infomap and pushed back into WorkSpareSheetAdapter. The handler runs every UI
 * update on the thread that created the fragment, and `what` picks the action. Selected row ids
 * live in list, and the edit, select-all and delete states are kept only in the texts of the
 * bottom labels. Deletions and batch edits are announced to other subscribers as a ZichanAddEvent
 * of type 6 carrying the whole infomap.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareSheetAdapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZichanSelected extends Fragment {



    private View view;

    /**
     * Packs every argument into the fragment's Bundle so onCreate can restore them after the
     * fragment is recreated.
     */
    public static ZichanSelected newInstance( String rowId,String tableid,String columnId,String type
            ,String advancedname,String tableNameId,String isopenoutsideex,String outsideexurl,boolean laiyuan,
                                              String zccolumnId,String ticket_create_unique_id,Map<String, Map<String, String>> map,
                                              Map<String, Map<String, Boolean>> assetAttribute) {
        ZichanSelected zichanform = new ZichanSelected();
        Bundle args = new Bundle();
        args.putString("rowId",rowId);
        args.putString("tableid", tableid);
        args.putString("columnId", columnId);
        args.putString("type", type);
        args.putString("advancedname", advancedname);
        args.putString("tableNameId", tableNameId);
        args.putString("isopenoutsideex", isopenoutsideex);
        args.putString("outsideexurl", outsideexurl);
        args.putString("ticket_create_unique_id",ticket_create_unique_id);
        args.putBoolean("laiyuan",laiyuan);
        args.putString("zccolumnId",zccolumnId);
        // Both casts need Serializable map implementations such as HashMap, or they throw
        // ClassCastException before the Bundle is built.
        args.putSerializable("map", (Serializable) map);
        args.putSerializable("assetAttribute", (Serializable) assetAttribute);
        zichanform.setArguments(args);
        return zichanform;
    }

    private String rowId;
    private String advancedname;
    private String tableNameId;
    private String outsideexurl;
    private boolean laiyuan;
    private String isopenoutsideex;

    private String ticket_create_unique_id;
    /**
     * Holds, per asset column id, a column-name to isHide value map that getTemplate applies to
     * the fetched template columns.
     */
    private Map<String, Map<String, String>> map = new HashMap<>();
    /**
     * Holds, per asset column id, the permission flags "enable" (delete) and "edit" (batch edit);
     * the click handlers unbox them directly, so an entry for zccolumnId with both keys must
     * exist.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    private String zccolumnId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments the fields keep their defaults: null strings, false for laiyuan and
        // the empty maps above.
        if (getArguments() != null) {
            rowId = getArguments().getString("rowId");
            tableid=getArguments().getString("tableid");
            columnId=getArguments().getString("columnId");
            type=getArguments().getString("type");
            advancedname=getArguments().getString("advancedname");
            tableNameId=getArguments().getString("tableNameId");
            isopenoutsideex=getArguments().getString("isopenoutsideex");
            outsideexurl=getArguments().getString("outsideexurl");
            ticket_create_unique_id=getArguments().getString("ticket_create_unique_id");
            zccolumnId=getArguments().getString("zccolumnId");
            laiyuan=getArguments().getBoolean("laiyuan");
            map=(Map<String, Map<String, String>>)getArguments().getSerializable("map");
            assetAttribute=(Map<String, Map<String, Boolean>>)getArguments().getSerializable("assetAttribute");
        }

    }


    /**
     * Holds the template columns; getTemplate replaces this reference, so every adapter call
     * passes listmap again explicitly.
     */
    public List<Map<String,String>> listmap = new ArrayList<>();
    /**
     * Holds one map per asset row, each keyed by "_id"; the adapter receives this same list
     * object, so it is always changed in place rather than reassigned.
     */
    public List<Map<String,Object>> infomap = new ArrayList<>();
    private RelativeLayout bianjilay;

    private WorkSpareSheetAdapter workSpareFormAdapter;
    /**
     * True only while a multi-row delete from the delete button is pending; false means the
     * confirm dialog is for the single row at postion.
     */
    private boolean isdelete;
    private ImageView bianji;
    private TextView bianjitext;
    private RelativeLayout tianjialay;
    private TextView tianjiatext;
    private ImageView tianjia;
    private String columnId;
    private String type;
    private String tableid;
    private RelativeLayout tijiaolay;
    private TextView tijiaotext;
    private RelativeLayout piliangxiugai;
    AlertDialog dialog;

    private TintDialog2 tintDialog;
    private InputMethodManager imm;
    PullToRefreshListView workSpareinfo;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zichan_selected, container, false);
        // onCreateView can run again while the fragment lives, so the isRegistered check prevents
        // a double registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        bianji=view.findViewById(R.id.bianji);
        bianjitext=view.findViewById(R.id.bianjitext);
        workSpareinfo=view.findViewById(R.id.work_spareinfo);
        tijiaolay=view.findViewById(R.id.tijiaolay);
        piliangxiugai=view.findViewById(R.id.piliangxiugai);
        tianjia=view.findViewById(R.id.tianjia);
        tianjiatext=view.findViewById(R.id.tianjiatext);
        tijiaotext=view.findViewById(R.id.tijiaotext);
        bianjilay=view.findViewById(R.id.bianjilay);
        tianjialay=view.findViewById(R.id.tianjialay);

        // The listeners are set by hand, so onViewClicked also receives tianjialay, which is
        // absent from the annotation.
        bianjilay.setOnClickListener(this::onViewClicked);
        tianjialay.setOnClickListener(this::onViewClicked);
        tijiaolay.setOnClickListener(this::onViewClicked);
        piliangxiugai.setOnClickListener(this::onViewClicked);

        tintDialog=new TintDialog2(getActivity());
        // The adapter is built with the current listmap and infomap objects, so rows passed to
        // res() before the view existed show up here.
        workSpareFormAdapter = new WorkSpareSheetAdapter(getActivity(),getLayoutInflater(), listmap,infomap,tableNameId,true,advancedname,rowId,true,ticket_create_unique_id,assetAttribute,zccolumnId,"");
        workSpareFormAdapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            @Override
            public void back(String id, int postion, boolean bianji, boolean check) {
                // In edit mode the callback toggles selection; otherwise it is a single-row delete
                // request.
                if (bianji) {
                    if(check){
                        list.add(id);
                    }else{ list.remove(id);}
                    // Example: with 3 rows, checking the third after two others makes list.size()
                    // 3, so the label switches to cancel-select-all; unchecking any row switches
                    // it back.
                    if (list.size()==infomap.size()){
                        ZichanSelected.this.bianjitext.setText(ZichanSelected.this.getContext().getString(R.string.quxiaoquanxuan));
                        ZichanSelected.this.bianji.setImageDrawable(ZichanSelected.this.getResources().getDrawable(R.mipmap.sparequxiaoquan));
                    }else {
                        ZichanSelected.this.bianjitext.setText(ZichanSelected.this.getContext().getString(R.string.quanxuan));
                        ZichanSelected.this.bianji.setImageDrawable(ZichanSelected.this.getResources().getDrawable(R.mipmap.sparequanxuan));
                    }
                }else {
                    // A single delete records the row index in postion and its id in list, then
                    // asks for confirmation; without the "enable" flag only a short toast is
                    // shown.
                    if (assetAttribute.get(zccolumnId).get("enable")){
                        ZichanSelected.this.postion=postion;
                        list.add(id);
                        ZichanSelected.this.tint2();
                    }else 
                        Utils.showShortToast(MyApplication.getContext(),"不可删除");
                }
            }

            @Override
            public void onLongClic() {

            }
        });
        workSpareinfo.setAdapter(workSpareFormAdapter);

        // Loads the template once per view creation; its completion arrives as message 8.
        getTemplate();

        return view;
    }

    /**
     * Replaces the rows in place so the adapter's list object stays the same; before onCreateView
     * the adapter is null and only the data is stored.
     */
    public void res(List<Map<String, Object>> info){
        infomap.clear();
        infomap.addAll(info);
        if(workSpareFormAdapter!=null)
            workSpareFormAdapter.res(listmap,info);

    }


    /**
     * Runs the request off the main thread and hands the result back through the handler, since
     * the handler's callbacks touch views.
     */
    public void getTemplate() {

        new Thread(new Runnable() {
            public void run() {

                RequsetManagerApp.getInstance().getPass();

                GetNetWork netWork = new GetNetWork();
                // The returned list replaces listmap, and the adapter only sees it through the
                // later sdd or res call.
                listmap = netWork.getTemplate(rowId,tableid,columnId, type,tableNameId);
                // Overlays the hide settings for this asset column: for each key, the first
                // template column whose "columnName" equals it gets "isHide" set to that value;
                // e.g. an entry "serial" to "1" marks the "serial" column with isHide "1".
                if (map.containsKey(zccolumnId)) {
                    Map<String, String> stringStringMap = map.get(zccolumnId);
                    Iterator<Map.Entry<String, String>> entries = stringStringMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        for (int i = 0; i < listmap.size(); i++) {
                            Map<String, String> stringStringMap1 = listmap.get(i);
                            String s1 = stringStringMap1.get("columnName");
                            if (entry.getKey().equals(s1)) {
                                stringStringMap1.put("isHide", entry.getValue());
                                break;
                            }

                        }
                    }

                }

                // Message 8 refreshes the list with the new template and reconciles the selection
                // state.
                handler.sendEmptyMessage(8);
            }
        }).start();

    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, and the
     * callback returns false after every case.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Cases 1, 7 and 9 end a running pull-to-refresh; 2, 4 and 6 show a message, and 4 and
            // 6 dismiss their dialog after 1000 ms through case 5.
            if (message.what==1){
                workSpareFormAdapter.res(listmap,infomap);
                workSpareinfo.onRefreshComplete();
            }else if (message.what==2) {
                Utils.showLongToast(ZichanSelected.this.getContext(),ZichanSelected.this.getContext().getString(R.string.meiyougengduoshuju));
                workSpareinfo.onRefreshComplete();
            }else if(message.what==3){

                // Case 3 completes a confirmed delete: it shows success, schedules the dismissal
                // through case 5 a second later and removes the rows from infomap on this thread.
                tintDialog.setInfoSuccess(ZichanSelected.this.getContext().getString(R.string.shanchuchenggong));
                ZichanSelected.this.handler.sendEmptyMessageDelayed(5,1000);
                // A multi-row delete removes every row whose "_id" is in list; e.g. list ["a","c"]
                // over rows a, b, c leaves only b; a single delete removes the row at postion.
                if (isdelete) {
                    for (int i  = 0;i<list.size();i++) {
                        for (int j = 0; j < infomap.size(); j++) {
                            if (infomap.get(j).get("_id").equals(list.get(i)))

                                infomap.remove(j);
                        }
                    }
                } else
                    infomap.remove(postion);
                // After a delete the selection is empty, so a cancel-select-all label goes back to
                // select-all.
                if(bianjitext.getText().equals(getContext().getString(R.string.quxiaoquanxuan))){
                    bianjitext.setText(getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                isdelete=false;
                list.clear();
                // Sends the updated infomap to other subscribers before the adapter redraws.
                ZichanAddEvent resEvent1=new ZichanAddEvent();
                resEvent1.addlist=infomap;
                resEvent1.type=6;
                EventBus.getDefault().post(resEvent1);
                workSpareFormAdapter.res(listmap,infomap);
            }else if(message.what==4){

                tintDialog.setInfo(ZichanSelected.this.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5,1000);
            }else if(message.what==5){
                tintDialog.diss();
            }else if(message.what==6){
                tintDialog.setInfo(ZichanSelected.this.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5,1000);
            }else if(message.what==7){
                workSpareinfo.onRefreshComplete();
            }else if(message.what==8){
                // Both checks guard against the template arriving after the view or context is
                // gone.
                if(bianjitext != null && getContext() != null){
                    if(bianjitext.getText().equals(getContext().getString(R.string.quxiaoquanxuan))) {
                        // In the all-selected state, a selection larger than the rows is rebuilt
                        // from all current ids, and a smaller one drops to partial selection with
                        // the select-all label; equal sizes make no adapter call.
                        if (list.size() > infomap.size()) {
                            list.clear();
                            for (int i = 0; i < infomap.size(); i++)
                                list.add(Utils.valueOf(infomap.get(i).get("_id")));
                            workSpareFormAdapter.sdd(listmap, infomap, list, true);
                        } else if (list.size() < infomap.size()){
                            workSpareFormAdapter.sdd(listmap, infomap, list, false);
                            ZichanSelected.this.bianjitext.setText(ZichanSelected.this.getContext().getString(R.string.quanxuan));
                            ZichanSelected.this.bianji.setImageDrawable(ZichanSelected.this.getResources().getDrawable(R.mipmap.sparequanxuan));
                        }
                    }else
                        workSpareFormAdapter.sdd(listmap, infomap,list,false);
                }
                workSpareinfo.onRefreshComplete();
            }else if(message.what==9){

                // Case 9 redraws with the current selection unmarked as all-selected and resets
                // the label to match.
                workSpareFormAdapter.sdd(listmap, infomap,list,false);
                workSpareinfo.onRefreshComplete();
                if(bianjitext.getText().equals(getContext().getString(R.string.quxiaoquanxuan))){
                    bianjitext.setText(getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
            }
            return false;
        }
    });
    /**
     * Holds the selected row ids; it is filled by checkbox callbacks, select-all or a single
     * delete request, and cleared after a delete, a cancel or leaving edit mode.
     */
    private List<String> list = new ArrayList<>();
    private List<Map<String, Object>> shaixuaninfo = new ArrayList<>();
    /**
     * Holds the row index for a single-row delete, read in handler case 3 when isdelete is false.
     */
    public int postion;

    @OnClick({R.id.bianjilay, R.id.tijiaolay,R.id.piliangxiugai})
    public void onViewClicked(View view) {
        // The label texts act as the state machine: bianjitext cycles edit, select-all,
        // cancel-select-all, and tianjiatext is delete only while edit mode is on.
        switch (view.getId()) {
            case R.id.bianjilay:
                // Edit mode is entered only when there is at least one row; it shows the cancel
                // and batch-edit buttons and turns the add button into delete.
                if (bianjitext.getText().equals(getContext().getString(R.string.bianji))) {
                    if(infomap.size()>0) {
                        tijiaolay.setVisibility(View.VISIBLE);
                        piliangxiugai.setVisibility(View.VISIBLE);
                        workSpareFormAdapter.setBianJi(true);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                        bianjitext.setText(getContext().getString(R.string.quanxuan));
                        tianjiatext.setText(getContext().getString(R.string.shanchu));
                        tijiaotext.setText(getContext().getString(R.string.quxiao));
                    }
                } else if (bianjitext.getText().equals(getContext().getString(R.string.quanxuan))){
                    // Select-all fills list with every row id converted by Utils.valueOf, matching
                    // the strings the adapter callback passes.
                    list.clear();
                    for (int i = 0; i < infomap.size(); i++)
                        list.add(Utils.valueOf(infomap.get(i).get("_id")));
                    workSpareFormAdapter.setquanxuan();
                    bianjitext.setText(getContext().getString(R.string.quxiaoquanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                }else if (bianjitext.getText().equals(getContext().getString(R.string.quxiaoquanxuan))){
                    // Cancel-select-all empties the selection and has the adapter refresh its
                    // checks.
                    list.clear();
                    workSpareFormAdapter.ref();
                    bianjitext.setText(getContext().getString(R.string.quanxuan));
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                break;
            case R.id.piliangxiugai:
                // Batch edit needs the "edit" flag and at least one selected row; the template
                // goes to FormSetings and the result comes back under request code 3.
                if(assetAttribute.get(zccolumnId).get("edit")){
                    if (list.size() > 0){
                        Intent intent = new Intent(getContext(),FormSetings.class);
                        intent.putExtra("columnId",zccolumnId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listmap", (Serializable) listmap);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,3);
                    }else
                        Utils.showLongToast(getContext(),"最少选择一条表单");
                }else
                    Utils.showLongToast(getContext(),"不可修改");
                break;
            case R.id.tianjialay:
                // In edit mode this button deletes the selected rows after confirmation; outside
                // it, a type 5 event is posted and the add screen is left to its subscribers.
                if (tianjiatext.getText().equals(getContext().getString(R.string.shanchu))) {
                    if (assetAttribute.get(zccolumnId).get("enable")){
                        if (list.size() > 0) {
                            isdelete = true;
                            tint2();
                        }else
                            Utils.showShortToast(MyApplication.getContext(),getContext().getString(R.string.zuishaoxuanyitiao));
                    }else
                        Utils.showShortToast(MyApplication.getContext(),"不可编辑");

                }else {
                    ZichanAddEvent zichanAddEvent = new ZichanAddEvent();
                    zichanAddEvent.type=5;
                    EventBus.getDefault().post(zichanAddEvent);
                }
                break;
            case R.id.tijiaolay:
                // tijiaotext reads cancel only in edit mode, so this leaves edit mode, restores
                // the edit and add labels and icons, and drops the selection.
                if (tijiaotext.getText().equals(getContext().getString(R.string.quxiao))){
                tijiaolay.setVisibility(View.GONE);
                    piliangxiugai.setVisibility(View.GONE);
                workSpareFormAdapter.setBianJi(false);
                bianjitext.setText(getContext().getString(R.string.bianji));
                tianjiatext.setText(getContext().getString(R.string.tianjia));
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                list.clear();
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ZichanAddEvent event) {
        // Type 8 replaces the row at event.position with event.addinfo, so the position must be a
        // valid index into infomap.
        if (event.type==8){
            //修改
            infomap.set(event.position,event.addinfo);
            workSpareFormAdapter.res(listmap,infomap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 appends the returned rows, and code 20 replaces one row at the returned
        // position, which must be a valid index because the -1 default would throw.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //添加资产
            List<Map<String,Object>> info = (List<Map<String,Object>>)data.getSerializableExtra("info");
            infomap.addAll(info);
            workSpareFormAdapter.res(listmap,infomap);
        }else if(requestCode == 20 && resultCode == Activity.RESULT_OK){
            Map<String,Object> map = (Map<String,Object>)data.getSerializableExtra("map");
            int position=data.getIntExtra("position",-1);
            infomap.set(position,map);
            workSpareFormAdapter.res(listmap,infomap);
        }else if (requestCode==3 && resultCode==Activity.RESULT_OK){
            //批量修改
            Map<String,Object> map = (Map<String,Object>)data.getSerializableExtra("map");
            if(map.size()>0)Utils.showShortToast(MyApplication.getContext(),"修改成功");
            // Each selected row receives every key and value from the returned map; a row matches
            // only when its "_id" value equals the selected id string.
            for (Map<String,Object> map1 :infomap){
                for (int i=0;i<list.size();i++){
                    if (map1.get("_id").equals(list.get(i))){
                        for (Map.Entry<String,Object> entry:map.entrySet()){
                            map1.put(entry.getKey(),entry.getValue());
                        }
                    }
                }
            }

            // The batch result is broadcast like a delete, and resall redraws the rows.
            ZichanAddEvent resEvent1=new ZichanAddEvent();
            resEvent1.addlist=infomap;
            resEvent1.type=6;
            EventBus.getDefault().post(resEvent1);
            workSpareFormAdapter.resall(listmap,infomap);
        }

    }


    public void initRefreshListView(PullToRefreshListView RefreshListView) {
        RefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments (false, true) select only the end (pull-up) loading layout, so the
        // pull-down labels keep the library defaults.
        ILoadingLayout startLabels = RefreshListView
                .getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel(getContext().getString(R.string.xialashuoxin));
        startLabels.setRefreshingLabel(getContext().getString(R.string.zhengzaishuaxin));
        startLabels.setReleaseLabel(getContext().getString(R.string.fangkaishuaxin));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, such as a delayed case 5, so none run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Confirmation dialog for deletes. Cancelling closes it, drops a single-row id from list and
     * clears isdelete; postion keeps its value.
     */
    public void tint2(){
        LayoutInflater factory = LayoutInflater.from(getContext());//提示框
        View view1 = factory.inflate(R.layout.sparesheetdig, null);

        // The window attributes are changed after show() so the width override applies to the
        // displayed dialog.
        dialog=new AlertDialog.Builder(getContext()).setView(view1).show();

        Window win = dialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = win.getAttributes();
        // The width is 77% of the display, e.g. 1080 px gives (int) 831.6 = 831 px.
        params.width= (int) (display.getWidth()*.77);
        win.setAttributes(params);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding=view1.findViewById(R.id.queding);
        TextView quxiao=view1.findViewById(R.id.quxiao);



        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isdelete) list.clear();
                isdelete=false;

            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Confirming starts the progress dialog, and case 3 replaces its text with success
                // and removes the rows.
                tintDialog.tintDialog(getContext().getString(R.string.shanchuzhong));

                ZichanSelected.this.handler.sendEmptyMessage(3);

            }
        });
    }
}
