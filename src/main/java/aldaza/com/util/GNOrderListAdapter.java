/*
 * Shows a list of order records as rows, fills each row's text fields from one record, and opens
 * the detail screen for that record when its order area is tapped. Rows are reused through a
 * holder kept in the view tag. One shared click listener finds the tapped record from the position
 * stored on the tapped view. The detail screen is started for a result with ASK_DETAIL_CODE, so
 * the hosting activity gets the outcome in its result callback.
 */
package aldaza.com.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aldaza.com.GNOrderDetailActivity;
import aldaza.osp.android.R;

import java.util.List;

public class GNOrderListAdapter extends BaseAdapter 
{
	/**
	 * Kept by reference, not copied, so the caller must call notifyDataSetChanged after changing
	 * the list.
	 */
	private List<GNOrderInfo> mList;
    private LayoutInflater mLayoutInflater;
	private Activity mActivity;

	private ItemOnClickListener mItemClickListener;
	/**
	 * Request code for the detail screen, which the host activity compares in its result handler.
	 */
	public static final int ASK_DETAIL_CODE = 10000;
	private class OrderViewHolder
	{
		public View mRoot;
	}
    public GNOrderListAdapter(Activity parent, List<GNOrderInfo> listAsk) 
    {
    	mActivity = parent;
        mLayoutInflater = LayoutInflater.from(parent);
        mList = listAsk; 
        mItemClickListener = new ItemOnClickListener();
    }

    @Override
    public int getCount() 
    {
        return mList.size();
    }


    @Override
    public GNOrderInfo getItem(int position) 
    {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) 
    {
        // The row ID is just the position, so IDs move when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View contentView = null;
    	GNOrderInfo info = mList.get(position);
    	// A new view is inflated without attaching it, since the list view attaches it. A reused
    	// view gives back its root through the holder in its tag.
    	if (null == convertView)
    	{
    		contentView = mLayoutInflater.inflate(R.layout.order_adapter, parent, false);
    		OrderViewHolder holder = new OrderViewHolder();
    		holder.mRoot = contentView;
    		contentView.setTag(holder);
    	}
    	else
    	{
    		OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
    		contentView = holder.mRoot;
    	}
    	TextView textView = (TextView) contentView.findViewById(R.id.order_id);
    	textView.setText(mActivity.getString(R.string.order_id) + info.getOrderID());
    	textView = (TextView) contentView.findViewById(R.id.company_name);
    	textView.setText(info.getCompanyName());

    	// for order item
    	View orderItem = contentView.findViewById(R.id.order_item);
		// The position is rewritten on every bind, so a reused row points the shared listener at
		// its current record, not the one it showed before.
		orderItem.setTag(position);
		orderItem.setOnClickListener(mItemClickListener);
    	
    	textView = (TextView) contentView.findViewById(R.id.linkman);
    	textView.setText(info.getLinkman());
    	textView = (TextView) contentView.findViewById(R.id.contact_way);
    	textView.setText(info.getContactWay());
    	textView = (TextView) contentView.findViewById(R.id.visit_time);
    	textView.setText(info.getVisitTime());
    	textView = (TextView) contentView.findViewById(R.id.address);
    	textView.setText(info.getAddress());
    	textView = (TextView) contentView.findViewById(R.id.tipicon);
    	// The tip icon shows only for state "0", the state for a new order that has not been
    	// taken.
    	if(info.getState().equals("0"))
    	{
    		textView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		textView.setVisibility(View.GONE);
    	}
    	return contentView;
    }
    
    class ItemOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int nIndex = 0;
			// The tag holds the Integer position set in getView.
			nIndex = (Integer) v.getTag();
			GNOrderInfo info = mList.get(nIndex);
			Intent intent = new Intent(mActivity, GNOrderDetailActivity.class);
			intent.putExtra("OrderID", info.getOrderID());
			mActivity.startActivityForResult(intent, ASK_DETAIL_CODE);
		}
	}
}
