/*
 * Shows the fields of one record as title/value rows in a RecyclerView and, when a row is tapped,
 * builds a result map from the record and hands it back to the hosting Activity, which then
 * finishes. Each descriptor in listmap names a column whose value is looked up in the record map,
 * and cPara decides which record values are copied into the result and under which keys. For some
 * records the result is first enriched on a background thread by GetUserdataByid, whose answer
 * goes to handler, which then sets the result and finishes the Activity. When isSelected is set, a
 * tap only calls the listener with the fixed pos instead.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from listmap, while values, the click result and the lookup ids all come from the
 * single record in map, so every row of one adapter acts on the same record.
 */
public class WaibumubiaoXianqing extends RecyclerView.Adapter<Waibuxinxi> {
    /**
     * Row descriptors, each read for the keys columnTitle, columnType and columnName; the
     * constructor replaces this list with the caller's reference.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * The record being shown, keyed by column name; it is also the source for cId, uId and the
     * cPara lookups.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * When true every row is shown; when false getItemCount caps the list at 4 rows.
     */
    private boolean is;
    /**
     * When true a tap may first call GetUserdataByid with the record's cId or uId before returning
     * the result; when false the result is returned at once.
     */
    private boolean iscomp;
    /**
     * When true a tap only reports pos to the listener and builds no result.
     */
    private boolean isSelected;
    /**
     * Index passed to the listener on tap; it is the same for every row, not the tapped row's
     * position.
     */
    private int pos;
    /**
     * Comma-separated source:target pairs that map record keys to result keys; the first tap
     * stores it back with full-width separators normalized.
     */
    private String cPara;
    private Activity context;
    private WaiBuMuBiaoAdapter.OnItemClickListener mItemClickListener;

    public WaibumubiaoXianqing(Activity context,List<Map<String, String>> listmap, Map<String, Object> map, boolean is,String cPara,boolean iscomp,boolean isSelected, WaiBuMuBiaoAdapter.OnItemClickListener mItemClickListener, int pos) {
        this.context=context;
        this.listmap = listmap;
        this.map = map;
        this.is = is;
        this.cPara=cPara;
        this.pos=pos;
        this.iscomp=iscomp;
        this.isSelected=isSelected;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public Waibuxinxi onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Waibuxinxi(LayoutInflater.from(context).inflate(R.layout.zichanxianqingkui, viewGroup, false));
    }

    /**
     * Fills the title with columnTitle and the value in a form chosen by columnType; each
     * descriptor must have a columnType because equals is called on it.
     */
    @Override
    public void onBindViewHolder(Waibuxinxi holder, final int position) {
        holder.textView1.setText(listmap.get(position).get("columnTitle"));
        // For "附件" columns the value itself is not shown, only "有" when it is non-null and
        // non-empty and "无" otherwise.
        if ((listmap.get(position).get("columnType")).equals("附件")) {
            if (map.get(listmap.get(position).get("columnName")) != null && !map.get(listmap.get(position).get("columnName")).equals("")){
                holder.textView2.setText("有");
            }else {
                holder.textView2.setText("无");
            }
        } else if ((listmap.get(position).get("columnType")).equals("评星")) {
            // For "评星" columns a null or empty value leaves the cell blank; any other value gets
            // "星" appended, e.g. 4 becomes "4星".
            if (map.get(listmap.get(position).get("columnName"))==null){
                holder.textView2.setText("");
            }else if (!map.get(listmap.get(position).get("columnName")).equals("")){
                holder.textView2.setText(map.get(listmap.get(position).get("columnName"))+"星");
            }else {
                holder.textView2.setText("");
            }
        } else {
            holder.textView2.setText(Utils.valueOf(map.get(listmap.get(position).get("columnName"))));
        }
        // The listener ignores the tapped position; it acts on the whole record and on the current
        // cPara.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode: hand pos back and leave the Activity running.
                if (isSelected){
                    mItemClickListener.onback(pos);
                }else {
                    Map<String, String> map1=new HashMap<>();
                    // Full-width comma and colon are replaced with ASCII ones, and the normalized
                    // text is written back into the field so later taps see it already converted.
                    String cPara2 = cPara.replaceAll("，", ",");
                    cPara = cPara2.replaceAll("：", ":");
                    // With a comma cPara holds several pairs, e.g. "name:cName,phone:cPhone" gives
                    // two entries in map1; without one, the single-pair branch below does the same
                    // work once.
                    if (cPara.contains(",")){
                        final String[] cParas=cPara.split(",");
                        for (int i = 0; i < cParas.length; i++) {
                            // Each pair is split at ':' into source key ss[0] and result key
                            // ss[1], so every pair must contain ':' for ss[1] to exist.
                            String ss[]=cParas[i].split(":");
                            if (map.get(ss[0])!=null){
                                map1.put(ss[1],map.get(ss[0]).toString());
                            }else {
                                String value = ss[0];
                                // A dotted source key that is missing from the record is retried
                                // under a rewritten key, e.g. "org.name" is looked up as
                                // "relative_org_name".
                                if (value.contains(".")) {
                                    value = "relative_" + value.replace(".","_");
                                    map1.put(ss[1], Utils.valueOf1(map.get(value)));
                                }else {
                                    // A plain key with no value still yields the result key,
                                    // mapped to an empty string.
                                    if (ss[1]!=null){
                                        map1.put(ss[1], "");
                                    }
                                }
                            }
                        }
                        // Which id is resolved depends on iscomp and the login pattern: cId is
                        // tried first, and uId is consulted only when pattern is not "1" and the
                        // record has no cId key.
                        if (iscomp){
                            if (LoginMessage.getInstance().pattern.equals("1")){
                                if (map.containsKey("cId")){
                                    if (!map.get("cId").equals("")){
                                        GetUserdataByid(null,Utils.valueOf1(map.get("cId")),map1);
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // The result goes back under the key columnName; map1 was
                                        // created as a HashMap, so the cast to Serializable holds.
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        // setResult comes before finish so the caller receives
                                        // RESULT_OK with this intent.
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }else {
                                    // With pattern "1" a record without a cId key returns map1
                                    // without any lookup, even if it has a uId.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("columnName", (Serializable) map1);
                                    intent.putExtras(bundle);
                                    context.setResult(Activity.RESULT_OK, intent);
                                    context.finish();
                                }
                            }else {
                                if (map.containsKey("cId")){
                                    if (!map.get("cId").equals("")){
                                        GetUserdataByid(null,Utils.valueOf1(map.get("cId")),map1);
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }else {
                                    // Only in this branch is uId used, passed as the first
                                    // argument so the request asks by uId.
                                    if (map.containsKey("uId")){
                                        if (!map.get("uId").equals("")){
                                            GetUserdataByid(Utils.valueOf1(map.get("uId")),null,map1);
                                        }else {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("columnName", (Serializable) map1);
                                            intent.putExtras(bundle);
                                            context.setResult(Activity.RESULT_OK, intent);
                                            context.finish();
                                        }
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }
                            }
                        }else {
                            // When iscomp is false the result is returned straight away with no
                            // network call.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("columnName", (Serializable) map1);
                            intent.putExtras(bundle);
                            context.setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }else {
                        // Single-pair form of the loop above, e.g. "id:cId" copies map["id"] into
                        // map1 under cId; the id resolution that follows repeats the same decision
                        // tree.
                        String ss[]=cPara.split(":");
                        if (map.get(ss[0])!=null){
                            map1.put(ss[1],map.get(ss[0]).toString());
                        }else {
                            String value = ss[0];
                            if (value.contains(".")) {
                                value = "relative_" + value.replace(".","_");
                                System.out.println("要替换的数据="+value);
                                map1.put(ss[1], Utils.valueOf1(map.get(value)));
                            }else {
                                if (ss[1]!=null){
                                    map1.put(ss[1], "");
                                }
                            }
                        }
                        if (iscomp){
                            if (LoginMessage.getInstance().pattern.equals("1")){
                                if (map.containsKey("cId")){
                                    if (!map.get("cId").equals("")){
                                        GetUserdataByid(null,Utils.valueOf1(map.get("cId")),map1);
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }else {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("columnName", (Serializable) map1);
                                    intent.putExtras(bundle);
                                    context.setResult(Activity.RESULT_OK, intent);
                                    context.finish();
                                }
                            }else {
                                if (map.containsKey("cId")){
                                    if (!map.get("cId").equals("")){
                                        GetUserdataByid(null,Utils.valueOf1(map.get("cId")),map1);
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }else {
                                    if (map.containsKey("uId")){
                                        if (!map.get("uId").equals("")){
                                            GetUserdataByid(Utils.valueOf1(map.get("uId")),null,map1);
                                        }else {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("columnName", (Serializable) map1);
                                            intent.putExtras(bundle);
                                            context.setResult(Activity.RESULT_OK, intent);
                                            context.finish();
                                        }
                                    }else {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("columnName", (Serializable) map1);
                                        intent.putExtras(bundle);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }
                            }
                        }else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("columnName", (Serializable) map1);
                            intent.putExtras(bundle);
                            context.setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs on a new thread: asks the server for the contact or user behind the given id, merges
     * the answer into maps, then posts maps to handler, which sets the result and finishes the
     * Activity. One of uId or cId is expected to be non-null, and uId is used when both are given.
     */
    public void GetUserdataByid(final String uId, final String cId, final Map<String,String> maps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = "";
                // The query carries the company id as aId plus either uId or cId, appended
                // directly to the base address.
                if (uId!=null){
                    url = APIddress.GONGDAN+APIddress.GETUSERDATABYID +
                            "aId="+LoginMessage.getInstance().companyid +
                            "&uId=" +uId;
                }else {
                    url = APIddress.GONGDAN+APIddress.GETUSERDATABYID +
                            "aId="+LoginMessage.getInstance().companyid +
                            "&cId=" +cId;
                }
                // The blocking GET runs here, off the main thread; an empty reply is treated as no
                // data.
                String info = RequsetManagerApp.getInstance().get(url);
                System.out.println("外部目标联系人="+url);
                // With no reply maps is posted unchanged, so the tap still returns the fields
                // built from cPara.
                if (info.equals("")){
                    Message  message = new Message();
                    message.what = 1;
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("maps", (Serializable) maps);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    try {
                        JSONArray jsonArray = new JSONArray(info);
                        // Each element adds a value/text pair; a later element of the same kind
                        // overwrites an earlier one.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            // Elements keyed "contacter" fill cId and cIdname; every other key
                            // fills uId and uIdname.
                            if (jsonObject.getString("key").equals("contacter")){
                                maps.put("cId",jsonObject.getString("value"));
                                maps.put("cIdname",jsonObject.getString("text"));
                            }else {
                                maps.put("uId",jsonObject.getString("value"));
                                maps.put("uIdname",jsonObject.getString("text"));
                            }
                        }
                        Message  message = new Message();
                        message.what = 1;
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("maps", (Serializable) maps);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message  message = new Message();
                        message.what = 1;
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("maps", (Serializable) maps);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }
    @Override
    public int getItemCount() {
        // Collapsed view: with is false and more than 4 descriptors only the first 4 rows are
        // bound, e.g. 7 descriptors give 4 rows; otherwise all are shown.
        return (is || listmap.size() <= 4) ? listmap.size() : 4;
    }

    /**
     * Expands or collapses the list and rebinds every row so the new limit in getItemCount takes
     * effect.
     */
    public void set(boolean is) {
        this.is = is;
        notifyDataSetChanged();
    }

    /**
     * Created when the adapter is constructed, so it runs on that thread's Looper; messages from
     * the worker thread in GetUserdataByid therefore reach setResult and finish on that thread,
     * not on the worker.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // maps travels through the message Bundle; what 1 is the only case handled,
                    // and it ends the Activity with maps as the columnName result.
                    Map<String,String> maps= (Map<String, String>) msg.getData().getSerializable("maps");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("columnName", (Serializable) maps);
                    intent.putExtras(bundle);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                    break;
            }
            return false;
        }
    });
}
