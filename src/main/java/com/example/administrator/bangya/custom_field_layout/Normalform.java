/*
 * Builds one collapsible sub-form section inside a host LinearLayout: it inflates a card with a
 * title, a row list and action buttons, fills the list from cached JSON when both cached strings
 * parse, then refreshes the template and rows from the network on a worker thread. Worker threads
 * replace listmap and infomap and post numbered messages to handler, which runs on the
 * constructing thread's Looper and pushes the lists into the Zichanadapter. A row delete goes from
 * the adapter callback to a confirmation dialog, then to a background delete request, then back
 * through handler. Fetched data is written to ZichanData under the key tid followed by columnName.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Zichanadapter;
import com.example.administrator.bangya.database.ZichanData;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AddWorkFormInfo;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the views and data of one section. Construct it on a thread with a Looper, normally the
 * main thread, because the handler field binds to that thread's Looper and every worker result is
 * delivered there.
 */
public class Normalform {

    private RelativeLayout layout, recyclerViewlayout, gengduoview;
    private TextView texttitle;
    private ImageView lookSpare;
    private View Takephoto, xiangqing, addlook;
    private RecyclerView zichangrec;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows shown in the list, one map per row. It is public and is replaced wholesale by the
     * worker threads and by setlist, so a reference taken earlier may no longer be the list the
     * section uses.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Template field definitions, passed to the adapter and to the add screen.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    private Zichanadapter zichanadapter;
    private TintDialog2 tintDialog;
    /**
     * Adapter index of the row whose delete is pending; the adapter callback sets it and message 3
     * reads it.
     */
    private int positions;
    private Activity context;
    private AlertDialog dialog;
    /**
     * source picks GoodsInfo (true) or NewWorkFrom (false) as the detail screen; isreadOnly goes
     * to the adapter and gates the add button.
     */
    private boolean source, isreadOnly;
    private String columnName;
    private int tid;
    private ProgressBar regReqCodeGifView;
    /**
     * Whether the title is currently expanded; it starts false, so the first tap expands it.
     */
    private boolean isopen;
    private ZichanData instance;
    private String title, temp, info;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    /**
     * When non-null, detail screens are started through this fragment with request code 210, so
     * the fragment's onActivityResult receives the result; otherwise the activity starts them with
     * code 180.
     */
    Fragment fragmentActivity;

    /**
     * @param context        Activity.this
     * @param linearLayout   this.LinearLayout
     * @param title          标题
     * @param columnName     列标题 英文
     * @param isreadOnly     只读
     * @param layoutInflater LayoutInflater.from(context)
     * @param tid            上层列
     * @param source         来源 详情 备件
     * @param fragmentActivity fragmentActivity Null 是正常activity
     * @param temp             初始化的模版
     * @param info             初始化的info
     */
    public Normalform(Activity context, LinearLayout linearLayout, String title, String columnName, boolean isreadOnly, LayoutInflater layoutInflater, int tid, boolean source, Fragment fragmentActivity, String temp, String info, ZichanData instance, String color) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.tid = tid;
        this.title = title;
        this.columnName = columnName;
        this.isreadOnly = isreadOnly;
        this.source = source;
        this.layoutInflater = layoutInflater;
        this.fragmentActivity = fragmentActivity;
        this.temp = temp;
        this.info = info;
        this.instance = instance;
        // Runs last so that every field createView reads is already set; handler is a field
        // initializer, so it already exists at this point.
        createView(color);
    }

    /**
     * Message codes: 1 means data loaded, 3 means the delete succeeded, 4 and 6 mean the delete
     * failed, and 5 closes the progress dialog. Returning false also lets Handler.handleMessage
     * run, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (regReqCodeGifView != null) {
                    regReqCodeGifView.setVisibility(View.GONE);
                }
                addlook.setVisibility(View.VISIBLE);
                // The worker thread replaced both fields with new list objects, so they are handed
                // to the adapter here again.
                zichanadapter.sdd(listmap, infomap);
                // The more button appears only above five rows: 6 rows show it, 5 rows hide it.
                if (infomap.size() > 5 && gengduoview != null) {
                    gengduoview.setVisibility(View.VISIBLE);
                } else {
                    if (gengduoview != null) {
                        gengduoview.setVisibility(View.GONE);
                    }
                }
            } else if (msg.what == 3) {
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                // Message 5 closes the success note one second later.
                handler.sendEmptyMessageDelayed(5, 1000);
                // The item is removed first and notifyItemRemoved follows, then the later rows are
                // rebound. Example: with 8 rows, deleting index 2 leaves 7, so the changed range
                // starts at 2 with count 5 (7 - 2).
                infomap.remove(positions);
                zichanadapter.notifyItemRemoved(positions);
                zichanadapter.notifyItemRangeChanged(positions, infomap.size() - positions);
                // When exactly six rows remain after the removal, the template and rows are
                // fetched again.
                if (infomap.size() == 6) {
                    getTemplate();
                }
                if (infomap.size() <= 5) {
                    gengduoview.setVisibility(View.GONE);
                }
            } else if (msg.what == 4 || msg.what == 6) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog.diss();
            }
            return false;
        }
    });

    public void createView(String color) {
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem, null);
        texttitle = layout.findViewById(R.id.textTitle);//标题
        // An empty string keeps the layout's color. Any other value goes to Color.parseColor,
        // which throws IllegalArgumentException for an unknown color. color must not be null
        // because equals is called on it.
        if (!color.equals("")) {
            texttitle.setTextColor(Color.parseColor(color));
        }
        // Caps the title width so that the line-count toggle below decides wrapping.
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        texttitle.setMaxWidth(getmaxwidth);
        texttitle.setOnClickListener(new View.OnClickListener() {//标题的点击事件
            @Override
            public void onClick(View v) {
                // Expanded state collapses to two lines ending in an ellipsis; collapsed state
                // removes the ellipsis and allows unlimited lines.
                if (isopen) {
                    texttitle.setMaxLines(2);
                    texttitle.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    texttitle.setEllipsize(null);
                    texttitle.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        xiangqing = layout.findViewById(R.id.xiangqinglay);//点击详情
        texttitle.setText(title);//标题
        Takephoto = layout.findViewById(R.id.Takephoto);//拍照
        recyclerViewlayout = layout.findViewById(R.id.recyclerViewlayout);//recyclerView布局
        lookSpare = layout.findViewById(R.id.lookSpare);//查看备件
        addlook = layout.findViewById(R.id.addlooklay);
        // Stays hidden until data is available, either from the cache just below or from message
        // 1.
        addlook.setVisibility(View.INVISIBLE);
        regReqCodeGifView = layout.findViewById(R.id.reg_req_code_gif_view);
        gengduoview = layout.findViewById(R.id.gengduoview);//更多
        zichangrec = layout.findViewById(R.id.zichangrec);//那一块子布局
        linearLayoutManager = new LinearLayoutManager(context);
        zichangrec.setLayoutManager(linearLayoutManager);
        zichangrec.setNestedScrollingEnabled(false);
        zichangrec.setFocusable(false);
        // Both cached strings are parsed as ArrayList. If either result is null, the empty field
        // lists are used and the network fetch fills them later.
        List<Map<String, String>> list = JsonUtil.parser(temp, listmap.getClass());
        List<Map<String, Object>> list1 = JsonUtil.parser(info, infomap.getClass());
        if (list != null && list1 != null) {
            addlook.setVisibility(View.VISIBLE);
            listmap = list;
            infomap = list1;
            zichanadapter = new Zichanadapter(context, list, list1, "", columnName, isreadOnly, "", false, tid, true, false, "", "");
        } else {
            zichanadapter = new Zichanadapter(context, listmap, infomap, "", columnName, isreadOnly, "", false, tid, true, false, "", "");
        }
        //分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividingline));
        zichangrec.addItemDecoration(dividerItemDecoration);
        zichangrec.setAdapter(zichanadapter);
        // Of the callback's arguments, only the row id and position are used; the id is wrapped in
        // a one-element list for the delete request.
        zichanadapter.setButreturn(new Zichanadapter.Butreturn() {//子布局内部的回调
            @Override
            public void back(String id, int postion, boolean is, boolean ischeck) {
                positions = postion;
                List<String> list = new ArrayList<>();
                list.add(id);
                tint2(list);
            }
        });
        // Created before any click or callback can call tint2 or handler.
        tintDialog = new TintDialog2(context);
        addlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen opens only when isreadOnly is true; otherwise a toast is shown.
                if (isreadOnly) {
                    Intent intent = new Intent();
                    intent.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                    intent.putExtra("columnName", columnName);
                    intent.putExtra("laiyuan", "work");
                    intent.putExtra("tid", tid);
                    Bundle bundle = new Bundle();
                    // Passes the template so that the add screen builds the same fields.
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });


        // This listener and the more button's listener start the same screen with the same extras.
        xiangqing.setOnClickListener(new View.OnClickListener() {//点击详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("columnName", columnName);
                intent.putExtra("columnTitle", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("tid", tid);
                // The spare-part screen receives no row list, only the column identifiers.
                if (source) {//备件
                    intent.setClass(context, GoodsInfo.class);
                } else {
                    intent.setClass(context, NewWorkFrom.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) infomap);
                    intent.putExtras(bundle);
                }
                if (fragmentActivity != null) {
                    fragmentActivity.startActivityForResult(intent, 210);
                } else {
                    context.startActivityForResult(intent, 180);
                }
                // The slide transition is applied on the activity even when the fragment started
                // the screen.
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        gengduoview.setOnClickListener(new View.OnClickListener() {//更多
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("columnName", columnName);
                intent.putExtra("columnTitle", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("tid", tid);
                if (source) {//备件
                    intent.setClass(context, GoodsInfo.class);
                } else {
                    intent.setClass(context, NewWorkFrom.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) infomap);
                    intent.putExtras(bundle);
                }
                if (fragmentActivity != null) {
                    fragmentActivity.startActivityForResult(intent, 210);
                } else {
                    context.startActivityForResult(intent, 180);
                }
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lookSpare.setOnClickListener(new View.OnClickListener() {//查看备件
            @Override
            public void onClick(View v) {
                // Toggles the row list and swaps the arrow icon so it matches the new state.
                if (recyclerViewlayout.getVisibility() == View.VISIBLE) {
                    lookSpare.setImageResource(R.mipmap.zhankai);
                    recyclerViewlayout.setVisibility(View.GONE);
                } else {
                    lookSpare.setImageResource(R.mipmap.shouqi);
                    recyclerViewlayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Appended at the end of the host layout, so sections appear in the order they are
        // constructed.
        linearLayout.addView(layout);
        // The refresh runs even when cached data is already shown, so the cache is overwritten
        // with fresh values.
        getTemplate();
    }


    /**
     * 获取普通表单
     */
    public void getTemplate() {
        // Network and database work run off the main thread. The fields are reassigned here and
        // read on the main thread only after message 1 arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getnet = new GetNetWork();
                listmap = getnet.getputongTemplate(columnName);
                // Cache key is the int tid concatenated with columnName; for example, tid 12 and
                // "parts" give "12parts". Each half either updates an existing row or inserts a
                // row that carries only that half.
                if (instance.selectid(tid + columnName)) {
                    instance.updatatemp(JsonUtil.objectToString(listmap), tid + columnName);
                } else {
                    instance.addworkcontacts(tid + columnName, JsonUtil.objectToString(listmap), "");
                }
                infomap = getnet.getputongTemplateifo(columnName, tid + "");
                if (instance.selectid(tid + columnName)) {
                    instance.updatainfo(JsonUtil.objectToString(infomap), tid + columnName);
                } else {
                    instance.addworkcontacts(tid + columnName, "", JsonUtil.objectToString(infomap));
                }
                // Hands the refreshed lists to the UI thread.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 删除确认对话框
     */
    public void tint2(final List<String> list) {
        // Shows a delete confirmation for the given ids; confirming sends them to the server on a
        // worker thread.
        View transportView = LayoutInflater.from(context).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(context).setView(transportView).show();
        //通过dialog 将window实例化 实例化这个的目的在于修改屏幕的大小
        Window dialogWindow = dialog.getWindow();
        //声明一个windowManager对象 使用它获取屏幕大小
        WindowManager windowManager = context.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        //实例化一个属性对象 用于修改对话框中的一些属性
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Dialog width is 77% of the display width, truncated; for example, 1080 px gives 831.
        layoutParams.width = (int) (d.getWidth() * 0.77);
        dialogWindow.setAttributes(layoutParams);
        // Only the buttons can close the dialog, so a delete is never left half-confirmed by an
        // outside tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = transportView.findViewById(R.id.queding);
        TextView tint = transportView.findViewById(R.id.text2);
        tint.setText("确定删除所选表单吗?");
        TextView tint2 = transportView.findViewById(R.id.text3);
        tint2.setText("删除后不可恢复,请谨慎操作!");
        TextView quxiao = transportView.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                // The confirmation closes before the progress dialog opens, so the two never
                // overlap.
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetNetWork getnet = new GetNetWork();
                        Map<String, List<String>> map = new HashMap<>();
                        // Request body has the form {"id":[...]} with the selected ids.
                        map.put("id", list);
                        String ret = getnet.delteputongtSpare(JsonUtil.objectToString(map), columnName, tid);
                        // Only these three exact result strings send a message; any other string
                        // sends none.
                        if (ret.equals("true")) {
                            handler.sendEmptyMessage(3);
                        } else if (ret.equals("flase")) {
                            handler.sendEmptyMessage(4);
                        } else if (ret.equals("")) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * Replaces the rows without notifying the adapter. The detail screens read infomap directly,
     * and the next message 1 passes it to the adapter.
     */
    public void setlist(List<Map<String, Object>> list1) {
        this.infomap = list1;
    }

    /**
     * 修改
     */
    public void modify(Map<String, Object> map, int positon) {
        // Delegates to the adapter; infomap is not touched here.
        zichanadapter.modify(map, positon);
    }

    /**
     * 添加
     */
    public void add(Map<String, Object> map) {
        // Delegates to the adapter; the more-button visibility is not rechecked here.
        zichanadapter.add(map);
    }

    /**
     * 重新获取表单数据
     */
    public void set() {
        // Refetches only the rows, keeping the current template, then updates the info half of the
        // cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getnet = new GetNetWork();
                infomap = getnet.getputongTemplateifo(columnName, tid + "");
                if (instance.selectid(tid + columnName)) {
                    instance.updatainfo(JsonUtil.objectToString(infomap), tid + columnName);
                } else {
                    instance.addworkcontacts(tid + columnName, "", JsonUtil.objectToString(infomap));
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Identifies the section by its column name.
     */
    public String getTag() {
        return columnName;
    }

    //隐藏
    public void hidden(boolean isVisiable) {
        // true hides the whole section and false shows it.
        if (isVisiable) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
    public void setTextBold(){
        // Keeps the default typeface and only makes it bold.
        texttitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
