/*
 * Binds a list of User rows to a contacts row layout, one row per list entry. A letter header
 * appears on a row whose first letter differs from the row above, so rows group only if the list
 * is already sorted by that letter. The row whose company id equals comid gets a tick, and a tap
 * hands that row's fields to Butreturn.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * List of companies / agents / contacts: User list sorted by pinyin; with showLetter the initial letter is shown where it changes;
 * rows with a phone show it, the row whose id equals the chosen id (comid) is ticked. A tap calls Butreturn.back(id, name, position, phone,
 * is_service, is_group, is_tag, is_subgroup).
 */
public class CompanyNmaeList_Adapter extends BaseAdapter {
    protected Activity activity;
    protected List<User> list;
    protected boolean showLetter;
    protected String comid;
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, String phone, String is_service, String is_group, String is_tag, String is_subgroup);
    }

    /**
     * The arguments type, edit_authority and b are ignored, and comid is passed as empty, so no
     * row is ticked.
     */
    public CompanyNmaeList_Adapter(Activity activity, List<User> list, int type, boolean showLetter, String edit_authority, boolean b) {
        this(activity, list, type, showLetter, "");
    }

    protected CompanyNmaeList_Adapter(Activity activity, List<User> list, int type, boolean showLetter, String comid) {
        this.activity = activity;
        this.list = list;
        this.showLetter = showLetter;
        this.comid = comid;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    // a newly created company or contact goes first
    public void refresh(User user) {
        // Row 0 always shows its letter. The old first row keeps its header only if its letter
        // differs from the new row's letter.
        list.add(0, user);
        notifyDataSetChanged();
    }

    public void info(List<User> list) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // after the next notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.contacts_list_item, null);
        }
        final User u = list.get(position);
        TextView catalog = convertView.findViewById(R.id.catalog);
        String letter = u.getFirstLetter();
        // For example, letters A, A, B give headers on rows 0 and 2. A null letter never gets a
        // header.
        boolean head = showLetter && letter != null && (position == 0 || !letter.equals(list.get(position - 1).getFirstLetter()));
        catalog.setVisibility(head ? View.VISIBLE : View.GONE);
        catalog.setText(letter);
        ((TextView) convertView.findViewById(R.id.name)).setText(u.getName());
        TextView phone = convertView.findViewById(R.id.phone);
        phone.setVisibility(u.phone == null || u.phone.equals("") ? View.GONE : View.VISIBLE);
        phone.setText(u.phone);
        // Recycled rows keep their old visibility, so every view state is set both ways here. A
        // null or empty comid ticks nothing.
        convertView.findViewById(R.id.check).setVisibility(comid != null && !comid.equals("") && comid.equals(u.companid) ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    // Arguments go by position, so gonghao fills is_service and telephon fills
                    // is_group in the interface's names.
                    butreturn.back(u.companid, u.getName(), position, u.phone, u.gonghao, u.telephon, u.istag, u.is_subgroup);
                }
            }
        });
        return convertView;
    }
}
