/*
 * Backs a list of work-order rows, where each row is a list of WorkOrderList fields, and lets the
 * user open a ticket or tick tickets for a batch action. Rows arrive through refresh, replace,
 * replacewu, add and addwu. replace also saves the rows as JSON in SharedPreferences under the rid
 * key. In selection mode, the selected map (position to checked) and idlist (ticket ids) change
 * together and are capped at max entries. Closed tickets cannot be ticked. Each toggle is reported
 * through OnItemLongClickListener.back, and a long press calls onItemLongClick.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.Original_list;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * By position in a row, fields 0 to 4 are the labelled lines, 5 is the service name, 7 is the
 * status, 8 is cId, 9 may be nodeName, 10 may be splitTicketStatus, and the last field holds the
 * ticket id.
 */
public class WorkorderAdapter extends BaseAdapter {
    LayoutInflater m_LayoutInflater;
    Activity activity;
    /**
     * True while checkboxes are shown; set only through selected(boolean), and it decides whether
     * a row click toggles the row or opens the ticket.
     */
    private boolean isSelected;
    //选中数目
    private int max = 50;
    /**
     * Ticket ids taken from the last field of each ticked row; its size is compared with max
     * before another row may be ticked.
     */
    private List<String> idlist = new ArrayList<String>();
    /**
     * Key for the saved JSON in replace, and passed on to Original_list when the split-ticket
     * badge is tapped.
     */
    private String rid;
    private OnItemLongClickListener onItemLongClickListener;
    List<List<WorkOrderList>> list = new ArrayList<List<WorkOrderList>>();
    /**
     * Checked state per adapter position; getView unboxes selected.get(position), so every shown
     * position needs an entry while isSelected is true.
     */
    public Map<Integer, Boolean> selected = new HashMap<Integer, Boolean>();

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private boolean ispiliang;

    public WorkorderAdapter(LayoutInflater layoutInflater, Activity activity, boolean ispiliang) {
        super();
        this.rid = rid;
        m_LayoutInflater = layoutInflater;
        this.activity = activity;
        this.ispiliang = ispiliang;
    }

    /**
     * Swaps in the new rows and, in selection mode, resets keys 0 to size-1 to false without
     * clearing the map first, so keys beyond the new size keep their old values.
     */
    public void refresh(List<List<WorkOrderList>> list, WorkorderIsMian wim) {
        this.list.clear();
        this.list.addAll(list);
        if (isSelected) {

            for (int i = 0; i < list.size(); i++) {

                selected.put(i, false);
            }

        }

        this.notifyDataSetChanged();


    }

    /**
     * Same swap as replace but leaves selection state alone and does not save anything to
     * SharedPreferences.
     */
    public void replacewu(List<List<WorkOrderList>> li, String rid) {
        this.rid = rid;
        list.clear();
        list.addAll(li);

        this.notifyDataSetChanged();

    }

    /**
     * Replaces all rows, resets selection state in selection mode, and saves the serialized rows
     * under rid, skipping the save when rid is empty; rid must not be null, since equals is called
     * on it.
     */
    public void replace(List<List<WorkOrderList>> li, String rid) {
        this.rid = rid;
        list.clear();
        list.addAll(li);
        if (isSelected) {
            // 初始化数据
            selected.clear();

            for (int i = 0; i < list.size(); i++) {

                selected.put(i, false);
            }
        }

        String s = JsonUtil.objectToString(list);
        if (!rid.equals("")) {
            strorToSoral(rid, s);
        }

        this.notifyDataSetChanged();

    }
    /**
     * Deletes only the row; the selected map and idlist are left unchanged.
     */
    public void remove(int x){
        list.remove(x);
        this.notifyDataSetChanged();
    }
    //筛选
    public void shaixuan() {

        list.clear();

        this.notifyDataSetChanged();

    }

    /**
     * Does nothing when the mode is unchanged; otherwise it drops all ticked ids and unticks every
     * row, so switching mode always starts from an empty selection.
     */
    public void selected(boolean ish) {
        if (isSelected != ish) {
            isSelected = ish;
            idlist.clear();

            for (int i = 0; i < list.size(); i++) {

                selected.put(i, false);
            }
            this.notifyDataSetChanged();

        }
    }

    /**
     * Adds a page of rows. In selection mode, unticked entries are created for the new positions
     * first; for example, count 20 plus 10 new rows creates keys 20 to 29.
     */
    public void addwu(List<List<WorkOrderList>> li) {

        if (isSelected) {
            int count = list.size();
            for (int i = count; i < count + li.size(); i++) {

                selected.put(i, false);
            }
        }
        list.addAll(li);

        this.notifyDataSetChanged();
    }


    /**
     * Same behaviour as addwu.
     */
    public void add(List<List<WorkOrderList>> li) {

        if (isSelected) {
            int count = list.size();
            for (int i = count; i < count + li.size(); i++) {

                selected.put(i, false);
            }
        }
        list.addAll(li);

        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    /**
     * Select all: closed rows stay unticked, and open rows are ticked in order until idlist
     * reaches max. For example, with 60 open rows the first 50 are ticked and the last 10 are not.
     * Returns the adapter's own idlist object, so later toggles in getView change the returned
     * list too.
     */
    public List<String> quanxuan() {

        selected.clear();

        idlist.clear();
        idlist = new ArrayList<String>();
        Boolean b = false;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                selected.put(i, b);
            } else {
                if (idlist.size() < max) {
                    selected.put(i, true);
                    idlist.add(list.get(i).get(list.get(i).size() - 1).getValue());
                } else {
                    selected.put(i, b);
                }
            }
        }
        this.notifyDataSetChanged();

        return idlist;
    }

    /**
     * Unticks every row and empties idlist, keeping one false entry for each current position.
     */
    public void quxiaoquanxuan() {

        selected.clear();

        idlist.clear();
        for (int i = 0; i < list.size(); i++) {

            selected.put(i, false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views in the recycled convertView's tag, so findViewById runs only when a
     * new view is inflated.
     */
    public class ViewHolder {
        public TextView textView1;

        public TextView textView3;

        public TextView textView5;

        public TextView textView7;
        public TextView textView9;
        public TextView textView12;
        public CheckBox check;
        public TextView zidan;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = m_LayoutInflater.inflate(R.layout.wordorder_list_item, null);


            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);

            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);

            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);

            viewHolder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);

            viewHolder.textView9 = (TextView) convertView.findViewById(R.id.workorder_text9);

            viewHolder.textView12 = (TextView) convertView.findViewById(R.id.secvice);

            viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.zidan = (TextView) convertView.findViewById(R.id.zidan);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // Set on every bind because recycled views keep the checkbox state of the row they showed
        // before.
        if (isSelected) {
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.check.setChecked(selected.get(position));

        } else {

            viewHolder.check.setVisibility(View.GONE);
        }
        // An empty row is shown with no text set; any row that passes this check must have at
        // least 11 fields, since indexes up to 10 are read below.
        if (list.get(position).size() < 1) {
            return convertView;
        }
        String title1 = list.get(position).get(0).title;
        if (title1 == null) {
            title1 = "";
        }
        String contont1 = list.get(position).get(0).getValue();
        if (contont1 == null) {
            contont1 = "";
        }
        // Formats title and value into the content string resource with HTML font colours;
        // Html.fromHtml then turns the tags into styled text. An empty title blanks the line.
        String s = activity.getString(R.string.content, "<font color=\"#101F2C\">" + title1 + "</font>", "<font color=\"#101F2C\">" + contont1 + "</font>");

        if (!title1.equals(""))
            viewHolder.textView1.setText(Html.fromHtml(s));
        else
            viewHolder.textView1.setText("");

        String title3 = list.get(position).get(1).title;
        if (title3 == null) {
            title3 = "";
        }
        String contont3 = list.get(position).get(1).getValue();

        // Unlike fields 0 and 3, a null value here is not replaced and is joined into the string
        // as the text null.
        String s3 = activity.getString(R.string.content, "<font color=\"#646464\">" + title3 + "</font>", "<font color=\"#101F2C\">" + contont3 + "</font>");

        if (!title3.equals(""))
            viewHolder.textView3.setText(Html.fromHtml(s3));
        else
            viewHolder.textView3.setText("");

        String title5 = list.get(position).get(2).title;if(title5==null){title5="";}

        String contont5 = list.get(position).get(2).getValue();

        String s5 = activity.getString(R.string.content, "<font color=\"#646464\">" + title5 + "</font>", "<font color=\"#101F2C\">" + contont5 + "</font>");
        if (!title5.equals(""))
            viewHolder.textView5.setText(Html.fromHtml(s5));
        else
            viewHolder.textView5.setText("");

        String title7 = list.get(position).get(3).title;if(title7==null){title7="";}

        String contont7 = list.get(position).get(3).getValue();
        if (contont7 == null) {
            contont7 = "";
        }

        String s7 = activity.getString(R.string.content, "<font color=\"#646464\">" + title7 + "</font>", "<font color=\"#101F2C\">" + contont7 + "</font>");
        if (!title7.equals("")) {
            viewHolder.textView7.setText(Html.fromHtml(s7));
        } else {
            viewHolder.textView7.setText("");
        }
        // When field 9 is nodeName with a non-empty value, the badge shows it in blue. A non-empty
        // status in field 7 below then overwrites the text and colour.
        if (list.get(position).get(9).title != null && list.get(position).get(9).title.equals("nodeName")) {
            if(!list.get(position).get(9).getValue().equals("")){
                viewHolder.textView12.setText(list.get(position).get(9).getValue());
                viewHolder.textView12.setTextColor(Color.parseColor("#69a9f7"));
            }
            }
        // Picks the badge colour and background from the status text: the closed resource string,
        // then three literal statuses, and any other non-empty value uses the red style. An empty
        // or null status hides the badge.
        if (list.get(position).get(7).getValue() != null && !list.get(position).get(7).getValue().equals("")) {
            viewHolder.textView12.setVisibility(View.VISIBLE);
            viewHolder.textView12.setText(list.get(position).get(7).getValue());
            if(list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))){
                viewHolder.textView12.setTextColor(Color.parseColor("#7F8080"));
                viewHolder.textView12.setBackgroundResource(R.drawable.yiguanbiback);
            }else if (list.get(position).get(7).getValue().equals("已开启")) {
                viewHolder.textView12.setTextColor(Color.parseColor("#006EFF"));
                viewHolder.textView12.setBackgroundResource(R.drawable.yikaiqiback);
            } else if (list.get(position).get(7).getValue().equals("待回应")) {
                viewHolder.textView12.setTextColor(Color.parseColor("#E2A50C"));
                viewHolder.textView12.setBackgroundResource(R.drawable.daihuiyingback);
            } else if (list.get(position).get(7).getValue().equals("已解决")) {
                viewHolder.textView12.setTextColor(Color.parseColor("#06BABC"));
                viewHolder.textView12.setBackgroundResource(R.drawable.yijiejueback);
            } else {
                viewHolder.textView12.setTextColor(Color.parseColor("#F44E4E"));
                viewHolder.textView12.setBackgroundResource(R.drawable.xinjianback);
            }

        } else {
            viewHolder.textView12.setVisibility(View.GONE);

        }


        // The split badge needs more than 11 fields and field 10 titled splitTicketStatus; s, p
        // and ps map to the three labels, and any other value hides it.
        if(list.get(position).size() > 11&&list.get(position).get(10).title.equals("splitTicketStatus")){
            viewHolder.zidan.setVisibility(View.VISIBLE);
            if(list.get(position).get(10).getValue().equals("s")){
                viewHolder.zidan.setText("子");
            }else if(list.get(position).get(10).getValue().equals("p")){
                viewHolder.zidan.setText("原");
            }else if(list.get(position).get(10).getValue().equals("ps")){
                viewHolder.zidan.setText("原&子");
            }else{
                viewHolder.zidan.setVisibility(View.GONE);
            }
        }else{
            viewHolder.zidan.setVisibility(View.GONE);
        }
        // Set on every bind, even when the badge is hidden. It opens Original_list with the split
        // status, the ticket id from the last field, and rid.
        viewHolder.zidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, Original_list.class);
                intent.putExtra("splitTicketStatus",list.get(position).get(10).getValue());
                intent.putExtra("ticketId",list.get(position).get(list.get(position).size() - 1).getValue());
                intent.putExtra("rid",rid);
                activity.startActivity(intent);
            }
        });

        // Closed tickets get a disabled checkbox; the click handlers below also check for closed
        // and show a toast.
        if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
            viewHolder.check.setEnabled(false);

        } else {
            viewHolder.check.setEnabled(true);

        }

        String title9 = list.get(position).get(4).title;
        if (title9 == null) {
            title9 = "";
        }

        String contont9 = list.get(position).get(4).getValue();
        String s9 = activity.getString(R.string.content, "<font color=\"#646464\">" + title9 + "</font>", "<font color=\"#101F2C\">" + contont9 + "</font>");
        if (!title9.equals(""))
            viewHolder.textView9.setText(Html.fromHtml(s9));
        else
            viewHolder.textView9.setText("");


        final ViewHolder finalViewHolder = viewHolder;
        // When onClick runs, the CheckBox has already flipped its own state. A change is allowed
        // if the id is already in idlist (unticking or re-ticking) or fewer than max are ticked.
        // Otherwise the box is forced back to unchecked. For example, with 50 ids ticked, a 51st
        // tick is undone and the limit toast is shown.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                } else {
                    // Only when ticking adds the id, so this check is what keeps idlist at max or
                    // below.
                    if (idlist.contains(list.get(position).get(list.get(position).size() - 1).getValue()) || idlist.size() < max) {

                        if (finalViewHolder.check.isChecked()) {
                            idlist.add(list.get(position).get(list.get(position).size() - 1).getValue());

                        } else {
                            idlist.remove(list.get(position).get(list.get(position).size() - 1).getValue());
                        }
                        selected.put(position, finalViewHolder.check.isChecked());
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).getValue(), finalViewHolder.check.isChecked());
                        }


                    } else {
                        finalViewHolder.check.setChecked(false);
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                    }
                }
            }
        });
        // In selection mode the row toggles the checkbox itself under the same max rule. Otherwise
        // it opens the ticket detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isSelected) {
                    if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                    } else {
                        if (idlist.contains(list.get(position).get(list.get(position).size() - 1).getValue()) || idlist.size() < max) {
                            // Toggled before the ticked state is read, so the map, idlist and
                            // callback all get the new state.
                            finalViewHolder.check.setChecked(!finalViewHolder.check.isChecked());
                            selected.put(position, finalViewHolder.check.isChecked());
                            if (finalViewHolder.check.isChecked()) {
                                idlist.add(list.get(position).get(list.get(position).size() - 1).getValue());
                            } else {
                                idlist.remove(list.get(position).get(list.get(position).size() - 1).getValue());
                            }
                            if (onItemLongClickListener != null) {
                                onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).getValue(), finalViewHolder.check.isChecked());
                            }
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                        }

                    }
                } else {
                    // The last field must hold a decimal integer; Integer.parseInt throws
                    // NumberFormatException for anything else.
                    int id = Integer.parseInt(list.get(position).get(list.get(position).size() - 1).getValue());
                    Intent intent = new Intent(activity, WorkOrderInfo_company.class);
                    intent.putExtra("tid", id);
                    if (list.get(position).get(7).getValue().equals(MyApplication.getContext().getString(R.string.closed))) {
                        intent.putExtra("guanbi", true);
                    } else {
                        intent.putExtra("guanbi", false);
                    }
                    if (list.get(position).get(8).getValue() == null) {
                        intent.putExtra("cId", "");
                    } else {
                        intent.putExtra("cId", list.get(position).get(8).getValue());
                    }
                    // Guards only field 5, the service name; fields 7 and 8 are read before this
                    // check.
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
        // Returning false leaves the long press unconsumed, so Android may also deliver the
        // ordinary click when the finger lifts.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick();
                }
                return false;
            }
        });

        return convertView;
    }

    //存入sharedpreference
    public void strorToSoral(String rid, String name) {
        // Writes to the private workitems2 preferences file, one entry per rid; a later call with
        // the same rid replaces the earlier JSON.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(
                "workitems2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(rid, name);
        // commit writes to storage synchronously on the calling thread, here the thread that
        // called replace.
        editor.commit();


    }

    /**
     * Receives selection changes as the ticket id and its new checked state, and long-press
     * events, from the row views.
     */
    public interface OnItemLongClickListener {
        void back(String id, boolean is);

        void onItemLongClick();
    }

}
