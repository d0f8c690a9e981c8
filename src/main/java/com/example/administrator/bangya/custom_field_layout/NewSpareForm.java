/*
 * Builds one collapsible sub-table section of a form and adds it to the given LinearLayout:
 * Zichanadapter lists its rows (infomap) against column templates (listmap) that a worker thread
 * fetches and hands back through the Handler. The detail and add icons first run seturl, which
 * fills the placeholders of the configured external address from company, contact and ticket
 * values and URL-encodes it into outsideexurl, then start another Activity for a result. The
 * caller feeds returned rows back through res, ress or resall. A delete request from the adapter
 * goes through a confirm dialog and Handler message 3, which drops the row locally. seturl reads
 * url, which only setisopenoutsideex assigns, so that call must come before either icon is tapped.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Zichanadapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.SpareFormActivity;
import com.example.administrator.bangya.workorder.SpareSheetNewActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per section; all view work and Handler messages must run on the thread that
 * constructs it, since the Handler binds to that thread's Looper.
 */
public class NewSpareForm {
    /**
     * Ids put in for the {{company.companyId}}, {{user.userId}} and {{user.cId}} placeholders;
     * null is turned into "" when the address is built.
     */
    String comid, conid;
    private Activity context;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private RelativeLayout layout;
    private TextView texttitle;
    private ImageView xiangqing;
    private boolean isreadOnly;
    private RelativeLayout recyclerViewlayout;
    private ImageView lookSpare;
    private ImageView addlook;
    private String table_id;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView zichangrec;
    private Zichanadapter zichanadapter;
    /**
     * Column names of rows picked for deletion; cleared only when a deletion succeeds, so a
     * cancelled confirm leaves its entry in place.
     */
    private List<String> addlist = new ArrayList<>();
    /**
     * Row data shown by the adapter and sent to the detail screen; the same list object is shared
     * with the adapter until resall swaps it.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Column templates; replaced whole by the background fetch, after which the new list must be
     * handed to the adapter again.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Row index awaiting deletion, set by the adapter callback and read when message 3 removes the
     * row.
     */
    private int positions;
    private TintDialog2 tintDialog;
    private ProgressBar regReqCodeGifView;
    private RelativeLayout gengduoview;
    private String tableNameId;
    private String columnId;
    private AlertDialog dialog;
    private TextView viewById1;
    /**
     * Flag and encoded external address passed on to the opened screens; both stay "" until
     * setisopenoutsideex and seturl run.
     */
    private String isopenoutsideex = "";
    private String outsideexurl = "";
    /**
     * url holds the raw address template with placeholders; tag holds advancedname and also serves
     * as the columnId extra.
     */
    private String url, tag;
    /**
     * Builds the view at once, so the section is already attached to linearLayout when the
     * constructor returns; xiangqings is used as the required flag that adds the red star.
     */
    public NewSpareForm(Activity context, LinearLayout linearLayout, final String title, LayoutInflater layoutInflater, final String advancedname, String table_id, boolean xiangqings, final boolean isreadOnly, String tableNameId, String columnId) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.isreadOnly = isreadOnly;
        this.table_id = table_id;
        this.tag = advancedname;
        this.tableNameId = tableNameId;
        this.columnId = columnId;
        createView(title, xiangqings, isreadOnly);
    }

    /**
     * Title expansion state; it starts false, so the first tap on the title shows the full text.
     */
    private boolean isopen;

    /**
     * Inflates the section, wires the adapter and every click handler, starts the template fetch,
     * and attaches the section to the parent as its last step.
     */
    public void createView(final String title, boolean isRequired, final boolean isreadOnly) {
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem, null);
        texttitle = layout.findViewById(R.id.textTitle);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        texttitle.setMaxWidth(getmaxwidth);
        texttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanded state folds back to two lines ending in an ellipsis; collapsed state
                // drops the ellipsis and the single-line limit so the whole title wraps.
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
        xiangqing = layout.findViewById(R.id.xiangqing);
        texttitle.setText(title);
        recyclerViewlayout = layout.findViewById(R.id.recyclerViewlayout);
        lookSpare = layout.findViewById(R.id.lookSpare);
        addlook = layout.findViewById(R.id.addlook);
        regReqCodeGifView = layout.findViewById(R.id.reg_req_code_gif_view);
        gengduoview = layout.findViewById(R.id.gengduoview);
        zichangrec = layout.findViewById(R.id.zichangrec);
        linearLayoutManager = new LinearLayoutManager(context);
        zichangrec.setLayoutManager(linearLayoutManager);
        zichangrec.setNestedScrollingEnabled(false);
        zichangrec.setFocusable(false);
        // The adapter gets the listmap and infomap objects as they are now, so a reassignment of
        // either field is not seen by it until sdd is called.
        zichanadapter = new Zichanadapter(context, listmap, infomap, table_id, tag, isreadOnly, "", true, 0, true, true,columnId,"");
        DividerItemDecoration decoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividingline));
        zichangrec.addItemDecoration(decoration);
        zichangrec.setAdapter(zichanadapter);
        // The adapter reports a row to delete; its index and column are saved first, because the
        // confirm dialog acts on them later. The delet and isCheck flags are not read here.
        zichanadapter.setButreturn(new Zichanadapter.Butreturn() {
            @Override
            public void back(String colum, int position, boolean delet, boolean isCheck) {
                positions = position;
                addlist.add(colum);
                tint2();
            }
        });
        tintDialog = new TintDialog2(context);
        // Started before the listeners are set; the spinner stays up until message 1 arrives with
        // the templates.
        getTemplate2();
        xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds outsideexurl from the current ids and ticket values, so the extra below
                // is never older than the last setshuju call.
                seturl(comid, conid, ticketValues, list);
                Intent intent = new Intent(context, SpareSheetNewActivity.class);
                intent.putExtra("rowId", "");
                intent.putExtra("tableid", table_id);
                intent.putExtra("columnId", tag);
                intent.putExtra("type", "");
                intent.putExtra("title", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("advancedname", tag);
                intent.putExtra("tableNameId", tableNameId);
                intent.putExtra("isopenoutsideex", isopenoutsideex);
                intent.putExtra("outsideexurl", outsideexurl);
                intent.putExtra("zccolumnId",columnId);
                Bundle bundle = new Bundle();
                // The casts succeed only when the lists' runtime classes implement Serializable,
                // as ArrayList does; otherwise a ClassCastException is thrown here.
                bundle.putSerializable("infomap", (Serializable) infomap);
                bundle.putSerializable("listmap", (Serializable) listmap);
                intent.putExtras(bundle);
                // Request code 110 for the detail screen and 90 for the add screen let the hosting
                // Activity's onActivityResult tell the two results apart.
                context.startActivityForResult(intent, 110);
            }
        });

        gengduoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 必填项在标题后加红色星号
        if (isRequired) {
            texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED, texttitle);
        }
        // Toggles the row list between shown and gone and swaps the arrow icon to match.
        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewlayout.getVisibility() == View.VISIBLE) {
                    lookSpare.setImageResource(R.mipmap.zhankai);
                    recyclerViewlayout.setVisibility(View.GONE);
                } else {
                    lookSpare.setImageResource(R.mipmap.shouqi);
                    recyclerViewlayout.setVisibility(View.VISIBLE);
                }
            }
        });
        addlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen opens only when isreadOnly is true, with laiyuan set to true;
                // when it is false a toast is shown and no screen opens.
                if (isreadOnly) {
                    seturl(comid, conid, ticketValues, list);
                    Intent intent = new Intent(context, SpareFormActivity.class);
                    intent.putExtra("tableid", table_id);
                    intent.putExtra("columnId", tag);
                    intent.putExtra("title", title);
                    intent.putExtra("isread", isreadOnly);
                    intent.putExtra("advancedname", tag);
                    intent.putExtra("tableNameId", tableNameId);
                    intent.putExtra("isopenoutsideex", isopenoutsideex);
                    intent.putExtra("outsideexurl", outsideexurl);
                    intent.putExtra("laiyuan", true);
                    intent.putExtra("zccolumnId",columnId);
                    context.startActivityForResult(intent, 90);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        // Added last, so the parent never shows a half-wired section.
        linearLayout.addView(layout);
    }

    List<Map<String, String>> list = new ArrayList<>();

    /**
     * The network call runs on a new thread because it blocks. listmap is reassigned there and is
     * only read on the Handler's thread after message 1.
     */
    public void getTemplate2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pass = RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                listmap=getNetWork.getTemplateNew(table_id, tag, tableNameId);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Message codes: 1 means templates are loaded, 3 confirms a delete, 4 reports a failed delete,
     * and 5 closes the tint dialog. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (regReqCodeGifView != null) {
                    regReqCodeGifView.setVisibility(View.GONE);
                }
                // Hands over the new listmap object, because the adapter still holds the old one.
                zichanadapter.sdd(listmap, infomap);
                // The "more" view shows only past five rows: six rows show it, five hide it.
                if (infomap.size() > 5 && gengduoview != null) {
                    gengduoview.setVisibility(View.VISIBLE);
                } else if (gengduoview != null) {
                    gengduoview.setVisibility(View.GONE);
                }
            } else if (message.what == 3) {
                // A confirmed delete is applied to the local list only. Example: with 8 rows and
                // positions 2, the row goes away, 7 remain, and rows 2 to 6 are redrawn, a count
                // of 7 - 2 = 5.
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(5, 1000);
                addlist.clear();
                infomap.remove(positions);
                zichanadapter.notifyItemRemoved(positions);
                zichanadapter.notifyItemRangeChanged(positions, infomap.size() - positions);
                // With exactly six rows left the templates are fetched again, and message 1 then
                // re-checks the "more" view.
                if (infomap.size() == 6) {
                    getTemplate2();
                }
                if (infomap.size() <= 5) {
                    gengduoview.setVisibility(View.GONE);
                }
            } else if (message.what == 4) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                // Either outcome leaves the tint dialog up for 1000 ms before message 5 closes it.
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (message.what == 5) {
                tintDialog.diss();
            }
            return false;
        }
    });

    /**
     * Confirm dialog for the pending delete. Its width is 77% of the display, so a 1080-pixel
     * screen gives (int) 831.6 = 831. Outside taps are ignored, so only the two buttons close it.
     */
    public void tint2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.sparesheetdig, null);//自定义布局
        dialog = builder.setView(v).show();//创建对话框
        android.view.WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.77);    //宽度设置为屏幕的0.77
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        final TextView viewById1 = v.findViewById(R.id.queding);
        TextView quxiao = v.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm closes the dialog, shows the in-progress text and posts message 3, which removes
        // the row at positions.
        viewById1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Stores the raw template and the values used to fill it; outsideexurl is not built here but
     * on the next icon tap.
     */
    public void setisopenoutsideex(String isopenoutsideex, String outsideexurl, String comid, String conid, Map<String, Object> ticketValues, List<Map<String, String>> list) {
        // "&amp;" in the configured address is turned into "&" before placeholders are filled. The
        // outsideexurl field itself is set later, by seturl.
        url = outsideexurl.replaceAll("&amp;", "&");
        this.isopenoutsideex = isopenoutsideex;
        this.comid = comid;
        this.conid = conid;
        this.ticketValues = ticketValues;
        this.list = list;
    }

    /**
     * Refreshes the substitution values without touching the template; the result shows up the
     * next time seturl runs.
     */
    public void setshuju(String comid, String conid, Map<String, Object> ticketValues, List<Map<String, String>> list) {
        this.comid = comid;
        this.conid = conid;
        this.ticketValues = ticketValues;
        this.list = list;
    }

    /**
     * Fills the placeholders in url and stores the UTF-8 URL-encoded result in outsideexurl. Ids
     * and servicer parts go in first, then either the assignType rules or the plain {{field}}
     * list.
     */
    public void seturl(String comid, String conid, Map<String, Object> ticketValues, List<Map<String, String>> list) {
        String replace = "";
        if (comid == null) {
            comid = "";
        }
        if (conid == null) {
            conid = "";
        }
        // The ids go in unconditionally; the contains checks below only skip work when a
        // placeholder is absent.
        replace = url.replace("{{company.companyId}}", comid);
        if (replace.contains("{{user.userId}}")) {
            replace = replace.replace("{{user.userId}}", conid);
        }
        if (replace.contains("{{user.cId}}")) {
            replace = replace.replace("{{user.cId}}", conid);
        }
        if (replace.contains("{{ticket.servicerGroupId}}")) {
            String servicerUserId = Utils.valueOf1(ticketValues.get("servicerUserId"));
            if (!servicerUserId.equals("")) {
                // servicerUserId holds "group/user". The group is the text before the first "/",
                // so "12/34" gives "12". A value with no "/" is used whole.
                int slash = servicerUserId.indexOf("/");
                String substring = slash < 0 ? servicerUserId : servicerUserId.substring(0, slash);
                replace = replace.replace("{{ticket.servicerGroupId}}", substring);
            } else {
                replace = replace.replace("{{ticket.servicerGroupId}}", "");
            }

        }
        if (replace.contains("{{ticket.servicerUserId}}")) {
            String servicerUserId = Utils.valueOf1(ticketValues.get("servicerUserId"));
            if (!servicerUserId.equals("")) {
                // The user part is the text after the first "/": "12/34" gives "34". With no "/",
                // indexOf returns -1, so the whole value is kept.
                String substring1 = servicerUserId.substring(servicerUserId.indexOf("/") + 1, servicerUserId.length());
                replace = replace.replace("{{ticket.servicerUserId}}", substring1);
            } else {
                replace = replace.replace("{{ticket.servicerUserId}}", "");
            }
        }
        // Rule form: the text after the first "?" holds alternatives split by "|". Each gives an
        // expected value between "type:" and its first ",", and a field placeholder between
        // "assignType:" and its first "&". That text must exist, or split1[1] and the substring
        // calls throw.
        if (replace.contains("assignType")) {
            String[] split1 = replace.split("\\?");
            System.out.println("拆分的数据=" + split1[1]);
            if (split1[1].contains("|")) {
                String[] split2 = split1[1].split("\\|");
                for (int i = 0; i < split2.length; i++) {
                    String s = split2[i];
                    // Example alternative "type:2,assignType:{{ticket.level}}&…" gives expected
                    // value "2" and placeholder "{{ticket.level}}".
                    String substring = s.substring(s.indexOf("type:") + 5, s.indexOf(","));
                    String as = s.substring(s.indexOf("assignType:") + 11, s.indexOf("&"));
                    if (as.contains("ticket.")) {
                        // A "ticket." placeholder keeps the name between the first "." and "}", so
                        // "{{ticket.level}}" gives "level"; other placeholders take the text
                        // between "{{" and "}".
                        String substring1 = as.substring(as.indexOf(".") + 1, as.indexOf("}"));
                        String replace1 = replace(ticketValues, substring1, substring, split1, replace, s, as, list);
                        // The first alternative whose field resolves to its expected value wins,
                        // and the loop stops. If none matches, replace keeps the template with
                        // every alternative in it.
                        if (replace1 != null) {
                            replace = replace1;
                            break;
                        }
                    } else {
                        String substring1 = as.substring(as.indexOf("{{") + 2, as.indexOf("}"));
                        String replace1 = replace(ticketValues, substring1, substring, split1, replace, s, as, list);
                        if (replace1 != null) {
                            replace = replace1;
                            break;
                        }
                    }

                }

            } else {
                String s = split1[1];
                String substring = s.substring(s.indexOf("type:") + 5, s.indexOf(","));
                String as = s.substring(s.indexOf("assignType:") + 11, s.indexOf("&"));
                if (as.contains("ticket.")) {
                    String substring1 = as.substring(as.indexOf(".") + 1, as.indexOf("}"));
                    String replace1 = replace(ticketValues, substring1, substring, split1, replace, s, as, list);
                    if (replace1 != null) {
                        replace = replace1;
                    }
                } else {
                    String substring1 = as.substring(as.indexOf("{{") + 2, as.indexOf("}"));
                    String replace1 = replace(ticketValues, substring1, substring, split1, replace, s, as, list);
                    if (replace1 != null) {
                        replace = replace1;
                    }
                }
            }
        } else {
            // Plain form: the first two comma pieces are left as they are. From the third piece
            // on, each must hold "{{" and "}", and its first {{name}} is swapped for the value
            // getType resolves.
            String[] split = replace.split(",");
            if (split != null && split.length > 2) {
                for (int i = 2; i < split.length; i++) {
                    String s = split[i];

                    // Example piece "{{level}}" gives the name "level", and "{{level}}" is
                    // replaced everywhere in the address by its resolved value.
                    String substring = s.substring(s.indexOf("{{") + 2, s.indexOf("}"));
                    String type = getType(list, substring, ticketValues);
                    replace = replace.replace("{{" + substring + "}}", type);

                }
            }
        }

        System.out.println("替换的=" + replace);


        try {
            // An encoding failure only prints the trace, so outsideexurl keeps its previous value.
            outsideexurl = URLEncoder.encode(replace, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null unless field substring resolves to the expected value substring1. On a match it
     * keeps only this alternative: the part before "?", then "?", then s, with the assignType
     * placeholder replaced by the value.
     */
    public String replace(Map<String, Object> ticketValues, String substring, String substring1, String[] split1, String replace, String s, String as, List<Map<String, String>> list) {
        String type = getType(list, substring, ticketValues);
        if (substring1.equals(type)) {
            String replace1 = (split1[0] + "?" + s).replace(as, type);
            // s must split into at least three "&" parts. Part 2 holds comma-separated "key:value"
            // entries, and the entries from the third on have any {{…}} value resolved.
            String[] split = s.split("&");
            String[] sp = split[2].split(",");
            if (sp.length > 2) {
                for (int j = 2; j < sp.length; j++) {
                    String s5 = sp[j];
                    // Takes the text between the first and second ":"; example
                    // "x:{{ticket.level}}" gives "{{ticket.level}}", which is replaced by the
                    // value of field "level".
                    String s6 = s5.split(":")[1];
                    if (s6.contains("{{")) {

                        if (s6.contains("ticket.")) {
                            String substring2 = s6.substring(s6.indexOf(".") + 1, s6.indexOf("}"));
                            String type2 = getType(list, substring2, ticketValues);
                            replace1 = replace1.replace(s6, type2);
                        } else {
                            String fieldName = s6.substring(s6.indexOf("{{") + 2, s6.indexOf("}"));
                            String stype = getType(list, fieldName, ticketValues);
                            replace1 = replace1.replace(s6, stype);
                        }

                    }
                }
            }
            // An optional fourth "&" part is one "key:value" whose placeholder value is resolved
            // the same way.
            if (split.length > 3) {
                String s2 = split[3];
                String s3 = s2.split(":")[1];
                if (s3.contains("{{")) {
                    if (s3.contains("ticket.")) {
                        String substring2 = s3.substring(s3.indexOf(".") + 1, s3.indexOf("}"));
                        String type2 = getType(list, substring2, ticketValues);
                        replace1 = replace1.replace(s3, type2);
                    } else {

                        String s5 = s3.substring(s3.indexOf("{{") + 2, s3.indexOf("}"));
                        String stype = getType(list, s5, ticketValues);
                        replace1 = replace1.replace(s3, stype);
                    }

                }
            }
            System.out.println("替换后的==" + replace1);
            return replace1;
        } else {
            return null;
        }
    }

    /**
     * Finds the first column definition whose columnName equals the field and turns the ticket's
     * stored value into display text for that column's type. A field with no definition falls back
     * to the raw ticket value.
     */
    public String getType(List<Map<String, String>> list, String substring, Map<String, Object> ticketValues) {
        for (int i1 = 0; i1 < list.size(); i1++) {
            Map<String, String> stringStringMap = list.get(i1);
            if (stringStringMap.get("columnName").equals(substring)) {
                String columntype = stringStringMap.get("columnType");
                // For drop-down columns the options JSON object maps stored keys to labels.
                // Options {"1":"High"} with stored "1" give "High". An empty value or an unknown
                // key gives "", and bad JSON leaves the map empty.
                if (columntype.equals("下拉列表")) {
                    LinkedHashMap<String, String> lists = new LinkedHashMap<>();
                    String options = stringStringMap.get("options");
                    try {
                        JSONObject obj = new JSONObject(options);
                        Iterator<String> iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            Object o2 = obj.get(next);
                            lists.put(next, o2.toString());
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String servicerUserId1 = Utils.valueOf1(ticketValues.get(substring));
                    if (servicerUserId1.isEmpty()) {
                        return "";
                    } else {
                        String s8 = "";
                        String s1 = lists.get(servicerUserId1);
                        if (s1 != null) {
                            s8 = s1;
                        }
                        return s8;
                    }

                } else if (columntype.equals("复选框")) {
                    String servicerUserId1 = Utils.valueOf1(ticketValues.get(substring));
                    if (servicerUserId1.equals("")) {
                        servicerUserId1 = "0";
                    }
                    if (servicerUserId1.equals("0")) {
                        return "0";
                    } else if (servicerUserId1.equals("1")) {
                        return "1";
                    }

                } else {
                    return Utils.valueOf1(ticketValues.get(substring));
                }
            }
        }
        return Utils.valueOf1(ticketValues.get(substring));
    }

    /**
     * Values for ticket placeholders, looked up by field name; empty until setisopenoutsideex or
     * setshuju replaces it.
     */
    Map<String, Object> ticketValues = new HashMap<>();

    /**
     * Returns the advancedname given to the constructor, so the caller can match results to this
     * section.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Appends the returned rows to the shared list, refreshes the adapter and returns that same
     * list.
     */
    public List<Map<String, Object>> res(List<Map<String, Object>> add) {
        infomap.addAll(add);
        zichanadapter.sdd(listmap, infomap);
        return infomap;
    }

    /**
     * Replaces the row at positions; the index must lie within infomap, or set throws
     * IndexOutOfBoundsException.
     */
    public List<Map<String, Object>> ress( Map<String, Object> add, int positions) {
        infomap.set(positions,add);
        zichanadapter.sdd(listmap, infomap);
        return infomap;
    }

    /**
     * Swaps in a new list object and gives it to the adapter, so later deletes and icon taps act
     * on infomap1.
     */
    public List<Map<String, Object>> resall(List<Map<String, Object>> infomap1) {
        infomap=infomap1;
        zichanadapter.sdd(listmap, infomap1);
        return infomap;
    }

    //    是否隐藏
    public void hidden(boolean ishow) {
        // GONE rather than INVISIBLE, so a hidden section takes no space in the parent.
        if (ishow) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

}
