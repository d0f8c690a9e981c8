/*
 * Backs a ListView of User rows, each with a checkbox, a coloured two-character badge and a name.
 * isSelected records which rows are checked, keyed by position. A row starts checked when its
 * companid equals the id of any entry in Give.beens, and ref recomputes this and redraws. Tapping
 * the row or its box updates isSelected and, if a Butreturn is set, reports the user's companid,
 * name, position, new state and phone. getPositionForSection finds the first row whose first
 * letter matches a section letter.
 */
package com.example.administrator.bangya.workorder;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyGiveAdapter extends BaseAdapter {
    private List<User> list = new ArrayList<User>();
    /**
     * Four badge backgrounds; getView picks one from a hash of the name, so the same name always
     * gets the same colour.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca};

    private Butreturn butreturn;
    private Context mContext;
    /**
     * Maps position to checked state for every index of list; it outlives recycled row views, so a
     * reused view shows the state of its new position.
     */
    public Map<Integer, Boolean> isSelected;
    private int x;
    /**
     * When true, getView makes each row's checkbox visible; when false, the layout's own
     * visibility is left as is.
     */
    private boolean is;
    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }


    public CopyGiveAdapter(Context mContext, List<User> list, int x, boolean is) {
        this.mContext = mContext;
        this.list = list;
        this.x = x;
        this.is = is;
        init();
    }

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();

        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);

            // Compares against every Give.beens entry with no early exit, so it costs list size
            // times beens size comparisons, and duplicate matches only set true again.
            for (int j = 0; j < Give.beens.size(); j++) {
                if (list.get(i).companid.equals(Give.beens.get(j).id)) {
                    isSelected.put(i, true);
                }
            }

        }
    }

    /**
     * Repeats the initial check-state computation and redraws the list; call this after Give.beens
     * changes.
     */
    public void ref() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            for (int j = 0; j < Give.beens.size(); j++) {
                if (list.get(i).companid.equals(Give.beens.get(j).id)) {
                    isSelected.put(i, true);
                }
            }

        }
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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        User user = list.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.catalog = (TextView) view.findViewById(R.id.catalog);
            holder.m_view = view.findViewById(R.id.verypieceofinfo);
            holder.textimage = (TextView) view.findViewById(R.id.textimage);
            holder.checkbox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (is) {
            holder.checkbox.setVisibility(View.VISIBLE);
        }
        String cName = list.get(position).getName();
        // The first two hex digits of the MD5 give 0–255, reduced modulo 4; for example "3f" is
        // 63, and 63 % 4 = 3 picks colors[3].
        String s = DES.md5(cName).substring(0, 2);
        int i = (Integer.parseInt(s, 16)) % colors.length;

        // Names longer than two characters show their last two in the badge, for example "Zhang
        // Wei" shows "ei"; shorter names show in full.
        if (cName.length() > 2) {
            String sb = cName.substring(cName.length() - 2, cName.length());
            holder.textimage.setText(sb);
            holder.textimage.setBackgroundResource(colors[i]);

        } else {
            holder.textimage.setBackgroundResource(colors[i]);
            holder.textimage.setText(cName);
        }


        final ViewHolder viewHolder = holder;

        // Both listeners are replaced on every bind, so they capture the current position rather
        // than one from an earlier use of the recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row flips the box by hand, because the box's own listener runs only
                // for taps on the box itself.
                viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                isSelected.put(position, viewHolder.checkbox.isChecked());
                if (butreturn != null) {
                    butreturn.back(list.get(position).getCompanid(), list.get(position).getName(), position, viewHolder.checkbox.isChecked(), list.get(position).phone);
                }
            }
        });
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself before this listener runs, so isChecked
                // is the new state.
                isSelected.put(position, viewHolder.checkbox.isChecked());
                if (butreturn != null) {
                    butreturn.back(list.get(position).getCompanid(), list.get(position).getName(), position, viewHolder.checkbox.isChecked(), list.get(position).phone);
                }

            }
        });
        // Restores this position's state onto a possibly recycled checkbox; the map value is
        // unboxed, so the position must have an entry from init or ref.
        holder.checkbox.setChecked(isSelected.get(position));


        // Section headers are always hidden in this list.
        holder.catalog.setVisibility(View.GONE);
        holder.name.setText(this.list.get(position).getName());


        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView catalog;
        View m_view;
        CheckBox checkbox;
        TextView textimage;
    }

    /**
     * Matches the first letter case-insensitively and returns -1 when no row matches.
     */
    public int getPositionForSection(String catalog) {
        for (int i = 0; i < getCount(); i++) {
            User user = list.get(i);
            String l = user.getFirstLetter();
            if (catalog.equalsIgnoreCase(l)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Receives each check change along with the row's companid, name, position, new state and
     * phone.
     */
    public interface Butreturn {
        void back(String id, String name, int postion, boolean state, String Phone);
    }
}
