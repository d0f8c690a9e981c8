/*
 * Shows one asset row as a list of title/value pairs, turning each stored value into readable text
 * by its column type: dropdown, attachment, checkbox, rating, advanced checkbox, cascade, or
 * plain. The constructor copies the column definitions into listmap and listmap2 and rewrites
 * dropdown values in the shared row map from option text to option key. It then drops columns
 * whose isHide is "0" from listmap only, so listmap2 keeps every column. getItemCount shows at
 * most four rows until set(true) expands the list. Tapping a row, when isread is true and the
 * column is enabled, posts an event, saves listmap2 to preferences and opens the detail screen for
 * a result.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AssetAdditionDetails;
import com.example.administrator.bangya.workorder.ZichanAddEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zichanxiangqing extends RecyclerView.Adapter<Zichanxiangqing.Zichanxinxi> {

    private Activity context;
    /**
     * Visible column definitions, each a map read by the keys columnTitle, columnName, columnType
     * and options; setlist removes the hidden ones after construction.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * When true every visible column is shown; when false getItemCount caps the list at four rows.
     */
    private boolean is;
    /**
     * Row values keyed by columnName; the constructor keeps the caller's map itself, so its
     * dropdown key rewrites are also seen by the caller.
     */
    private Map<String, Object> map = new HashMap<>();
    private String id, ticket_create_unique_id,
            advancedname, tableNameId, columnId;
    /**
     * isread decides whether tapping a row does anything at all.
     */
    private boolean isnew, isread;
    /**
     * Per-column flags; when isread is true the click handler reads the "enable" flag under
     * columnId, so that entry must exist.
     */
    Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
    /**
     * Every column, including hidden ones; this is the list the click handler saves into the
     * cascade preferences.
     */
    public List<Map<String, String>> listmap2 = new ArrayList<>();

    public Zichanxiangqing(Activity context, List<Map<String, String>> listmap,
                           Map<String, Object> map, String rowId,
                           boolean is, String advancedname, String tableNameId, boolean isnew,
                           String columnId, String ticketCreateUniqueId, Map<String, Map<String, Boolean>> assetAttribute
            , boolean isread) {
        this.context = context;
        this.listmap.clear();
        listmap2.clear();
        this.listmap.addAll(listmap);
        listmap2.addAll(listmap);
        this.map = map;
        this.id = rowId;
        this.is = is;
        this.advancedname = advancedname;
        this.tableNameId = tableNameId;
        this.isnew = isnew;
        this.columnId = columnId;
        this.isread = isread;
        // Dropdown normalisation: when the stored value is not an option key but equals an
        // option's text, it is replaced by that key. Example: options {"1":"红"} with stored "红"
        // becomes "1", while a stored "1" is left unchanged.
        for (int i = 0; i < listmap.size(); i++) {
            // Every column must carry a columnType, since equals is called on it directly.
            if (listmap.get(i).get("columnType").equals("下拉列表")) {
                String options = listmap.get(i).get("options");
                if (options != null && !options.equals("")) {
                    Map<String, String> maplist = new HashMap<>();
                    try {
                        JSONObject json = new JSONObject(options);
                        Iterator iterator = json.keys();
                        while (iterator.hasNext()) {
                            //这个json中的key是iterator中的字段复制给key
                            String key = (String) iterator.next();
                            //把json转化为jsonobject,在jsonobject中得到key所对应的value
                            String value = json.get(key).toString();
                            //把key所对应的value存入自己定义的dictory中
                            maplist.put(key, value);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // s4 is the stored value; s5 is non-empty only when s4 is already an option
                    // key.
                    String s4 = Utils.valueOf(map.get(listmap.get(i).get("columnName")));
                    String s5 = maplist.get(s4);
                    if (s5 == null || s5.equals("")) {
                        if (s4 == null) {
                        } else {
                            Set entries = maplist.entrySet();
                            // Every option whose text equals s4 writes its key, so when several
                            // options share one text, the last one met in HashMap iteration order
                            // wins.
                            for (Object entrie : entries) {
                                Map.Entry entry = (Map.Entry) entrie;
                                String s6 = (String) entry.getValue();
                                String s7 = (String) entry.getKey();
                                if (s6.equals(s4)) {
                                    map.put(listmap.get(i).get("columnName"), s7);
                                }

                            }
                        }
                    }
                }

            }
        }
        this.ticket_create_unique_id = ticketCreateUniqueId;
        this.assetAttribute = assetAttribute;
        // setlist runs after the normalisation loop, so hidden dropdown columns have their values
        // rewritten too before they leave listmap.
        setlist();
    }

    /**
     * Removes columns whose isHide is "0" through the iterator's own remove, which keeps the loop
     * valid; columns without isHide stay visible.
     */
    private void setlist() {
        for (Iterator<Map<String, String>> iterator = listmap.iterator(); iterator.hasNext(); ) {
            Map<String, String> map = iterator.next();
            if (map.containsKey("isHide")) {
                if (map.get("isHide").equals("0")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Switches between the full list and the four-row preview and rebinds every row.
     */
    public void set(boolean b) {
        this.is = b;
        notifyDataSetChanged();
    }

    @Override
    public Zichanxiangqing.Zichanxinxi onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Zichanxinxi(LayoutInflater.from(context).inflate(R.layout.zichanxianqingkui, parent, false));
    }

    @Override
    public void onBindViewHolder(Zichanxinxi holder, final int position) {
        // Resetting textView2 first matters because holders are recycled, and several branches
        // below leave the text untouched.
        holder.textView1.setText(listmap.get(position).get("columnTitle"));//设置名称
        holder.textView2.setText("");
        // Shows the option text for the stored key and falls back to the raw value when the key is
        // unknown. With empty options, textView2 stays blank.
        if (listmap.get(position).get("columnType").equals("下拉列表")) {
            String options = listmap.get(position).get("options");
            if (options != null && !options.equals("")) {
                Map<String, String> maplist = new HashMap<>();
                try {
                    JSONObject json = new JSONObject(options);
                    Iterator iterator = json.keys();
                    while (iterator.hasNext()) {
                        //这个json中的key是iterator中的字段复制给key
                        String key = (String) iterator.next();
                        //把json转化为jsonobject,在jsonobject中得到key所对应的value
                        String value = json.get(key).toString();
                        //把key所对应的value存入自己定义的dictory中
                        maplist.put(key, value);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String st = Utils.valueOf(map.get(listmap.get(position).get("columnName")));
                String name = maplist.get(st);
                if (name == null || name.equals("")) {
                    if (st == null) {
                    } else {
                        holder.textView2.setText(st);
                    }
                } else {
                    holder.textView2.setText(name);
                }
            }
        } else if (listmap.get(position).get("columnType").equals("附件")) {
            if (map.get(listmap.get(position).get("columnName")) != null && !map.get(listmap.get(position).get("columnName")).equals("")
                    && !map.get(listmap.get(position).get("columnName")).equals("未选中")) {
                holder.textView2.setText("有");
            } else {
                holder.textView2.setText("无");
            }
        } else if (listmap.get(position).get("columnType").equals("复选框")) {
            // A checkbox counts as ticked only when its value is exactly "1".
            if (map.get(listmap.get(position).get("columnName")) != null && map.get(listmap.get(position).get("columnName")).equals("1")) {
                holder.textView2.setText("是");
            } else {
                holder.textView2.setText("否");
            }
        } else if (listmap.get(position).get("columnType").equals("评星")) {
            // A numeric value gets "星" appended, e.g. "4" shows "4星". An empty string leaves
            // textView2 blank.
            if (map.get(listmap.get(position).get("columnName")) == null) {
                holder.textView2.setText("");
            } else {
                if (!map.get(listmap.get(position).get("columnName")).equals("")) {
                    holder.textView2.setText(map.get(listmap.get(position).get("columnName")) + "星");
                }
            }
        } else if (listmap.get(position).get("columnType").equals("高级复选框")) {
            // Advanced checkbox: the options are inverted to text→key in insertion order, and the
            // stored value is a JSON array of keys. Each matching option's text is joined with "/"
            // in array order. Example: options {"1":"A","2":"B"} with value ["2","1"] shows "B/A".
            String options = listmap.get(position).get("options");
            Map<String, String> maplist = new LinkedHashMap<>();
            if (options != null && !options.equals("")) {
                try {
                    JSONObject json = new JSONObject(options);
                    Iterator iterator = json.keys();
                    while (iterator.hasNext()) {
                        //这个json中的key是iterator中的字段复制给key
                        String key = (String) iterator.next();
                        String value = json.get(key).toString();
                        // 以选项文字为键，选项编号为值
                        maplist.put(value, key);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null value becomes "", which JSONArray cannot parse, so the exception path leaves
            // the buffer empty and textView2 shows "".
            String key = Utils.valueOf(map.get(listmap.get(position).get("columnName")));
            if (key == null) {
                key = "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(key);
                int a = 0;
                for (int k = 0; k < jsonArray.length(); k++) {
                    Set set = maplist.keySet();
                    for (Iterator iterator1 = set.iterator(); iterator1.hasNext(); ) {
                        String str = (String) iterator1.next();
                        String lis = maplist.get(str);
                        if (lis.equals(jsonArray.get(k).toString())) {
                            a++;
                            if (a == 1) {
                                stringBuffer.append(str);
                            } else {
                                stringBuffer.append("/");
                                stringBuffer.append(str);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When nothing matched or parsing failed, the raw stored value is shown.
            if (stringBuffer.toString().equals("")) {
                holder.textView2.setText(key);
            } else {
                holder.textView2.setText(stringBuffer.toString());
            }
        } else if (listmap.get(position).get("columnType").equals("级联")) {
            // Cascade: the value is a JSON array of objects whose "opt" fields are joined with
            // "/". Example: [{"opt":"省"},{"opt":"市"}] shows "省/市".
            StringBuffer stringBuffer = new StringBuffer();
            String key = Utils.valueOf(map.get(listmap.get(position).get("columnName")));
            if (key != null) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(key);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject json = new JSONObject(jsonArray.get(k).toString());
                        String value = json.get("opt").toString();
                        stringBuffer.append(value);
                        if (k == jsonArray.length() - 1) {
                        } else {
                            stringBuffer.append("/");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("jilian=" + key + "xxx" + stringBuffer.toString());
            // When parsing fails before anything is appended, the raw value is shown.
            if (stringBuffer.toString().equals("")) {
                holder.textView2.setText(key);
            } else {
                holder.textView2.setText(stringBuffer.toString());
            }
        } else {
            // Any other column type shows its stored value as is.
            holder.textView2.setText(Utils.valueOf(map.get(listmap.get(position).get("columnName"))));//设置属性
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isread) {
                    // Columns whose enable flag is false show a toast and open nothing.
                    if (!assetAttribute.get(
                            columnId).get(
                            "enable")) {
                        Utils.showShortToast(MyApplication.getContext(), "不可添加");
                        return;
                    }
                    // The type 1 event is posted before the detail screen starts.
                    ZichanAddEvent zichanAddEvent = new ZichanAddEvent();
                    zichanAddEvent.type = 1;
                    EventBus.getDefault().post(zichanAddEvent);
                    SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("cascade",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // commit writes synchronously, so the full column list is in place before
                    // AssetAdditionDetails starts.
                    editor.putString("zichanbiao", JsonUtil.objectToString(listmap2));
                    editor.commit();
                    Intent intent = new Intent(context, AssetAdditionDetails.class);//创建查看界面
                    // The cast requires the row map to be Serializable; the detail screen receives
                    // the whole row, not only the tapped column.
                    intent.putExtra("infomap", (Serializable) map);
                    intent.putExtra("laiyuan", false);
                    intent.putExtra("advancedname", advancedname);//插入表名称
                    intent.putExtra("rowId", id);//插入数据的id
                    intent.putExtra("tableId", tableNameId);//插入数据的子表id
                    intent.putExtra("isnew", isnew);
                    intent.putExtra("columnId", columnId);
                    intent.putExtra("ticket_create_unique_id", ticket_create_unique_id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("assetAttribute", (Serializable) assetAttribute);
                    intent.putExtras(bundle);
                    // The hosting Activity receives the result in onActivityResult under request
                    // code 10.
                    context.startActivityForResult(intent, 10);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Example: with 7 visible columns, this returns 7 when expanded and 4 when collapsed; with
        // 3 columns it returns 3 either way.
        return is ? listmap.size() : listmap.size() > 4 ? 4 : listmap.size();
    }

    /**
     * Row holder with the column title in textView1 and the formatted value in textView2.
     */
    public class Zichanxinxi extends RecyclerView.ViewHolder {
        public TextView textView1, textView2;

        public Zichanxinxi(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.workorder_text1);
            textView2 = itemView.findViewById(R.id.workorder_text2);
        }
    }
}
