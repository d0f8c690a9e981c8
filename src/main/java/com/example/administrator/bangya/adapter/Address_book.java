/*
 * Lists users for a ListView, each row showing the name, a colored badge, and a catalog header on
 * the first row only. The badge text is the last two characters of the name, or the whole name
 * when it is two characters or shorter. Its color comes from the name's md5, so a given name
 * always gets the same color. Tapping a row passes the user's company id, name and position to the
 * Butreturn listener if one is set. refresh inserts a user at the top, while info replaces the
 * list by reference.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class Address_book extends BaseAdapter {
    private Context mContext;
    private List<User> list = new ArrayList<>();

    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    public interface Butreturn {
        void back(String companyid, String name, int position);
    }

    /**
     * Copies the given users, so the caller's list is not shared unless info later hands one over.
     */
    public Address_book(Context context, List<User> list) {
        mContext = context;
        this.list.addAll(list);
    }

    public void refresh(User user) {

        list.add(0, user);
        notifyDataSetChanged();
    }

    public void info(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Badge backgrounds, indexed by the name's hash.
     */
    int[] colors = {

            R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        User user = list.get(position);
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.m_view = convertView.findViewById(R.id.verypieceofinfo);
            viewHolder.text = (TextView) convertView.findViewById(R.id.textimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        String name = list.get(position).getName();
        // 由名字的md5选取背景颜色
        String md5 = DES.md5(name);
        // The first two hex digits of the md5 give 0 to 255, reduced modulo 4; for example, "3f"
        // is 63, and 63 % 4 = 3 picks the last color.
        String substring = md5.substring(0, 2);
        int parseInt = Integer.parseInt(substring, 16);
        int id = parseInt % colors.length;

        if (name.length() > 2) {
            // For example, a five-character name shows only its last two characters.
            viewHolder.text.setText(name.substring(name.length() - 2, name.length()));
            viewHolder.text.setBackgroundResource(colors[id]);
        } else {
            viewHolder.text.setBackgroundResource(colors[id]);
            viewHolder.text.setText(name);
        }


        // Every row other than the first hides the header, including recycled views that showed it
        // before.
        if (position == 0) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }

        viewHolder.name.setText(list.get(position).getName());


        viewHolder.m_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    butreturn.back(list.get(position).getCompanid(), list.get(position).getName(), position);
                }
            }
        });


        return convertView;
    }


    static final class ViewHolder {
        TextView catalog;//目录
        TextView name;//用户名
        View m_view;
        TextView text;// 背景图片
    }


}
