/*
 * Backs a work-order ListView in which every row is a List<WorkOrderList> whose last entry's value
 * is the order id. That id serves as the merge key and as the tid sent to the detail screen.
 * refresh swaps in a whole data set; replacewu and replace prepend a page, addwu and add append
 * one, and all four first drop existing rows whose id matches an incoming row. replace and add
 * also pass the merged list to strorToSoral, which caches it as JSON in the "workitems"
 * preferences under the caller's FLAG key. getView fills a recycled ViewHolder from fixed row
 * indexes and shows an unread dot driven by a per-user "workhongdan" preference file; its click
 * handler marks the order read, bumps a per-user counter and opens WorkOrderInfo_company.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WorkorderAdapter2 extends BaseAdapter {


    /**
     * Rows currently shown. refresh replaces this reference, so the caller's list then becomes the
     * backing list that later merges mutate.
     */
    List<List<WorkOrderList>> list = new ArrayList<>();
    LayoutInflater m_LayoutInflater;
    Activity activity;
    WorkorderIsMian wim;
    public WorkorderAdapter2(LayoutInflater inflater, Activity activity) {
        this.m_LayoutInflater = inflater;
        this.activity = activity;
    }


    /**
     * Takes lb as the backing list by plain assignment, so the adapter and the caller share one
     * list object from here on.
     */
    public void refresh(List<List<WorkOrderList>> lb, WorkorderIsMian wim) {
        this.list = lb;
        this.wim=wim;
        notifyDataSetChanged();
    }

    /**
     * Same id merge as replace, but without the under-10 clear and without writing anything to the
     * cache.
     */
    public void replacewu(List<List<WorkOrderList>> lb, String FLAG) {

        // For each incoming row, every existing row with the same id (the value of its last entry)
        // is removed. The j-- re-checks the slot the next row shifted into, so adjacent duplicates
        // are not skipped; for example, ids [5,7,5] merged with an incoming 5 leave [7].
        for (int i = 0; i < lb.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (lb.get(i).get(lb.get(i).size() - 1).getValue().equals(list.get(j).get(list.get(j).size() - 1).getValue())) {
                    list.remove(j);
                    j--;
                }
            }
        }
        // Incoming rows go to the front in their given order, so an updated order moves to the top
        // instead of staying in its old slot.
        list.addAll(0, lb);


        notifyDataSetChanged();
    }

    public void replace(List<List<WorkOrderList>> lb, String FLAG) {
        // With fewer than 10 rows (less than one full page) the old rows are dropped entirely, so
        // the call becomes a full replacement; with 10 or more rows they are merged by id instead.
        if (list.size() < 10) {
            list.clear();
        }
        for (int i = 0; i < lb.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (lb.get(i).get(lb.get(i).size() - 1).getValue().equals(list.get(j).get(list.get(j).size() - 1).getValue())) {
                    list.remove(j);
                    j--;
                }
            }
        }
        list.addAll(0, lb);


        // strorToSoral reads the field list after the merge, so the page-size check inside it sees
        // the new row count.
        strorToSoral(FLAG,JsonUtil.objectToString(list));
        notifyDataSetChanged();
    }

    /**
     * Empties the shown rows only; the cached JSON under every FLAG key stays as it is.
     */
    public void shaixuan() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends lb after removing existing rows with matching ids; nothing is written to the cache.
     */
    public void addwu(List<List<WorkOrderList>> lb, String FLAG) {

        for (int i = 0; i < lb.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (lb.get(i).get(lb.get(i).size() - 1).getValue().equals(list.get(j).get(list.get(j).size() - 1).getValue())) {
                    list.remove(j);
                    j--;
                }
            }
        }
        list.addAll(lb);


       notifyDataSetChanged();
    }

    /**
     * Appends lb after removing existing rows with matching ids, then caches the whole merged list
     * under FLAG.
     */
    public void add(List<List<WorkOrderList>> lb, String FLAG) {

        for (int i = 0; i < lb.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (lb.get(i).get(lb.get(i).size() - 1).getValue().equals(list.get(j).get(list.get(j).size() - 1).getValue())) {
                    list.remove(j);
                    j--;
                }
            }
        }
        list.addAll(lb);


        strorToSoral(FLAG,JsonUtil.objectToString(list));
        notifyDataSetChanged();
    }

    /**
     * Writes the JSON text a under key fLAG in the "workitems" file. With no stored value, or when
     * the current row count is not a multiple of 10, a replaces the stored text outright. When the
     * count is a multiple of 10, the stored array is parsed back, stored rows whose id matches a
     * current row are dropped, and the current rows are put in front. Example: 20 rows now and 25
     * stored, 20 of them sharing ids, gives 20 + 5 = 25 stored rows.
     */
    public void strorToSoral(String fLAG, String a) {
        SharedPreferences sharedPreferences=MyApplication.getContext().getSharedPreferences("workitems",Context.MODE_PRIVATE);
        String shangwudizhi=sharedPreferences.getString(fLAG,"");
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if (shangwudizhi.equals("")){
            editor.putString(fLAG,a);
        }else {
            //判断是否最后一页
            if (list.size() % 10 != 0) {
                editor.putString(fLAG,a);
            }else {
                List<List<WorkOrderList>>clist=new ArrayList<>();
                try {
                    // The stored text is an array of arrays; each inner array becomes one row,
                    // with each element parsed into a WorkOrderList by JsonUtil.
                    JSONArray workorder=new JSONArray(shangwudizhi);
                    for (int i = 0; i < workorder.length(); i++) {
                        Object workorderlie = workorder.get(i);
                        JSONArray zhiweixialabiao=new JSONArray(workorderlie.toString());
                        List<WorkOrderList>list=new ArrayList<>();
                        for (int j = 0; j < zhiweixialabiao.length(); j++) {
                            WorkOrderList zhiweixia = JsonUtil.parser(zhiweixialabiao.get(j).toString(), WorkOrderList.class);
                            list.add(zhiweixia);
                        }
                        clist.add(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Here list is the adapter's field again, because the local list declared inside
                // the parse loop is out of scope.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < clist.size(); j++) {
                        if (list.get(i).get(list.get(i).size() - 1).getValue().equals(clist.get(j).get(clist.get(j).size()-1).getValue())){
                            clist.remove(j);
                            j--;
                        }
                    }
                }
                clist.addAll(0,list);
                editor.putString(fLAG,JsonUtil.objectToString(clist));
            }
        }


        // commit writes synchronously on the calling thread, so the cache is on disk before the
        // caller's notifyDataSetChanged runs.
        editor.commit();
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
     * Rows must hold at least eight entries, since index 7 is read on every bind. A click needs
     * nine entries, because the handler also reads index 8.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // A new row view is inflated only when no recycled view is passed in; its TextViews are
        // looked up once and kept in the view's tag.
        if (convertView == null) {


            view = m_LayoutInflater.inflate(R.layout.wordorder_list_item2, null);
            viewHolder = new ViewHolder();

            viewHolder.textView1 = (TextView) view.findViewById(R.id.workorder_text1);
            viewHolder.textView2 = (TextView) view.findViewById(R.id.workorder_text2);
            viewHolder.textView3 = (TextView) view.findViewById(R.id.workorder_text3);
            viewHolder.textView4 = (TextView) view.findViewById(R.id.workorder_text4);
            viewHolder.textView5 = (TextView) view.findViewById(R.id.workorder_text5);
            viewHolder.textView6 = (TextView) view.findViewById(R.id.workorder_text6);
            viewHolder.textView7 = (TextView) view.findViewById(R.id.workorder_text7);
            viewHolder.textView8 = (TextView) view.findViewById(R.id.workorder_text8);
            viewHolder.textView9 = (TextView) view.findViewById(R.id.workorder_text9);
            viewHolder.textView10 = (TextView) view.findViewById(R.id.workorder_text10);
            viewHolder.textView11 = (TextView) view.findViewById(R.id.workorder_yuandina);
            viewHolder.textView12 = (TextView) view.findViewById(R.id.secvice);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //判断是否显示橙球
        if (list.get(position).size() <= 6 || list.get(position).get(6).title == null || list.get(position).get(6).title.equals("0")){
            viewHolder.textView11.setVisibility(View.GONE);
        }else {
            // Otherwise the dot shows only while the per-user "workhongdan" file has no entry for
            // this order id; the click handler writes that entry.
            SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().username+"workhongdan", Context.MODE_PRIVATE);
            String guanzhuan = sharedPreferences.getString(list.get(position).get(list.get(position).size()-1).getValue(), "");
            if (guanzhuan.equals("")){
                viewHolder.textView11.setVisibility(View.VISIBLE);
            }else {
                viewHolder.textView11.setVisibility(View.GONE);
            }
        }
        // Indexes 0 to 4 are title/value pairs placed in fixed slots. Index 3's value falls back
        // to an empty string further down, so a recycled view does not keep another row's text.
        viewHolder.textView1.setText(list.get(position).get(0).title);
        viewHolder.textView2.setText(list.get(position).get(0).getValue());
        viewHolder.textView3.setText(list.get(position).get(1).title);
        viewHolder.textView4.setText(list.get(position).get(1).getValue());
        viewHolder.textView5.setText(list.get(position).get(2).title);
        viewHolder.textView6.setText(list.get(position).get(2).getValue());
        viewHolder.textView7.setText(list.get(position).get(3).title);
        // The index-7 value is the status. "已关闭" (closed) is shown grey and any other status blue.
        // When the value is null, the text and colour stay as they were on the recycled view.
        if (list.get(position).get(7).getValue() != null) {
            viewHolder.textView12.setText(list.get(position).get(7).getValue());
            if (list.get(position).get(7).getValue().equals("已关闭")) {
                viewHolder.textView12.setTextColor(Color.parseColor("#bfbfbf" ));
            } else {
                viewHolder.textView12.setTextColor(Color.parseColor("#69a9f7"));
            }
        }
        viewHolder.textView9.setText(list.get(position).get(4).title);
        viewHolder.textView10.setText(list.get(position).get(4).getValue());
        if (list.get(position).get(3).getValue() != null) {
            viewHolder.textView8.setText(list.get(position).get(3).getValue());
        } else {
            viewHolder.textView8.setText("");
        }
        // A new listener is set on every bind, so it captures this row's position.
        view.setOnClickListener(new View.OnClickListener() {
            //点击事件，取消橙球
            @Override
            public void onClick(View v) {

                // Parsed before anything else, so a non-numeric id throws NumberFormatException
                // and the click goes no further.
                int id = Integer.parseInt(list.get(position).get(list.get(position).size() - 1).getValue());
                //标记该工单已点击
                SharedPreferences sharedPreferences0 = MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().username+"workhongdan", Context.MODE_PRIVATE);
                String guanzhuan = sharedPreferences0.getString(list.get(position).get(list.get(position).size()-1).getValue(), "");
                // Only a row whose index-6 title is "1" and that has no read mark yet gets one.
                // Each such first click adds 1 to "count" in the per-user "workcount" file, so
                // repeat clicks are not counted twice.
                if (!(list.get(position).get(6).title == null) && list.get(position).get(6).title.equals("1") && guanzhuan.equals("")) {
                    SharedPreferences.Editor editor=sharedPreferences0.edit();
                    editor.putString(list.get(position).get(list.get(position).size()-1).getValue(), "0");
                    //存储未读数
                    SharedPreferences sharedPreferences=MyApplication.getContext().getSharedPreferences(LoginMessage.getInstance().username+"workcount",Context.MODE_PRIVATE);
                    int count=sharedPreferences.getInt("count",0);
                    SharedPreferences.Editor editor1=sharedPreferences.edit();
                    editor1.putInt("count",count+1);
                    editor1.commit();
                    editor.commit();
                }
                Intent intent = new Intent(activity, WorkOrderInfo_company.class);
                intent.putExtra("tid", id);
                // The guanbi extra is added only for closed orders. cId falls back to an empty
                // string when the index-8 value is null.
                if ("已关闭".equals(list.get(position).get(7).getValue())){
                    intent.putExtra("guanbi","guanbi");
                }
                if (list.get(position).get(8).getValue()==null){
                    intent.putExtra("cId","");
                }else{
                    intent.putExtra("cId", list.get(position).get(8).getValue());
                }
                // The index-5 value is sent as the service name; a row with fewer than six entries
                // sends an empty name.
                if (list.get(position).size() >= 6) {
                    intent.putExtra("serevcename", list.get(position).get(5).getValue());
                } else {
                    intent.putExtra("serevcename", "");
                }
                activity.startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        return view;
    }

    /**
     * Caches the twelve TextViews of one row: 1 to 10 hold the field slots, 11 the unread dot and
     * 12 the status.
     */
    public class ViewHolder {
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
        public TextView textView8;
        public TextView textView9;
        public TextView textView10;
        public TextView textView11;
        public TextView textView12;
    }


}
