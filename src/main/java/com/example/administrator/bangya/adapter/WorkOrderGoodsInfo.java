/*
 * Backs a ListView of work-order goods rows: infomap holds one map per row, and listmap describes
 * up to four columns by title, type, column key and options JSON, which getView renders as
 * label/value pairs. A per-row selection map, isSelected, is rebuilt by init or init2 whenever
 * ref, ref2 or ref3 swaps the data, and it drives the row checkboxes. isquanxuan forces every
 * unlocked row to display as checked. In edit mode a tap toggles the row's checkbox and reports
 * through the Butreturn callback; otherwise the tap opens a detail activity for result. A row is
 * locked when its sid is non-empty and differs from the logged-in uid, unless the role's admin
 * flag is "1".
 */
package com.example.administrator.bangya.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.WorkFormInfo;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderGoodsInfo extends BaseAdapter {
    /**
     * Column descriptors; each entry is read for columnTitle, columnType, columnName and options,
     * and only the first four entries are ever rendered.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Row data, one map per list row, keyed by the listmap columnName values plus sid, sname and
     * _EAVRowId_; its size is the row count.
     */
    public List<Map<String, Object>> infomap = new ArrayList<>();

    LayoutInflater layoutInflater;
    /**
     * Not used for rendering; only forwarded as the payStart extra when a row opens a detail
     * screen.
     */
    public String payStart;
    private String sname;
    private Butreturn butreturn;
    /**
     * Picks the detail screen on tap: "goods" opens WorkFormInfo, and any other value, including
     * null, opens ModifyWorkFrom.
     */
    public String s;
    public String product_name;
    /**
     * Select-all flag: when true, getView shows every unlocked row as checked without writing into
     * isSelected.
     */
    private boolean isquanxuan;
    /**
     * When false the row's delete icon is hidden; it is also forwarded to the detail screen.
     */
    private boolean isread;
    /**
     * Forwarded only to WorkFormInfo as the tid extra.
     */
    private int tid;
    String columnName;
    /**
     * Activity used to start the detail screen with request code 2, so results come back to it.
     */
    private Activity activty;
    /**
     * Edit mode: shows checkboxes and turns row taps into selection toggles instead of navigation.
     */
    private boolean isedit;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * back reports either a checkbox change (isDele false, with row id, new state and sid) or a
     * delete-icon tap (isDele true, isSelect false, empty sid); onLong fires on a long press of
     * any row.
     */
    public interface Butreturn {
        void back(String rowid, String avatarurl, int position, boolean isSelect, String sid, boolean isDele);

        void onLong();
    }

    /**
     * Calls init at the end, so every row starts unselected and isquanxuan starts false.
     */
    public WorkOrderGoodsInfo(LayoutInflater layoutInflater, List<Map<String, String>> listmap, List<Map<String, Object>> infomap, Activity context,
                              String columnName, String payStart, String s, String product_name, String sname, boolean isread, boolean isedit, int tid) {
        this.columnName = columnName;
        this.activty = context;
        this.listmap = listmap;
        this.infomap = infomap;
        this.layoutInflater = layoutInflater;
        this.payStart = payStart;
        this.isedit = isedit;
        this.s = s;
        this.isread = isread;
        this.tid = tid;
        init();

    }

    /**
     * Replaces both lists and both flags, then init resets every row to unselected, so individual
     * checks made before the refresh are dropped.
     */
    public void ref(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean isedit, boolean isselect) {
        this.listmap = listmap;
        this.isedit = isedit;

        this.infomap = infomap;
        this.isquanxuan = isselect;

        init();
        notifyDataSetChanged();

    }

    /**
     * Same as ref, except init2 marks every row as selected in isSelected.
     */
    public void ref2(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean isedit, boolean isselect) {
        this.listmap = listmap;
        this.isedit = isedit;

        this.infomap = infomap;
        this.isquanxuan = isselect;

        init2();
        notifyDataSetChanged();

    }

    /**
     * Like ref, but leaves the current isedit value unchanged.
     */
    public void ref3(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean isselect) {
        this.listmap = listmap;
        this.infomap = infomap;
        this.isquanxuan = isselect;

        init();
        notifyDataSetChanged();

    }

    /**
     * Only stores the flag and does not redraw; it shows on the next getView pass.
     */
    public void setquanxuan(boolean isselect) {

        this.isquanxuan = isselect;

    }


    /**
     * Swaps the data without rebuilding isSelected, so existing selection entries stay tied to
     * positions rather than to particular rows.
     */
    public void ref1(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
        this.listmap = listmap;
        this.infomap = infomap;

        notifyDataSetChanged();

    }

    /**
     * Selection state keyed by row position, from 0 to infomap.size()-1; it is public so callers
     * can read which rows are checked.
     */
    public Map<Integer, Boolean> isSelected;


    private void init2() {
        isSelected = new HashMap<Integer, Boolean>();

        for (int i = 0; i < infomap.size(); i++) {
            isSelected.put(i, true);

        }
    }

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();

        for (int i = 0; i < infomap.size(); i++) {
            isSelected.put(i, false);

        }
    }

    /**
     * One row per infomap entry; listmap only controls which fields each row shows.
     */
    @Override
    public int getCount() {
        return infomap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.work_goodsinfo_item, null);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.workorder_text2);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.workorder_text4);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
            viewHolder.textView6 = (TextView) convertView.findViewById(R.id.workorder_text6);
            viewHolder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
            viewHolder.textView8 = (TextView) convertView.findViewById(R.id.workorder_text8);
            viewHolder.quren = (TextView) convertView.findViewById(R.id.qurenservice);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.deletaimage = (ImageView) convertView.findViewById(R.id.deletaimage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When isread is true, visibility is not changed here and the layout's own setting for the
        // icon applies.
        if (!isread) {
            viewHolder.deletaimage.setVisibility(View.GONE);
        }

        // Assigns the sname field as a side effect; a non-empty value is shown with 确认 appended,
        // so "A" shows "A确认".
        if ((sname = Utils.valueOf(infomap.get(position).get("sname"))) == null || sname.equals("")) {

            viewHolder.quren.setText("");
        } else {

            viewHolder.quren.setText(sname + "确认");
        }
        if (isedit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // Lock rule: a row owned by another user is not selectable by non-admins. For example, sid
        // "12", uid "7" and admin "0" disable the box, while sid "" or admin "1" enables it.
        if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {

            viewHolder.checkBox.setEnabled(false);
        } else {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected.put(position, viewHolder.checkBox.isChecked());
                    if (butreturn != null) {
                        butreturn.back(Utils.valueOf(infomap.get(position).get("_EAVRowId_")), "", position, viewHolder.checkBox.isChecked(), Utils.valueOf(infomap.get(position).get("sid")), false);
                    }
                }
            });
        }

        // Restores the stored state, because a recycled view still carries the previous row's
        // check; the select-all override below must run after this.
        viewHolder.checkBox.setChecked(isSelected.get(position));
        // Select-all changes only what is displayed; isSelected is not updated here, so callers
        // reading the map still see the earlier values.
        if (isquanxuan) {
            if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(true);
            }
        }

        // Column n's title goes to the odd TextView (1, 3, 5, 7) and its value to the next even
        // one (2, 4, 6, 8); listmap entries past the fourth are ignored.
        if (listmap.size() > 0) {
            viewHolder.textView1.setText(listmap.get(0).get("columnTitle") + " : ");

        }
        if (listmap.size() > 1) {
            viewHolder.textView3.setText(listmap.get(1).get("columnTitle") + " : ");
        }
        if (listmap.size() > 2) {
            viewHolder.textView5.setText(listmap.get(2).get("columnTitle") + " :");
        }
        if (listmap.size() > 3) {
            viewHolder.textView7.setText(listmap.get(3).get("columnTitle") + " :");
        }
        if (listmap.size() > 0) {
            // For 下拉列表 columns, options is a JSON object mapping stored value to display text,
            // with every value turned into a string. For example, options {"1":"A","2":"B"} and a
            // row value "2" show "B". A parse failure leaves the map empty, so the lookup gives
            // null.
            if (listmap.get(0).get("columnType").equals("下拉列表")) {
                String json = listmap.get(0).get("options");
                if (json == null || json.equals("")) {
                } else {

                    HashMap<String, String> hashMap = new HashMap<>();

                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(json);

                        Iterator<String> keys = jsonobj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashMap.put(key, jsonobj.get(key) + "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }// 首先讲json格式的字符串转换成jsonobject对象
                    String s = hashMap.get(Utils.valueOf(infomap
                            .get(position).get(listmap.get(0).get("columnName"))));
                    viewHolder.textView2.setText(s);
                }
            } else if (listmap.get(0).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(0).get("columnName")) != null &&
                        infomap.get(position).get(listmap.get(0).get("columnName")).equals("1")) {
                    viewHolder.textView2.setText("是");
                } else {
                    viewHolder.textView2.setText("否");
                }
            } else {
                viewHolder.textView2.setText(Utils.valueOf(infomap
                        .get(position).get(listmap.get(0).get("columnName"))));
            }

        }
        // Same three-way rendering as column 0, applied to column 1 into textView4.
        if (listmap.size() > 1) {
            if (listmap.get(1).get("columnType").equals("下拉列表")) {
                String json = listmap.get(1).get("options");
                if (json == null || json.equals("")) {
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();

                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(json);

                        Iterator<String> keys = jsonobj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashMap.put(key, jsonobj.get(key) + "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }// 首先讲json格式的字符串转换成jsonobject对象
                    String s = hashMap.get(Utils.valueOf(infomap
                            .get(position).get(listmap.get(1).get("columnName"))));
                    viewHolder.textView4.setText(s);
                }
            } else if (listmap.get(1).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(1).get("columnName")) != null &&
                        infomap.get(position).get(listmap.get(1).get("columnName")).equals("1")) {
                    viewHolder.textView4.setText("是");
                } else {
                    viewHolder.textView4.setText("否");
                }
            } else {
                viewHolder.textView4.setText(Utils.valueOf(infomap
                        .get(position).get(listmap.get(1).get("columnName"))));
            }

        }
        // Same rendering for column 2 into textView6.
        if (listmap.size() > 2) {
            if (listmap.get(2).get("columnType").equals("下拉列表")) {
                String json = listmap.get(2).get("options");
                if (json == null || json.equals("")) {
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();

                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(json);

                        Iterator<String> keys = jsonobj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashMap.put(key, jsonobj.get(key) + "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }// 首先讲json格式的字符串转换成jsonobject对象
                    String s = hashMap.get(Utils.valueOf(infomap
                            .get(position).get(listmap.get(2).get("columnName"))));
                    viewHolder.textView6.setText(s);
                }
            } else if (listmap.get(2).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(2).get("columnName")) != null &&
                        infomap.get(position).get(listmap.get(2).get("columnName")).equals("1")) {
                    viewHolder.textView6.setText("是");
                } else {
                    viewHolder.textView6.setText("否");
                }
            } else {
                viewHolder.textView6.setText(Utils.valueOf(infomap
                        .get(position).get(listmap.get(2).get("columnName"))));
            }

        }
        // Same rendering for column 3 into textView8.
        if (listmap.size() > 3) {
            if (listmap.get(3).get("columnType").equals("下拉列表")) {
                String json = listmap.get(3).get("options");
                if (json == null || json.equals("")) {
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();

                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(json);

                        Iterator<String> keys = jsonobj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashMap.put(key, jsonobj.get(key) + "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }// 首先讲json格式的字符串转换成jsonobject对象
                    String s = hashMap.get(Utils.valueOf(infomap
                            .get(position).get(listmap.get(3).get("columnName"))));
                    viewHolder.textView8.setText(s);
                }
            } else if (listmap.get(3).get("columnType").equals("复选框")) {
                if (infomap.get(position).get(listmap.get(3).get("columnName")) != null &&
                        infomap.get(position).get(listmap.get(3).get("columnName")).equals("1")) {
                    viewHolder.textView8.setText("是");
                } else {
                    viewHolder.textView8.setText("否");
                }
            } else {
                String s = Utils.valueOf(infomap
                        .get(position).get(listmap.get(3).get("columnName")));
                viewHolder.textView8.setText(s);
            }

        }

        if (isedit) {
            // Locked rows get a no-op listener so that a recycled view cannot keep a toggle or
            // navigation listener from a previous row.
            if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the row body flips the checkbox and then follows the same
                        // record-and-report path as a direct checkbox click.
                        viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                        isSelected.put(position, viewHolder.checkBox.isChecked());
                        if (butreturn != null) {
                            butreturn.back(Utils.valueOf(infomap.get(position).get("_EAVRowId_")), "", position, viewHolder.checkBox.isChecked(), Utils.valueOf(infomap.get(position).get("sid")), false);
                        }

                    }
                });
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // WorkFormInfo additionally receives sid, columnName and tid; both screens
                    // receive isread, position, payStart, this row's map and the full column list.
                    if (s != null && s.equals("goods")) {
                        intent.setClass(activty, WorkFormInfo.class);
                        intent.putExtra("sid", Utils.valueOf(infomap.get(position).get("sid")));
                        intent.putExtra("columnName", columnName);
                        intent.putExtra("tid", tid);
                    } else {
                        intent.setClass(activty, ModifyWorkFrom.class);
                    }
                    intent.putExtra("isread", isread);
                    intent.putExtra("position", position);
                    intent.putExtra("payStart", payStart);
                    Bundle bundle = new Bundle();
                    // These casts require the runtime map and list objects to be Serializable, as
                    // HashMap and ArrayList are.
                    bundle.putSerializable("infomap", (Serializable) infomap.get(position));
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);
                    // Request code 2 lets the hosting activity recognise the result from this
                    // detail screen.
                    activty.startActivityForResult(intent, 2);
                    activty.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });

        }
        // Returning false leaves the long press unconsumed, so the row's click listener can still
        // fire after onLong.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (butreturn != null) {
                    butreturn.onLong();
                }
                return false;
            }
        });
        // A delete tap reports the row id with isDele true, isSelect false and an empty sid,
        // whatever the checkbox shows.
        viewHolder.deletaimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    butreturn.back(Utils.valueOf(infomap.get(position).get("_EAVRowId_")), "", position, false, "", true);

                }

            }
        });
        return convertView;
    }

    /**
     * Caches the row's view lookups and is stored in the row view's tag.
     */
    class ViewHolder {
        public CheckBox checkBox;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
        public TextView textView8;
        public TextView textView9;
        public TextView quren;
        public ImageView deletaimage;
    }

}
