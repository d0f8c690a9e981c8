/*
 * Builds one collapsible sub-form section and appends it to a host LinearLayout. The constructor
 * inflates a titled card, parses the template and row JSON into listmap and infomap, and hands
 * both to a Zichanadapter shown in a RecyclerView. Once the card is attached, getTemplate fetches
 * the template on a worker thread and posts message 1 to handler, which refreshes the adapter on
 * the handler's thread. A row delete runs from the adapter callback, through the confirmation
 * dialog in tint2, to message 3, which removes the row at the saved position.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Zichanadapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AddWorkFormInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NormalFormNew {
    private LayoutInflater layoutInflater;
    private String title;
    private String columnName;
    private Activity context;
    private LinearLayout linearLayout;
    private RelativeLayout layout;
    private boolean isreadOnly;
    private boolean source;
    private TextView texttitle;
    private RelativeLayout recyclerViewlayout;
    private ImageView lookSpare;
    private ProgressBar regReqCodeGifView;
    private View addlooklay;
    private RecyclerView zichangrec;
    private Zichanadapter zichanadapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Form rows, given to the adapter at construction and again through sdd; public so the host
     * can read the current rows.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Template field definitions; getTemplate replaces this whole list from the worker thread
     * before posting message 1.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    private String temp;
    private RelativeLayout gengduoview;
    private String info;
    private View xiangqinglay;
    private TintDialog2 tintDialog;
    /**
     * Adapter position of the row waiting for delete confirmation; the adapter callback sets it
     * and message 3 reads it, so a later callback overwrites an earlier one.
     */
    private int positions;
    private AlertDialog dialog;
    /**
     * Starts false, so the first tap on the title takes the expand branch.
     */
    private boolean isopen;
    /**
     * Every argument is stored before createView runs, because createView and its listeners read
     * these fields; vivw is only used there to colour the title.
     */
    public NormalFormNew(Activity context, LinearLayout linearLayout, String
            title, String columnName, boolean isreadOnly, LayoutInflater layoutInflater,
                         boolean source, String temp, String info, String vivw) {

        this.context = context;
        this.linearLayout = linearLayout;
        this.title = title;
        this.columnName = columnName;
        this.isreadOnly = isreadOnly;
        this.source = source;
        this.layoutInflater = layoutInflater;
        this.temp = temp;
        this.info = info;
        createView(vivw);
    }

    public void createView(String vivw) {
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem, null);
        texttitle = layout.findViewById(R.id.textTitle);
        // vivw must not be null; an empty string keeps the layout's title colour, and any other
        // value must be a colour string that Color.parseColor accepts, or it throws.
        if (!vivw.equals("")) {
            texttitle.setTextColor(Color.parseColor(vivw));
        }
        int maxwidth = Utils.getmaxwidth(MyApplication.getContext());
        texttitle.setMaxWidth(maxwidth);
        texttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between a two-line title ending in an ellipsis and a full multi-line
                // title.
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
        xiangqinglay = layout.findViewById(R.id.xiangqinglay);
        texttitle.setText(title);
        recyclerViewlayout = layout.findViewById(R.id.recyclerViewlayout);
        lookSpare = layout.findViewById(R.id.lookSpare);
        addlooklay = layout.findViewById(R.id.addlooklay);
        // The add button stays invisible until row data exists: either both JSON strings parse
        // below, or message 1 arrives after the template fetch.
        addlooklay.setVisibility(View.INVISIBLE);
        regReqCodeGifView = layout.findViewById(R.id.reg_req_code_gif_view);
        regReqCodeGifView.setVisibility(View.GONE);
        gengduoview = layout.findViewById(R.id.gengduoview);
        zichangrec = layout.findViewById(R.id.zichangrec);
        linearLayoutManager = new LinearLayoutManager(context);
        zichangrec.setLayoutManager(linearLayoutManager);
        zichangrec.setNestedScrollingEnabled(false);
        zichangrec.setFocusable(false);
        // Both strings are parsed into the runtime class of the empty ArrayList fields, so the
        // element maps come back untyped from JsonUtil.
        List<Map<String, String>> map = JsonUtil.parser(temp, listmap.getClass());
        List<Map<String, Object>> map2 = JsonUtil.parser(info, infomap.getClass());
        // Only when both parses give a list do the fields take the parsed lists; if either is
        // null, the adapter starts on the empty field lists instead.
        if (map != null && map2 != null) {
            addlooklay.setVisibility(View.VISIBLE);
            listmap = map;
            infomap = map2;
            zichanadapter = new Zichanadapter(context, map, map2, "", columnName, isreadOnly, "", false, 0, false, false, "", "");
        } else {
            zichanadapter = new Zichanadapter(context, listmap, infomap, "", columnName, isreadOnly, "", false, 0, false, false, "", "");
        }


        DividerItemDecoration decoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividingline));
        zichangrec.addItemDecoration(decoration);
        zichangrec.setAdapter(zichanadapter);
        // A row action from the adapter saves its position and opens the delete confirmation; the
        // flags mcguan and isUser are not read here.
        zichanadapter.setButreturn(new Zichanadapter.Butreturn() {
            @Override
            public void back(String action, int pos, boolean mcguan, boolean isUser) {
                positions = pos;
                List<String> lists = new ArrayList<>();
                lists.add(action);
                tint2(lists);
            }
        });
        tintDialog = new TintDialog2(context);
        addlooklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen opens only when isreadOnly is true; otherwise a toast is shown.
                // The template list goes along so the new screen can lay out its fields, and the
                // result returns to the host Activity under request code 220.
                if (isreadOnly) {
                    Intent intent = new Intent();
                    intent.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                    intent.putExtra("columnName", columnName);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    context.startActivityForResult(intent, 220);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        xiangqinglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full row list in NewWorkFrom with the title, column name and flag; the
                // result comes back to the host Activity under request code 180.
                Intent intent = new Intent();
                intent.putExtra("columnName", columnName);
                intent.putExtra("columnTitle", title);
                intent.putExtra("isread", isreadOnly);
                intent.setClass(context, NewWorkFrom.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) infomap);
                intent.putExtras(bundle);
                context.startActivityForResult(intent, 180);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses or expands the row list and swaps the arrow icon to match the new
                // state.
                if (recyclerViewlayout.getVisibility() == View.VISIBLE) {
                    lookSpare.setImageResource(R.mipmap.zhankai);
                    recyclerViewlayout.setVisibility(View.GONE);
                } else {
                    lookSpare.setImageResource(R.mipmap.shouqi);
                    recyclerViewlayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The card is attached before the fetch starts, so it appears at once with the parsed rows
        // and is refreshed when the template arrives.
        linearLayout.addView(layout);
        getTemplate();
    }

    public void getTemplate() {
        // The network call runs off the handler's thread; only the message, not the view work,
        // leaves this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                listmap = getNetWork.getputongTemplate(columnName);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Created in a field initializer, which runs before the constructor body, so it exists before
     * getTemplate posts to it; it binds to the Looper of the thread that constructs this object,
     * and all view updates below run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (regReqCodeGifView != null) {
                    regReqCodeGifView.setVisibility(View.GONE);

                }
                addlooklay.setVisibility(View.VISIBLE);
                zichanadapter.sdd(listmap, infomap);
                // The "more" bar shows only above five rows: six rows show it, five hide it.
                if (infomap.size() > 5 && gengduoview != null) {
                    gengduoview.setVisibility(View.VISIBLE);
                } else {
                    if (gengduoview != null) {
                        gengduoview.setVisibility(View.GONE);
                    }

                }

            } else if (message.what == 3) {
                // Shows the success text and schedules message 5 to close the progress dialog
                // after one second, then removes the row from the local list.
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(5, 1000);
                infomap.remove(positions);
                zichanadapter.notifyItemRemoved(positions);
                // Positions after the removed row shift down, so they are rebound: with 8 rows and
                // position 2 deleted, 7 remain and items 2 to 6 are refreshed.
                zichanadapter.notifyItemRangeChanged(positions, infomap.size() - positions);
                if (infomap.size() <= 5) {
                    gengduoview.setVisibility(View.GONE);
                }
            } else if (message.what == 4) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (message.what == 5) {
                tintDialog.diss();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    public void tint2(final List<String> action) {
        View dialogview = LayoutInflater.from(context).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(context).setView(dialogview).show();
        // Width is set after show() so the window exists; on a 1080-pixel-wide screen 1080 × 0.77
        // = 831.6, which truncates to 831.
        Window window = dialog.getWindow();
        //获取屏幕宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        //获取对话框当前的参值
        WindowManager.LayoutParams p = window.getAttributes();
        //宽度设置为屏幕宽度的0.77
        p.width = (int) (width * 0.77);
        window.setAttributes(p);     //设置生效
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // The view with id queding is held in quxiao and runs the delete, while the view with id
        // quxiao is held in queding and only closes the dialog.
        TextView quxiao = dialogview.findViewById(R.id.queding);
        TextView text2 = dialogview.findViewById(R.id.text2);
        text2.setText("确定删除所选表单吗?");
        TextView text3 = dialogview.findViewById(R.id.text3);
        text3.setText("删除后不可恢复,请谨慎操作!");
        TextView queding = dialogview.findViewById(R.id.quxiao);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the question, shows a progress dialog, then posts message 3, which
                // removes the row at positions.
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                handler.sendEmptyMessage(3);
            }
        });
    }

    public void setlist(List<Map<String, Object>> stringListMap) {
        // Replaces the rows and rebinds the adapter, keeping the current template list.
        infomap = stringListMap;
        zichanadapter.sdd(listmap, stringListMap);
    }

    public List<Map<String, Object>> modify(Map<String, Object> stringObjectMap, int position) {
        // Delegates to the adapter and returns the row list it reports after the change.
        return zichanadapter.modify(stringObjectMap, position);
    }

    public List<Map<String, Object>> add(Map<String, Object> stringObjectMap) {
        return zichanadapter.add(stringObjectMap);
    }

    /**
     * Returns the column name so callers can match this section, for example to a returning
     * activity result.
     */
    public String getTag() {
        return columnName;
    }
    /**
     * GONE rather than INVISIBLE, so a hidden section takes no space in the host layout.
     */
    public void hidden(boolean isPriority) {
        if (isPriority) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void setTextBold() {
        texttitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
