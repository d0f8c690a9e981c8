/*
 * Adapter for customer asset rows: infomap holds the row data and listmap the column definitions
 * with columnName, columnTitle and isHide. getView builds a text of up to four columns whose
 * isHide is not "0" as "title：value" lines, and wires a check box, a delete button, a row click
 * and a long click. A row click opens Asstes_ref with request code 2 except in multi-select mode;
 * check box and delete clicks go to Butreturn with iss false or true. ref switches modes and
 * resets the per-row check states, while ref1 only swaps the data.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.com_asstes.Asstes_ref;
import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户资产表的数据行: 每行显示前四个可见字段。普通状态点行打开资产详情(请求码2, 结果回到页面), 长按进入多选,
 * 删除按钮回调back(...,iss=true); 多选状态勾选回调back(...,is勾选,...,false)。
 */
public class Company_asstes_info_adapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> listmap;
    private List<Map<String, Object>> infomap;
    private Activity activity;
    private boolean select, delete, edit, laiyuan, iscom;
    /**
     * Check state by row index; it can be shorter than infomap after add, so reads check its size
     * and the click handler pads it with false.
     */
    private List<Boolean> checks = new ArrayList<>();
    private String companyName, companyId, assetTableVal;
    private String inventoryCheck = "0";
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, boolean is, String cont, boolean iss);

        void onLong();
    }

    /**
     * select and delete start false, so rows begin in normal mode with the delete button shown.
     */
    public Company_asstes_info_adapter(LayoutInflater layoutInflater, List<Map<String, String>> listmap, List<Map<String, Object>> infomap,
                                       Activity activity, String s1, String s2, String type, String s3, String s4, boolean b1, boolean b2,
                                       boolean edit, String companyName, String companyId, String assetTableVal, boolean laiyuan,
                                       boolean iscom, boolean isYingyong) {
        this.layoutInflater = layoutInflater;
        this.listmap = listmap;
        this.infomap = infomap;
        this.activity = activity;
        this.edit = edit;
        this.companyName = companyName;
        this.companyId = companyId;
        this.assetTableVal = assetTableVal;
        this.laiyuan = laiyuan;
        this.iscom = iscom;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    // 一物一码开启("1")时每行显示标记
    public void setinventoryCheck(String inventoryCheck) {
        this.inventoryCheck = inventoryCheck;
        notifyDataSetChanged();
    }

    /**
     * @param select  是否多选状态
     * @param all     多选时是否全部勾上
     * @param delete  true: 禁止删除, 不显示删除按钮
     * @param edit    true: 详情只读
     */
    public void ref(List<Map<String, String>> listmap, List<Map<String, Object>> infomap, boolean select, boolean all, boolean delete, boolean edit) {
        this.select = select;
        this.delete = delete;
        this.edit = edit;
        // checks is rebuilt to infomap's size with every entry set to all; e.g. five rows with all
        // true give five ticked boxes.
        checks.clear();
        for (int i = 0; i < infomap.size(); i++) {
            checks.add(all);
        }
        ref1(listmap, infomap);
    }

    public void ref1(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
        this.listmap = listmap;
        this.infomap = infomap;
        notifyDataSetChanged();
    }

    public void add(List<Map<String, Object>> info) {
        // Appends to the stored list object, which is the list the caller passed, so that list
        // grows as well; checks is not extended and new rows read as unchecked.
        infomap.addAll(info);
        notifyDataSetChanged();
    }

    public int getCount() {
        return infomap.size();
    }

    public Object getItem(int i) {
        return infomap.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Inflates a fresh view every time instead of reusing convertView, so each row's listeners
        // capture only its own position and data.
        View view = layoutInflater.inflate(R.layout.company_asstes_info_item, null);
        final Map<String, Object> row = infomap.get(position);
        final String id = Utils.valueOf(row.get("Id"));
        StringBuilder text = new StringBuilder();
        int shown = 0;
        for (Map<String, String> column : listmap) {
            // Skips columns whose isHide is "0", then all columns once four are shown; e.g.
            // columns A(hidden),B,C,D,E,F show B to E.
            if ("0".equals(column.get("isHide")) || shown == 4) {
                continue;
            }
            String value = Utils.valueOf(row.get(column.get("columnName")));
            // Every line after the first starts with a newline; a null value shows as empty text.
            text.append(shown++ == 0 ? "" : "\n").append(column.get("columnTitle")).append("：").append(value == null ? "" : value);
        }
        ((TextView) view.findViewById(R.id.text)).setText(text);
        view.findViewById(R.id.erweima).setVisibility("1".equals(inventoryCheck) ? View.VISIBLE : View.GONE);
        CheckBox checkBox = view.findViewById(R.id.check);
        checkBox.setVisibility(select ? View.VISIBLE : View.GONE);
        // Rows beyond checks' size, such as rows appended by add, show unchecked.
        checkBox.setChecked(position < checks.size() && checks.get(position));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = ((CheckBox) v).isChecked();
                // Pads with false so set() stays in range for appended rows.
                while (checks.size() <= position) {
                    checks.add(false);
                }
                checks.set(position, b);
                if (butreturn != null) {
                    butreturn.back(id, companyName, position, b, assetTableVal, false);
                }
            }
        });
        View deleteView = view.findViewById(R.id.delete);
        // Delete shows only outside multi-select and while deletion is allowed.
        deleteView.setVisibility(!select && !delete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    // is is passed as false and iss as true, which marks this call as a delete.
                    butreturn.back(id, companyName, position, false, assetTableVal, true);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode only the check box reacts to taps.
                if (select) {
                    return;
                }
                Intent intent = new Intent(activity, Asstes_ref.class);
                intent.putExtra("position", position);
                intent.putExtra("companyName", companyName);
                intent.putExtra("companyId", companyId);
                intent.putExtra("listmap", (Serializable) listmap);
                // Sends only this row's map, along with the full column definitions and the row
                // position.
                intent.putExtra("infomap", (Serializable) row);
                intent.putExtra("laiyuan", laiyuan);
                intent.putExtra("iscom", iscom);
                intent.putExtra("assetTableVal", assetTableVal);
                intent.putExtra("edit", edit);
                // The result comes back to this activity's onActivityResult under request code 2.
                activity.startActivityForResult(intent, 2);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (butreturn != null) {
                    butreturn.onLong();
                }
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });
        return view;
    }
}
