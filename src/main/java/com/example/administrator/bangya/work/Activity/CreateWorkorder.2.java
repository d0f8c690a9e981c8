package com.example.administrator.bangya.work.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for creating a ticket; a single Handler receives every network and upload result and
 * updates the views on the thread that created the activity.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {// 创建工单
    private RecyclerView listview, recyclerView1;
    private WorkorderFileRec workOrderFlieAdapter;
    private ProgressBar progressBar;
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    public Map<String, List<String>> columnmap = new HashMap<>();//存放的值 columnid id
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>(); //title控件
    private Map<String, Object> mm = new LinkedHashMap<>();
    private TextView t2;
    /**
     * One-based number of the image being uploaded. Progress text shows m_count/pathList.size(),
     * while case 6 passes m_count - 1 as the zero-based pathList index.
     */
    private int m_count = 1;
    private WorkImagLog workImagLog;
    List<String> pathList = new ArrayList<>();
    private String contactsname, contatcsid; //联系人名字
    private TextView contatcsname, textView4;
    private TextView chaosong, kefuname;
    private Button tijiao;
    private PutObjectRequest put;
    private TextView worktemname, customtempname;//工单模板
    private EditText biaoti, miaoshu;
    private String customerId;
    private View subjectlay, servicelay, ticketcoutemLay, ccuserlay;
    private LinearLayout descriptlay;
    private LinearLayout contatcslayout, corporatelayout;
    private View compaylayout, companynamelay;
    // 各个布局中title
    private TextView title;
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    //  获取工单互联
    private String id;
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    private WorkOrderinfoRect wofr;
    List<WorkOrder_macor> wh = new ArrayList<>();

    // 工单主题
    private boolean subject;
    private boolean editsub;
    private boolean descript;
    private boolean editdes;
    private boolean ccUserhide;
    private boolean servicerhide;
    // 存放联系人
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    // 联系人指定
    Map<String, String> company = new HashMap<>();
    Map<String, String> companyon = new HashMap<>();
    Map<String, String> contacter = new HashMap<>();
    Map<String, String> contacteron = new HashMap<>();
    private String ticketTemplateName; //工单摸板名称
    private String ticketTemplate = "";
    private String serRelName;// 客服人员
    private String copyGroupListName = "";//抄送人
    private String servicerGroupIdName = ""; // 客服组
    public boolean isRead;
    private List<String> foldlist = new ArrayList<>(); // 取出折叠属性
    private boolean checks = true;
    // 刷新
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);
            workOrderFlieAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the activity.
     * Returning false lets Handler.handleMessage run after this callback.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1)// 上传图片进度
            {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2)// 上传附件成功
            {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                workOrderFlieAdapter.add(names);
                listview.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                listview.setVisibility(View.VISIBLE);
            } else if (msg.what == 3)// 上传附件失败
            {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));

            } else if (msg.what == 4)// 上传附件失败
            {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));

            } else if (msg.what == 5)// 上传文件成功
            {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // Refreshes the attachment list with names after a file upload succeeds.
                t.run();
            } else if (msg.what == 6)// 上传图片     /失败
            {
                t2.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                // After a failed image, calls updataImage with the failed image's zero-based index
                // (m_count - 1). For example, if the third image fails, the text shows 3/n and the
                // call uses index 2.
                updataImage(m_count - 1);
            } else if (msg.what == 7)// 上传图片     /失败
            {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
                t.run();
            } else if (msg.what == 8)// 上传视频   /进度
            {
                int baifen = msg.getData().getInt("baifen");
                t2.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9)// 媒体库获取
            {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    // Starts at index 0 while m_count shows 1. An empty pathList shows the "no
                    // valid file" message and uploads nothing.
                    updataImage(0);
                } else {
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
                }
            } else if (msg.what == 10)//  客户模板失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (msg.what == 11)//  联系人指定
            {
                // Each key is matched against any value of a field map, not against one named
                // field. The break means only the first matching map in companylist gets isHide;
                // later duplicates keep their old value.
                for (String status : company.keySet()) {
                    for (Map<String, String> stringStringMap : companylist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("isHide", company.get(status));
                            break;//找到就退出
                        }
                    }
                }
                for (String status : companyon.keySet()) {
                    for (Map<String, String> stringStringMap : companylist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("readOnly", companyon.get(status));
                            break;//找到就退出
                        }
                    }
                }
                // The layout is rebuilt only after both isHide and readOnly are merged, so it
                // reflects both passes.
                createLayout2(companylist, corporatelayout, companymap);
            } else if (msg.what == 12)//  客户联系人指定
            {
                // Same first-match rule as case 11, applied to contacterlist.
                for (String status : contacter.keySet()) {
                    for (Map<String, String> stringStringMap : contacterlist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("isHide", contacter.get(status));
                            break;//找到就退出
                        }
                    }
                }
                for (String status : contacteron.keySet()) {
                    for (Map<String, String> stringStringMap : contacterlist) {
                        if (stringStringMap.containsValue(status)) {
                            stringStringMap.put("readOnly", contacteron.get(status));
                            break;//找到就退出
                        }
                    }
                }
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (msg.what == 13)//  工单模板失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanmobanshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 14)//  工单模板字段已获取
            {
                // The whole block is skipped while subjectlay is still null.
                if (subjectlay != null) {
                    // Each flag set to true hides its row or makes its field non-focusable; false
                    // restores it.
                    if (servicerhide) {
                        servicelay.setVisibility(View.GONE);
                    } else {
                        servicelay.setVisibility(View.VISIBLE);
                    }
                    if (ccUserhide) {
                        ccuserlay.setVisibility(View.GONE);
                    } else {
                        ccuserlay.setVisibility(View.VISIBLE);
                    }
                    if (subject) {
                        subjectlay.setVisibility(View.GONE);
                    } else {
                        subjectlay.setVisibility(View.VISIBLE);
                    }
                    if (editsub) {
                        biaoti.setFocusable(false);
                    } else {
                        biaoti.setFocusable(true);
                    }
                    if (descript) {
                        descriptlay.setVisibility(View.GONE);
                    } else {
                        descriptlay.setVisibility(View.VISIBLE);
                    }
                    if (editdes) {
                        miaoshu.setFocusable(false);
                    } else {
                        miaoshu.setFocusable(true);
                    }
                    // Only "hide" and "show" change the template row. Any other value leaves its
                    // current visibility.
                    if (ticketTemplate.equals("hide")) {
                        ticketcoutemLay.setVisibility(View.GONE);
                    }
                    if (ticketTemplate.equals("show")) {
                        ticketcoutemLay.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    Bundle data = msg.getData();
                    boolean isYhcf = data.getBoolean("isYhcf");
                    if (!isYhcf) {
                        // An id of "0" means no template is chosen, so a placeholder is shown
                        // instead of a name.
                        if (id.equals("0")) {
                            worktemname.setText("");
                            worktemname.setHint("请选择");
                        } else {
                            // No break here, so if several templates share the id, the last match
                            // sets the name.
                            for (int i = 0; i < temlist.size(); i++) {
                                if (temlist.get(i).id.equals(id)) {
                                    worktemname.setText(temlist.get(i).name);
                                }
                            }
                        }
                    }

                    if (mm.containsKey("subject")) {
                        String str = Utils.valueOf1(mm.get("subject"));
                        if (str.contains("{{systemTip:")) {
                            // Strips the 12-character "{{systemTip:" prefix and the last two
                            // characters. For example, "{{systemTip:Title}}" gives the hint
                            // "Title". "{{systemTip:}}" gives "", which falls back to "请输入".
                            String systemTip = str.substring(12, str.length() - 2);
                            if (systemTip.equals("")) {
                                systemTip = "请输入";
                            }
                            biaoti.setHint(systemTip);
                        } else {
                            biaoti.setText(str);
                        }
                    }
                    textView4.setText(serRelName);
                    //动态下拉列表
                    createLayout();

                    setLocationItem();

                    // The type-32 event is posted only after createLayout and setLocationItem have
                    // rebuilt the fields.
                    if (isYhcf) {
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(32);
                        // 结束
                        EventBus.getDefault().post(noticenworkorder);
                    }
                    // 当重新刷新工单模板，所有的折叠栏自动设置隐藏
                    for (int i = 0; i < foldlist.size(); i++) {
                        WorkOrderfenzhuTou workOrderfenzhuTou = touMap.get(foldlist.get(i));
                        if (workOrderfenzhuTou != null) {
                            workOrderfenzhuTou.setRotation();
                        }
                        yincang(foldlist.get(i), true, columnmap);
                    }
                }

            } else if (msg.what == 15)//   默认信息失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumorenxinxishibai));
            } else if (msg.what == 16)// 工单模板可选
            {
                // The template id must be settled before getworkfile and getworkhong below,
                // because getworkhong uses it.
                getcustomerlist();

                // 设置默认的工单摸板
                if (ticketTemplateName == null) {
                    if (temlist.size() > 0) {
                        worktemname.setText(temlist.get(0).name);
                        id = temlist.get(0).id;
                        if (id.equals("0")) {
                            worktemname.setText("");
                            worktemname.setHint("请选择");
                        }
                    }
                } else {
                    worktemname.setText(ticketTemplateName);
                }
                getworkfile("", false);
                getworkhong(id);
            } else if (msg.what == 17)// 失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanbobanlibiaoshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 18)// 工单客户
            {
                // The first customer template is the default. With none, the customer row is
                // hidden, but getCustomTemp("") still runs.
                if (customer.size() > 0) {
                    customtempname.setText(customer.get(0).name);
                    customerId = customer.get(0).id;
                } else {
                    compaylayout.setVisibility(View.GONE);
                }
                getCustomTemp("");
            } else if (msg.what == 19)// 失败
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanliebiaoshibai));
            } else if (msg.what == 20)   // 服务器报错
            {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 21)// pattern 为 1 时不显示公司名称
            {
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    companynamelay.setVisibility(View.GONE);
                } else {
                    companynamelay.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 22)// 互联
            {
                wh.clear();
                // Grid rules: 0 items gives 1 column. 1 or 2 items give that many columns. With 3
                // items, all fit if no title is longer than 4 characters; otherwise the first two
                // plus a "更多" item are shown in 3 columns. With more than 3 items, only the first
                // three titles are checked. A long title gives two items plus "更多". Otherwise
                // three items plus "更多" are shown and spanCount is set to 5.
                int spanCount = 3;
                boolean addMore = false;
                if (workhong.size() == 0) {//没有数据
                    spanCount = 1;
                } else if (workhong.size() == 1//一个数据
                        || workhong.size() == 2) {//2个数据
                    spanCount = workhong.size();
                } else if (workhong.size() == 3) {
                    // Only the first three titles are measured; titles from the fourth onward
                    // never change the layout.
                    if (workhong.get(0).title.length() > 4
                            || workhong.get(1).title.length() > 4
                            || workhong.get(2).title.length() > 4) {
                        // 有长度大于4的
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        addMore = true;
                    } else {
                        spanCount = workhong.size();
                    }
                } else {
                    if (workhong.get(0).title.length() > 4
                            || workhong.get(1).title.length() > 4
                            || workhong.get(2).title.length() > 4) {
                        // 有长度大于4的
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        addMore = true;
                    } else {
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        wh.add(workhong.get(2));
                        // 创建更多按钮
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        spanCount = 5;
                        addMore = true;
                    }
                }
                GridLayoutManager manager;
                // A spanCount of 5 only marks "three items plus more"; the grid actually gets 4
                // columns. For example, 6 short-titled items give 4 cells in 4 columns.
                if (spanCount == 5)//有更多按钮
                {
                    manager = new GridLayoutManager(CreateWorkorder.this, 4);
                } else {
                    manager = new GridLayoutManager(CreateWorkorder.this, spanCount);
                }
                recyclerView1.setLayoutManager(manager);
                wofr = new WorkOrderinfoRect(getLayoutInflater());
                wofr.setOnItemClickListener(new WorkOrderinfoRect.onItemClick() {
                    @Override
                    public void OnItem(View view, int position, boolean isHua) {
                        // Taps are ignored unless isRead is true.
                        if (isRead) {
                            if (isHua) //点击更多按钮
                            {
                                showLeftPopWindow(view);
                            } else {
                                // macroRunIsNew "1" runs the macro through yongHuchufa; any other
                                // value uses newworkorder.
                                if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {
                                    // This handler only clears checks. Further taps do nothing
                                    // until checks becomes true again.
                                    if (checks)//  防重复点击
                                    {
                                        checks = false;
                                        // position indexes workhong even when the shortened wh
                                        // list is shown. This works because the visible items
                                        // before "更多" are the first items of workhong in the same
                                        // order.
                                        yongHuchufa(workhong.get(position).macor_id);
                                    }

                                } else {
                                    if (checks)//  防重复点击
                                    {
                                        checks = false;
                                        newworkorder(workhong.get(position).macor_id);
                                    }
                                }
                            }
                        }
                    }
                });
                recyclerView1.setAdapter(wofr);
                // The adapter gets wh only when a "更多" item was added; otherwise it gets the full
                // workhong list.
                if (addMore) {
                    wofr.ref(wh, true, true);
                } else {
                    wofr.ref(workhong, true, false);
                }
                // With no macros the grid is hidden and the submit button is shown; with any
                // macros the button is hidden.
                if (workhong.size() == 0) {
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                } else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            } else if (msg.what == 23)// 失败
            {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiuhongliebiaoshibai));
            } else if (msg.what == 24)// 服务器返回的message
            {
                Bundle data = msg.getData();
                String message = data.getString("message");
                Utils.showLongToast(MyApplication.getContext(), message);
            } else if (msg.what == 25)// 客户联系人
            {
                contatcsname.setText(contactsname);
                // Order: show the contact name, load the defaults for ccUserId, refresh the asset
                // statement, then post the type-13 event for custUserId.
                getComppromoren(contatcsid, "ccUserId");
                //  联系人切换触发事件
                getComStatementofassets();
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 26)// reference发送post请求
            {
                // Reloads the ticket fields with the current form as the post body, then reloads
                // the macros for the same template id.
                getworkfile(getTicketPost(), false);
                getworkhong(id);
            } else if (msg.what == 27)// 抄送人
            {
                if (!copyGroupListName.equals("")) {
                    chaosong.setText(copyGroupListName);
                }
            } else if (msg.what == 28)// 客服组
            {
                // Both "" and "|" count as no service group and clear the text.
                if (!servicerGroupIdName.equals("") && !servicerGroupIdName.equals("|")) {
                    kefuname.setText(servicerGroupIdName);
                } else {
                    kefuname.setText(""); //清空
                }
            } else if (msg.what == 100) {
                workImagLog.shangchuan(pathList, false);
            }
            return false;
        }
    });
}
