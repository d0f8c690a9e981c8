/*
 * Renders the picker rows, showing each entry's name and marking the row whose id equals the id
 * given at construction. The list is shown as passed in, and WorkSpinner builds a new adapter for
 * each list it displays. Row views are reused through a ViewHolder stored in the view tag.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class WorkSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<User> list = new ArrayList<>();
    private String id;

    public WorkSpinnerAdapter(Context context, List<User> getlist,String id) {
        mContext = context;
        list = getlist;
        this.id=id;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are never fetched through getItem or getItemId; the click handler in WorkSpinner
        // reads its own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final User user=list.get(i);

        // A new row is inflated only when no recycled view is passed in; otherwise the cached
        // holder is taken from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ticket_xiala_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.textimage=(ImageView)view.findViewById(R.id.iamge);

            view.setTag(holder);//与view对象关联保存
        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Both color and check mark are set in every branch because a recycled row may still carry
        // the highlight from an earlier position.
        if (id.equals("")){

            holder.name.setTextColor(Color.parseColor("#101F2C"));
            holder.textimage.setVisibility(View.INVISIBLE);

        }else {
            // Only a row whose companid equals id gets blue text and a visible check image.
            if (id.equals(user.companid)){
                holder.name.setTextColor(Color.parseColor("#006EFF"));
                holder.textimage.setVisibility(View.VISIBLE);
            }else {
                holder.name.setTextColor(Color.parseColor("#101F2C"));
                holder.textimage.setVisibility(View.INVISIBLE);
            }
        }

        // An empty name is shown as "-- --" so the row is not blank.
        if (list.get(i).getName().equals("")){
            holder.name.setText("-- --");
        }else {
            holder.name.setText(list.get(i).getName());
        }

        return view;
    }


    static final class ViewHolder {
        TextView name;
        ImageView textimage;

    }
}
