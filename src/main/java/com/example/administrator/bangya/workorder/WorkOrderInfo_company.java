/*
 * Shows one work ticket in a pager of three fragments (WorkorderInfo_fragment, WorkOrderCompany
 * and Work_attribute) above a grid of macro buttons, and submits the ticket through those macros.
 * Macro lists come from the local database cache or a network request. They are laid out on the
 * main thread by one Handler, whose numeric message codes drive every UI step from progress
 * dialogs to refreshes. Submission validates the fragments, posts a JSON body of customer and
 * ticket info from a background thread, and reports back through handler messages; the newer macro
 * flow first fetches field assignments, applies them to the details fragment, then submits.
 * EventBus notices from other screens feed in read state, deletion, split and merge progress, SLA
 * text and pagination of cached macros, while the checks flag blocks repeated macro clicks until a
 * request finishes.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.MergeTicket;
import com.example.administrator.bangya.work.Adapter.HongGenduoAdapter;
import com.example.administrator.bangya.work.Fragment.WorkOrderCompany;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;
import com.example.administrator.bangya.work.TintDialog.ChaiDanDig;
import com.example.administrator.bangya.work.TintDialog.ChaiDanLoop;
import com.example.administrator.bangya.work.TintDialog.MergTicketDig;
import com.example.administrator.bangya.workorder_nav_fragment.Work_attribute;
import com.example.administrator.bangya.workorder_nav_fragment.Workordererweimatijaio;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketLocation;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketStatus;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkShuaxin;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.flyco.tablayout.SlidingTabLayout;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import aldaza.com.util.MyActyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the soft keyboard listener so a scan toolbar can float just above the keyboard while
 * a field is being edited; permission handling for the scanner goes through the inherited
 * CheckPermissionsActivity request methods.
 */
public class WorkOrderInfo_company extends CheckPermissionsActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    //工单详情
    public static final int CAMERA_REQ_CODE = 111;
    public static final int DECODE = 1;
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    /**
     * Ticket id read from the "tid" extra (0 when absent) and then overridden by saved state; it
     * keys the cached macro row in the database, the split registry MyApplication.ChaidanMap, the
     * title text and the ticket_id parameter of every request URL.
     */
    public int tid;
    /**
     * Passed along in the WorkShuaxin refresh event (message 2) and in the reply-record notice, so
     * other screens can tell which record changed.
     */
    public String rid;
    private TextView title;
    /**
     * Static, so it is shared by every instance of this screen; it is reset to false after each
     * successful submission, after a split-and-jump, and in onDestroy.
     */
    public static boolean modify = false;
    /**
     * Closed-ticket flag, taken from the intent, then saved state, then TicketStatus events that
     * match this tid; while true, macro clicks, the tijiao button and merge or split actions are
     * refused.
     */
    public boolean guanbi;
    private PopupWindow loginStatePopWindow;
    private View goback, reply_record;
    private AlertDialog promptAlertDialog;

    private RecyclerView recyclerView1;
    private TextView tijiao;
    private ViewPager viewPager;
    /**
     * Full macro list for this ticket; always replaced on the main thread (applyWorkhong,
     * getHuancunhong and the Workhong subscriber), and clicks index into it directly.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    /**
     * Subset actually shown in the grid when the list is too long: the first two or three macros
     * followed by a synthetic entry with macor_id "01" that opens the overflow popup. It stays
     * empty when all macros fit.
     */
    List<WorkOrder_macor> wh = new ArrayList<>();
    private WorkorderViewpage workorderViewpage_adapter;
    private List<Fragment> fragments;
    private int count;
    /**
     * Split counts received by message 14 while a ChaiDanLoop for this tid already exists, instead
     * of starting a second loop.
     */
    private List<Integer> TicketCount = new ArrayList<>();
    private boolean isLishi, isshaoma;
    private boolean isChaidan;
    private String conid, tableDataId, tableId, companid, first_ticket;
    /**
     * Re-entry guard for macro submission: set false when a macro or tijiao click starts work, and
     * set back to true on every validation failure, when a request thread gets its reply, and when
     * the overflow popup closes.
     */
    private boolean checks = true;
    public String servicename;
    private View status_bar;
    private List<String> listtitl;
    private String hongname;
    private WorkOrderinfoRect wofr;
    /**
     * Extra ticket data returned in optionData of a successful submission; message 22 hands it
     * back to the details fragment 1.5 s after a new-flow success.
     */
    private Map<String, Object> ticketEavData = new HashMap<>();

    private Work_attribute work_attribute;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private WorkOrderCompany workOrderCompany;
    private ImageView genduo;
    private ChaiDanDig chaiDanDig;
    private DatabaseManger databaseManger;
    /**
     * Whether the ticket may be acted on, set only by the WORKISREAD notice; until that arrives it
     * is false, so macro clicks, the tijiao button and overflow items do nothing.
     */
    private boolean isRead;

    private SlidingTabLayout tablayout;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private TextView jinxingzhong;
    private Timer prompTimer;
    /**
     * Created during construction on the main thread, so it runs on the main looper; background
     * request threads post results here and every view change happens inside these branches.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage ( Message msg ) {
            // Old-flow submission success: clears the details cache, refreshes the details
            // fragment at 1.5 s via message 13, closes the progress dialog at 2 s via message 2,
            // swaps the spinner for a success icon and refreshes the customer tab.
            if (msg.what == 1) {//工单提交成功
                workorderInfo_fragment.wipecache();
                handler.sendEmptyMessageDelayed(2, 2000);
                handler.sendEmptyMessageDelayed(13, 1500);
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                workOrderCompany.refresh();
                modify = false;
                wofr.ref(false);
            } else if (msg.what == 2) {
                if (dialogupdata != null) {
                    dialogupdata.dismiss();
                }
                WorkShuaxin workShuxin = new WorkShuaxin();
                workShuxin.rid = rid;
                EventBus.getDefault().post(workShuxin);
            } else if (msg.what == 3) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 4) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 5) {//数据错误
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(msg.obj.toString());
                handler.sendEmptyMessageDelayed(2, 2000);
            } else if (msg.what == 6) {
                wh.clear();
                int i, step = 0;
                if (workhong.size() == 0) {
                    step = 0;
                    i = 1;
                } else if (workhong.size() == 1 || workhong.size() == 2) {
                    i = workhong.size();
                    step = 0;
                } else if (workhong.size() == 3) {
                    // With exactly three macros, all three fit only if no title exceeds 18 bytes
                    // in the platform charset; one long title (for example 7 CJK characters, 21
                    // bytes in UTF-8) switches to two macros plus the overflow entry.
                    int wlg = 0;
                    for (WorkOrder_macor bean : workhong) {
                        if (bean.title.getBytes().length > 18) {
                            wlg = wlg + 1;
                        }
                    }
                    if (wlg == 0) {
                        i = workhong.size();
                        step = 0;
                    } else {
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        step = 1;
                        i = 3;
                    }
                } else {
                    // Four or more macros always need the overflow entry; the first three titles
                    // decide whether three or two macros stay visible.
                    int lg = 1;
                    if (workhong.get(0).title.length() <= 4 && workhong.get(1).title.length() <= 4 && workhong.get(2).title.length() <= 4) {
                        lg = 0;
                    }
                    if (lg == 0) {
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        wh.add(workhong.get(2));
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        i = 5;
                        step = 1;
                    } else {
                        wh.add(workhong.get(0));
                        wh.add(workhong.get(1));
                        WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                        workOrder_macor.title = "更多";
                        workOrder_macor.macor_id = "01";
                        wh.add(workOrder_macor);
                        step = 1;
                        i = 3;
                    }
                }
                GridLayoutManager layoutManager;
                // i is set to 5 only in the four-cell case, so it maps to a 4-column grid; every
                // other value is used as the column count directly.
                if (i == 5) {
                    layoutManager = new GridLayoutManager(WorkOrderInfo_company.this, 4);
                } else {
                    layoutManager = new GridLayoutManager(WorkOrderInfo_company.this, i);
                }
                recyclerView1.setLayoutManager(layoutManager);
                // A new adapter and click listener are built on every layout pass, so each refresh
                // of the macro list replaces the previous adapter.
                wofr = new WorkOrderinfoRect(getLayoutInflater());
                wofr.setOnItemClickListener(new WorkOrderinfoRect.onItemClick() {

                    @Override
                    public void OnItem ( View view, int post, boolean idgengduo ) {
                        // Macros run only on an open ticket the user may act on; the position is
                        // used as an index into workhong, which holds for visible cells because wh
                        // starts with the same macros in the same order.
                        if (!guanbi && isRead) {
                            try {
                                // Clearing checks here blocks further clicks until the request or
                                // popup resets it; the overflow popup's dismiss listener restores
                                // it.
                                if (checks) {
                                    checks = false;
                                    if (idgengduo) {
                                        showLeftPopWindow1(view);
                                    } else {
                                        // macroRunIsNew "1" selects the two-step flow (postHong1
                                        // fetches field assignments first); the title is kept in
                                        // hongname for the userTriggerMacroName parameter of the
                                        // final submit.
                                        if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {//是新版本
                                            hongname = workhong.get(post).title;
                                            postHong1(workhong.get(post).macor_id);
                                        } else {
                                            postHong(workhong.get(post).macor_id);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }


                });
                recyclerView1.setAdapter(wofr);
                // The third argument tells the adapter whether the list it receives ends with the
                // overflow entry.
                if (step != 0) {
                    wofr.ref(wh, isRead, true);
                } else {
                    wofr.ref(workhong, isRead, false);
                }

                // With no macros the grid is replaced by the single tijiao button, styled active
                // or grey according to isRead.
                if (workhong.size() == 0) {
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                    if (isRead) {
                        tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.ticket_shape_item));
                        tijiao.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        tijiao.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
                        tijiao.setTextColor(Color.parseColor("#9c9c9c"));
                    }
                } else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            } else if (msg.what == 7) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {
                finish();
            } else if (msg.what == 9) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKORDERDELETE);
                EventBus.getDefault().post(noticenworkorder);
            } else if (msg.what == 10) {
                if (wofr == null) {
                    wh.clear();
                    int i, step = 0;
                    if (workhong.size() == 0) {
                        step = 0;
                        i = 1;
                    } else if (workhong.size() == 1 || workhong.size() == 2) {
                        i = workhong.size();
                        step = 0;
                    } else if (workhong.size() == 3) {
                        int wlg = 0;
                        if (workhong.get(0).title.length() <= 4 && workhong.get(1).title.length() <= 4 && workhong.get(2).title.length() <= 4) {
                            wlg = 1;
                        }
                        if (wlg == 1) {
                            i = workhong.size();
                            step = 0;
                        } else {
                            wh.add(workhong.get(0));
                            wh.add(workhong.get(1));
                            WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                            workOrder_macor.title = "更多";
                            workOrder_macor.macor_id = "01";
                            wh.add(workOrder_macor);
                            step = 1;
                            i = 3;
                        }
                    } else {
                        int lg = 1;
                        if (workhong.get(0).title.length() <= 4 && workhong.get(1).title.length() <= 4 && workhong.get(2).title.length() <= 4) {
                            lg = 0;
                        }
                        if (lg == 0) {
                            wh.add(workhong.get(0));
                            wh.add(workhong.get(1));
                            wh.add(workhong.get(2));
                            WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                            workOrder_macor.title = "更多";
                            workOrder_macor.macor_id = "01";
                            wh.add(workOrder_macor);
                            i = 5;
                            step = 1;
                        } else {
                            wh.add(workhong.get(0));
                            wh.add(workhong.get(1));
                            WorkOrder_macor workOrder_macor = new WorkOrder_macor();
                            workOrder_macor.title = "更多";
                            workOrder_macor.macor_id = "01";
                            wh.add(workOrder_macor);
                            step = 1;
                            i = 3;
                        }
                    }
                    GridLayoutManager layoutManager;
                    if (i == 5) {
                        layoutManager = new GridLayoutManager(WorkOrderInfo_company.this, 4);
                    } else {
                        layoutManager = new GridLayoutManager(WorkOrderInfo_company.this, i);
                    }
                    recyclerView1.setLayoutManager(layoutManager);
                    wofr = new WorkOrderinfoRect(getLayoutInflater());
                    wofr.setOnItemClickListener(new WorkOrderinfoRect.onItemClick() {

                        @Override
                        public void OnItem ( View view, int post, boolean idgengduo ) {
                            if (!guanbi && isRead) {
                                try {
                                    if (checks) {
                                        checks = false;
                                        if (idgengduo) {
                                            showLeftPopWindow1(view);
                                        } else {
                                            if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {//是新版本
                                                hongname = workhong.get(post).title;
                                                postHong1(workhong.get(post).macor_id);
                                            } else {
                                                postHong(workhong.get(post).macor_id);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }


                    });
                    recyclerView1.setAdapter(wofr);
                    // Passes false where message 6 passes isRead, since this layout can run before
                    // the WORKISREAD notice arrives.
                    if (step != 0) {
                        wofr.ref(wh, false, true);
                    } else {
                        wofr.ref(workhong, false, false);
                    }
                }
                // Runs even when an adapter already exists, so the grid is shown and the tijiao
                // button hidden whenever cached macros are present.
                recyclerView1.setVisibility(View.VISIBLE);
                tijiao.setVisibility(View.GONE);
            } else if (msg.what == 11) {
                chaiDanDig.dismiss();
            } else if (msg.what == 12) {//拆单完成跳转
                modify = false;
                System.out.println("拆完跳转=" + first_ticket);
                Intent intent = new Intent(WorkOrderInfo_company.this, WorkOrderInfo_company.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    intent.putExtra("tid", Integer.parseInt(first_ticket));
                    startActivity(intent);
                } catch (Exception e) {
                    System.out.println("拆完跳转=" + e.toString());
                }
            } else if (msg.what == 13) {
                workorderInfo_fragment.refresh();
            } else if (msg.what == 14) {


                // Starts split tracking after a successful submission. msg.obj holds the number of
                // tickets to create; a count that fails to parse is dropped by the empty catch. A
                // new ChaiDanLoop is stored in MyApplication.ChaidanMap under this tid, and
                // postHong, postHong2 and the split menu then refuse to continue while loop.get()
                // is false.
                try {
                    boolean splitTicketType = msg.getData().getBoolean("splitTicketType");
                    ChaiDanLoop loop = MyApplication.ChaidanMap.get(tid);
                    int count = Integer.parseInt(msg.obj.toString());
                    if (loop != null) {
                        TicketCount.add(count);
                    } else {
                        chaiDanDig = new ChaiDanDig(WorkOrderInfo_company.this, count, 1);
                        ChaiDanLoop chaiDanLoop = new ChaiDanLoop(count, tid, splitTicketType, "no");
                        MyApplication.ChaidanMap.put(tid, chaiDanLoop);
                    }
                } catch (Exception ignored) {
                }
            } else if (msg.what == 15) {
                mergTicketDig.dismiss();
            } else if (msg.what == 16) {//赋值结束
                workorderInfo_fragment.setLocationItem();
                handler.sendEmptyMessageDelayed(18, 500);
            } else if (msg.what == 17) {
                yonghuchufatishi(msg.obj.toString());
            } else if (msg.what == 18) {//执行保存完成后的字段
                if (blockTicketsubmit != null) {
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 5;
                    msg1.obj = "工单提交错误原因:" + blockTicketsubmit;
                    handler.sendMessage(msg1);
                } else {
                    workorderInfo_fragment.packetProcessing();
                    handler.sendEmptyMessageDelayed(25, 500);
                }
            } else if (msg.what == 19) {
                dialogupdata.dismiss();
            } else if (msg.what == 20) {
                Bundle bundle = msg.getData();
                String values = bundle.getString("name");
                String ww = bundle.getString("value");
                workorderInfo_fragment.getTemp(values, ww);
            } else if (msg.what == 21) {
                workorderInfo_fragment.wipecache();
                handler.sendEmptyMessageDelayed(2, 2000);
                handler.sendEmptyMessageDelayed(22, 1500);
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                workOrderCompany.refresh();
                modify = false;
                wofr.ref(false);
            } else if (msg.what == 22) {
                workorderInfo_fragment.postticketEavData(ticketEavData);
            } else if (msg.what == 23) {
                jisuanjuli(msg.obj.toString());
            } else if (msg.what == 24) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(msg.obj.toString());
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 25) {
                postHong2("");
            } else if (msg.what == 26) {
                titlebitianlay.setVisibility(View.GONE);
            } else if (msg.what == 27) {
                if (dialogupdata2 != null) {
                    dialogupdata2.dismiss();
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    private int wimdowheight;
    private int dpValue10;
    private int dpValue28;
    private int dpValue5;
    private TextView slatext;
    private TextView titlebitiantext;
    private View titlebitianlay;
    private MergTicketDig mergTicketDig;
    String customInfo;
    String ticketInfo;
    String splitTicketType = null;
    String splitTicketNum = null;
    /**
     * Reason text that blocks submission; reset at the start of every processingData run so a
     * previous macro's value cannot leak into the next.
     */
    String blockTicketsubmit = null;
    private AlertDialog dialogupdata;
    private AlertDialog dialogupdata2;
    /**
     * Shared listener for the back arrow and the top-right menu icon; the menu dims the window
     * first and its popup's dismiss listener restores the alpha.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick ( View view ) {
            if (view.getId() == R.id.goback) {
                Utils.finish(WorkOrderInfo_company.this);
            } else if (view.getId() == R.id.gengduo) {
                makeWindowDark();
                showLeftPopWindow(view);
            }
        }
    };
    private boolean ishaomazichan;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Reloads the login fields from the "userInfo" preferences into LoginMessage before
        // anything else, because every request URL built below reads them.
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = userInfo.getString("agentId", "");
        LoginMessage.getInstance().uid = userInfo.getString("serviceId", "");
        LoginMessage.getInstance().username = userInfo.getString("userName", "");
        LoginMessage.getInstance().pattern = userInfo.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = userInfo.getString("secretStatus", "");
        System.out.println("==================" + LoginMessage.getInstance().macroRunIsNew);
        LoginMessage.getInstance().macroRunIsNew = userInfo.getString("macroRunIsNew", "");
        setContentView(R.layout.activity_work_order_info_company);
        WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        SoftKeyBoardListener.setListener(this, this);
        // Full display height, passed to the fragments so they can scroll a missing required field
        // into view.
        wimdowheight = wm.getDefaultDisplay().getHeight();
        DatabaseManger.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        // Registered before the fragments are built so notices they post during startup reach this
        // screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        Intent intent = getIntent();
        ActivityColleror2.addActivitymain(this);//添加到Activity堆栈
        ActivityColleror.addActivity(this);
        // Intent extras come first; when savedInstanceState exists, tid and guanbi from it
        // override them, matching what onSaveInstanceState stores.
        tid = intent.getIntExtra("tid", 0);
        rid = intent.getStringExtra("rid");
        servicename = intent.getStringExtra("serevcename");
        guanbi = intent.getBooleanExtra("guanbi", false);//是否关闭
        count = intent.getIntExtra("count", 0);
        boolean isClickFromNotification = intent.getBooleanExtra("isClickFromNotification", false);
        // Opening from a notification marks that notice read with its "nrId" before the screen
        // loads.
        if (isClickFromNotification) {//点击通知标记为已读
            updateNoticeUnread(intent.getStringExtra("nrId"));//更新阅读状态
        }
        if (savedInstanceState != null) {
            tid = savedInstanceState.getInt("tid");
            guanbi = savedInstanceState.getBoolean("guanbi");
        }
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(onClickListener);
        // Stored before initview so the keyboard helpers have it ready.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initview();
    }

    /*
     * 更新阅读状态
     * */
    private void updateNoticeUnread ( final String nrId ) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run () {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME
                        , Constant.PASS_WORD
                        , Constant.AGENT_ID
                        , Constant.SERVICE_ID
                        , nrId);
            }
        });
    }

    /**
     * Builds the pager and the macro area. The three fragments are created with this ticket's id,
     * closed flag and service name, and the details fragment is handed references to the other two
     * so it can reach them.
     */
    private void initview () {
        slatext = (TextView) findViewById(R.id.slatext);
        tablayout = (SlidingTabLayout) findViewById(R.id.tice_tab_layout);
        title = findViewById(R.id.title2);
        title.setText(String.format(MyApplication.getContext().getString(R.string.gondan), tid));
        viewPager = (ViewPager) findViewById(R.id.workorderpage);
        titlebitiantext = (TextView) findViewById(R.id.titlebitiantext);
        titlebitianlay = findViewById(R.id.titlebitianlay);
        listtitl = new ArrayList<>();
        listtitl.add(MyApplication.getContext().getString(R.string.gongdanxinagqing));
        listtitl.add(MyApplication.getContext().getString(R.string.kehuxinxi));
        listtitl.add(MyApplication.getContext().getString(R.string.gongdanshuxing));
        fragments = new ArrayList<>();
        Work_attribute work_attribute = new Work_attribute();
        this.work_attribute = Work_attribute.newInstance(guanbi, false);
        WorkOrderCompany workOrderCompany = new WorkOrderCompany();
        this.workOrderCompany = WorkOrderCompany.newInstance(tid);
        WorkorderInfo_fragment workorderInfo_fragment = new WorkorderInfo_fragment();
        this.workorderInfo_fragment = WorkorderInfo_fragment.newInstance(tid, servicename, guanbi);
        this.workorderInfo_fragment.setwork_attribute(this.work_attribute);
        this.workorderInfo_fragment.setworkOrderCompany(this.workOrderCompany);
        fragments.add(this.workorderInfo_fragment);
        fragments.add(this.workOrderCompany);
        fragments.add(this.work_attribute);
        // The tab labels and fragments are passed as parallel lists, so listtitl must stay in the
        // same order as fragments.
        workorderViewpage_adapter = new WorkorderViewpage(getSupportFragmentManager(), listtitl, fragments);
        viewPager.setAdapter(workorderViewpage_adapter);
        tablayout.setViewPager(viewPager);
        //设置缓存
        viewPager.setOffscreenPageLimit(2);//表示左右两侧要缓存的fragment的个数
        viewPager.setCurrentItem(0);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        tijiao = (TextView) findViewById(R.id.tijiao);
        // The lone tijiao button appears only when there are no macros; it runs the old flow with
        // an empty macro id, using the same guanbi, isRead and checks gates as grid clicks.
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                if (!guanbi && isRead) {
                    if (checks) {
                        checks = false;
                        postHong("");
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.tijiaoshibaigondan));
                }
            }
        });
        genduo = (ImageView) findViewById(R.id.gengduo);
        genduo.setOnClickListener(onClickListener);
    }

    /**
     * New macro flow, step one: checks the spare-parts form, then asks the server what the macro
     * would set, sending current customer and ticket info; a code 0 reply goes to message 17, so
     * nothing is submitted yet.
     */
    private void postHong1 ( final String macro_id ) {
        System.out.println("开始请求");
        // The dialog opens before validation, so the failure return below sends message 19 to
        // close it.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
        // 验证备件填写
        String reson = workorderInfo_fragment.spareFormRequired();
        // A non-empty reason has the form "<field label>分割/<field key>"; the key scrolls the
        // fragment to the spare form and the label goes into the toast. A reason without the
        // separator would make information[1] fail.
        if (!reson.equals("")) {
            String[] information = reson.split("分割/");
            workorderInfo_fragment.setZichanVis(wimdowheight, information[1]);
            handler.sendEmptyMessage(19);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + information[0]
            );

            checks = true;
            return;
        }
        ticketInfo = workorderInfo_fragment.postHong();
        customInfo = this.workOrderCompany.getinfo();
        // The body is built by concatenation, so both getters must return valid JSON text, for
        // example {"customInfo":{...},"ticketInfo":{...}}.
        final String paramsJson = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + ticketInfo + "}";
        new Thread(new Runnable() {
            @Override
            public void run () {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.YONGHUCHUFA + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&macro_id=" + macro_id + "&ticket_id=" + tid +
                        "&user_mode=" + LoginMessage.getInstance().pattern;
                String str = RequsetManagerApp.getInstance().post(url, paramsJson);
                System.out.println("用户触发宏==" + str);
                // Reset on the worker thread as soon as the reply arrives, before it is parsed, so
                // a failure reply re-enables clicks too.
                checks = true;
                // null, "" and "100" are all treated as network failure (message 3); code 0
                // continues, 1001 means the ticket is gone (message 9), and any other code shows
                // the server message.
                if (str != null && !str.equals("") && !str.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = 17;
                            msg.obj = jsonObject.getString("data");
                            handler.sendMessage(msg);
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 1001) {
                            handler.sendEmptyMessage(9);

                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }

    //接数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage ( TicketLocation ticketLocation ) {
        if (ticketLocation.getType() == 1) {// 定位到的时回传
            processingData(ticketLocation.getString());
        } else if (ticketLocation.getType() == 2) {// 位置字段上的值有问题
            Message msg = handler.obtainMessage();
            msg.what = 24;
            msg.obj = "位置字段数据异常";
            handler.sendMessage(msg);
        } else if (ticketLocation.getType() == 3) {// 不在签到范围内
            Message msg = handler.obtainMessage();
            msg.what = 24;
            msg.obj = "不在可签到范围内";
            handler.sendMessage(msg);
        } else if (ticketLocation.getType() == 4) {// 不在签到范围内
            Message msg = handler.obtainMessage();
            msg.what = 24;
            // Type 4 carries the allowed radius, so the text names that distance in metres.
            msg.obj = "不在可签到范围内，请在" + ticketLocation.getString() + "米内进行签到";
            handler.sendMessage(msg);
        } else if (ticketLocation.getType() == 5) {// 位置解析异常
            Message msg = handler.obtainMessage();
            msg.what = 24;
            msg.obj = "位置解析异常";
            handler.sendMessage(msg);
        } else if (ticketLocation.getType() == 6) {// 签到的位置不能为空
            Message msg = handler.obtainMessage();
            msg.what = 24;
            msg.obj = "签到的位置不能为空";
            handler.sendMessage(msg);
        }
    }

    //计算距离
    private void jisuanjuli ( String json ) {
        boolean isha = false;
        String name = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> map1 = JsonUtil.parser(o.toString(), map.getClass());
                String columnType = Utils.valueOf1(map1.get("columnType"));
                name = Utils.valueOf1(map1.get("name"));
                String value = Utils.valueOf1(map1.get("value"));
                if (columnType.equals("地理位置") && value.equals("{{ticket.currentLocation}}")) {
                    String strings = Utils.valueOf1(workorderInfo_fragment.mmm.get(name));
                    // 字段尚无值时进行距离判断，否则直接赋值
                    if (strings.equals("")) {
                        isha = true;
                        workorderInfo_fragment.distanceAssessment(name, json);
                    }
                    // Only the first matching location column is checked, whether or not it needed
                    // assessment.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON parse failure also leaves isha false, so processingData runs; it fails the same
        // way and ends by sending message 16.
        if (!isha) {
            processingData(json);
        }

    }


    //赋值
    private void processingData ( String json ) {
        splitTicketNum = null;
        splitTicketType = null;
        blockTicketsubmit = null;
        String temp = null;
        String tmwpname = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> map1 = JsonUtil.parser(o.toString(), map.getClass());
                String name = Utils.valueOf1(map1.get("name"));
                // Control row: value "5" records split type and count for postHong2 to act on
                // after success; value "1" records a reason that message 18 uses to block
                // submission.
                if (Utils.valueOf1(map1.get("columnId")).equals("-103")) {
                    String aa = Utils.valueOf1(map1.get("value"));
                    if (aa.equals("5")) {//业务拆单
                        splitTicketType = Utils.valueOf1(map1.get("splitTicketType"));
                        splitTicketNum = Utils.valueOf1(map1.get("splitTicketNum"));
                    } else if (aa.equals("1")) {
                        blockTicketsubmit = Utils.valueOf1(map1.get("formErrorReson"));
                    }

                } else if (name.equals("ccUserIdList[]")) {
                    String id = Utils.valueOf1(map1.get("value"));
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    if (!id.equals("")) {
                        String[] ids = id.split(",");
                        String[] names = Utils.valueOf1(map1.get("valueName")).split(",");
                        for (int ii = 0; ii < ids.length; ii++) {
                            Map<String, Object> map2 = new HashMap<>();
                            map2.put("sId", ids[ii].substring(1));
                            map2.put("realName", names[ii]);
                            map2.put("sPassportName", names[ii]);
                            mapList.add(map2);
                        }
                        workorderInfo_fragment.setChaosonren("copyList", mapList);
                    } else {
                        workorderInfo_fragment.setChaosonren("copyList", mapList);
                    }
                } else if (name.equals("ccGroupIdList[]")) {
                    String id = Utils.valueOf1(map1.get("value"));
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    if (!id.equals("")) {
                        String[] ids = id.split(",");
                        String[] names = Utils.valueOf1(map1.get("valueName")).split(",");
                        for (int ii = 0; ii < ids.length; ii++) {
                            Map<String, Object> map2 = new HashMap<>();
                            // Group ids lose their last character instead, so "7g" becomes sgId
                            // "7".
                            map2.put("sgId", ids[ii].substring(0, ids[ii].length() - 1));
                            map2.put("sgName", names[ii]);
                            mapList.add(map2);
                        }
                        workorderInfo_fragment.setChaosonren("copyGroup", mapList);
                    } else {
                        workorderInfo_fragment.setChaosonren("copyGroup", mapList);
                    }
                } else if (name.equals("servicerUserId")) {
                    String id = Utils.valueOf1(map1.get("value"));
                    String names = Utils.valueOf1(map1.get("valueName"));
                    workorderInfo_fragment.setTicketInfoandService(names, name, id);
                    workorderInfo_fragment.setTicketInfo("servicerRealUserIdandegroup", id);
                } else if (name.equals("ticketTemplateId")) {
                    temp = Utils.valueOf1(map1.get("value"));
                    tmwpname = Utils.valueOf1(map1.get("valueName"));
                } else if (name.equals("subject") || name.equals("ticketReply") || name.equals("descript")) {
                    String value = Utils.valueOf1(map1.get("value"));
                    workorderInfo_fragment.setTicketInfo(name, value);
                } else if (map1.containsKey("columnType")) {
                    String types = Utils.valueOf1(map1.get("columnType"));
                    // A signature value of "0" clears the field; any other value leaves the
                    // existing signature untouched.
                    if (types.equals("签名")) {
                        String value = Utils.valueOf1(map1.get("value"));
                        if (value.equals("0")) {
                            workorderInfo_fragment.setTicketInfo(name, "");
                        }
                    } else if (types.equals("支付")) {
                        String values = Utils.valueOf1(map1.get("value"));
                        workorderInfo_fragment.setZhifu(name, values);
                    } else if (types.equals("下拉列表")) {
                        String value = Utils.valueOf1(map1.get("value"));
                        if (value.equals("0")) {
                            value = "";
                        }
                        workorderInfo_fragment.setTicketInfo(name, value);
                    } else if (types.equals("地理位置")) {
                        String value = Utils.valueOf1(map1.get("value"));
                        // The current-location placeholder is resolved by the fragment instead of
                        // being copied into the field as text.
                        if (value.equals("{{ticket.currentLocation}}")) {
                            workorderInfo_fragment.setLocation(name);
                        } else {
                            workorderInfo_fragment.setTicketInfo(name, value);
                        }
                    } else {
                        workorderInfo_fragment.setTicketInfo(name, map1.get("value"));
                    }
                } else {
                    workorderInfo_fragment.setTicketInfo(name, map1.get("value"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (temp != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", temp);
            bundle.putString("name", tmwpname);
            message.what = 20;
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(16);
        }

    }

    /**
     * New macro flow, final step, reached through message 25 with the progress dialog already
     * open; each validation failure therefore sends message 19 to close it and resets checks. It
     * submits to the same endpoint as postHong, adding userTriggerMacroName from hongname.
     */
    private void postHong2 ( final String macor_id ) {

        ChaiDanLoop loop = MyApplication.ChaidanMap.get(tid);
        // A split still running for this ticket (loop.get() false) blocks submission; the split
        // dialog is reshown, or recreated at step getx() + 1 if this instance has none.
        if (loop != null && !loop.get()) {
            if (chaiDanDig != null) {
                chaiDanDig.show();
            } else {
                chaiDanDig = new ChaiDanDig(this, loop.getCount(), loop.getx() + 1);
            }
            Utils.showLongToast(MyApplication.getContext(), "请拆单完成后再提交此工单");
            handler.sendEmptyMessage(19);
            checks = true;
            return;
        }

        // 验证必填，
        List<String> requiredInfos = workorderInfo_fragment.required();
        if (requiredInfos.size() > 0) {
            viewPager.setCurrentItem(0);
            for (int i = 0; i < requiredInfos.size(); i++) {
                if (i == 0) {
                    workorderInfo_fragment.setZhanKai(requiredInfos.get(i));
                    workorderInfo_fragment.setScrollview(wimdowheight, requiredInfos.get(i));
                } else {
                    workorderInfo_fragment.setBitian(requiredInfos.get(i));
                }
            }
            handler.sendEmptyMessage(19);
            checks = true;
            return;
        }


        // 工单关联联系人,组

        List<String> compoyrequiredInfos;
        // getCompCon result 3 skips customer checks, 1 means no contact chosen (go to tab 1 and
        // stop), and any other value checks company fields and then contact fields, scrolling to
        // the first missing one.
        int paimeng = workOrderCompany.getCompCon(wimdowheight);
        if (paimeng == 3) {

        } else if (paimeng == 1) {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.xuanzelianxiren));
            viewPager.setCurrentItem(1);
            handler.sendEmptyMessage(19);
            checks = true;
            return;
        } else {
            // 公司
            compoyrequiredInfos = workOrderCompany.comrequired();
            if (compoyrequiredInfos.size() > 0) {
                viewPager.setCurrentItem(1);
                for (int i = 0; i < compoyrequiredInfos.size(); i++) {
                    if (i == 0) {
                        workOrderCompany.setScrollview(wimdowheight, compoyrequiredInfos.get(i));
                    } else {
                        workOrderCompany.setComBitian(compoyrequiredInfos.get(i));
                    }
                }
                handler.sendEmptyMessage(19);
                checks = true;
                return;
            }
            // 个人
            compoyrequiredInfos = workOrderCompany.conrequired();

            if (compoyrequiredInfos.size() > 0) {
                viewPager.setCurrentItem(1);
                for (int i = 0; i < compoyrequiredInfos.size(); i++) {
                    if (i == 0) {
                        workOrderCompany.setconScrollview(wimdowheight, compoyrequiredInfos.get(i));
                    } else {
                        workOrderCompany.setconBitian(compoyrequiredInfos.get(i));
                    }
                }
                handler.sendEmptyMessage(19);
                checks = true;
                return;
            }
        }

        // 验证正则
        if (!workorderInfo_fragment.Verifying()) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = MyApplication.getContext().getString(R.string.biaodashiwuxiao);
            handler.sendMessage(msg);
            checks = true;
            return;
        }
        ticketInfo = workorderInfo_fragment.postHong();
        customInfo = this.workOrderCompany.getinfo();
        final String paramsJson = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + ticketInfo + "}";
        new Thread(new Runnable() {
            @Override
            public void run () {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WOKORDERHONGPOST + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&macro_id=" + macor_id + "&ticket_id=" + tid + "&user_mode=" + LoginMessage.getInstance().pattern + "&userTriggerMacroName=" + encodeParam(hongname);
                System.out.println("工单提交url===" + APIddress.GONGDAN + APIddress.WOKORDERHONGPOST);
                String str = RequsetManagerApp.getInstance().post(url, paramsJson);
                System.out.println("工单提交返回=" + str);
                System.out.println("请求结束");
                checks = true;
                if (str != null && !str.equals("") && !str.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Success sends message 21 at once; when processingData recorded a split,
                        // message 14 follows at 2200 ms, after message 2 has closed the progress
                        // dialog at 2000 ms.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {//提交成功
                            JSONObject jasondate = new JSONObject(jsonObject.get("optionData").toString());
                            ticketEavData = JsonUtil.parser(jasondate.get("ticketEavData").toString(), ticketEavData.getClass());
                            handler.sendEmptyMessage(21);

                            if (splitTicketType != null) {
                                // splitTicketType "showMotherTicket" becomes true and any other
                                // value false; the flag is stored in the ChaiDanLoop that message
                                // 14 creates.
                                boolean splitTagTicket = splitTicketType.equals("showMotherTicket");
                                Message msg = handler.obtainMessage();
                                msg.what = 14;
                                msg.obj = splitTicketNum;
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("splitTicketType", splitTagTicket);
                                msg.setData(bundle);
                                handler.sendMessageDelayed(msg, 600 + 1600);
                            }
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 1001) {
                            handler.sendEmptyMessage(9);

                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }

    /**
     * Old macro flow: validates in the same order as postHong2 plus the spare-parts form, opens
     * the progress dialog only once those checks pass, and then submits directly. Split info comes
     * from the reply's appSplitTicket keys, not from processingData.
     */
    private void postHong ( final String macor_id ) {

        ChaiDanLoop loop = MyApplication.ChaidanMap.get(tid);
        if (loop != null && !loop.get()) {
            if (chaiDanDig != null) {
                chaiDanDig.show();
            } else {
                chaiDanDig = new ChaiDanDig(this, loop.getCount(), loop.getx() + 1);
            }
            Utils.showLongToast(MyApplication.getContext(), "请拆单完成后再提交此工单");
            // Unlike postHong2 no message 19 is needed on these early returns, since the progress
            // dialog is not open yet.
            checks = true;
            return;
        }

        // 验证必填，
        List<String> requiredInfos = workorderInfo_fragment.required();
        if (requiredInfos.size() > 0) {
            viewPager.setCurrentItem(0);
            for (int i = 0; i < requiredInfos.size(); i++) {
                if (i == 0) {
                    workorderInfo_fragment.setZhanKai(requiredInfos.get(i));
                    workorderInfo_fragment.setScrollview(wimdowheight, requiredInfos.get(i));
                } else {
                    workorderInfo_fragment.setBitian(requiredInfos.get(i));
                }
            }
            checks = true;
            return;
        }


        // 工单关联联系人,组

        List<String> compoyrequiredInfos;
        int paimeng = workOrderCompany.getCompCon(wimdowheight);
        if (paimeng == 3) {

        } else if (paimeng == 1) {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.xuanzelianxiren));
            viewPager.setCurrentItem(1);
            checks = true;
            return;
        } else {
            // 公司
            compoyrequiredInfos = workOrderCompany.comrequired();
            if (compoyrequiredInfos.size() > 0) {
                viewPager.setCurrentItem(1);
                for (int i = 0; i < compoyrequiredInfos.size(); i++) {
                    if (i == 0) {
                        workOrderCompany.setScrollview(wimdowheight, compoyrequiredInfos.get(i));
                    } else {
                        workOrderCompany.setComBitian(compoyrequiredInfos.get(i));
                    }
                }
                checks = true;
                return;
            }
            // 个人
            compoyrequiredInfos = workOrderCompany.conrequired();

            if (compoyrequiredInfos.size() > 0) {
                viewPager.setCurrentItem(1);
                for (int i = 0; i < compoyrequiredInfos.size(); i++) {
                    if (i == 0) {
                        workOrderCompany.setconScrollview(wimdowheight, compoyrequiredInfos.get(i));
                    } else {
                        workOrderCompany.setconBitian(compoyrequiredInfos.get(i));
                    }
                }
                checks = true;
                return;
            }
        }

        //点击提交弹出对话框
        String reson = workorderInfo_fragment.spareFormRequired();
        if (!reson.equals("")) {
            String[] information = reson.split("分割/");
            workorderInfo_fragment.setZichanVis(wimdowheight, information[1]);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + information[0]
            );

            checks = true;
            return;
        }

        // From here on the dialog is open, so the pattern check failure reports through message 5,
        // whose 2 s delay then closes it.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
        // 验证正则
        if (!workorderInfo_fragment.Verifying()) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = MyApplication.getContext().getString(R.string.biaodashiwuxiao);
            handler.sendMessage(msg);
            checks = true;
            return;
        }
        ticketInfo = workorderInfo_fragment.postHong();
        customInfo = this.workOrderCompany.getinfo();
        final String paramsJson = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + ticketInfo + "}";
        new Thread(new Runnable() {
            @Override
            public void run () {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WOKORDERHONGPOST + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + "&macro_id=" + macor_id + "&ticket_id=" + tid + "&user_mode=" + LoginMessage.getInstance().pattern;
                String str = RequsetManagerApp.getInstance().post(url, paramsJson);
                System.out.println("提交返回+" + str);
                checks = true;
                if (str != null && !str.equals("") && !str.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {//提交成功
                            JSONObject jasondate = new JSONObject(jsonObject.get("optionData").toString());
                            // Skips parsing when ticketEavData equals the text "null", keeping the
                            // previous map.
                            if (!jasondate.get("ticketEavData").equals("null")) {
                                ticketEavData = JsonUtil.parser(jasondate.get("ticketEavData").toString(), ticketEavData.getClass());
                            }
                            handler.sendEmptyMessage(1);
                            // appSplitTicket holds the number of tickets to create;
                            // splitTicketType defaults to true and is false only when
                            // appSplitTicketData names a type other than "showMotherTicket".
                            if (jsonObject.has("appSplitTicket")) {
                                boolean splitTagTicket = true;
                                if (jsonObject.has("appSplitTicketData")) {
                                    JSONObject appSplitTicketData = new JSONObject(jsonObject.get("appSplitTicketData").toString());
                                    if (appSplitTicketData.has("splitTicketType")) {
                                        splitTagTicket = appSplitTicketData.getString("splitTicketType").equals("showMotherTicket");
                                    }
                                }
                                String string = jsonObject.getString("appSplitTicket");

                                Message msg = handler.obtainMessage();
                                msg.what = 14;
                                msg.obj = string;
                                Bundle bundle = new Bundle();
                                boolean splitTagTicket1 = splitTagTicket;
                                bundle.putBoolean("splitTicketType", splitTagTicket1);
                                msg.setData(bundle);
                                // 2200 ms is later than message 2 at 2000 ms, so the progress
                                // dialog is gone before the split dialog is created.
                                handler.sendMessageDelayed(msg, 600 + 1600);

                            }
                        } else if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 1001) {
                            handler.sendEmptyMessage(9);

                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }

    /**
     * Finds the macroController entry in the macro reply. With popframeswitch "1", a TintDialog
     * asks the user with popsubmitcontent and receives the whole data for continuing; otherwise,
     * or when the entry is missing or the JSON is invalid, message 23 continues straight away. The
     * return stops the scan after the first controller.
     */
    private void yonghuchufatishi ( String data ) {
        try {
            JSONArray array = new JSONArray(data);
            for (int ii = 0; ii < array.length(); ii++) {
                Object o1 = array.get(ii);
                Map<String, Object> tmpmap = new HashMap<>();
                Map<String, Object> tmpmaps = JsonUtil.parser(o1.toString(), tmpmap.getClass());
                String name = Utils.valueOf1(tmpmaps.get("name"));
                if (name.equals("macroController")) {
                    String code = Utils.valueOf1(tmpmaps.get("popframeswitch"));
                    String content = Utils.valueOf1(tmpmaps.get("popsubmitcontent"));
                    if (code.equals("1")) {//是否弹出提示框
                        TintDialog tintDialog = new TintDialog(this);
                        tintDialog.tint17(content, data);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 23;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                    return;
                }
            }
            Message message = handler.obtainMessage();
            message.what = 23;
            message.obj = data;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();

            Message message = handler.obtainMessage();
            message.what = 23;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * Opens the shared progress dialog and rebinds jinxingzhong, digimage2 and digpro2 to its new
     * views, so handler codes 1, 3, 4, 5, 21 and 24 update the most recent dialog. It cannot be
     * cancelled by the user and closes only through messages 2 or 19.
     */
    private void tintDialog ( String content ) {
        // 1. 实例化AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 实例化LayoutInflater对象，并加载dialog布局
        View layout = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        // 3. 设置对话框显示的视图
        dialogupdata = builder.setView(layout).show();
        //设置宽度
        Window window = dialogupdata.getWindow();
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Width is 53% of the display width, for example 1080 px wide gives 1080 × 0.53 = 572.4,
        // so 572 px.
        p.width = (int) (d.getWidth() * 0.53);

        window.setAttributes(p);
        // 设置对话框以外不可取消
        dialogupdata.setCanceledOnTouchOutside(false);
        // 点击返回键不可取消
        dialogupdata.setCancelable(false);
        // 应用当前布局作为对话框的背景
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = layout.findViewById(R.id.text2);
        digimage2 = layout.findViewById(R.id.imageto);
        digpro2 = layout.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(content);
    }

    /**
     * Same layout as tintDialog, but shown at once as a finished notice with the icon visible and
     * the spinner hidden; it is stored separately in dialogupdata2, so it does not replace the
     * progress dialog's views, and message 27 closes it.
     */
    private void tintDialog2 ( String content ) {
        // 1. 实例化AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 实例化LayoutInflater对象，并加载dialog布局
        View layout = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        // 3. 设置对话框显示的视图
        dialogupdata2 = builder.setView(layout).show();
        //设置宽度
        Window window = dialogupdata2.getWindow();
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.53);

        window.setAttributes(p);
        // 设置对话框以外不可取消
        dialogupdata2.setCanceledOnTouchOutside(false);
        // 点击返回键不可取消
        dialogupdata2.setCancelable(false);
        // 应用当前布局作为对话框的背景
        dialogupdata2.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // 查找
        TextView text = layout.findViewById(R.id.text2);
        ImageView image = layout.findViewById(R.id.imageto);
        ProgressBar pro = layout.findViewById(R.id.reg_req_code_gif_view);
        image.setVisibility(View.VISIBLE);
        pro.setVisibility(View.GONE);
        text.setText(content);
    }

    /**
     * Macro refresh request for a template. A cached list for this tid is laid out first via
     * message 10; then, unless laiyuan is set, the list is fetched again for the template id. Type
     * "1" always loads the company template with "1"; other types load it with "0" only when
     * laiyuan is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage ( final Workhong workhong ) {
        String hong = databaseManger.selectworkhong(tid + "");
        if (hong != null && !hong.equals("")) {
            this.workhong.clear();
            try {
                JSONArray jsonArray = new JSONArray(hong);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    WorkOrder_macor macor_bean = JsonUtil.parser(o.toString(), WorkOrder_macor.class);
                    this.workhong.add(macor_bean);
                }
                handler.sendEmptyMessage(10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!workhong.laiyuan) {
            getworkhong(workhong.id);
        }

        if (workhong.type.equals("1")) {//企业模板
            workOrderCompany.setticketTemplateId(workhong.id);
            workOrderCompany.getCompanyTemp("1");

        } else {
            if (!workhong.laiyuan) {
                workOrderCompany.setticketTemplateId(workhong.id);
                workOrderCompany.getCompanyTemp("0");
            }

        }
    }

    //接数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage ( TicketStatus ticketStatus ) {
        if (tid == ticketStatus.getTid()) {
            guanbi = ticketStatus.status;
        }

    }

    //工单查询数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage ( Noticenworkorder noticenworkorder ) {
        int type = noticenworkorder.getType();
        // Ticket deleted: shows the prompt, starts the timer that finishes this screen after about
        // two seconds, and tells the list to drop its item, using the count extra from the intent.
        if (type == Noticenworkorder.WORKORDERDELETE) {
            showPromptDialog();
            startPromptTiming();
            Noticenworkorder noticenworkorder1 = new Noticenworkorder();
            noticenworkorder1.setType(Noticenworkorder.WORKORDERDELETEITEM);
            noticenworkorder1.setCount(count);
            EventBus.getDefault().post(noticenworkorder1);
        } else if (type == Noticenworkorder.WORKCOMLISHIWORK) {
            companid = noticenworkorder.getCompanyid();
            conid = noticenworkorder.getConid();
            if (LoginMessage.getInstance().pattern.equals("0")) {
                if (companid != null && !companid.equals("")) {
                    isLishi = true;
                }
            } else {
                if (conid != null && !conid.equals("0") && !conid.equals("")) {
                    isLishi = true;
                }
            }
            SharedPreferences userInfo = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            isChaidan = userInfo.getBoolean("splitTicket", false);
            genduo.setVisibility(View.VISIBLE);
        } else if (type == Noticenworkorder.WORKISREAD) {
            isRead = noticenworkorder.isIsread();
            workOrderCompany.setread(isRead);
            workOrderCompany.setonly();
            work_attribute.setread(isRead);
        } else if (type == Noticenworkorder.RETURNSUBMIT) {//是否需要宏弹出框
            tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
        } else if (type == Noticenworkorder.RETURNRESULTS) {
            // State 0 reuses the old-flow success message; any other state shows the prompt text
            // as an error.
            if (noticenworkorder.getState() == 0) {
                handler.sendEmptyMessage(1);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = noticenworkorder.getPrompt();
                handler.sendMessage(msg);
            }
        } else if (type == Noticenworkorder.CHAIDAN) {//工单绑定拆单List
            chaiDanDig = new ChaiDanDig(this, noticenworkorder.getChaiDanCount(), 1);
            ChaiDanLoop loop = new ChaiDanLoop(noticenworkorder.getChaiDanCount(), tid, noticenworkorder.isJump(), noticenworkorder.getSplitneedcust());
            MyApplication.ChaidanMap.put(tid, loop);
        } else if (type == Noticenworkorder.CHAIDANCOUNT) {//拆单完成
            if (noticenworkorder.getTicketId() == tid) {
                first_ticket = noticenworkorder.getFirst_ticket();
                // While the finished count is below the total the dialog just shows progress; at
                // the total it shows success, refreshes, and closes the dialog at 1.5 s.
                if (noticenworkorder.getChaiCount() < noticenworkorder.getChaiDanCount()) {//未完成
                    System.out.println(noticenworkorder.getChaiCount() + "=" + noticenworkorder.getChaiDanCount());
                    chaiDanDig.setText(noticenworkorder.getChaiCount());
                } else {//完成
                    chaiDanDig.setChenggong();
                    handler.sendEmptyMessageDelayed(2, 100);
                    handler.sendEmptyMessageDelayed(13, 100);
                    handler.sendEmptyMessageDelayed(11, 1500);
                    // Jump to the first new ticket only if the split dialog is still showing and
                    // isJump is false; otherwise a toast is enough. Message 12 fires at 1 s,
                    // before message 11 closes the dialog at 1.5 s.
                    if (!chaiDanDig.isShow() || noticenworkorder.isJump()) {
                        Utils.showShortToast(MyApplication.getContext(), "拆单完成");
                    } else {
                        handler.sendEmptyMessageDelayed(12, 1000);
                    }
                }
            }
        } else if (type == Noticenworkorder.CHAIDANSHIABI) {
            chaiDanDig.setShibai();
            handler.sendEmptyMessageDelayed(11, 1500);
        } else if (type == Noticenworkorder.MERGETICKET) {
            // A fresh merge dialog is created before the request, so the success and failure
            // branches below always update the current one.
            mergTicketDig = new MergTicketDig(this);
            setmergeTicket(noticenworkorder.getTargetTid());
        } else if (type == Noticenworkorder.MERGETICKETSHIBAI) {
            mergTicketDig.setShibai(noticenworkorder.getMessage());
            handler.sendEmptyMessageDelayed(15, 2500);
        } else if (type == Noticenworkorder.MERGETICKETCHENGGONGE) {
            mergTicketDig.setChenggong();
            handler.sendEmptyMessage(13);
            handler.sendEmptyMessageDelayed(15, 2500);
        } else if (type == Noticenworkorder.YONGHUCHUFAXIUGAIMOBAN) {//开始赋值
            // The fragment has finished applying a macro's template, so the new flow resumes at
            // the block-reason check 500 ms later.
            handler.sendEmptyMessageDelayed(18, 500);
        } else if (type == Noticenworkorder.EMPTYCUSTOMERMODULE) {//企业
            System.out.println("隐藏了。。。。。。。。。。。。。");
            // Removes or reinserts the customer tab at position 1; the tab strip must be told to
            // redraw after each change.
            workorderViewpage_adapter.removeFragment(workOrderCompany);
            tablayout.notifyDataSetChanged();

        } else if (type == Noticenworkorder.EMPTYCUSTOMERMODULET) {//企业
            workorderViewpage_adapter.insertFragment(1, workOrderCompany);
            tablayout.notifyDataSetChanged();
        } else if (type == Noticenworkorder.TICKETHUANCUNHONG) {//加载缓存的宏
            getHuancunhong();
        } else if (type == Noticenworkorder.SHUANXINLIEBIAO) {
            String replyId = noticenworkorder.getTicketReplyId();
            workorderInfo_fragment.setZhishi(replyId);
        } else if (type == Noticenworkorder.SLAGENXIN) {
            slatext.setVisibility(View.VISIBLE);
            String text = noticenworkorder.getSlaContent();
            String status = noticenworkorder.getSlaStatus();
            slatext.setText(text);
            if (status.equals("1")) {
                slatext.setBackgroundResource(R.drawable.worklistsla_1);
                slatext.setTextColor(Color.parseColor("#52a9ff"));
            } else if (status.equals("2")) {
                slatext.setBackgroundResource(R.drawable.worklistsla_2);
                slatext.setTextColor(Color.parseColor("#ed5564"));
            } else if (status.equals("3")) {
                slatext.setBackgroundResource(R.drawable.worklistsla_3);
                slatext.setTextColor(Color.parseColor("#1ab393"));
            } else if (status.equals("4")) {
                slatext.setBackgroundResource(R.drawable.worklistsla_2);
                slatext.setTextColor(Color.parseColor("#ed5564"));
            } else {
                slatext.setVisibility(View.GONE);
            }
        } else if (type == Noticenworkorder.HEBINSHUAXIN) {
            handler.sendEmptyMessage(13);
        } else if (type == Noticenworkorder.YONGHUCHUFAHONGBUTIJAIO) {//计算距离
            // The user confirmed the macro prompt, so its data continues at the distance check;
            // the cancel notice below only closes the progress dialog.
            Message message = handler.obtainMessage();
            message.what = 23;
            message.obj = noticenworkorder.getMessage();
            handler.sendMessage(message);
        } else if (type == Noticenworkorder.QUXIAOYONGHUCHUFAHONGBUTIJAIO) {
            handler.sendEmptyMessage(2);
        } else if (type == Noticenworkorder.WORKTICKETZICHANSAOMA) {
            // Enables the asset-scan menu item and records which table row a scan result belongs
            // to.
            isshaoma = true;
            tableDataId = noticenworkorder.getTableDataId();
            tableId = noticenworkorder.getTableId();
        } else if (type == Noticenworkorder.WORKBITIANNOT) {
            tintDialog2("请填写" + noticenworkorder.getMessage());
            handler.sendEmptyMessageDelayed(27, 2000);
        }
    }


    //合并工单
    private void setmergeTicket ( final String targetTid ) {
        new Thread(new Runnable() {
            @Override
            public void run () {
                String str = new GetNetWork().mergeTicket(tid + "", targetTid);
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getString("code").equals("0")) {
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.MERGETICKETCHENGGONGE);
                        EventBus.getDefault().post(noticenworkorder);
                    } else {
                        String message = object.getString("message");
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(Noticenworkorder.MERGETICKETSHIBAI);
                        noticenworkorder.setMessage(message);
                        EventBus.getDefault().post(noticenworkorder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.MERGETICKETSHIBAI);
                    noticenworkorder.setMessage(MyApplication.getContext().getString(R.string.server_error));
                    EventBus.getDefault().post(noticenworkorder);
                }
            }
        }).start();
    }

    /**
     * Builds the deleted-ticket prompt from a fixed text and icon.
     */
    private void showPromptDialog ( ) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.prompt_dialog, null);
        ImageView promptImage = (ImageView) dialogView.findViewById(R.id.prompt_image);
        TextView promptText = (TextView) dialogView.findViewById(R.id.prompt_text);
        promptText.setText(MyApplication.getContext().getString(R.string.chawucigongdan));
        promptText.setTextColor(Color.parseColor("#b1b1b1"));
        promptImage.setImageResource(R.mipmap.commit_no_reply);
        showPromptDialog(dialogView);
    }

    //提示计时，到第三次计时关闭页面
    private void startPromptTiming ( ) {
        TimerTask timerTaskDetail = null;
        prompTimer = new Timer();
        timerTaskDetail = new TimerTask() {
            int index = 0;

            @Override
            public void run ( ) {
                index++;
                if (index == 3) {
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);
                }
            }
        };
        prompTimer.schedule(timerTaskDetail, 0, 1000);
    }

    //显示提示的加载界面
    private void showPromptDialog ( View loadingView ) {

        // The dialog is built on whichever activity MyActyManager reports as current, not
        // necessarily this one.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(),R.style.MyDialog);
        builder.setView(loadingView);
        promptAlertDialog = builder.create();
        promptAlertDialog.setCanceledOnTouchOutside(false);
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss ( DialogInterface dialog ) {
                prompTimer.cancel();
            }
        });
        promptAlertDialog.show();
        Window window = promptAlertDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom); // 添加动画
        }
    }

    /**
     * Rebuilds workhong from the cache on the main thread; message 6 is always sent, so a missing
     * or bad cache still lays out an empty grid with the tijiao button.
     */
    public void getHuancunhong ( ) {
        System.out.println("缓存的宏");
        this.workhong.clear();
        String s = databaseManger.selectworkhong(tid + "");
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                WorkOrder_macor macor_bean = JsonUtil.parser(o.toString(), WorkOrder_macor.class);
                this.workhong.add(macor_bean);
            }
            handler.sendEmptyMessage(6);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(6);
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(6);
        }

    }

    /**
     * Fetches the macro list for a template on a background thread and hands it to applyWorkhong.
     * Code 0 parses the data array; any other code gives an empty list. On network failure the
     * cached copy is used instead, and a null cache string ends in the NullPointerException catch
     * with an empty list.
     */
    public void getworkhong ( final String temp ) {
        new Thread(new Runnable() {
            @Override
            public void run ( ) {
                RequsetManagerApp.getInstance().getPass();
                String WORKORDERHONG =
                        APIddress.GONGDAN + APIddress.WORKORDERHONG + "user_name=" + LoginMessage.getInstance().username +
                                "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid +
                                "&ticket_id=" + tid + "&ticket_template_id=" + temp +
                                "&support_id=" + LoginMessage.getInstance().uid;
                String str = RequsetManagerApp.getInstance().get(WORKORDERHONG);
                System.out.println("获取工单宏=" + str);
                System.out.println("获取工单宏=" + APIddress.GONGDAN + APIddress.WORKORDERHONG);
                final List<WorkOrder_macor> list = new ArrayList<>();
                if (str != null && !str.equals("") && !str.equals("100")) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.get(i);
                                WorkOrder_macor macor_bean = JsonUtil.parser(o.toString(), WorkOrder_macor.class);
                                list.add(macor_bean);
                            }
                            applyWorkhong(list);
                        } else {
                            applyWorkhong(list);
                        }
                        // The raw data is saved to the cache for this tid after every readable
                        // reply, whatever the code.
                        databaseManger.updataworkhong(jsonObject.get("data").toString(), tid + "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        applyWorkhong(list);
                    }
                } else {
                    String s = databaseManger.selectworkhong(tid + "");
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object o = jsonArray.get(i);
                            WorkOrder_macor macor_bean = JsonUtil.parser(o.toString(), WorkOrder_macor.class);
                            list.add(macor_bean);
                        }
                        applyWorkhong(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        applyWorkhong(list);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        applyWorkhong(list);
                    }
                }
            }
        }).start();

    }


    /**
     * Moves the list hand-over to the main thread, so workhong is never changed from the request
     * thread while the grid code reads it.
     */
    private void applyWorkhong ( final List<WorkOrder_macor> list ) {
        handler.post(new Runnable() {
            @Override
            public void run ( ) {
                workhong.clear();
                workhong.addAll(list);
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Encodes the macro title for the URL query in UTF-8, e.g. "a b" becomes "a+b"; null is
     * returned as null, and string concatenation then writes it as the text null.
     */
    private static String encodeParam ( String value ) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Dims the whole window to 80% while the menu is open; each popup's dismiss listener sets
     * alpha back to 1.0.
     */
    private void makeWindowDark ( ) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
    }

    /**
     * Overflow list of the macros that did not fit in the grid; its dismiss listener restores the
     * window alpha and resets checks, which the grid click had cleared.
     */
    private void showLeftPopWindow1 ( View targView ) {
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.honggengduo, null);
        int width = DImenUtil.dip2px(this, 170f);
        int start = 0;
        final PopupWindow loginStatePopWindow = new PopupWindow(contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, false);
        //设置动画
        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //关闭事件
        loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss ( ) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                checks = true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置阴影
            loginStatePopWindow.setElevation(10);
        }
        loginStatePopWindow.setOutsideTouchable(true);
        loginStatePopWindow.setFocusable(true);

        // The list starts at wh.size() - 1, the index of the first hidden macro. Example: wh holds
        // three macros plus the overflow entry, so start is 3 and item i runs workhong.get(3 + i).
        // With wh empty it starts at 0.
        if (wh.size() > 0) {
            start = wh.size() - 1;
        }
        ListView listView = contentView.findViewById(R.id.listview);
        listView.setDividerHeight(1);
        final int finalStart = start;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView<?> adapterView, View view, int i, long l ) {
                if (isRead) {
                    int post = finalStart + i;
                    if (LoginMessage.getInstance().macroRunIsNew.equals("1")) {//是新版本
                        hongname = workhong.get(post).title;
                        postHong1(workhong.get(post).macor_id);
                    } else {
                        postHong(workhong.get(post).macor_id);
                    }

                }
                loginStatePopWindow.dismiss();

            }
        });
        List<WorkOrder_macor> mWebSites = workhong;
        // subList is a view backed by workhong, not a copy, so the adapter reads the live list.
        List<WorkOrder_macor> mWebSites1 = mWebSites.subList(start, mWebSites.size());
        HongGenduoAdapter myAdapter = new HongGenduoAdapter(this, mWebSites1);
        listView.setAdapter(myAdapter);
        int left = Utils.dipToPixel(MyApplication.getContext(), 13);
        int top = Utils.dipToPixel(MyApplication.getContext(), 53);
        loginStatePopWindow.showAtLocation(targView, Gravity.BOTTOM | Gravity.RIGHT, left, top);
    }

    /**
     * Top-right menu. History appears only when isLishi is set; split needs both the stored
     * permission and the fragment's flag; merge is hidden for closed tickets or without the
     * fragment's flag; asset scan appears only after WORKTICKETZICHANSAOMA; reply record is hidden
     * when the fragment hides all replies.
     */
    private void showLeftPopWindow ( View targView ) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gengduo, null);
        int width = DImenUtil.dip2px(this, 145f);
        loginStatePopWindow = new PopupWindow(contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, false);
        //设置动画
        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //关闭事件
        loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss ( ) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
        loginStatePopWindow.setOutsideTouchable(true);
        loginStatePopWindow.setFocusable(true);
        //获取控件引用
        //History
        View tVisibilityName = contentView.findViewById(R.id.text);
        if (!isLishi) {
            tVisibilityName.setVisibility(View.GONE);

        }
        //拆单
        View tVisibilityMobile = contentView.findViewById(R.id.split_ticket);
        if (isChaidan && workorderInfo_fragment.getsplit_ticket_a()) {
            tVisibilityMobile.setVisibility(View.VISIBLE);
        }

        //合并工单
        View textmergeTicket = contentView.findViewById(R.id.mergeTicket);
        textmergeTicket.setVisibility(View.VISIBLE);
        if (guanbi || ! workorderInfo_fragment.getMerge_ticket_a()) {
            textmergeTicket.setVisibility(View.GONE);
        }

        View ticket_saoma = contentView.findViewById(R.id.ticketsaoma);
        if (isshaoma) {
            ticket_saoma.setVisibility(View.VISIBLE);
        }
        ticket_saoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View view ) {
                loginStatePopWindow.dismiss();
                // Asset scan uses permission request 1111, which onRequestPermissionsResult turns
                // into scan request 2.
                uestPermission(1111, 2);
            }
        });
        reply_record = contentView.findViewById(R.id.reply_record);
        reply_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.TIAOZHUANHUIFU);
                noticenworkorder.setRid(rid);
                EventBus.getDefault().post(noticenworkorder);
                loginStatePopWindow.dismiss();
            }
        });
        textmergeTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                if (guanbi) {
                    Utils.showShortToast(MyApplication.getContext(), "已关闭工单不可合并");
                } else {
                    loginStatePopWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(WorkOrderInfo_company.this, MergeTicket.class);
                    intent.putExtra("tid", tid + "");
                    startActivity(intent);
                }
            }
        });
        // Split: the spare-parts form must be complete; a running split reopens its dialog;
        // otherwise an open ticket starts a split through TintDialog.init7 and a closed one is
        // refused.
        tVisibilityMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                String reson = workorderInfo_fragment.spareFormRequired();
                if (!reson.equals("")) {
                    String[] information = reson.split("分割/");
                    workorderInfo_fragment.setZichanVis(wimdowheight, information[1]);
                    Utils.showLongToast(MyApplication.getContext(), "请填写:" + information[0]
                    );

                    loginStatePopWindow.dismiss();
                    return;
                }
                ChaiDanLoop loop = MyApplication.ChaidanMap.get(tid);
                if (loop != null && !loop.get()) {
                    if (chaiDanDig != null) {
                        chaiDanDig.show();
                    } else {
                        chaiDanDig = new ChaiDanDig(WorkOrderInfo_company.this, loop.getCount(), loop.getx() + 1);
                    }
                } else {
                    if (!guanbi) {
                        TintDialog tintDialog = new TintDialog(WorkOrderInfo_company.this);
                        tintDialog.init7(tid);
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.gdgbbkcd));
                    }
                }
                loginStatePopWindow.dismiss();
            }
        });
        tVisibilityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Opens the history list with the company and contact ids recorded by
                // WORKCOMLISHIWORK.
                Intent intent = new Intent(WorkOrderInfo_company.this, HistoricalWorkorder.class);
                intent.putExtra("companyid", companid);
                intent.putExtra("conid", conid);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                loginStatePopWindow.dismiss();
            }
        });
        if (workorderInfo_fragment.gethideAllReply1()) {
            reply_record.setVisibility(View.GONE);
        }
        int left = Utils.dipToPixel(MyApplication.getContext(), 13);
        int top = Utils.dipToPixel(MyApplication.getContext(), 63);
        loginStatePopWindow.showAtLocation(targView, Gravity.TOP | Gravity.RIGHT, left, top);
    }



    /*
     * 支付、扫码等回调数据
     * */

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Request 20 returns a payment name, 13 with result 1 a QR filter, 30 a reply id, 1 a
        // field scan and 2 an asset scan. Requests 1 and 2 come from ScanUtil.startScan and carry
        // an HmsScan under "SCAN_RESULT".
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            String payname = data.getStringExtra("payname");
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.type = Noticenworkorder.WORKZHIFUFANHUI;
            noticenworkorder.setPayname(payname);
            EventBus.getDefault().post(noticenworkorder);
        } else if (requestCode == 13 && resultCode == 1) {
            String filter = data.getStringExtra("filter");
            String filtertitle = data.getStringExtra("filtertitle");
            EventBus.getDefault().post(new Workordererweimatijaio(filter, filtertitle));
        } else if (requestCode == 30 && resultCode == RESULT_OK) {
            String ticketReplyId = data.getStringExtra("ticketReplyId");
            workorderInfo_fragment.setZhishi(ticketReplyId);
        } else if (requestCode == 1 && data != null) {
            HmsScan obj = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                // MainActivity.Tcctype selects the target of a field scan: 1 the ticket details
                // field, 2 the company field and 3 the contact field, each named by
                // MainActivity.field_name.
                if (MainActivity.Tcctype == 1) {
                    workorderInfo_fragment.setEdittexts(MainActivity.field_name, obj.originalValue);
                } else if (MainActivity.Tcctype == 2) {
                    workOrderCompany.setCompanyEdit(MainActivity.field_name, obj.originalValue);
                } else if (MainActivity.Tcctype == 3) {
                    workOrderCompany.setConEdit(MainActivity.field_name, obj.originalValue);
                }
            }
        } else if (requestCode == 2 && data != null) {
            // java.util.Base64 exists only from API 26, hence the version check. The back-link
            // query, e.g. "tableDataId=5&tableId=9&ticketId=100&cId=..&uId=..", is Base64-encoded
            // and appended to the scanned URL as __appscanback__, and the result opens in
            // CustMenu.
            HmsScan obj = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
            if (obj != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String aa = "tableDataId=" + tableDataId + "&tableId=" + tableId + "&ticketId=" + tid + "&cId=" + workOrderCompany.getCid() + "&uId=" + workOrderCompany.getUid();
                String qq = Base64.getEncoder().encodeToString(aa.getBytes());
                String scanUrl = obj.originalValue + "&__appscanback__=" + qq;
                System.out.println("扫码返回=" + aa);
                Intent intent = new Intent(WorkOrderInfo_company.this, CustMenu.class);
                intent.putExtra("url", scanUrl);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume ( ) {
        super.onResume();
        // Consumes the GoodsInfo.ist flag once by posting the string "p" on EventBus and clearing
        // the flag.
        if (GoodsInfo.ist) {
            EventBus.getDefault().post("p");
            GoodsInfo.ist = false;
        }
    }

    @Override
    protected void onDestroy ( ) {
        // The keyboard toolbar popup is dismissed before the window goes away.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        super.onDestroy();
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
        Workservice.isser = false;
        // The directory cleanup runs only when storage write permission is granted.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
        GoodsInfo.clouname = null;
        modify = false;
        // Removes all pending handler messages so delayed steps such as 2, 13 or 18 do not touch
        // views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (prompTimer != null) {
            prompTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart ( ) {
        super.onStart();
    }

    @Override
    protected void onStop ( ) {
        super.onStop();
    }

    /**
     * 记录了activity的临时状态
     */
    @Override
    protected void onSaveInstanceState ( Bundle outState ) {
        // Saves only tid and guanbi; onCreate reads them back after the intent extras so they take
        // precedence.
        outState.putInt("tid", tid);
        outState.putBoolean("guanbi", guanbi);
    }

    // 根据当前焦点view，获取之，并且强制隐藏软键盘
    public static Boolean hideInputMethod ( Context context, View V ) {
        // Hides the keyboard using the given view's window token; returns whether it was hidden,
        // and false when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(V.getWindowToken(), 0);
        }
        return false;
    }

    // 获取触摸动作，如果ACTION_DOWN的时候，隐藏
    @Override
    public boolean dispatchTouchEvent ( MotionEvent ev ) {
        // On each touch-down outside the focused EditText the field loses focus and the keyboard
        // is hidden; if hiding succeeded the touch is consumed, so that tap does not reach the
        // view below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 把操作放在用户点击的时候
            View v = getCurrentFocus();      // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                if (hideInputMethod(this, v)) {
                    return true; //隐藏后消费事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
    public static boolean isShouldHideInput ( View v, MotionEvent event ) {
        // The tap counts as outside unless it lies strictly inside the field's bounds. Example: a
        // field at (100, 200) sized 300 × 80 covers 100–400 by 200–280; a tap at (50, 220) or
        // exactly at x = 100 hides the keyboard, while (150, 240) keeps it.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    InputMethodManager imm;

    //点击返回按钮时的处理
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {
        // Back closes the screen through Utils.finish and consumes the key, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void keyBoardShow ( int height ) {
        //高度代表了键盘高度
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        showPopWindow(height + Utils.getNavigationBarHeight(this));
    }

    @Override
    public void keyBoardHide ( int height ) {
        // Closing the keyboard also lets the details fragment run its pattern check through
        // zhengzegai.
        if (window != null) {
            window.dismiss();
        }
        workorderInfo_fragment.zhengzegai();
    }

    private PopupWindow window;

    /**
     * The keyboard toolbar spans the full width; its scan button hides the keyboard and requests
     * permission 111, which leads to field scan request 1.
     */
    public void showPopWindow ( int height ) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);
        View scanning = contentView.findViewById(R.id.saoyisao);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //不获取焦点，以免抢走输入框的焦点
        window.setFocusable(false);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //点击外部不关闭
        window.setOutsideTouchable(false);

        window.showAtLocation(contentView, Gravity.BOTTOM, 0, height);

        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View view ) {
                Utils.hideInput(WorkOrderInfo_company.this);
                uestPermission(111, 1);
                window.dismiss();
            }
        });
    }

    /**
     * Below API 23 the scanner starts at once with the type as request code; from API 23 camera
     * and storage permissions are requested first under code shuju, and the scan starts in
     * onRequestPermissionsResult.
     */
    private void uestPermission ( int shuju, int type ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, shuju);
        } else {
            ScanUtil.startScan(this, type, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        }
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        if (permissions != null && grantResults != null) {
            // Both permissions must be granted (0 is PackageManager.PERMISSION_GRANTED); request
            // 111 starts field scan 1 and 1111 starts asset scan 2, while a denial starts nothing.
            if (grantResults.length >= 2 && grantResults[0] == 0 && grantResults[1] == 0) {
                if (requestCode == 111) {
                    ScanUtil.startScan(this, 1, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
                } else if (requestCode == 1111) {
                    ScanUtil.startScan(this, 2, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
                }
            }
        }
    }

}
