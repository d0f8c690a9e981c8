/*
 * Backs a list screen of work orders, where each row is a list of WorkOrderList columns and `list`
 * holds one such list per row. The refresh, replace, add and remove methods change `list`, keep
 * the `selected` position map in step with it and call notifyDataSetChanged. getView inflates a
 * new row view for each call and routes the first five columns to a renderer chosen by column type
 * or title. It then sets the status and split badges, the checkbox and the click handlers, and
 * scans the finished label text for phone or address fields so taps can be passed to
 * onBtnClickListener. Batch selection shares `isSelected`, `selected` and `idlist` across
 * quanxuan, the checkbox handler and the row click handler. Rows can also be turned into plain
 * copy text, and replace stores them as JSON in SharedPreferences.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DimenUtils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.Original_list;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder_nav_fragment.ListItemPopupWindow;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WorkorderAdapter3 extends BaseAdapter {
    /**
     * Receives the call and navigation taps that addPhoneBtnIfNeed and addNavBtnIfNeed detect. It
     * may be null, and both touch handlers check for that before calling it.
     */
    private onBtnClickListener m_BtnClickListener;
    /**
     * Base for the runtime view ids of the asset-table button and item container. Each column
     * index adds a multiple of 100 to it, so the ids of different columns in one row never clash.
     */
    private final int index_base = 826342834;
    private HashMap<Integer, Boolean> extendFlag_map = new HashMap<>();

    /**
     * One popup shared by every row. It is built in the constructor and is anchored to whichever
     * row or label gets a long press, together with that row's position.
     */
    private ListItemPopupWindow popupWindow;
    private void showPopupMenu(View anchor, int position) {
        popupWindow.show(anchor, position);
    }

    public void setPopupButtonClickListener(ListItemPopupWindow.OnPopupButtonClickListener clickListener) {
        popupWindow.setOnPopupButtonClickListener(clickListener);
    }


    public interface OnItemLongClickListener {
        void back(String id, boolean son);

        void onItemLongClick();
    }

    private boolean ispiliang;
    /**
     * Selection mode flag. While it is true, getView shows the checkbox, unboxes
     * selected.get(position), and a row click toggles selection instead of opening the ticket.
     */
    private boolean isSelected;
    /**
     * Cap on how many ticket ids `idlist` may hold. quanxuan, the checkbox handler and the row
     * click handler all refuse to add an id once 50 are held.
     */
    private int max =50;
    private WorkorderAdapter.OnItemLongClickListener onItemLongClickListener;

    public WorkorderAdapter.OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(WorkorderAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    LayoutInflater m_LayoutInflater;
    Activity activity;
    private String rid;
    final private int maxItemN = Integer.MAX_VALUE;
    private final int maxColumnIndex = 4;
    /**
     * Ids of the checked tickets, taken from the last column of each row. quanxuan returns this
     * same object, so later checkbox taps change the list the caller holds.
     */
    private List<String> idlist = new ArrayList<>();
    /**
     * Outer index is the row position and inner index is the column. Code below relies on fixed
     * column slots: 7 is the status text, 8 is cId, 9 may be "nodeName", 10 may be
     * "splitTicketStatus", and the last column is the ticket id.
     */
    List<List<WorkOrderList>> list = new ArrayList<List<WorkOrderList>>();
    /**
     * Position to checked state. While isSelected is true, every shown position needs an entry,
     * because getView unboxes the value and a missing key would throw on null.
     */
    public Map<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    /**
     * Replaces all rows. In selection mode it overwrites positions 0 to n-1 with false, but keys
     * beyond the new size are not removed. It does not touch idlist or the stored JSON.
     */
    public void refresh(List<List<WorkOrderList>> list, WorkorderIsMian wim) {
        this.list.clear();
        this.list.addAll(list);
        if (isSelected) {
            for (int i = 0; i < list.size(); i++) {
                selected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the copy text of an asset-table column. A null value, a value that is not a
     * LinkedTreeMap, or a missing or non-list "rows" entry gives an empty string.
     */
    private String makeZiChangCopyStr(int outerIndex, int targetIndex) {
        WorkOrderList item = list.get(outerIndex).get(targetIndex);
        LinkedTreeMap value;
        if (item.value == null) {
            return "";
        }
        if (item.value instanceof LinkedTreeMap) {
            value = (LinkedTreeMap) (item.value);
        } else {
            return "";
        }

        Object rows = value.get("rows");
        if (!(rows instanceof ArrayList)) {
            return "";
        }

        String ret = "";

        // Each row is a key-to-text map. makeZiChangItemStr keeps only its first maxColumnIndex
        // entries and does not shorten titles, because the copied text is not bound by the row
        // width.
        ArrayList<LinkedTreeMap<String, String>> rows_list = (ArrayList<LinkedTreeMap<String, String>>) (rows);
        for (int i = 0; i < rows_list.size(); ++i) {
            if (i >= Integer.MAX_VALUE) {
                break;
            }
            LinkedTreeMap<String, String> item_linked_hash_map = rows_list.get(i);
            String itemStr = makeZiChangItemStr(item_linked_hash_map, false);
            // Html.fromHtml turns the <br> separators into line breaks and drops the font tags.
            // The plain text of each row is appended directly after the previous one.
            CharSequence fi = Html.fromHtml(itemStr);
            ret += fi.toString();

        }
        return ret;
    }

    /**
     * Produces "title:value" lines for one row, each ending in "\n". For example, a column titled
     * "A" with value "B" adds "A:B\n". Columns without a title and internal columns are left out.
     */
    public String getTextForCopy(int idx) {
        List<WorkOrderList> rows = list.get(idx);
        StringBuilder sb = new StringBuilder();
        for (int col_idx = 0; col_idx < rows.size(); col_idx++) {
            WorkOrderList r = rows.get(col_idx);
            if (r.title == null) {
                continue;
            }

            if (r.title.isEmpty()) {
                continue;
            }
            // Titles "0" and "1", together with the cId, nodeName and splitTicketStatus columns
            // below, are bookkeeping entries and are never copied.
            if (r.title.equals("0") || r.title.equals("1")) {
                continue;
            }
            if (r.title.equals("cId") || r.title.equals("nodeName") || r.title.equals("splitTicketStatus")) {
                continue;
            }

            sb.append(r.title);

            String realTxt = "";
            sb.append(":");
            // Description values are stored as HTML, so they are reduced to plain text with
            // ticketDespToTxt first. A null value leaves only "title:" on the line.
            if (r.title.contains("描述")) {
                realTxt = ticketDespToTxt(r.getValue());
                if (r.getValue() != null) {
                    sb.append(realTxt);
                }
            } else if (r.type != null && r.type.contains("资产表")) {
                String ss = makeZiChangCopyStr(idx, col_idx);
                if (!ss.isEmpty()) {
                    sb.append("\n");
                    sb.append(ss);
                }
            } else {
                if (r.getValue() != null) {
                    sb.append(r.getValue());
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Replaces the rows and the filter id without resetting selection or writing the rows to
     * SharedPreferences, unlike replace.
     */
    public void replacewu(List<List<WorkOrderList>> list, String rid) {
        this.rid = rid;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Full replacement: it stores the filter id, swaps the rows, rebuilds the selection map from
     * scratch in selection mode, then caches the rows.
     */
    public void replace(List<List<WorkOrderList>> list, String rid) {
        this.rid = rid;
        this.list.clear();
        this.list.addAll(list);
        if (isSelected) {
            selected.clear();
            for (int i = 0; i < list.size(); i++) {
                selected.put(i, false);
            }
        }
        // The rows are cached as JSON under the filter id only when rid is non-empty. rid must not
        // be null, because equals is called on it.
        String s = JsonUtil.objectToString(this.list);
        if (!rid.equals("")) {
            strorToSoral(rid, s);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws. The selection map and idlist keep their entries.
     */
    public void shaixuan() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Works only when the mode really changes. It then marks every current position unchecked, so
     * getView can unbox an entry for each row. idlist is left as it is.
     */
    public void selected(boolean n) {
        if (isSelected != n) {
            isSelected = n;
            for (int i = 0; i < list.size(); i++) {
                selected.put(i, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends rows. In selection mode the new positions are marked unchecked first.
     */
    public void addwu(List<List<WorkOrderList>> list) {
        if (isSelected) {
            // The bounds are read before addAll, so the keys start at the old size. For example,
            // 20 existing rows plus 10 new ones give keys 20 to 29. Running addAll first would
            // shift the range past the new rows.
            for (int i = this.list.size(); i < (this.list.size() + list.size()); i++) {
                selected.put(i, false);
            }
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Same behaviour as addwu: new positions are marked unchecked in selection mode before the
     * rows are appended.
     */
    public void add(List<List<WorkOrderList>> list) {
        if (isSelected) {
            for (int i = this.list.size(); i < (this.list.size() + list.size()); i++) {
                selected.put(i, false);
            }
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Selects every row that is not closed, up to `max`, and returns the collected ticket ids. For
     * example, with 60 open rows the first 50 are checked and returned, and the last 10 stay
     * unchecked.
     */
    public List<String> quanxuan() {
        selected.clear();
        // The clear empties the list a previous call returned before a new list is made. The new
        // list is the one later checkbox taps add to and remove from.
        idlist.clear();
        idlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Column 7 holds the status text, and closed tickets can never be batch-selected. Each
            // row must therefore have at least eight columns with a non-null status value.
            if (list.get(i).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                selected.put(i, false);
            } else {
                if (idlist.size()<max){
                    selected.put(i, true);
                    // The ticket id is always the last column of the row.
                    idlist.add(list.get(i).get(list.get(i).size() - 1).getValue());
                }else {
                    selected.put(i,false);
                }
            }
        }
        notifyDataSetChanged();
        return idlist;
    }

    /**
     * Unchecks every position and empties idlist. Because this is the same object quanxuan
     * returned, a caller holding it sees it emptied too.
     */
    public void quxiaoquanxuan() {
        selected.clear();
        idlist.clear();
        for (int i = 0; i < list.size(); i++) {
            selected.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the JSON under the given key in the "workitems2" preferences file. commit writes
     * synchronously on the calling thread.
     */
    public void strorToSoral(String filterId, String json) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("workitems2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(filterId, json);
        editor.commit();
    }

    /**
     * Row views are later inflated with mLayoutInflater, and `activity` is used to start the
     * detail and split-list screens.
     */
    public WorkorderAdapter3(LayoutInflater mLayoutInflater, Activity activity, boolean ispiliang, String rid) {
        this.rid = rid;
        m_LayoutInflater = mLayoutInflater;
        this.activity = activity;
        this.ispiliang = ispiliang;
        // The popup's quick actions are enabled when the role is "1" or batch editing is "1". Both
        // Role_authority fields must be non-null.
        Boolean enableQuickAction = Role_authority.getInstance().role.equals("1") || Role_authority.getInstance().batchEditing.equals("1");
        popupWindow = new ListItemPopupWindow(MyApplication.getContext(), enableQuickAction);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the views of one inflated row. The odd text views show "title : value" labels, and
     * textView2 to textView10 are badges placed next to them. textView11 and textView12 are used
     * only in the node layout.
     */
    public class ViewHolder {
        public RelativeLayout layout;

        public TextView textView1;
        public TextView textView3;
        public TextView textView5;
        public TextView textView7;
        public TextView textView9;


        public TextView textView2;
        public TextView textView4;

        public TextView textView6;
        public TextView textView8;
        public TextView textView10;

        public TextView textView11;
        public TextView textView12;


        public TextView service;
        public CheckBox check;
        public TextView zidan;
        /**
         * Star bars come in pairs per column slot. The first of each pair is used when the
         * column's total is "5" and the second otherwise, as chosen in makeStarView.
         */
        public StarBar wuxing1;
        public StarBar wuxing13;
        public StarBar wuxing2;
        public StarBar wuxing23;
        public StarBar wuxing3;
        public StarBar wuxing33;
        public StarBar wuxing4;
        public StarBar wuxing43;
        public StarBar wuxing5;
        public StarBar wuxing53;

        /**
         * The whole inflated row, used to look up the runtime asset-table views by id.
         */
        public View convertView;
    }

    /**
     * Shows the SLA column as a label with an empty value plus a coloured badge that holds the
     * value.
     */
    private void makeSlaView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value) {
        textView2.setVisibility(View.VISIBLE);
        textView1.setText(Html.fromHtml(activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + "" + "</font>")));
        textView2.setText(value);

        // Statuses "2" and "4" share the same red style. Any status other than "1" to "4" hides
        // the badge. status must be non-null.
        if (list.get(position).get(i).status.equals("1")) {
            textView2.setBackgroundResource(R.drawable.worklistsla_1);
            textView2.setTextColor(Color.parseColor("#06BABC"));
        } else if (list.get(position).get(i).status.equals("2")) {
            textView2.setBackgroundResource(R.drawable.worklistsla_2);
            textView2.setTextColor(Color.parseColor("#F44E4E"));
        } else if (list.get(position).get(i).status.equals("3")) {
            textView2.setBackgroundResource(R.drawable.worklistsla_3);
            textView2.setTextColor(Color.parseColor("#006EFF"));
        } else if (list.get(position).get(i).status.equals("4")) {
            textView2.setBackgroundResource(R.drawable.worklistsla_2);
            textView2.setTextColor(Color.parseColor("#F44E4E"));
        } else {
            textView2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remaining time inside the label itself and hides the badge. Status "1" draws the
     * value in dark grey and every other status draws it in red.
     */
    private void makeNodeRemainTimes(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value) {
        if (list.get(position).get(i).status.equals("1")) {
            String data = activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#333333\">" + value + "</font>");
            textView2.setVisibility(View.GONE);

            if (!title.equals("")) {
                textView1.setText(Html.fromHtml(data));
            }
        } else {
            String data = activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#ed5564\">" + value + "</font>");
            textView2.setVisibility(View.GONE);

            if (!title.equals("")) {
                textView1.setText(Html.fromHtml(data));
            }
        }
    }

    /**
     * Payment flag: "1" and "0" pick the paid or unpaid badge. Any other value leaves the badge
     * visible with the text it was inflated with.
     */
    private void makePayView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value) {
        textView2.setVisibility(View.VISIBLE);
        textView1.setText(Html.fromHtml(activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + "" + "</font>")));
        if (value.equals("1")) {
            textView2.setText("已支付");
            textView2.setBackgroundResource(R.drawable.work_qianming_back1);
            textView2.setTextColor(Color.parseColor("#006EFF"));
        } else if (value.equals("0")) {
            textView2.setText("未支付");
            textView2.setBackgroundResource(R.drawable.work_qiangming_back2);
            textView2.setTextColor(Color.parseColor("#7F8080"));
        }

    }

    // 评星
    private void makeStarView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, int x, String title, String value) {
        // x is the column slot from 1 to 5, passed as i + 1. Slot 1 keeps the defaults, and each
        // other slot swaps in its own pair of bars.
        StarBar wuxing1 = vh.wuxing1;
        StarBar wuxing2 = vh.wuxing13;
        if (x == 2) {
            wuxing1 = vh.wuxing2;
            wuxing2 = vh.wuxing23;
        }
        if (x == 3) {
            wuxing1 = vh.wuxing3;
            wuxing2 = vh.wuxing33;
        }
        if (x == 4) {
            wuxing1 = vh.wuxing4;
            wuxing2 = vh.wuxing43;
        }
        if (x == 5) {
            wuxing1 = vh.wuxing5;
            wuxing2 = vh.wuxing53;
        }
        textView2.setVisibility(View.GONE);
        String total = list.get(position).get(i).total;
        // The total picks which bar of the pair becomes visible. For example, total "3" with value
        // "2" in slot 1 shows wuxing13 with 2 stars.
        if (total.equals("5")) {
            wuxing1.setVisibility(View.VISIBLE);
        } else {
            wuxing2.setVisibility(View.VISIBLE);
        }
        textView1.setText(Html.fromHtml(activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + "" + "</font>")));
        if (value.equals("1")) {
            if (total.equals("5")) {
                wuxing1.setStarMark(1);
            } else {
                wuxing2.setStarMark(1);
            }

        } else if (value.equals("2")) {
            if (total.equals("5")) {
                wuxing1.setStarMark(2);
            } else {
                wuxing2.setStarMark(2);
            }

        } else if (value.equals("3")) {
            if (total.equals("5")) {
                wuxing1.setStarMark(3);
            } else {
                wuxing2.setStarMark(3);
            }

        } else if (value.equals("4")) {
            // Values "4" and "5" are always written to the first bar of the pair, whatever the
            // total. Any value outside "1" to "5" sets the first bar to 0.
            wuxing1.setStarMark(4);
        } else if (value.equals("5")) {
            wuxing1.setStarMark(5);
        } else {
            wuxing1.setStarMark(0);
        }
    }

    /**
     * Signature flag read straight from the column: "1" and "0" pick the signed or unsigned badge.
     * Other values leave the badge as inflated.
     */
    private void makeSignatureView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title) {
        textView2.setVisibility(View.VISIBLE);
        textView1.setText(Html.fromHtml(activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + "" + "</font>")));
        if (list.get(position).get(i).getValue().equals("1")) {
            textView2.setText("已签名");
            textView2.setBackgroundResource(R.drawable.work_qianming_back1);
            textView2.setTextColor(Color.parseColor("#006EFF"));
        } else if (list.get(position).get(i).getValue().equals("0")) {
            textView2.setText("未签名");
            textView2.setBackgroundResource(R.drawable.work_qiangming_back2);
            textView2.setTextColor(Color.parseColor("#7F8080"));
        }

    }

    /* 描述字段: 去掉富文本标签后显示 */
    private void makeDescripView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title) {
        // The stored value is HTML. It is reduced to plain text and then wrapped in the shared
        // label format, so its own tags never reach Html.fromHtml.
        String originalHtml = list.get(position).get(i).getValue();
        String origin = ticketDespToTxt(originalHtml);
        String data = activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + origin + "</font>");

        textView2.setVisibility(View.GONE);

        if (!title.equals("")) {
            CharSequence fi = Html.fromHtml(data);
            textView1.setText(fi);
        }
    }

    /**
     * Default renderer for a plain "title : value" label. The label is left untouched when the
     * title is empty.
     */
    private void makeCommomView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value, boolean is_black) {
        // In the layout without a node header, column 0 is shown as unstyled text built directly
        // from the title and value, not through the HTML label format.
        if (i == 0 && is_black) {
            String txt_data = title + " : " + list.get(position).get(0).getValue();
            if (!title.equals("")) {
                textView1.setText(txt_data);
            }
        } else {
            String data = activity.getString(R.string.content, "<font color=\"#646464\">" + title + "</font>", "<font color=\"#101F2C\">" + value + "</font>");
            textView2.setVisibility(View.GONE);
            if (!title.equals("")) {
                CharSequence fi = Html.fromHtml(data);
                textView1.setText(fi);
            }
        }
    }

    /**
     * Collapses an asset table by removing its item container, found by its derived id, from the
     * row layout. It does nothing if the container is absent.
     */
    private void delZiChangItemView(final ViewHolder vh, int tgt_idx) {
        int id = makeIdForZiChangItem(tgt_idx);
        View old_list = vh.convertView.findViewById(id);
        if (old_list != null) {
            vh.layout.removeView(old_list);
        }
    }

    /**
     * Container id for column tgt_idx. For example, column 3 gives index_base + 301, one above its
     * button id.
     */
    private int makeIdForZiChangItem(int tgt_idx) {
        return index_base + 1 + tgt_idx * 100;
    }

    /**
     * Button id for column tgt_idx. For example, column 3 gives index_base + 300.
     */
    private int makeIdForZiChangTriggerBtn(int tgt_idx) {
        return index_base + tgt_idx * 100;
    }

    /**
     * Shortens titles longer than 16 characters to 16 characters plus "...". A 20-character title
     * becomes 19 characters.
     */
    private String maxTitleStr(String title) {
        int MAX_TITLE = 16;
        if (title.length() > MAX_TITLE) {
            StringBuilder new_title = new StringBuilder(title.substring(0, MAX_TITLE));
            new_title.append("...");
            return new_title.toString();
        }
        return title;
    }

    /**
     * Formats one asset row as HTML lines of "key : value", with keys in grey and values in dark
     * text, joined by <br>. LinkedTreeMap keeps the insertion order, so keys appear in the order
     * they were parsed.
     */
    private String makeZiChangItemStr(LinkedTreeMap<String, String> item_map, Boolean ellipsis_title) {
        String itemStr = "";
        int entry_idx = 0;
        for (String k : item_map.keySet()) {
            // Only the first maxColumnIndex (4) entries of a row are shown. A row with 6 keys
            // gives four lines.
            if (entry_idx == maxColumnIndex) {
                break;
            }

            String v = item_map.get(k);
            if (entry_idx != 0) {
                itemStr += "<br>";
            }
            if (ellipsis_title) {
                k = maxTitleStr(k);
            }
            itemStr += "&nbsp;<font color=\"#646464\">" + k + "</font> : <font color=\"#101F2C\">" + v + "</font>";
            ++entry_idx;
        }
        return itemStr;
    }

    /**
     * Expands an asset table: it builds one vertical container of row cards under the column's
     * label and adds it to the row layout. Values that are not a LinkedTreeMap with a "rows" list
     * add nothing.
     */
    private void addZiChangItemView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value) {
        WorkOrderList cur_item = list.get(position).get(i);
        LinkedTreeMap value_map;
        if (cur_item.value == null) {
            return;
        }
        if (cur_item.value instanceof LinkedTreeMap) {
            value_map = (LinkedTreeMap) (cur_item.value);
        } else {
            return;
        }

        Object rows = value_map.get("rows");
        if (!(rows instanceof ArrayList)) {
            return;
        }

        ArrayList<LinkedTreeMap<String, String>> row_list = (ArrayList<LinkedTreeMap<String, String>>) (rows);
        // The container's id is derived from the column index, so the toggle button and
        // delZiChangItemView can find it again without keeping a reference.
        LinearLayout inflated = new LinearLayout(MyApplication.getContext());
        inflated.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflated.setId(makeIdForZiChangItem(i));
        params.topMargin = DimenUtils.dp2pxInt(24);
        params.leftMargin = DimenUtils.dp2pxInt(8);
        params.rightMargin = DimenUtils.dp2pxInt(8);
        // The container is aligned to the label's top and pushed 24dp down, so it starts just
        // below the label's first line. The label's height is grown later to make room for it.
        params.addRule(RelativeLayout.ALIGN_TOP, textView1.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inflated.setLayoutParams(params);

        vh.layout.addView(inflated);

        for (int x = 0; x < row_list.size(); ++x) {
            if (x >= Integer.MAX_VALUE) {
                break;
            }


            LinkedTreeMap<String, String> item_linked_hash_map = row_list.get(x);
            String itemStr = makeZiChangItemStr(item_linked_hash_map, true);

            // One card per asset row, with a 1px light stroke and corner radius 8. The card's
            // padding values are raw pixels, while its margins are converted from dp.
            TextView itemTextView = new TextView(MyApplication.getContext());
            CharSequence fi = Html.fromHtml(itemStr);
            itemTextView.setText(fi);
            itemTextView.setTextSize(15);
            itemTextView.setTextColor(Color.parseColor("#101F2C"));
            itemTextView.setBackgroundColor(Color.LTGRAY);
            itemTextView.setPadding(8, 4, 8, 4);
            itemTextView.setLineSpacing(1.5f, 1.2f);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setStroke(1, Color.parseColor("#F5F5F5"));
            shape.setCornerRadius(8);
            itemTextView.setBackground(shape);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.topMargin = DimenUtils.dp2pxInt(4);
            params2.bottomMargin = DimenUtils.dp2pxInt(4);
            itemTextView.setLayoutParams(params2);

            inflated.addView(itemTextView);
        }
        // The container's height is only known after layout, so it is read in a posted task. The
        // label is then set to that height plus 24dp, which pushes the views placed below the
        // label down.
        inflated.post(() -> {
            int height = inflated.getMeasuredHeight();
            int bottomMargin = DimenUtils.dp2pxInt(24);
            int totalSpacing = height + bottomMargin;
            textView1.setHeight(totalSpacing);
            vh.layout.requestLayout();
        });
    }

    /**
     * Renders an asset-table column: a "title : " label, a toggle button at its right and, by
     * default, the expanded list of rows.
     */
    private void makeZiChangTableView(final ViewHolder vh, TextView textView2, TextView textView1, int position, int i, String title, String value, boolean is_black) {
        WorkOrderList cur_item = list.get(position).get(i);
        LinkedTreeMap value_map;
        value_map = (LinkedTreeMap) (cur_item.value);
        textView2.setVisibility(View.GONE);

        // The label is set before the value checks, so a column with no usable table still shows
        // its title.
        textView1.setText(Html.fromHtml("<font color=\"#646464\">" + title + " : </font>"));

        if (cur_item.value == null) {
            return;
        }
        if (cur_item.value instanceof LinkedTreeMap) {
            value_map = (LinkedTreeMap) (cur_item.value);
        } else {
            return;
        }

        // "total" must be a numeric string. A missing, non-string or unparsable total stays 0, and
        // zero or a negative value stops here without adding a button.
        int total_num = 0;
        try {
            Object total_num_obj = value_map.get("total");
            if (total_num_obj instanceof String) {
                total_num = Integer.parseInt((String) total_num_obj);
            }

        } catch (NumberFormatException ex) {
        }

        if (total_num < 1) {
            return;
        }

        ImageButton imgBtn = new ImageButton(MyApplication.getContext());
        imgBtn.setId(makeIdForZiChangTriggerBtn(i));
        // The button is a fixed 60 pixels tall and sits right of the label, stretched to the
        // parent's right edge.
        RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60);
        btn_params.addRule(RelativeLayout.ALIGN_TOP, textView1.getId());
        btn_params.addRule(RelativeLayout.RIGHT_OF, textView1.getId());
        btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Starts with the collapsed-state icon, which matches the table being added expanded at
        // the end of this method.
        imgBtn.setImageResource(R.mipmap.shouqi);
        imgBtn.setScaleType(ImageButton.ScaleType.CENTER);
        imgBtn.setBackground(null);
        vh.layout.addView(imgBtn, btn_params);
        // After layout, the icon is pushed to the right edge using only the bounds of the expand
        // icon, decoded without allocating a bitmap. For example, a 120px button and a 48px icon
        // give a left padding of 72. This is skipped for column 0 in the layout without a node
        // header.
        if (!(is_black && i == 0)) {
            imgBtn.post(() -> {
                // 把图标推到按钮右侧
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.zhankai, options);
                int intrinsicWidth = options.outWidth;
                int paddingLeft = imgBtn.getWidth() - intrinsicWidth;
                imgBtn.setPadding(paddingLeft, 0, 0, 0);
            });
        }

        // Toggles the table. The handler keeps the vh, position and column index of this binding,
        // and all views are looked up by their derived ids.
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton imgBtn = vh.convertView.findViewById(makeIdForZiChangTriggerBtn(i));
                // The current state is read from the views themselves: the table counts as
                // expanded exactly when its container exists in this row.
                boolean isExtended = vh.convertView.findViewById(makeIdForZiChangItem(i)) != null;
                isExtended = !isExtended;
                extendFlag_map.put(i, isExtended);

                if (isExtended) {
                    addZiChangItemView(vh, textView2, textView1, position, i, title, value);
                    vh.layout.requestLayout();
                    if (imgBtn != null) {
                        imgBtn.setImageResource(R.mipmap.shouqi);
                    }
                } else {
                    delZiChangItemView(vh, i);
                    // After collapsing, the label shrinks back to a fixed 16dp height.
                    textView1.setHeight(DimenUtils.dp2pxInt(16));
                    vh.layout.requestLayout();
                    if (imgBtn != null) {
                        imgBtn.setImageResource(R.mipmap.zhankai);
                    }
                }
            }
        });


        // The flag is stored before any click can reach the button listener; onClick reads the
        // expanded state from this row's own views.
        extendFlag_map.put(i, true);
        addZiChangItemView(vh, textView2, textView1, position, i, title, value);

    }

    /**
     * Builds one row from `list.get(position)`: it fills up to five columns, the status and split
     * badges, the selection checkbox, the click handlers and the phone and address tap areas.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any recycled view is hidden, and a new row is always inflated below. Runtime asset-table
        // views and touch listeners from an earlier binding therefore never carry over.
        if (convertView != null) {
            convertView.setVisibility(View.GONE);
        }

        final ViewHolder vh;
        View wowl = m_LayoutInflater.inflate(R.layout.wordorder_list_item3, null);
        vh = new ViewHolder();
        vh.layout = wowl.findViewById(R.id.workorder_layout);
        vh.convertView = wowl;

        vh.textView1 = wowl.findViewById(R.id.workorder_text1);
        vh.textView3 = wowl.findViewById(R.id.workorder_text3);
        vh.textView5 = wowl.findViewById(R.id.workorder_text5);
        vh.textView7 = wowl.findViewById(R.id.workorder_text7);
        vh.textView9 = wowl.findViewById(R.id.workorder_text9);


        vh.textView2 = wowl.findViewById(R.id.workorder_text2);
        vh.textView4 = wowl.findViewById(R.id.workorder_text4);
        vh.textView6 = wowl.findViewById(R.id.workorder_text6);
        vh.textView8 = wowl.findViewById(R.id.workorder_text8);
        vh.textView10 = wowl.findViewById(R.id.workorder_text10);
        vh.textView11 = wowl.findViewById(R.id.workorder_text11);
        vh.textView12 = wowl.findViewById(R.id.workorder_text12);

        vh.service = wowl.findViewById(R.id.secvice);
        vh.check = wowl.findViewById(R.id.check);
        vh.zidan = wowl.findViewById(R.id.zidan);

        vh.wuxing1 = wowl.findViewById(R.id.wuxing1);
        vh.wuxing13 = wowl.findViewById(R.id.wuxing13);
        vh.wuxing2 = wowl.findViewById(R.id.wuxing2);
        vh.wuxing23 = wowl.findViewById(R.id.wuxing23);
        vh.wuxing3 = wowl.findViewById(R.id.wuxing3);
        vh.wuxing33 = wowl.findViewById(R.id.wuxing33);
        vh.wuxing4 = wowl.findViewById(R.id.wuxing4);
        vh.wuxing43 = wowl.findViewById(R.id.wuxing43);
        vh.wuxing5 = wowl.findViewById(R.id.wuxing5);
        vh.wuxing53 = wowl.findViewById(R.id.wuxing53);

        // The tag is set for callers that read it. This method itself never reuses a tagged view.
        wowl.setTag(vh);


        // selected.get(position) is unboxed here, so selection mode needs an entry for this
        // position.
        if (isSelected) {
            vh.check.setVisibility(View.VISIBLE);
            vh.check.setChecked(selected.get(position));
        } else {
            vh.check.setVisibility(View.GONE);
        }
        // The node-only labels and all star bars start hidden. The renderers then show only the
        // ones their columns need.
        vh.textView11.setVisibility(View.GONE);
        vh.textView12.setVisibility(View.GONE);
        vh.wuxing1.setVisibility(View.GONE);
        vh.wuxing1.onta(false);
        vh.wuxing13.setVisibility(View.GONE);
        vh.wuxing13.onta(false);
        vh.wuxing2.setVisibility(View.GONE);
        vh.wuxing2.onta(false);
        vh.wuxing23.setVisibility(View.GONE);
        vh.wuxing23.onta(false);
        vh.wuxing3.setVisibility(View.GONE);
        vh.wuxing3.onta(false);
        vh.wuxing33.setVisibility(View.GONE);
        vh.wuxing33.onta(false);
        vh.wuxing4.setVisibility(View.GONE);
        vh.wuxing4.onta(false);
        vh.wuxing43.setVisibility(View.GONE);
        vh.wuxing43.onta(false);
        vh.wuxing5.setVisibility(View.GONE);
        vh.wuxing5.onta(false);
        vh.wuxing53.setVisibility(View.GONE);
        vh.wuxing53.onta(false);


        // Rows with no columns, or with a title-less first column, are shown blank. Past these
        // checks, column 9 is read directly, so a row needs at least ten columns.
        if (list.get(position).size() < 1) {
            return wowl;
        }
        if (list.get(position).get(0).title == null) {
            return wowl;
        }
        // A non-empty "nodeName" column switches to the node layout: the node name takes
        // textView1, and columns 0 to 4 move down one slot, to textView3/4 through textView11/12.
        if (list.get(position).get(9).title != null && list.get(position).get(9).title.equals("nodeName") && !list.get(position).get(9).getValue().equals("")) {
            vh.textView11.setVisibility(View.VISIBLE);
            vh.textView12.setVisibility(View.VISIBLE);
            vh.textView1.setText("节点 : " + list.get(position).get(9).getValue());
            vh.textView2.setVisibility(View.GONE);

            TextView textView2 = vh.textView4;
            TextView textView1 = vh.textView3;

            // Exactly five columns are rendered per row. Null titles and values become empty
            // strings before the renderers see them.
            for (int i = 0; i < 5; i++) {
                String title = list.get(position).get(i).title;
                String value = list.get(position).get(i).getValue();
                if (title == null) {
                    title = "";
                }
                if (value == null) {
                    value = "";
                }
                if (i == 0) {
                    textView2 = vh.textView4;
                    textView1 = vh.textView3;
                } else if (i == 1) {
                    textView2 = vh.textView6;
                    textView1 = vh.textView5;
                } else if (i == 2) {
                    textView2 = vh.textView8;
                    textView1 = vh.textView7;
                } else if (i == 3) {
                    textView2 = vh.textView10;
                    textView1 = vh.textView9;
                } else if (i == 4) {
                    textView2 = vh.textView12;
                    textView1 = vh.textView11;
                }
                // The checks run in order, so a title containing "描述" wins over the "评星" and "资产表"
                // types. Only sla, nodeRemainTimes, signature and payment types are checked before
                // the title.
                if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("sla")) {
                    makeSlaView(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("nodeRemainTimes")) {
                    makeNodeRemainTimes(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("签名")) {
                    makeSignatureView(vh, textView2, textView1, position, i, title);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("支付")) {
                    makePayView(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).title != null && list.get(position).get(i).title.contains("描述")) {
                    makeDescripView(vh, textView2, textView1, position, i, title);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("评星")) {
                    makeStarView(vh, textView2, textView1, position, i, i + 1, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("资产表")) {
                    makeZiChangTableView(vh, textView2, textView1, position, i, title, value, false);
                } else {
                    makeCommomView(vh, textView2, textView1, position, i, title, value, false);
                }
            }
        } else {
            // Layout without a node header: columns 0 to 4 fill textView1/2 through textView9/10,
            // and is_black is true, so column 0 is drawn as plain text.
            TextView textView2 = vh.textView2;
            TextView textView1 = vh.textView1;
            for (int i = 0; i < 5; i++) {
                WorkOrderList cur_workorder_item = list.get(position).get(i);
                // Null columns are skipped here. Unlike the node branch, a null value is passed
                // through unchanged.
                if (cur_workorder_item == null) {
                    continue;
                }
                String title = cur_workorder_item.title;
                String value = cur_workorder_item.getValue();
                if (title == null) {
                    title = "";
                }
                if (i == 0) {
                    textView2 = vh.textView2;
                    textView1 = vh.textView1;
                } else if (i == 1) {
                    textView2 = vh.textView4;
                    textView1 = vh.textView3;
                } else if (i == 2) {
                    textView2 = vh.textView6;
                    textView1 = vh.textView5;
                } else if (i == 3) {
                    textView2 = vh.textView8;
                    textView1 = vh.textView7;
                } else if (i == 4) {
                    textView2 = vh.textView10;
                    textView1 = vh.textView9;
                }
                if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("sla")) {
                    makeSlaView(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("nodeRemainTimes")) {
                    makeNodeRemainTimes(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("签名")) {
                    makeSignatureView(vh, textView2, textView1, position, i, title);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("支付")) {
                    makePayView(vh, textView2, textView1, position, i, title, value);
                } else if (list.get(position).get(i).title != null && list.get(position).get(i).title.contains("描述")) {
                    makeDescripView(vh, textView2, textView1, position, i, title);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("评星")) {
                    makeStarView(vh, textView2, textView1, position, i, i + 1, title, value);
                } else if (list.get(position).get(i).type != null && list.get(position).get(i).type.equals("资产表")) {
                    makeZiChangTableView(vh, textView2, textView1, position, i, title, value, true);
                } else {
                    makeCommomView(vh, textView2, textView1, position, i, title, value, true);
                }
            }
        }


        // The status badge reflects column 7. The closed text, "已开启", "待回应" and "已解决" each have
        // their own colours, and any other non-empty status gets the red style.
        if (list.get(position).get(7).getValue() != null && !list.get(position).get(7).getValue().equals("")) {
            vh.service.setVisibility(View.VISIBLE);
            vh.service.setText(list.get(position).get(7).getValue());
            if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                vh.service.setTextColor(Color.parseColor("#7F8080"));
                vh.service.setBackgroundResource(R.drawable.yiguanbiback);
            } else if (list.get(position).get(7).getValue().equals("已开启")) {
                vh.service.setTextColor(Color.parseColor("#006EFF"));
                vh.service.setBackgroundResource(R.drawable.yikaiqiback);
            } else if (list.get(position).get(7).getValue().equals("待回应")) {
                vh.service.setTextColor(Color.parseColor("#E2A50C"));
                vh.service.setBackgroundResource(R.drawable.daihuiyingback);
            } else if (list.get(position).get(7).getValue().equals("已解决")) {
                vh.service.setTextColor(Color.parseColor("#06BABC"));
                vh.service.setBackgroundResource(R.drawable.yijiejueback);
            } else {
                vh.service.setTextColor(Color.parseColor("#F44E4E"));
                vh.service.setBackgroundResource(R.drawable.xinjianback);
            }
        } else {
            vh.service.setVisibility(View.GONE);

        }
        // The split badge needs more than eleven columns and a column 10 titled
        // "splitTicketStatus". Other values in that column hide the badge.
        if (list.get(position).size() > 11 && list.get(position).get(10).title.equals("splitTicketStatus")) {
            // s: 子单, p: 原单, ps: 原&子
            vh.zidan.setVisibility(View.VISIBLE);
            if (list.get(position).get(10).getValue().equals("s")) {
                vh.zidan.setText("子");
            } else if (list.get(position).get(10).getValue().equals("p")) {
                vh.zidan.setText("原");
            } else if (list.get(position).get(10).getValue().equals("ps")) {
                vh.zidan.setText("原&子");
            } else {
                vh.zidan.setVisibility(View.GONE);
            }
        } else {
            vh.zidan.setVisibility(View.GONE);
        }

        // Opens the split-ticket list with the split status, the ticket id from the last column
        // and the current filter id. The listener is set even when the badge is hidden.
        vh.zidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, Original_list.class);
                intent.putExtra("splitTicketStatus", list.get(position).get(10).getValue());
                intent.putExtra("ticketId", list.get(position).get(list.get(position).size() - 1).getValue());
                intent.putExtra("rid", rid);
                activity.startActivity(intent);
            }
        });

        // Closed tickets get a disabled checkbox with its own drawable, so they cannot be ticked
        // directly.
        if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
            vh.check.setEnabled(false);
        } else {
            vh.check.setEnabled(true);
        }
        if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
            vh.check.setButtonDrawable(R.drawable.bunengxuanba);
        } else {
            vh.check.setButtonDrawable(R.drawable.givecheckbox);
        }
        // By the time this runs, the CompoundButton has already toggled itself, so isChecked() is
        // the new state. The id list, the selection map and the listener are updated to match it.
        vh.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                } else {
                    // A change is allowed if the id is already held, which makes unchecking always
                    // possible, or if fewer than `max` ids are held. For example, with 50 ids
                    // held, ticking a 51st row is refused.
                    if (idlist.contains(list.get(position).get(list.get(position).size() - 1).getValue()) || idlist.size() < max) {
                        if (vh.check.isChecked()) {
                            idlist.add(list.get(position).get(list.get(position).size() - 1).getValue());
                        } else {
                            idlist.remove(list.get(position).get(list.get(position).size() - 1).getValue());
                        }
                        selected.put(position, vh.check.isChecked());
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).getValue(), vh.check.isChecked());
                        }
                    } else {
                        // A refused tick is undone by hand, because the toggle has already
                        // happened.
                        vh.check.setChecked(false);
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                    }
                }
            }
        });
        // In selection mode the whole row acts as the checkbox. Otherwise a tap opens the ticket's
        // detail screen.
        wowl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (isSelected) {
                    if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                    } else {
                        // Same cap as the checkbox handler. Here the check is flipped by the code
                        // itself, so a refused tap only shows the toast and needs no undo.
                        if (idlist.contains(list.get(position).get(list.get(position).size() - 1).getValue()) || idlist.size() < max) {
                            vh.check.setChecked(!vh.check.isChecked());
                            selected.put(position, vh.check.isChecked());


                            if (vh.check.isChecked()) {
                                idlist.add(list.get(position).get(list.get(position).size() - 1).getValue());
                            } else {
                                idlist.remove(list.get(position).get(list.get(position).size() - 1).getValue());
                            }
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).getValue(), vh.check.isChecked());
                            }
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                        }
                    }
                } else {
                    // The ticket id in the last column is parsed as an int. The detail screen also
                    // gets the filter id, the closed flag and the row position.
                    int tid = Integer.parseInt(list.get(position).get(list.get(position).size() - 1).getValue());
                    Intent intent = new Intent(activity, WorkOrderInfo_company.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("rid", rid);
                    if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                        intent.putExtra("guanbi", true);
                    } else {
                        intent.putExtra("guanbi", false);
                    }
                    // A null cId in column 8 is sent as an empty string.
                    if (list.get(position).get(8).getValue() == null) {
                        intent.putExtra("cId", "");
                    } else {
                        intent.putExtra("cId", list.get(position).get(8).getValue());
                    }

                    // Column 5 is sent only when the row has at least six columns, and an empty
                    // string is sent otherwise.
                    if (list.get(position).size() >= 6) {
                        intent.putExtra("serevcename", list.get(position).get(5).getValue());
                    } else {
                        intent.putExtra("serevcename", "");
                    }
                    intent.putExtra("count", position);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        wowl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row's item_bg, if the layout has one, is greyed before the popup is anchored
                // to the row.
                View item_bg = v.findViewById(R.id.item_bg);
                if (item_bg != null) {
                    item_bg.setBackgroundResource(R.drawable.workgray);
                }
                showPopupMenu(v, position);
                // Returning true consumes the long press after the background is greyed and the
                // popup is shown, so the click handler does not also run.
                return true;
            }
        });

        // This runs last, because the phone and address detectors parse the final text of the
        // labels filled above.
        textViewAddActionBtn(wowl, position);
        return wowl;
    }

    /**
     * Returns the label's displayed text as plain text. Jsoup parses it as HTML and collapses
     * whitespace, which gives the form the colon search and keyword checks use.
     */
    private String getPureTxt(TextView widget) {
        String nohtml = widget.getText().toString();
        return Jsoup.parse(nohtml).text();
    }

    // 电话类字段: 追加电话图标, 点击冒号后的内容回调拨号
    private void addPhoneBtnIfNeed(TextView widget, View convertView, int idx) {
        // Any failure, such as a label with no colon where substring gets -1, is swallowed by the
        // catch below, and the label is left without a phone action.
        try {
            String pureTxt = getPureTxt(widget);
            // The text before the first colon is the label and the text after it is the number.
            // For example, "Mobile : 123" gives the number "123" after trimming. An empty number
            // stops here.
            int colon_pos = pureTxt.indexOf(":");
            String label_txt = pureTxt.substring(0, colon_pos);
            String phone = pureTxt.substring(colon_pos + 1, pureTxt.length());
            phone = phone.trim();
            if (phone.length() < 1) {
                return;
            }
            // Only labels containing one of these phone-related keywords get the icon and tap
            // handling.
            Boolean need_phone = label_txt.contains("电话号") || label_txt.contains("手机号") || label_txt.contains("电话") || label_txt.contains("手机") || label_txt.contains("座机") || label_txt.contains("联系方式");
            if (!need_phone) {
                return;
            }

            final String phone_num = phone;
            // The colon is located again in the widget's own text, because touch offsets from the
            // Layout are positions in that text and not in the Jsoup-cleaned copy.
            int colon_pos_by_span = widget.getText().toString().indexOf(":");
            textViewAppendImg(widget, R.mipmap.ticket_list_phone);


            // Holding the number for LONG_PRESS_TIME opens the row popup. This stands in for the
            // row's long click, which this touch listener takes over once a press starts after the
            // colon.
            final Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    showPopupMenu(convertView, idx);
                }
            };

            // Makes only the part after the colon tappable. Presses before the colon return false,
            // so they fall through to the row's own click and long-click handlers.
            widget.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;
                private long downTime;
                private final int TOUCH_SLOP = 10;
                private final static int LONG_PRESS_TIME = 500;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TextView widget2 = (TextView) v;
                    int x2coor = (int) event.getX();
                    int y2coor = (int) event.getY();
                    // The touch x is shifted by the text's left padding and scroll, so
                    // getOffsetForHorizontal maps it to a character position in the text.
                    int offset = widget2.getTotalPaddingLeft() - widget2.getScrollX();
                    x2coor -= offset;
                    Layout layout = widget2.getLayout();
                    int line = layout.getLineForVertical(y2coor);
                    int off = layout.getOffsetForHorizontal(line, x2coor);
                    // 只处理冒号之后的触摸
                    if (event.getAction() == MotionEvent.ACTION_DOWN && off < colon_pos_by_span) {
                        return false;
                    }
                    // Once a press after the colon starts, this listener handles DOWN, UP, MOVE
                    // and CANCEL itself and returns true.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            v.setPressed(true);
                            // Starts the 500 ms long-press timer. UP, MOVE past the slop and
                            // CANCEL all remove it again.
                            v.postDelayed(longPressRunnable,LONG_PRESS_TIME);
                            return true;

                        case MotionEvent.ACTION_UP:
                            v.setPressed(false);
                            v.removeCallbacks(longPressRunnable);

                            long durationTime = System.currentTimeMillis() - downTime;
                            float upX = event.getX();
                            float upY = event.getY();
                            // A tap counts only if it is shorter than the system long-press
                            // timeout and moved less than 10 pixels on both axes. The 500 ms popup
                            // timer is a separate threshold.
                            if (durationTime < ViewConfiguration.getLongPressTimeout()
                                    && Math.abs(upX - downX) < TOUCH_SLOP
                                    && Math.abs(upY - downY) < TOUCH_SLOP) {
                                // A finger lifted outside the label's bounds does not trigger a
                                // call.
                                if(isEventInsideView(event,v)){
                                    if (m_BtnClickListener != null) {
                                        m_BtnClickListener.onCallBtnClick(phone_num);
                                    }
                                }
                            }


                            return true;

                        // Moving more than 10 pixels cancels the press and the popup timer, but
                        // the listener keeps consuming the gesture.
                        case MotionEvent.ACTION_MOVE:
                            float moveX = Math.abs(event.getX() - downX);
                            float moveY = Math.abs(event.getY() - downY);
                            if (moveX > TOUCH_SLOP || moveY > TOUCH_SLOP) {
                                v.setPressed(false);
                                v.removeCallbacks(longPressRunnable);
                            }
                            return true;

                        // A cancelled gesture clears the pressed state and the pending popup.
                        case MotionEvent.ACTION_CANCEL:
                            v.setPressed(false);
                            v.removeCallbacks(longPressRunnable);
                            return true;
                    }
                    return false;
                }

                private boolean isEventInsideView(MotionEvent event, View view) {
                    return event.getX() >= 0 && event.getX() <= view.getWidth() &&
                            event.getY() >= 0 && event.getY() <= view.getHeight();
                }


            });


        } catch (Exception ex) {
        }

    }

    /**
     * Registers the receiver for taps on phone numbers and addresses. It replaces any earlier
     * listener.
     */
    public void setOncallClickListener(onBtnClickListener listener) {
        m_BtnClickListener = listener;
    }

    /**
     * onCallBtnClick gets the trimmed number after the colon, and onNavBtnClick gets the trimmed
     * address after the colon.
     */
    public interface onBtnClickListener {
        void onCallBtnClick(String phone);
        void onNavBtnClick(String address);
    }

    /**
     * Fits text into maxLines lines at the view's current width and ends the last kept line with
     * "...". Empty text, an unmeasured view and text that already fits are returned unchanged.
     */
    public CharSequence truncateTextWithEllipsis(TextView textView, CharSequence fullText, int maxLines) {
        if (TextUtils.isEmpty(fullText)) {
            return fullText;
        }

        TextPaint paint = textView.getPaint();
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // 确保TextView已经被测量完成
        if (width <= 0) {
            return fullText; // 没有固定宽度，直接返回原文本
        }

        // The text is laid out with the view's own paint and inner width, so the line breaks match
        // how the TextView would wrap it.
        StaticLayout staticLayout = new StaticLayout(
                fullText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // 如果总行数不超过最大行数，返回原文本
        if (staticLayout.getLineCount() <= maxLines) {
            return fullText;
        }

        // 计算需要保留的文本
        int lastLineStart = staticLayout.getLineStart(maxLines - 1);
        int lastLineEnd = staticLayout.getLineEnd(maxLines - 1);
        CharSequence lastLine = fullText.subSequence(lastLineStart, lastLineEnd);

        // 测量省略号的宽度
        float ellipsisWidth = paint.measureText("...");
        // The last kept line must leave room for the ellipsis, so its usable width is reduced by
        // the measured width of "...".
        float availableWidth = width - ellipsisWidth;

        // 截取最后一行能显示的内容
        int charCount = paint.breakText(lastLine.toString(), true, availableWidth, null);

        // 构建最终文本
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Example: maxLines 2, the second line starting at offset 20 and breakText fitting 18
        // characters gives subSequence(0, 35) followed by "...". The text is expected to be long
        // enough that the end offset stays non-negative.
        CharSequence beforeEllipsis = fullText.subSequence(0, lastLineStart + charCount - 3); // 预留3个字符给"..."
        result.append(beforeEllipsis).append("...");

        return result;
    }

    /**
     * Appends an icon to the end of the label as an image span over the last of three spaces, so
     * the first two spaces act as a gap before it.
     */
    private void textViewAppendImg(TextView widget, int res) {
        SpannableString span = new SpannableString("   ");
        Drawable drawable = MyApplication.getContext().getResources().getDrawable(res);
        // The icon is drawn at 80% of its intrinsic size. For example, a 40x40 drawable is shown
        // as 32x32.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.8), (int) (drawable.getIntrinsicHeight() * 0.8));
        // ALIGN_BASELINE sits the icon on the text baseline. The span covers only the final
        // character.
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), span.length() - 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        widget.append(span);
    }

    // 地址类字段: 截断到两行并追加导航图标, 点击冒号后的内容回调导航
    private void addNavBtnIfNeed(TextView widget, View convertView, int idx) {
        // Same detection as the phone case, but for labels mentioning an address or location.
        // Failures are swallowed in the same way, which leaves the label unchanged.
        try {
            String pureTxt = getPureTxt(widget);
            int colon_pos = pureTxt.indexOf(":");
            String label_txt = pureTxt.substring(0, colon_pos);
            String address = pureTxt.substring(colon_pos + 1, pureTxt.length());
            address = address.trim();
            if (address.length() < 1) {
                return;
            }

            // Only labels containing one of these two keywords get the navigation icon and tap
            // handling.
            Boolean need_nav_btn = label_txt.contains("地址") || label_txt.contains("位置");
            if (!need_nav_btn) {
                return;
            }

            // The styled text and the colon position are captured now, before the posted task
            // replaces the text with a shortened copy.
            CharSequence fullText = widget.getText();
            int colon_pos_by_span = fullText.toString().indexOf(":");
            // Shortening needs the measured width, so it runs after layout. The icon is appended
            // after the shortening, so it is never cut off. A label matching both keyword sets
            // also gets the phone icon appended first, which is then dropped when this task resets
            // the text.
            widget.post(()->{
                widget.setText(truncateTextWithEllipsis(widget,fullText,2));
                textViewAppendImg(widget, R.mipmap.ticket_list_nav);
            });


            final String final_address = address;
            final Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    showPopupMenu(convertView, idx);
                }
            };

            // Handles touch the same way as the phone label: only presses after the colon count, a
            // hold opens the row popup, and a short tap sends the address. Set after the phone
            // handler, it replaces that handler when both match.
            widget.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;
                private long downTime;
                private final int TOUCH_SLOP = 10;
                private final static int LONG_PRESS_TIME = 500;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TextView widget2 = (TextView) v;
                    int x2coor = (int) event.getX();
                    int y2coor = (int) event.getY();
                    int offset = widget2.getTotalPaddingLeft() - widget2.getScrollX();
                    x2coor -= offset;
                    Layout layout = widget2.getLayout();
                    int line = layout.getLineForVertical(y2coor);
                    int off = layout.getOffsetForHorizontal(line, x2coor);
                    // 只处理冒号之后的触摸
                    if (event.getAction() == MotionEvent.ACTION_DOWN && off < colon_pos_by_span) {
                        return false;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            v.setPressed(true);
                            v.postDelayed(longPressRunnable,LONG_PRESS_TIME);
                            return true;
                        case MotionEvent.ACTION_UP:
                            v.setPressed(false);
                            v.removeCallbacks(longPressRunnable);

                            long durationTime = System.currentTimeMillis() - downTime;
                            float upX = event.getX();
                            float upY = event.getY();
                            if (durationTime < ViewConfiguration.getLongPressTimeout()
                                    && Math.abs(upX - downX) < TOUCH_SLOP
                                    && Math.abs(upY - downY) < TOUCH_SLOP) {
                                if(isEventInsideView(event,v)){
                                    if (m_BtnClickListener != null) {
                                        m_BtnClickListener.onNavBtnClick(final_address);
                                    }
                                }

                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            float moveX = Math.abs(event.getX() - downX);
                            float moveY = Math.abs(event.getY() - downY);
                            if (moveX > TOUCH_SLOP || moveY > TOUCH_SLOP) {
                                v.setPressed(false);
                                v.removeCallbacks(longPressRunnable);
                            }
                            return true;

                        case MotionEvent.ACTION_CANCEL:
                            v.removeCallbacks(longPressRunnable);
                            v.setPressed(false);
                            return true;
                    }
                    return false;
                }

                private boolean isEventInsideView(MotionEvent event, View view) {
                    return event.getX() >= 0 && event.getX() <= view.getWidth() &&
                            event.getY() >= 0 && event.getY() <= view.getHeight();
                }
            });


        } catch (Exception ex) {
        }
    }

    /**
     * Checks the six label views of the row, including the node-only textView11, for phone or
     * address content and attaches the matching icon and tap handling.
     */
    private void textViewAddActionBtn(View convertView, final int idx) {
        final TextView textView1 = convertView.findViewById(R.id.workorder_text1);
        final TextView textView3 = convertView.findViewById(R.id.workorder_text3);
        final TextView textView5 = convertView.findViewById(R.id.workorder_text5);
        final TextView textView7 = convertView.findViewById(R.id.workorder_text7);
        final TextView textView9 = convertView.findViewById(R.id.workorder_text9);
        final TextView textView11 = convertView.findViewById(R.id.workorder_text11);

        List<TextView> label_list = new ArrayList<>();
        label_list.add(textView1);
        label_list.add(textView3);
        label_list.add(textView5);
        label_list.add(textView7);
        label_list.add(textView9);
        label_list.add(textView11);

        // For each label the phone check runs before the navigation check, so the navigation touch
        // listener is the one kept when a label matches both.
        for (int i = 0; i < label_list.size(); ++i) {
            TextView widget = label_list.get(i);
            addPhoneBtnIfNeed(widget, convertView, idx);
            addNavBtnIfNeed(widget, convertView, idx);
        }
    }

    /**
     * The text is parsed twice. The first pass strips tags and decodes entities, so markup stored
     * entity-encoded, such as "&lt;p&gt;x&lt;/p&gt;", turns into "<p>x</p>". The second pass then
     * strips that to "x". A null input gives an empty string.
     */
    public String ticketDespToTxt(String htmlTxt) {
        if (htmlTxt == null) {
            return "";
        }
        Document doc = Jsoup.parse(htmlTxt);
        String origin = doc.text();
        return Jsoup.parse(origin).text();
    }
}
