/*
 * Backs the group list with one checkbox row per User, grouped under first-letter headers. The
 * checked state lives in isSelected, keyed by row position. It is rebuilt from the owner's Bean
 * list at construction and by ref, by matching each User's companid against the Bean ids. A tap on
 * the row or on its checkbox updates isSelected and reports the row's id, name, position, new
 * state and phone through Butreturn, so the owner can update its own selection.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustGorpAdapter extends BaseAdapter {
    private List<User> list = new ArrayList<User>();
    private Context mContext;
    private int x;
    private boolean is;
    /**
     * After init or ref this holds an entry for every position from 0 to getCount()-1, which
     * getView relies on when it unboxes the value.
     */
    public Map<Integer, Boolean> isSelected;
    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * The list is stored by reference, so isSelected matches it only for the size it had at init
     * or at the last ref.
     */
    public CustGorpAdapter(Context mContext, List<User> list,
                           int x, boolean is, List<Bean> beens) {
        this.mContext = mContext;
        this.list = list;
        this.x = x;
        this.is = is;
        init(beens);
    }

    /**
     * Marks a row checked if any Bean id equals its companid; for example, rows with ids [5, 7]
     * and Bean ids [7] give {0=false, 1=true}.
     */
    private void init(List<Bean> beens) {
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            for (int j = 0; j < beens.size(); j++) {
                if (list.get(i).companid.equals(beens.get(j).id)) {
                    isSelected.put(i, true);
                }
            }
        }
    }

    /**
     * Same marking as init, followed by a redraw; the owner calls it after changing the selection
     * outside the list.
     */
    public void ref(List<Bean> beens) {
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            for (int j = 0; j < beens.size(); j++) {
                if (list.get(i).companid.equals(beens.get(j).id)) {
                    isSelected.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        User user = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.m_view = convertView.findViewById(R.id.verypieceofinfo);
            holder.textimage = (TextView) convertView.findViewById(R.id.textimage);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When is is false the checkbox keeps whatever visibility the layout or a recycled view
        // gave it.
        if (is == true) {
            holder.checkbox.setVisibility(View.VISIBLE);
        }
        //设置头像
        String head = list.get(position).getName();
        // The avatar color comes from the first byte of the name's MD5 hex modulo the four colors;
        // for example, a hash starting with a3 gives 163 % 4 = 3, the last color.
        String md5 = DES.md5(head);
        int anInt = Integer.parseInt(md5.substring(0, 2), 16);
        int y = anInt % colors.length;
        // Names longer than two characters show only their last two; for example, ABCD shows CD.
        if (head.length() > 2) {
            String substring = head.substring(head.length() - 2, head.length());
            holder.textimage.setText(substring);
            holder.textimage.setBackgroundResource(colors[y]);
        } else {
            holder.textimage.setBackgroundResource(colors[y]);
            holder.textimage.setText(head);
        }
        //设置元素的点击事件
        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind because rows are recycled, and each one captures
        // this bind's position. The checkbox has already toggled itself when this runs, so its
        // state is read as it is.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected.put(position, finalHolder.checkbox.isChecked());
                if (butreturn != null) {
                    butreturn.back(list.get(position).getCompanid(),
                            list.get(position).getName(), position,
                            finalHolder.checkbox.isChecked(),
                            list.get(position).phone);
                }
            }
        });
        // Applied after the listener so a recycled row shows this position's state; setChecked
        // does not fire the click listener.
        holder.checkbox.setChecked(isSelected.get(position));
        final ViewHolder finalHolder1 = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row flips the checkbox by hand and then reports it the
                // same way as a checkbox tap.
                finalHolder1.checkbox.setChecked(finalHolder1.checkbox
                        .isChecked() ? false : true);
                isSelected.put(position, finalHolder1.checkbox.isChecked());
                if (butreturn != null) {
                    butreturn.back(list.get(position).getCompanid(),
                            list.get(position).getName(), position,
                            finalHolder1.checkbox.isChecked(),
                            list.get(position).phone);
                }
            }
        });
        // 获取当前分类首字母第一次出现的位置
        int section = getPositionForSection(list.get(position)
                .getFirstLetter());
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == section) {
            // A header shows only on the first row of each first letter; the match ignores case
            // and the header text is upper-cased.
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(user.getFirstLetter().toUpperCase());

        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Linear scan that returns the first row whose first letter matches, ignoring case, or -1 when
     * none does.
     */
    public int getPositionForSection(String mumber) {
        for (int i = 0; i < getCount(); i++) {
            String firstLetter = list.get(i).getFirstLetter();
            if (mumber.equalsIgnoreCase(firstLetter)) {
                return i;
            }
        }
        return -1;
    }

    static final class ViewHolder {
        TextView catalog;// 目录
        TextView name;
        View m_view;
        TextView textimage;
        CheckBox checkbox;
    }

    /**
     * Avatar backgrounds, indexed by the hash step in getView.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca};


    public interface Butreturn {
        /**
         * phone receives the row's phone field, which the activity stores as the Bean's cont.
         */
        void back(String companid, String text, int position, boolean is, String phone);
    }
}
