/*
 * Builds one collapsible sub-table block inside a work-order form: it inflates a header, a
 * RecyclerView of rows backed by Zichanadapter and a footer section, then appends the block to the
 * given container. Worker threads fetch the column template (listmap), the rows (infomap), the
 * footer template (biaoweilist) and the footer values (biaoweiinfomap) through GetNetWork, then
 * post codes to a main-thread handler that refreshes the adapter, rebuilds the footer, applies
 * delete results or posts EventBus notices. The detail, more and add buttons first capture the
 * form JSON, then fill the placeholders of an external URL in seturl, and start a sheet activity
 * with those values. Call setisopenoutsideex before any of those buttons is tapped, because seturl
 * reads the url field that method sets.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.AddBalanceSheet;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;
import com.example.administrator.bangya.workorder.SpareSheetActivity;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备件标签的帮助类
 */
public class SpareForm {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView zichangrec;
    private Zichanadapter zichanadapter;
    private TextView texttitle;
    private View xiangqing;
    private String title;
    private CreateWorkorder createWorkorder;
    private WorkorderInfo_fragment workorderInfo;
    private View Takephoto;
    private View bitiantext;
    private RelativeLayout recyclerViewlayout;
    private ImageView lookSpare;
    private View addlook;
    private ProgressBar regReqCodeGifView;
    private LinearLayout linearLayout;
    private String prefix;
    private String tag;
    /**
     * Adapter position of the row whose delete button was last pressed; handler code 3 removes the
     * row at this index from infomap once the server confirms.
     */
    private int positions;
    private TintDialog2 tintDialog;
    private TextView viewById1;
    private String rowId;
    private String tableId;
    private String typeKey;
    private String columnKey;
    /**
     * Row ids queued for deletion. The delete thread sends this list as JSON, and it is cleared on
     * success, on failure and on cancel, so each confirmation dialog carries only the id that
     * opened it.
     */
    private List<String> addlist = new ArrayList<>();
    private boolean isreadOnly;
    /**
     * Row data, one map per row keyed by column name. The fetch threads replace the whole list,
     * and required(), the handler and getInfoList all read it.
     */
    public List<Map<String, Object>> infomap= new ArrayList<>();
    /**
     * Column template, one map per column read through keys such as columnName, columnType,
     * columnTitle, required and options, plus an isHide value copied in from map after fetching.
     */
    public List<Map<String, String>> listmap= new ArrayList<>();
    /**
     * Current footer values keyed by footer column name; createLayout displays them and handler
     * code 7 compares them with the previous snapshot.
     */
    public Map<String, Object> biaoweiinfomap= new HashMap<>();
    /**
     * Earlier footer values, taken from the workorder fragment's storage before a refetch; handler
     * code 7 posts a notice for every key whose value differs from this snapshot.
     */
    public Map<String, Object> huancunbiaoweiinfomap= new HashMap<>();
    private String isopenoutsideex="";
    /**
     * Final external URL after seturl has filled its placeholders, URL-encoded as UTF-8 and passed
     * to the launched sheet activities.
     */
    private String outsideexurl="";
    public List<Map<String, String>> biaoweilist= new ArrayList<>();
    /**
     * Ticket field values keyed by column name; getType reads them to fill URL placeholders, and
     * its servicerRealUserIdandegroup entry supplies the servicer group and user ids.
     */
    Map<String, Object> mmm = new HashMap<>();
    /**
     * Ticket column template that getType searches by columnName to decide how each value in mmm
     * is formatted.
     */
    List<Map<String, String>> list= new ArrayList<>();
    /**
     * Raw external URL with "{{...}}" placeholders; seturl starts from this every time, so
     * repeated taps never build on an earlier result.
     */
    private String url;
    private AlertDialog dialog;
    private LinearLayout biaoweilay;

    private String temp;
    private String info;
    private ZichanData instance;
    private String tableNameId;
    private String columnId;
    private String ticket_create_unique_id;
    private Fragment workorderInfo_fragment;
    String comid;
    String conid;
    private ImageView mustfill;
    /**
     * Per column id, a map from column name to an isHide value; after fetching, the template
     * threads copy these into matching entries of listmap and biaoweilist.
     */
    private Map<String,Map<String, String>> map=new HashMap<>();
    /**
     * Per column id, edit and enable flags; handed to the adapter and to every launched sheet
     * activity.
     */
    private Map<String,Map<String, Boolean>> assetAttribute=new HashMap<>();
    /**
     * Form JSON captured by setJSon before each launch; the row fetch also sends it, so rows
     * fetched before the first tap carry the initial empty string.
     */
    private String json="";
    private RelativeLayout layout;
    private RelativeLayout gengduoview;
    /**
     * Colour string for the title; an empty string keeps the layout's own colour, and it must not
     * be null because createView calls equals on it.
     */
    private String colro;
    /**
     * Whether the title is expanded to multiple lines; starts false, so the first tap expands it.
     */
    private boolean isopen;
    private Activity context;
    private LayoutInflater layoutInflater;
    private String options;
    private String extraText;

    /**
     * Stores every argument before building the view, because createView and the fetch threads it
     * starts read temp, info, tableNameId, ticket_create_unique_id, createWorkorder and
     * workorderInfo at once.
     */
    public SpareForm(Activity context, LinearLayout linearLayout, String prefix, boolean isbit, String stringColor, LayoutInflater layoutInflater, boolean isreadOnly, String ticket_create_unique_id, String tag, String rowId, String tableId, String columnKey, String typeKey, Fragment workorderInfo_fragment, String temp, String info, ZichanData instance, String tableNameId, String columnId, CreateWorkorder createWorkorder, WorkorderInfo_fragment workorderInfo) {
        this.colro=stringColor;
        this. context=context;
        this.linearLayout=linearLayout;
        this.layoutInflater=layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.options=options;
        this.extraText=extraText;
        this.rowId=rowId;
        this.tableId=tableId;
        this.columnKey=columnKey;
        this.typeKey=typeKey;
        this.prefix=prefix;
        this.isreadOnly=isreadOnly;
        this.temp=temp;
        this.info=info;
        this.instance=instance;
        this.tableNameId=tableNameId;
        this.tag=tag;
        this.columnId=columnId;
        this.ticket_create_unique_id=ticket_create_unique_id;
        this.createWorkorder=createWorkorder;
        this.workorderInfo=workorderInfo;
        // The block's title starts as the prefix, which required() also puts at the front of its
        // messages.
        this.title=prefix;
        // The view is built and the fetches start inside the constructor, so a SpareForm is live
        // as soon as it exists.
        createView(prefix,isbit,isreadOnly,tag);
    }
    /**
     * Count of rows held now; stays 0 until a fetch returns, unless cached info parsed
     * successfully in createView.
     */
    public int getInfoList(){
        return infomap.size();
    }
    public void createView(final String title, boolean isbit, final boolean isreadOnly, final String tag){
        // Inflated without a parent; it becomes visible only when added to linearLayout at the end
        // of this method, after all listeners are set.
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem,null);
        texttitle = (TextView) layout.findViewById(R.id.textTitle);
        if (!colro.equals("")){
            texttitle.setTextColor(Color.parseColor(colro));
        }
        bitiantext = layout.findViewById(R.id.bitiantext);

        // The title may grow to three times the width Utils.getmaxwidth reports before it wraps or
        // is cut off.
        int maxwidth = Utils.getmaxwidth(MyApplication.getContext());

        texttitle.setMaxWidth(maxwidth*3);
        // Tapping the title switches between one ellipsized line and the full multi-line text,
        // with isopen tracking which state is shown.
        texttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen){
                    texttitle.setMaxLines(1);
                    texttitle.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    texttitle.setEllipsize(null);
                    texttitle.setSingleLine(false);
                    isopen=true;
                }
            }
        });
        xiangqing = layout.findViewById(R.id.xiangqinglay);
        Takephoto = layout.findViewById(R.id.Takephoto);
        texttitle.setText(title);
        recyclerViewlayout = (RelativeLayout)layout.findViewById(R.id.recyclerViewlayout);
        lookSpare = (ImageView)layout.findViewById(R.id.lookSpare);
        addlook = layout.findViewById(R.id.addlooklay);
        regReqCodeGifView=(ProgressBar)layout.findViewById(R.id.reg_req_code_gif_view);
        gengduoview = (RelativeLayout)layout.findViewById(R.id.gengduoview);
        zichangrec = (RecyclerView)layout.findViewById(R.id.zichangrec);
        biaoweilay = (LinearLayout) layout.findViewById(R.id.biaoweilay);

        linearLayoutManager = new LinearLayoutManager(context);
        zichangrec.setLayoutManager(linearLayoutManager);
        zichangrec.setNestedScrollingEnabled(false);
        zichangrec.setFocusable(false);
        // Cached JSON for template (temp) and rows (info) is parsed first; when both parse, the
        // adapter starts with cached data and infomap adopts the cached rows, so getInfoList and
        // required() see them before the network returns. listmap itself stays empty until
        // getTemplate2 fills it.
        List<Map<String, String>> parser = JsonUtil.parser(temp, listmap.getClass());
        List<Map<String, Object>> parserinfo = JsonUtil.parser(info, infomap.getClass());
        if (parser!=null&&parserinfo!=null){
            infomap=parserinfo;
            zichanadapter = new Zichanadapter(context,parser,parserinfo,tableNameId,tag,isreadOnly,rowId,true,0,true,false,columnId,ticket_create_unique_id);
        }else {
            // Without a usable cache the adapter shares the empty listmap and infomap lists;
            // handler code 1 later passes it the fetched lists through sdd.
            zichanadapter = new Zichanadapter(context,listmap,infomap,tableNameId,tag,isreadOnly,rowId,true,0,true,false,columnId,ticket_create_unique_id);
        }

        // Gives the adapter both possible hosts; only one of them is normally set.
        zichanadapter.setAct(createWorkorder,workorderInfo);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(context,linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context,R.drawable.dividingline));
        zichangrec.addItemDecoration(dividerItemDecoration);
        zichangrec.setAdapter(zichanadapter);
        // A row's delete button records its position, queues its row id and opens the confirmation
        // dialog; the server call happens only after the user confirms.
        zichanadapter.setButreturn(new Zichanadapter.Butreturn() {
            @Override
            public void back(String rowId, int postion, boolean iswedax,boolean istick) {
                positions=postion;
                addlist.add(rowId);
                tint2();
            }
        });

        // The progress dialog must exist before the handler can receive codes 3 to 5, which all
        // use it.
        tintDialog = new TintDialog2(context);
        // Template with rows and the footer load on two separate threads, so their results can
        // arrive in either order; code 1 refreshes the rows and code 6 the footer.
        getTemplate2();
        getbiaoweiTemplate();
        //点击查看详情的布局
        xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJSon();
                seturl(comid, conid, mmm, list);
                Intent intent = new Intent(context, SpareSheetActivity.class);
                intent.putExtra("rowId", SpareForm.this.rowId);
                intent.putExtra("tableid", SpareForm.this.tableId);
                intent.putExtra("columnId", SpareForm.this.columnKey);
                intent.putExtra("type", SpareForm.this.typeKey);
                intent.putExtra("title", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("advancedname", tag);
                intent.putExtra("tableNameId", tableNameId);
                intent.putExtra("isopenoutsideex", isopenoutsideex);
                intent.putExtra("outsideexurl", SpareForm.this.outsideexurl);
                intent.putExtra("zccolumnId", columnId);
                intent.putExtra("ticket_create_unique_id",ticket_create_unique_id);
                intent.putExtra("json",json);
                Bundle bundle=new Bundle();
                // The casts need the maps handed to setisopenoutsideex to be Serializable; the
                // initial HashMaps are.
                bundle.putSerializable("map", (Serializable) map);
                bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                intent.putExtras(bundle);
                // Started without a result code, unlike the add button, so nothing here reacts
                // when the sheet closes.
                context.startActivity(intent);

            }
        });
        //点击更多的布局
        gengduoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJSon();
                seturl(comid, conid, mmm, list);
                Intent intent = new Intent(context, SpareSheetActivity.class);
                intent.putExtra("rowId", SpareForm.this.rowId);
                intent.putExtra("tableid", SpareForm.this.tableId);
                intent.putExtra("columnId", SpareForm.this.columnKey);
                intent.putExtra("type", SpareForm.this.typeKey);
                intent.putExtra("title", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("advancedname", tag);
                intent.putExtra("tableNameId", tableNameId);
                intent.putExtra("isopenoutsideex", isopenoutsideex);
                intent.putExtra("outsideexurl", SpareForm.this.outsideexurl);
                intent.putExtra("zccolumnId", columnId);
                intent.putExtra("ticket_create_unique_id",ticket_create_unique_id);
                intent.putExtra("json",json);
                Bundle bundle=new Bundle();
                bundle.putSerializable("map", (Serializable) map);
                bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        //是否显示必填*号
        if (isbit) {
            texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED, texttitle);
        }
        //展开收起布局的效果
        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        if (recyclerViewlayout.getVisibility()== View.VISIBLE){
                            lookSpare.setImageResource(R.mipmap.zhankai);
                            recyclerViewlayout.setVisibility(View.GONE);
                            biaoweilay.setVisibility(View.GONE);
                        }else {
                            lookSpare.setImageResource(R.mipmap.shouqi);
                            recyclerViewlayout.setVisibility(View.VISIBLE);
                            biaoweilay.setVisibility(View.VISIBLE);
                        }

            }
        });
        //点击添加布局
        addlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJSon();
                seturl(comid, conid, mmm, list);
                Intent intent = new Intent(context, AddBalanceSheet.class);
                intent.putExtra("rowId", SpareForm.this.rowId);
                intent.putExtra("tableid", SpareForm.this.tableId);
                intent.putExtra("columnId", SpareForm.this.columnKey);
                intent.putExtra("type", SpareForm.this.typeKey);
                intent.putExtra("title", title);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("advancedname", tag);
                intent.putExtra("tableNameId", tableNameId);
                intent.putExtra("isopenoutsideex", isopenoutsideex);
                intent.putExtra("outsideexurl", SpareForm.this.outsideexurl);
                intent.putExtra("zccolumnId", columnId);
                intent.putExtra("ticket_create_unique_id",ticket_create_unique_id);
                intent.putExtra("json",json);
                Bundle bundle=new Bundle();
                bundle.putSerializable("map", (Serializable) map);
                bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                intent.putExtras(bundle);
                if (workorderInfo_fragment==null){
                    context.startActivityForResult(intent,90);
                }else {
                    workorderInfo_fragment.startActivityForResult(intent,90);
                }

            }
        });
        // Appended last, so each SpareForm shows below the views already in the container.
        linearLayout.addView(layout);
    }
    /*
        获取json
     */
    public void setJSon(){
        // The create-work-order screen takes priority; with neither host set, json keeps its
        // previous value, which starts as "".
        if (createWorkorder!=null){
            json=createWorkorder.getJson();
        }else if (workorderInfo!=null){
            json=workorderInfo.getJson();
        }
    }

    /*
        设置是否打开外站
     */
    public void setisopenoutsideex(String isopenoutsideex,String outsideexurl,String comid,String conid,Map<String, Object> mmm,List<Map<String, String>> list,Map<String,Map<String, String>> map,Map<String,Map<String, Boolean>> assetAttribute){
        // "&amp;" is turned back into "&", so "a=1&amp;b=2" becomes "a=1&b=2".
        this.url =outsideexurl.replaceAll("&amp;","&");
        // Besides the URL, this stores the ticket data and maps that seturl and the launches need.
        this.isopenoutsideex=isopenoutsideex;
        this.comid=comid;
        this.conid=conid;
        this.mmm=mmm;
        this.list=list;
        this.map=map;
        this.assetAttribute=assetAttribute;
        // A column with no attribute entry gets edit and enable set to true, written into the
        // caller's own map, because this.assetAttribute now refers to the same object.
        if (!assetAttribute.containsKey(columnId)){
            Map<String, Boolean> map1=new HashMap<>();
            map1.put("edit",true);
            map1.put("enable",true);
            this.assetAttribute.put(columnId,map1);
        }
        // Passes the adapter the same attribute map, so the adapter and the launched sheets see
        // identical flags.
        zichanadapter.setMap(assetAttribute);
    }
    /*
        设置地址参数
     */
    public void setshuju(String comid,String conid,Map<String, Object> mmm,List<Map<String, String>> list){
        // Updates only the data seturl reads; the url must still come from setisopenoutsideex.
        this.comid=comid;
        this.conid=conid;
        this.mmm=mmm;
        this.list=list;
    }

    /*
        设置url里面的值
     */
    public void seturl(String comid,String conid,Map<String, Object> mmm,List<Map<String, String>> list){
        // Null ids become empty strings, because String.replace throws NullPointerException when
        // the replacement is null.
        if (comid==null){
            comid="";
        }
        if (conid==null){
            conid="";
        }
        // The company placeholder is always replaced, and both user placeholders take conid.
        String newS = url.replace("{{company.companyId}}", comid);
        if (newS.contains("{{user.userId}}")){
            newS=newS.replace("{{user.userId}}",conid);
        }
        if (newS.contains("{{user.cId}}")){
            newS=newS.replace("{{user.cId}}",conid);
        }
        // servicerRealUserIdandegroup holds "group/user"; the group id is the text before the
        // first slash. For "12/34" the group is "12", and with no slash the whole value is used.
        if (newS.contains("{{ticket.servicerGroupId}}")){
            String valueOf = Utils.valueOf1(mmm.get("servicerRealUserIdandegroup"));
            if (!valueOf.equals("")){
                int i1 = valueOf.indexOf("/");
                newS=newS.replace("{{ticket.servicerGroupId}}",i1 >= 0 ? valueOf.substring(0,i1) : valueOf);
            }else {
                newS=newS.replace("{{ticket.servicerGroupId}}","");
            }

        }
        // The user id is the text after the first slash, so "12/34" gives "34"; with no slash
        // indexOf is -1, substring starts at 0, and the whole value is used.
        if (newS.contains("{{ticket.servicerUserId}}")){
            String valueOf = Utils.valueOf1(mmm.get("servicerRealUserIdandegroup"));
            if (!valueOf.equals("")){
                int i1 = valueOf.indexOf("/");
                newS=newS.replace("{{ticket.servicerUserId}}",valueOf.substring(i1+1,valueOf.length()));
            }else {
                newS=newS.replace("{{ticket.servicerUserId}}","");
            }
        }

        // URLs mentioning assignType carry alternatives in their query: the text after the first
        // '?' is split on '|'. Each part looks like "type:2,assignType:{{ticket.level}}&...", and
        // the code requires a '?' in the URL here.
        if (newS.contains("assignType")){
            String[] split = newS.split("\\?");
            System.out.println("拆分的数据="+split[1]);
            if (split[1].contains("|")){
                String[] split1 = split[1].split("\\|");
                for (int i=0;i<split1.length;i++){
                    String s = split1[i];
                    // type is the text between "type:" and the first comma, and asigType is the
                    // text between "assignType:" (11 characters) and the first '&'. For
                    // "type:2,assignType:{{ticket.level}}&id=5" that gives "2" and
                    // "{{ticket.level}}".
                    String type = s.substring(s.indexOf("type:")+5,s.indexOf(","));
                    String asigType = s.substring(s.indexOf("assignType:")+11,s.indexOf("&"));
                    if (asigType.contains("ticket.")){
                        // For "{{ticket.level}}" the name is "level", the text between the first
                        // '.' and the first '}'.
                        String typename = asigType.substring(asigType.indexOf(".")+1, asigType.indexOf("}"));
                        String replace2 = replace(mmm, typename, type, split, newS, s, asigType,list);
                        if (replace2!=null){
                            newS=replace2;
                            // The first alternative whose expected type matches the ticket's value
                            // wins. If none match, newS keeps its placeholders and is encoded as
                            // it is.
                            break;
                        }
                    }else {
                        if (asigType.contains("{{")){
                            // Placeholders without the ticket prefix use the name between "{{" and
                            // the first '}'.
                            String typename = asigType.substring(asigType.indexOf("{{") + 2, asigType.indexOf("}"));
                            String replace2 = replace(mmm, typename, type, split, newS, s, asigType,list);
                            if (replace2!=null){
                                newS=replace2;
                                break;
                            }
                        }
                    }
                }
            }else {
                // A query without '|' is one alternative, parsed the same way; a mismatch leaves
                // newS unchanged.
                String s = split[1];
                String type = s.substring(s.indexOf("type:")+5,s.indexOf(","));
                String asigType = s.substring(s.indexOf("assignType:")+11,s.indexOf("&"));
                if (asigType.contains("ticket.")){
                    String typename = asigType.substring(asigType.indexOf(".")+1, asigType.indexOf("}"));
                    String replace2 = replace(mmm, typename, type, split, newS, s, asigType,list);
                    if (replace2!=null){
                        newS=replace2;
                    }
                }else {
                    if (asigType.contains("{{")){
                        String typename = asigType.substring(asigType.indexOf("{{") + 2, asigType.indexOf("}"));
                        String replace2 = replace(mmm, typename, type, split, newS, s, asigType,list);
                        if (replace2!=null){
                            newS=replace2;
                        }
                    }
                }
            }
        }else {
            // Without assignType, every "{{...}}" placeholder is swapped for its value:
            // "{{ticket.title}}" looks up "title" and "{{foo}}" looks up "foo". replace swaps
            // every occurrence, so repeated placeholders are handled in one pass.
            String regex="\\{\\{([^}]*)\\}\\}";//正则
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(newS);
            while (matcher.find()){
                String group = matcher.group();
                if (group.contains("{{")){
                    if (group.contains("ticket.")){
                        String typename = group.substring(group.indexOf(".")+1, group.indexOf("}"));
                        String type = getType(list,typename,mmm);
                        newS=newS.replace(group,type);
                    }else {
                        String typename = group.substring(group.indexOf("{{")+2, group.indexOf("}"));
                        String type = getType(list,typename,mmm);
                        newS=newS.replace(group,type);
                    }
                }
            }
        }
        try {
            // The whole URL is percent-encoded, including "://" and '?', so the receiving activity
            // gets one opaque string; Java guarantees UTF-8 support, so the catch branch does not
            // run.
            outsideexurl= URLEncoder.encode(newS,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }
    /*
        设置地址参数
     */
    public String replace(Map<String, Object> mmm,String s1,String type,String[] split,String s,String s2,String type2,List<Map<String, String>> list){
        String type1 = getType(list,s1,mmm);
        if (type.equals(type1)){
            // Only the base before the first '?' is kept, joined to this one alternative, so the
            // other alternatives do not appear in the result.
            s2=split[0]+"?"+s2;
            // The raw assignType text, such as "{{ticket.level}}", is replaced by the resolved
            // value.
            String replace = s2.replace(type2, type1);
            // All remaining placeholders in the chosen alternative are filled with the same lookup
            // seturl uses.
            String regex="\\{\\{([^}]*)\\}\\}";//正则
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(replace);
            while (matcher.find()){
                String group = matcher.group();
                if (group.contains("{{")){
                    if (group.contains("ticket.")){
                        String typename = group.substring(group.indexOf(".")+1, group.indexOf("}"));
                        String typebiao = getType(list,typename,mmm);
                        replace=replace.replace(group,typebiao);
                    }else {
                        String typename = group.substring(group.indexOf("{{")+2, group.indexOf("}"));
                        String typebiao = getType(list,typename,mmm);
                        replace=replace.replace(group,typebiao);
                    }
                }
            }
            System.out.println("替换后的=="+replace);
            return replace;
        }else {
            return null;
        }
    }
    /*
        根据字段的名称获取字段的值
        s:字段名称
        list:字段的集合
     */
    public String getType(List<Map<String, String>> list,String s,Map<String, Object> mmm) {
        // Finds the first template entry whose columnName equals s and formats mmm's value by that
        // column's type; when no entry matches, the raw value goes back through Utils.valueOf1.
        // Every entry needs a non-null columnName, because equals is called on it.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> ziduanmap = list.get(i);
            if (ziduanmap.get("columnName").equals(s)) {
                String columnType = ziduanmap.get("columnType");
                // For the drop-down type, options is a JSON object from stored key to label. With
                // options {"1":"High","2":"Low"} and a stored value "2", the result is "Low". An
                // empty value, a key not among the options or unparseable options give "".
                if (columnType.equals("下拉列表")) {
                    Map<String, String> parserbottom = new LinkedHashMap<>();
                    String contents = ziduanmap.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(contents);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            String s1 = jsonObject.get(next).toString();
                            parserbottom.put(next, s1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String valueOf1 = Utils.valueOf1(mmm.get(s));
                    if (valueOf1.isEmpty()) {
                        return "";
                    } else {
                        String s1 = parserbottom.get(valueOf1);
                        if (s1 != null) {
                            return s1;
                        }
                        return "";
                    }
                } else if (columnType.equals("复选框")) {
                    String valueOf1 = Utils.valueOf1(mmm.get(s));
                    if (valueOf1.equals("")) {
                        valueOf1 = "0";
                    }
                    if (valueOf1.equals("0")) {
                        return "0";
                    } else if (valueOf1.equals("1")) {
                        return "1";
                    }
                } else {
                    return Utils.valueOf1(mmm.get(s));
                }
            }
        }
        return Utils.valueOf1(mmm.get(s));

    }

    /*
        获取模板刷新数据
     */
    public void getTemplate(){
        // Refreshes only the row data on a worker thread, leaving listmap as it is, then caches
        // the rows and posts code 1 so the adapter updates on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork=new GetNetWork();
                infomap = getNetWork.getTemplateifo(rowId,tableId,columnKey,typeKey, "ticketList",1,1000,tableNameId,columnId,ticket_create_unique_id,json);
                // Same scan-table notice getTemplate2 posts; toString is called on the first row's
                // Id, so that value must be non-null.
                if (tag.equals(WorkorderInfo_fragment.scanTable)){
                    System.out.println("资产==11"+tag);
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.WORKTICKETZICHANSAOMA);
                    noticenworkorder.setTableId(tableNameId);
                    if (infomap.size()>0){
                        noticenworkorder.setTableDataId(infomap.get(0).get("Id").toString());
                    }else{
                        noticenworkorder.setTableDataId("");
                    }
                    EventBus.getDefault().post(noticenworkorder);
                }
                if (instance!=null){
                    // Rows are cached in ZichanData under rowId+columnKey: an existing record has
                    // its info updated, otherwise a record is created with an empty template part.
                    if (instance.selectid(rowId+columnKey)){
                        instance.updatainfo(JsonUtil.objectToString(infomap),rowId+columnKey);
                    }else {
                        instance.addworkcontacts(rowId+columnKey,"",JsonUtil.objectToString(infomap));
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
    /*
        获取模板和数据刷新数据
     */
    public void getTemplate2(){
        // Fetches the template and then the rows on a single thread, so the isHide overrides are
        // already in listmap when code 1 hands both lists to the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork=new GetNetWork();
                listmap=getNetWork.getTemplate(rowId,tableId,columnKey,typeKey,tableNameId);
                // For this column id, each configured name-to-isHide pair is written into the
                // first template column with that columnName; names with no matching column are
                // ignored.
                if (map.containsKey(columnId)){
                    Map<String, String> stringStringMap = map.get(columnId);
                    for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        for (int i=0;i<listmap.size();i++){
                            Map<String, String> ziduanmap = listmap.get(i);
                            String columnName = ziduanmap.get("columnName");
                            if (entry.getKey().equals(columnName)){
                                ziduanmap.put("isHide",entry.getValue());
                                break;
                            }
                        }

                    }
                }
                // Loads the rows, first page with up to 1000 entries. For the tag equal to
                // WorkorderInfo_fragment.scanTable, a type-56 event then carries the first row's Id,
                // or "" when there are no rows.
                infomap = getNetWork.getTemplateifo(rowId,tableId,columnKey,typeKey, "ticketList",1,1000,tableNameId,columnId,ticket_create_unique_id,json);
                if (tag.equals(WorkorderInfo_fragment.scanTable)){
                    System.out.println("资产==11"+tag);
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.WORKTICKETZICHANSAOMA);
                    noticenworkorder.setTableId(tableNameId);
                    if (infomap.size()>0){
                        noticenworkorder.setTableDataId(infomap.get(0).get("Id").toString());
                    }else{
                        noticenworkorder.setTableDataId("");
                    }
                    EventBus.getDefault().post(noticenworkorder);
                }
                if (instance!=null){
                    // The template is written first. If that creates the record, the second
                    // selectid finds it, so the rows are stored by update rather than by a second
                    // insert.
                    if (instance.selectid(rowId+columnKey)){
                        instance.updatatemp(JsonUtil.objectToString(listmap),rowId+columnKey);
                    }else {
                        instance.addworkcontacts(rowId+columnKey,JsonUtil.objectToString(listmap),"");
                    }
                    if (instance.selectid(rowId+columnKey)){
                        instance.updatainfo(JsonUtil.objectToString(infomap),rowId+columnKey);
                    }else {
                        instance.addworkcontacts(rowId+columnKey,"",JsonUtil.objectToString(infomap));
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    /*
        判断是否必填
     */
    public String required(){
        // Returns the first missing required value, checking row by row and then column by column
        // in template order, or "" when none is missing or there are no rows. Example: prefix
        // "Parts", row 2, column title "Qty", tag "t" give "Parts第2条中的Qty分割/t".
        for (int i=0;i<infomap.size();i++){
            for (int p=0;p<listmap.size();p++){
                Map<String, String> ziduanmap = listmap.get(p);
                String required = ziduanmap.get("required");
                // A column without isHide counts as shown, and only "0" skips it; every template
                // entry needs a non-null required value, because equals is called on it.
                String ishide="1";
                if (ziduanmap.containsKey("isHide")){
                    ishide=ziduanmap.get("isHide");
                }
                if (required.equals("1")){
                    if (ishide.equals("0")){

                    }else {
                        Map<String, Object> infoziduanmap = infomap.get(i);
                        Object columnName = ziduanmap.get("columnName");
                        // An empty value fails for any column type. After that, "[]" also counts
                        // as missing for 高级复选框, 级联 and 附件, and "0" for 评星.
                        String valueOf = Utils.valueOf1(infoziduanmap.get(columnName));
                        if (valueOf.equals("")){
                            return prefix + "第" + (i + 1) + "条中的" + ziduanmap.get("columnTitle") + "分割/"+tag;
                        }else if (ziduanmap.get("columnType").equals("高级复选框")||ziduanmap.get("columnType").equals("级联")||ziduanmap.get("columnType").equals("附件")){
                            if (valueOf.equals("[]")){
                                return prefix + "第" + (i + 1) + "条中的" + ziduanmap.get("columnTitle") + "分割/"+tag;
                            }
                        }else if (ziduanmap.get("columnType").equals("评星")){
                            if (valueOf.equals("0")){
                                return prefix + "第" + (i + 1) + "条中的" + ziduanmap.get("columnTitle") + "分割/"+tag;
                            }
                        }
                    }
                }
            }

        }
        return "";
    }


    /**
     * Built with the Handler constructor that takes no Looper, so it uses the Looper of the thread
     * that constructs SpareForm, and all its view work runs there. Codes: 1 rows loaded, 3 delete
     * succeeded, 4 delete failed, 5 close the dialog, 6 rebuild the footer, 7 post footer change
     * notices.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==1){
                if (regReqCodeGifView!=null){
                    regReqCodeGifView.setVisibility(View.GONE);
                }
                // The adapter is given the current list objects, because the fetch threads replace
                // them instead of changing them in place.
                zichanadapter.sdd(listmap,infomap);

                // Once rows exist, the block's shadow, the required hint and the photo area
                // background are cleared; these run only on API 21 and above, which setElevation
                // and setTranslationZ require.
                if (infomap.size()>0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        layout.setElevation(0);
                        layout.setTranslationZ(0);
                        bitiantext.setVisibility(View.GONE);
                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
                if (infomap.size()>5){
                    if(gengduoview != null){
                        gengduoview.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(gengduoview != null){
                        gengduoview.setVisibility(View.GONE);
                    }
                }


            }else if (message.what==3){
                // The success text closes itself after 1000 ms through code 5, and the queue is
                // emptied for the next delete.
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(5,1000);
                addlist.clear();
                infomap.remove(positions);
                zichanadapter.notifyItemRemoved(positions);
                // The range starts at the removed index and covers the rows that moved up. With 8
                // rows and position 2, 7 remain, and positions 2 to 6 rebind, a count of 5.
                zichanadapter.notifyItemRangeChanged(positions,infomap.size()-positions);
                // With exactly 6 rows left, the template and rows are loaded again in full.
                if (infomap.size()==6){
                    getTemplate2();
                }
                if (tag.equals(WorkorderInfo_fragment.scanTable)){
                    System.out.println("资产==11"+tag);
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(Noticenworkorder.WORKTICKETZICHANSAOMA);
                    noticenworkorder.setTableId(tableNameId);
                    if (infomap.size()>0){
                        noticenworkorder.setTableDataId(infomap.get(0).get("Id").toString());
                    }else{
                        noticenworkorder.setTableDataId("");
                    }
                    EventBus.getDefault().post(noticenworkorder);
                }
                // Footer values are fetched again after a delete; that posts codes 6 and 7, so the
                // footer is redrawn and changed totals are announced.
                getBiaoweiInfo();
                if (infomap.size()<=5){
                    gengduoview.setVisibility(View.GONE);
                }
            }else if (message.what==4){
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5,1000);
                addlist.clear();
            }else if (message.what==5){
                tintDialog.diss();
            }else if (message.what==6){
                createLayout();
            }else if (message.what==7){
                // With no earlier snapshot, every non-empty footer value posts a notice. Otherwise
                // each value that differs from the snapshot does, including keys the snapshot
                // lacks, since get returns null for them. Tag "parts" and key "total" give the
                // message "ticket.parts.total". Footer values must be non-null, because equals is
                // called on them.
                if (biaoweiinfomap!=null){
                    if (huancunbiaoweiinfomap==null){
                        Set<Map.Entry<String, Object>> set = biaoweiinfomap.entrySet();
                        for (Map.Entry<String, Object> en : set) {
                            if (!en.getValue().equals("")){
                                Noticenworkorder noticenworkorder = new Noticenworkorder();
                                noticenworkorder.setType(Noticenworkorder.ZICHANBIAOBAIWEIXIUGAI);
                                noticenworkorder.setMessage("ticket."+tag+"."+en.getKey());
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    }else {
                        Set<Map.Entry<String, Object>> set = biaoweiinfomap.entrySet();
                        for (Map.Entry<String, Object> en : set) {
                            if (!en.getValue().equals(huancunbiaoweiinfomap.get(en.getKey()))){
                                Noticenworkorder noticenworkorder = new Noticenworkorder();
                                noticenworkorder.setType(Noticenworkorder.ZICHANBIAOBAIWEIXIUGAI);
                                noticenworkorder.setMessage("ticket."+tag+"."+en.getKey());
                                EventBus.getDefault().post(noticenworkorder);
                            }
                        }
                    }
                }
            }
            return false;
        }
    });

    /*
        提示框
     */
    public void tint2(){
        // Confirmation dialog for the queued delete; it must be answered with a button, because
        // taps outside do not close it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(context).setView(inflate).show();
        Window window = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 77% of the display width, truncated: a 1080 px screen gives 831 px.
        params.width = (int) (display.getWidth() * 0.77);//设置AlertDialog宽度为屏幕的 0.77所占用的尺寸
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = (TextView) inflate.findViewById(R.id.queding);
        TextView text2 = (TextView) inflate.findViewById(R.id.text2);
        text2.setText("确定删除所选表单吗?");
        TextView text3 = (TextView) inflate.findViewById(R.id.text3);
        text3.setText("删除后不可恢复,请谨慎操作!");
        TextView quxiao=(TextView) inflate.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling empties the queue, so the next delete sends only its own row id.
                dialog.dismiss();
                addlist.clear();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming shows the deleting progress, then sends the queued ids as JSON with
                // columnId from a worker thread.
                dialog.dismiss();
                tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        GetNetWork getNetWork=new GetNetWork();
                        String s=getNetWork.deltetSpare(JsonUtil.objectToString(addlist),columnId);
                        // The delete result string selects the message: "true" sends 3, "flase"
                        // sends 4, and "" sends 6, which rebuilds the footer, then 4. Any other
                        // string sends 4.
                        if (s.equals("true")) {
                            handler.sendEmptyMessage(3);
                        }else if (s.equals("flase")){
                            handler.sendEmptyMessage(4);
                        }else if (s.equals("")){
                            handler.sendEmptyMessage(6);
                            handler.sendEmptyMessage(4);
                        }else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }).start();


            }
        });
    }
    /*
        刷新数据
     */
    public void set() {
        // Shows the spinner, which code 1 hides, and reloads only the rows and the footer values;
        // the column template is kept.
        regReqCodeGifView.setVisibility(View.VISIBLE);
        getTemplate();
        getBiaoweiInfo();
    }

    /*
        刷新表位
     */
    public void setbisowei(){
        // Refetches footer values, which redraws the footer and posts change notices for the
        // values that differ.
        getBiaoweiInfo();
    }

    /*
        获取标签
     */
    public String getTag(){
        return tag;
    }

   /*
        是否隐藏
     */
    public void hidden(boolean b) {
        // true hides the whole block with GONE, so it takes no space in the container; false shows
        // it again.
        if (b){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /*
        获取表尾模板
     */
    public void getbiaoweiTemplate() {
        // Loads the footer template and applies the isHide overrides, then the footer values. For
        // an existing ticket (empty ticket_create_unique_id) the values are fetched by rowId and
        // stored through workorderInfo, which must then be non-null, so later refreshes have a
        // snapshot to compare with. During creation they are fetched by the unique id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                biaoweilist = getNetWork.getTemplatebiaowei(rowId, tableId, columnKey,"",columnId);
                if (map.containsKey(columnId)){
                    Map<String, String> stringStringMap = map.get(columnId);
                    for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        for (int i=0;i<biaoweilist.size();i++){
                            Map<String, String> ziduanmap = biaoweilist.get(i);
                            String columnName = ziduanmap.get("columnName");
                            if (entry.getKey().equals(columnName)){
                                ziduanmap.put("isHide",entry.getValue());

                                break;
                            }
                        }

                    }
                }
                if(ticket_create_unique_id.equals("")){
                    biaoweiinfomap=getNetWork.getTemplateifobiaowei(rowId,tableNameId,columnId);
                    workorderInfo.StorageBiaowei(tag,biaoweiinfomap);
                }else{
                    biaoweiinfomap=getNetWork.getTemplateifobiaowei(ticket_create_unique_id,tableNameId,columnId);
                }

                // Only code 6 is posted here, so the first load draws the footer without posting
                // change notices.
                handler.sendEmptyMessage(6);
            }
        }).start();
    }
    /*
        获取表尾数据
     */
    private void getBiaoweiInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                if(ticket_create_unique_id.equals("")){
                    // The stored snapshot is read before the new values are fetched and stored, so
                    // code 7 compares the new values with the previous ones. In the creation path
                    // the snapshot stays as it was, starting as an empty map, and then every
                    // footer key posts a notice.
                    huancunbiaoweiinfomap=workorderInfo.getStorageBiaowei(tag);
                    biaoweiinfomap=getNetWork.getTemplateifobiaowei(rowId,tableNameId,columnId);
                    workorderInfo.StorageBiaowei(tag,biaoweiinfomap);
                }else{
                    biaoweiinfomap=getNetWork.getTemplateifobiaowei(ticket_create_unique_id,tableNameId,columnId);
                }
                // Code 6 is sent before code 7, so the footer is redrawn before any change notice
                // goes out.
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
            }
        }).start();
    }

    /*
        获取外面的layout距离顶部的高度
     */
    public int getTop(){
        // A new Fieldsrequired is created for each call and given the block, its title, the photo
        // area and the required hint; the returned offset is whatever its getTop computes from
        // those views.
        Fieldsrequired fieldsrequired=new Fieldsrequired();
        int top = fieldsrequired.getTop(layout, title, Takephoto,bitiantext);
        return top;
    }


    /*
        生成表位布局
     */
    private void createLayout(){
        // All footer views are removed first, so repeated code 6 messages redraw the footer
        // instead of adding to it.
        biaoweilay.removeAllViews();
        for (int i=0;i<biaoweilist.size();i++){
            Map<String, String> map = biaoweilist.get(i);
            // When the fetch gave no footer values, each field shows "" as its value.
            Map<String, Object> stringObjectMap = biaoweiinfomap;
            // Only the 计算字段, 文本, 数字 and 小数 column types are drawn; other types add no view. Every
            // footer entry needs a columnType, because a switch on a null string throws.
            switch (map.get("columnType")){
                case "计算字段":
                    // isHide "0" skips the column, while a missing isHide shows it. Each shown
                    // column gets a divider and a Text_custom row with the stored value, the
                    // "暂无数据" hint and an asterisk when required is "1".
                    if(map.containsKey("isHide")){
                        if (map.get("isHide").equals("0")){

                        }else{
                            Divder divder1=new Divder(MyApplication.getContext(), biaoweilay);
                            String title = map.get("columnTitle");
                            String columnName = map.get("columnName");
                            String required = map.get("required");
                            boolean isbit=false;
                            if (required != null) {
                                if (required.equals("1")) {
                                    if (required.equals("1")){
                                        isbit=true;
                                    }
                                }
                            }
                            String hint = "";
                            if (stringObjectMap != null) {
                                hint = Utils.valueOf(stringObjectMap.get(columnName));
                            }
                            // The 计算字段 type passes 1 as the fifth Text_custom argument and
                            // registers no ret callback, unlike the other three types.
                            Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, 1, false, false, columnName, false, true, isbit,"#333333");
                            text_custom.setTexhintt("暂无数据");
                        }
                    }else{
                        Divder divder1=new Divder(MyApplication.getContext(), biaoweilay);
                        String title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String required = map.get("required");
                        boolean isbit=false;
                        if (required != null) {
                            if (required.equals("1")) {
                                if (required.equals("1")){
                                    isbit=true;
                                }
                            }
                        }
                        String hint = "";
                        if (stringObjectMap != null) {
                            hint = Utils.valueOf(stringObjectMap.get(columnName));
                        }
                        Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, 1, false, false, columnName, false, true, isbit,"#333333");
                        text_custom.setTexhintt("暂无数据");
                    }
                    break;
                case "文本":
                    if(map.containsKey("isHide")){
                        if (map.get("isHide").equals("0")){

                        }else{
                            Divder divder1=new Divder(context, biaoweilay);
                            String title = map.get("columnTitle");
                            String columnName = map.get("columnName");
                            String required = map.get("required");
                            boolean isbit=false;
                            if (required != null) {
                                if (required.equals("1")) {
                                    if (required.equals("1")){
                                        isbit=true;
                                    }
                                }
                            }
                            String hint = "";
                            if (stringObjectMap != null) {
                                hint = Utils.valueOf(stringObjectMap.get(columnName));
                            }
                            // The 文本 type passes -1 with both following flags false.
                            Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, false, false, columnName, false, true, isbit,"#333333");
                            text_custom.setTexhintt("暂无数据");
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String columnName, String data) {

                                }
                            });
                        }
                    }else{
                        Divder divder1=new Divder(context, biaoweilay);
                        String title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String required = map.get("required");
                        boolean isbit=false;
                        if (required != null) {
                            if (required.equals("1")) {
                                if (required.equals("1")){
                                    isbit=true;
                                }
                            }
                        }
                        String hint = "";
                        if (stringObjectMap != null) {
                            hint = Utils.valueOf(stringObjectMap.get(columnName));
                        }
                        Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, false, false, columnName, false, true, isbit,"#333333");
                        text_custom.setTexhintt("暂无数据");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnName, String data) {

                            }
                        });
                    }
                    break;
                case "数字":
                    if(map.containsKey("isHide")){
                        if (map.get("isHide").equals("0")){

                        }else{
                            Divder divder1=new Divder(context, biaoweilay);
                            String title = map.get("columnTitle");
                            String columnName = map.get("columnName");
                            String required = map.get("required");
                            boolean isbit=false;
                            if (required != null) {
                                if (required.equals("1")) {
                                    if (required.equals("1")){
                                        isbit=true;
                                    }
                                }
                            }
                            String hint = "";
                            if (stringObjectMap != null) {
                                hint = Utils.valueOf(stringObjectMap.get(columnName));
                            }
                            // The 数字 type differs from 文本 only by passing true as the first flag
                            // after -1.
                            Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, true, false, columnName, false, true, isbit,"#333333");
                            text_custom.setTexhintt("暂无数据");
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String columnName, String data) {

                                }
                            });
                        }
                    }else{
                        Divder divder1=new Divder(context, biaoweilay);
                        String title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String required = map.get("required");
                        boolean isbit=false;
                        if (required != null) {
                            if (required.equals("1")) {
                                if (required.equals("1")){
                                    isbit=true;
                                }
                            }
                        }
                        String hint = "";
                        if (stringObjectMap != null) {
                            hint = Utils.valueOf(stringObjectMap.get(columnName));
                        }
                        Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, true, false, columnName, false, true, isbit,"#333333");
                        text_custom.setTexhintt("暂无数据");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnName, String data) {

                            }
                        });
                    }
                    break;
                case "小数":
                    if(map.containsKey("isHide")){
                        if (map.get("isHide").equals("0")){

                        }else{
                            Divder divder1=new Divder(context, biaoweilay);
                            String title = map.get("columnTitle");
                            String columnName = map.get("columnName");
                            String required = map.get("required");
                            boolean isbit=false;
                            if (required != null) {
                                if (required.equals("1")) {
                                    if (required.equals("1")){
                                        isbit=true;
                                    }
                                }
                            }
                            String hint = "";
                            if (stringObjectMap != null) {
                                hint = Utils.valueOf(stringObjectMap.get(columnName));
                            }
                            // The 小数 type passes true as the second flag after -1 instead of the
                            // first.
                            Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, false, true, columnName, false, true, isbit,"#333333");
                            text_custom.setTexhintt("暂无数据");
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String columnName, String data) {

                                }
                            });
                        }
                    }else {
                        Divder divder1=new Divder(context, biaoweilay);
                        String title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String required = map.get("required");
                        boolean isbit=false;
                        if (required != null) {
                            if (required.equals("1")) {
                                if (required.equals("1")){
                                    isbit=true;
                                }
                            }
                        }
                        String hint = "";
                        if (stringObjectMap != null) {
                            hint = Utils.valueOf(stringObjectMap.get(columnName));
                        }
                        Text_custom text_custom = new Text_custom(context, biaoweilay, title, hint, -1, false, true, columnName, false, true, isbit,"#333333");
                        text_custom.setTexhintt("暂无数据");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnName, String data) {

                            }
                        });
                    }



                    break;
            }
        }
    }

    /*
        设置加粗
     */
    public void setTextBold() {
        // Bolds the header title with the default typeface.
        texttitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
