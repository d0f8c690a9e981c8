/*
 * Lists remote-connection items, showing each remote ID split into groups of three, and forwards
 * taps to an OnRemoteClickListener. A tap on the row calls OnItemClickOk and a tap on its delete
 * label calls onItemClick, both with the row position. The listener must be set through
 * setOnRemoteClickListener before the first tap.
 */
package aldaza.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aldaza.osp.android.R;
import aldaza.osp.android.R;
import aldaza.remote.OnRemoteClickListener;
import aldaza.remote.RemoteItem;

import java.util.ArrayList;

public class RemoteListAdapter extends BaseAdapter {

    private ArrayList<RemoteItem> list = new ArrayList<RemoteItem>();
    private Activity activity;
    private OnRemoteClickListener listener;

    public RemoteListAdapter(ArrayList<RemoteItem> list, Activity activity) {
        super();
        this.list = list;
        this.activity = activity;
    }

    /**
     * Replaces the backing list; getCount, getItem and getView read it from then on.
     */
    public void setList(ArrayList<RemoteItem> list) {
        this.list = list;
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
        // The position serves as the ID, so IDs follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_remote2, parent,false);
        RemoteItem item = list.get(position);
        TextView user_name_id = (TextView) convertView.findViewById(R.id.user_name_id);
        String remoteId=item.getRemoteId();
        StringBuffer buffer=new StringBuffer(remoteId);
        // The second insert index counts the first space, so "123456789" becomes "123 456 789";
        // this requires IDs of at least six characters.
        buffer.insert(3, " ").insert(7, " ");
        user_name_id.setText(buffer.toString());
        convertView.findViewById(R.id.layoutall).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is final and captured per row, so each listener reports its own
                        // row.
                        listener.OnItemClickOk(position);
                    }
                });
        TextView tVdelete = (TextView) convertView.findViewById(R.id.delete);
        tVdelete.setOnClickListener(new View.OnClickListener()           //删除历史连接
        {

            @Override
            public void onClick(View v)
            {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    public void setOnRemoteClickListener(OnRemoteClickListener listener) {
        this.listener = listener;
    }

}
