/*
 * Lists User rows by name for a multi-select picker and keeps each row's checked state in
 * isSelected, keyed by row position. The constructor seeds that state from a list of preselected
 * ids, and ref reseeds it from Give.beens and redraws. Tapping a row or its checkbox flips the
 * state, recolors the name and reports the row to the Butreturn callback. getPositionForSection
 * lets an index bar jump to the first row with a given letter.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> list = new ArrayList<>();
    private boolean showCheckbox;
    /**
     * After init or ref this holds one entry for each position from 0 to list.size()-1. It must be
     * rebuilt when list changes, because getView unboxes the stored value.
     */
    public Map<Integer, Boolean> isSelected;
    private int x;

    private Butreturn butreturn;

    static final class ViewHolder {
        //文本索引
        TextView catalog,textimage;
        //真实名字
        TextView name;
        View m_view;
        CheckBox checkbox;
    }

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    public interface Butreturn{
        /**
         * Called after every toggle with the row's companid, name, position, new checked state and
         * phone.
         */
        public void back(String id,String name,int position, boolean flag,String num);
    }

    public AdvancedAdapter(Context mContext, List<User> list, int x, boolean showCheckbox, List<String> pusharry) {
        this.mContext = mContext;
        this.list = list;
        this.x = x;
        this.showCheckbox = showCheckbox;

        init(pusharry);
    }
    /**
     * Marks a row true when its companid equals any id in pusharry; for example, companids [a, b,
     * c] with pusharry [c] give {0:false, 1:false, 2:true}.
     */
    private void init(List<String> pusharry) {
        isSelected = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
                for (int j = 0; j < pusharry.size(); j++) {
                    if (list.get(i).companid.equals(pusharry.get(j)))
                        isSelected.put(i, true);
                }
            }
    }

    /**
     * Uses the same matching as init, but against the ids in Give.beens, then redraws so the
     * checkboxes follow the new state.
     */
    public void ref() {
        isSelected = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
            for (int j = 0; j < Give.beens.size(); j++) {
                if (list.get(i).companid.equals(Give.beens.get(j).id))
                    isSelected.put(i, true);
            }
        }
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        User mContent = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.m_view = convertView.findViewById(R.id.verypieceofinfo);
            viewHolder.textimage = (TextView) convertView.findViewById(R.id.textimage);
            viewHolder.checkbox= (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (showCheckbox)
        viewHolder.checkbox.setVisibility(View.VISIBLE);

        viewHolder.textimage.setVisibility(View.GONE);
        // The listeners are reattached on each bind because a recycled row view may now stand for
        // a different position and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // A tap on the row body does not toggle the checkbox
                                               // by itself, so it is flipped here before the state
                                               // is stored.
                                               viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                                               isSelected.put(position, viewHolder.checkbox.isChecked());

                                               if (isSelected.get(position)) {
                                                   viewHolder.name.setTextColor(Color.parseColor("#006EFF"));
                                               } else {
                                                   viewHolder.name.setTextColor(Color.parseColor("#101F2C"));
                                               }
                                               if (null!=butreturn){
                                                   butreturn.back(list.get(position).getCompanid(),list.get(position).getName(),position,viewHolder.checkbox.isChecked(),list.get(position).phone);
                                               }
                                           }
                                       });
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when this runs, so its current state is
                // simply copied.
                isSelected.put(position, viewHolder.checkbox.isChecked());
                if (isSelected.get(position)) {
                    viewHolder.name.setTextColor(Color.parseColor("#006EFF"));
                } else {
                    viewHolder.name.setTextColor(Color.parseColor("#101F2C"));
                }

                if (null!=butreturn){
                    butreturn.back(list.get(position).getCompanid(),list.get(position).getName(),position,viewHolder.checkbox.isChecked(),list.get(position).phone);
                }
            }
        });
        // The stored state is reapplied on every bind so a recycled view does not keep the
        // checkbox and color of its previous row. Blue (#006EFF) marks a selected row and dark
        // (#101F2C) an unselected one.
        if (isSelected.get(position)) {
            viewHolder.checkbox.setChecked(true);
            viewHolder.name.setTextColor(Color.parseColor("#006EFF"));
        } else {
            viewHolder.checkbox.setChecked(false);
            viewHolder.name.setTextColor(Color.parseColor("#101F2C"));
        }
                viewHolder.name.setText(list.get(position).getName());

        return convertView;
    }
    /**
     * A case-insensitive scan for the first row whose first letter matches; it returns -1 when
     * none does.
     */
    public int getPositionForSection(String catalog) {
        for (int i = 0; i < getCount(); i++) {
            if (catalog.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }
}
