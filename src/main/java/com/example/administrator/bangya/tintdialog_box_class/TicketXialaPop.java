/*
 * Builds a bottom popup list for picking one value of a ticket dropdown field. The constructor
 * parses the options JSON once into two parallel lists, ids and names, whose index 0 is always the
 * clearing row. start shows those names in a single-choice list with the current id checked. A
 * click closes the popup and hands the row's id, display name and the stored column name to the
 * Goback listener, which must be set before the click to receive anything.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工单下拉字段的底部选择框。options 为 {"选项id":"选项名"}，首项 "--" 表示清空；
 * 选中后回调 Goback.back(id, 名称, 字段名)
 */
public class TicketXialaPop {
    private final Activity activity;
    private final String title;
    private final String columnName;
    /**
     * ids and names stay the same length and share indexes, so a list position maps straight to
     * both.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private Goback goback;

    public interface Goback {
        void back(String itemid, String itemname, String itemcoding);
    }

    public TicketXialaPop(Activity activity, LayoutInflater inflater, String title, String options, String columnName) {
        this.activity = activity;
        this.title = title;
        this.columnName = columnName;
        // Index 0 is the clearing row: an empty id with a dash label.
        ids.add("");
        names.add("--");
        try {
            JSONObject object = new JSONObject(options);
            // Rows follow the keys() iterator order, and an entry with an empty name is dropped.
            // For example, {"7":"","8":"Open"} yields only the row 8/Open after the dash row.
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = object.get(key).toString();
                if (!value.equals("")) {
                    ids.add(key);
                    names.add(value);
                }
            }
        } catch (Exception e) {
            // Bad JSON keeps whatever rows were added before the failure, so unparsable text
            // leaves only the dash row.
            e.printStackTrace();
        }
    }

    public void setGoback(Goback goback) {
        this.goback = goback;
    }

    /** 弹出，id 为当前选中项 */
    public void start(String id) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 30, 0, 30);
        layout.addView(titleView);
        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        // A null id counts as empty. Index 0 (the dash row) and -1 (an unknown id) leave nothing
        // checked.
        int index = ids.indexOf(id == null ? "" : id);
        if (index > 0) {
            listView.setItemChecked(index, true);
        }
        // The list is fixed at half the screen height, so long option lists scroll inside the
        // popup.
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                pop.dismiss();
                if (goback != null) {
                    // Position 0 reports an empty name instead of the dash label, so a cleared
                    // field gets an empty id and an empty name.
                    goback.back(ids.get(position), position == 0 ? "" : names.get(position), columnName);
                }
            }
        });
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
