/*
 * Fills the company list beside the map with MarkerClusterList rows, each showing an avatar label,
 * name, address and distance. MarkerClusterActivity-style callers supply rows through res, which
 * appends and refreshes. Each row wires three actions: the details view opens Company_Info, the
 * navigation view hands its address to the caller's shared listener through the view tag, and a
 * tap on the row goes to the ItemOncklic callback set with setButreturn.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Company_Map_Adapter extends BaseAdapter {

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView textImage;
        public TextView company;
        public TextView juli;
        public TextView crty;
        public View xiangqing,daohang;
    }
    private LayoutInflater m_layoutInflater;
    private View.OnClickListener listener;
    private Activity activity;
    private List<MarkerClusterList> list = new ArrayList<>();
    private String edit_authority;
    /**
     * Avatar backgrounds, chosen per company name in getView by hashing so that a name always gets
     * the same colour.
     */
    int[] colors = {R.drawable.serviceimageback0bdd3,R.drawable.servieceimagebackd4d19d,R.drawable.servieceimageback95d0de,R.drawable.servieceimagebackb6dcca};

    /**
     * Must be set before a row is tapped, since the row click calls it without a check.
     */
    private ItemOncklic butreturn;

    public Company_Map_Adapter.ItemOncklic getButreturn() {
        return butreturn;
    }

    public void setButreturn(Company_Map_Adapter.ItemOncklic butreturn) {
        this.butreturn = butreturn;
    }


    public Company_Map_Adapter(LayoutInflater layoutInflater, View.OnClickListener listener, Activity activity,String edit_authority) {
        this.listener = listener;
        m_layoutInflater = layoutInflater;
        this.activity = activity;
        this.edit_authority = edit_authority;
    }

    /**
     * Appends to the internal list instead of replacing it, so callers that want a fresh list must
     * not pass the old rows again.
     */
    public void res(List<MarkerClusterList> list){
        this.list.addAll(list);
        notifyDataSetChanged();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = m_layoutInflater.inflate(R.layout.map_listitem, null);
            holder.company = (TextView) view.findViewById(R.id.companyname);
            holder.crty = (TextView) view.findViewById(R.id.companytry);
            holder.juli = (TextView) view.findViewById(R.id.juli);
            holder.xiangqing = (View) view.findViewById(R.id.xiangqing);
            holder.daohang = (View) view.findViewById(R.id.daohang);
            holder.textImage = (TextView) view.findViewById(R.id.textimage);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are reset on every bind because a recycled view may now show a different
        // position.
        holder.xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Company_Info.class);
                intent.putExtra("uid",list.get(position).companyId);
                intent.putExtra("name",list.get(position).name);
                intent.putExtra("laiyuan","baidumap");
                intent.putExtra("edit_authority", edit_authority);
                activity.startActivity(intent);

                activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        String head = list.get(position).name;
        // The first two hex digits of the name's MD5 give a number from 0 to 255, reduced mod 4 to
        // pick a colour. For example "3f" is 63, and 63 % 4 = 3 picks the fourth drawable. A name
        // longer than two characters shows only its last two, so "ABCD" shows "CD".
        int k = Integer.parseInt(DES.md5(head).substring(0,2),16) %colors.length;
        if (head.length() > 2) {
            String da = head.substring(head.length() - 2, head.length());
            holder.textImage.setText(da);
            holder.textImage.setBackgroundResource(colors[k]);
        } else {
            holder.textImage.setBackgroundResource(colors[k]);
            holder.textImage.setText(head);
        }

        // The address rides in the tag so that the one shared listener can tell which row was
        // pressed.
        holder.daohang.setTag(list.get(position).address);
        holder.daohang.setOnClickListener(listener);

        holder.crty.setText(list.get(position).address);
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        // distance is whole metres as a string, and Integer.parseInt throws on anything else. For
        // example 850 shows "850m", while 1234 becomes 1.234 and is formatted as "1.23km".
        int juli = Integer.parseInt(list.get(position).distance);
        if (juli < 1000) {
            holder.juli.setText(list.get(position).distance + "m");
        } else {
            holder.juli.setText(df.format((float)juli / 1000) + "km");
        }
        holder.company.setText(list.get(position).name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                butreturn.onclick(list.get(position));
            }
        });
        return view;
    }

    public interface ItemOncklic{
        void onclick(MarkerClusterList markerClusterList);
    }

}
