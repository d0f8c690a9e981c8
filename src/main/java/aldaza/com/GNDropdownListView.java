/*
 * A ListView whose rows each show a message and a delete control, backed by a caller-supplied
 * list. InitView stores the list and callback, attaches the adapter and creates one shared click
 * listener; it must run before NotifyDataChanged. Each row's views carry the row position as a
 * Long tag, which the listener passes to the callback. The list is kept by reference, so callers
 * change it and then call NotifyDataChanged.
 */
package aldaza.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.List;

//拓展listview的适配器
public class GNDropdownListView extends ListView{
	/**
	 * Receives the list position of the tapped row.
	 */
	interface GNDropdownListCallback
	{
		public void OnItemClick(int nIndex);	
		public void OnItemDelete(int nIndex);
	}
	
	static class  GNDropdownListInfo
	{
		/**
		 * Returned by getItemId as the row id, independent of position.
		 */
		public long     mIndex;
		public String   mMsg;
	}
	
	class GNDropdwonListAdapter extends BaseAdapter{
		
		private LayoutInflater mLayoutInflater;
		public GNDropdwonListAdapter()
		{
			mLayoutInflater = LayoutInflater.from(getContext());
		}
		@Override
		public int getCount() {
			return mListData.size();
		}
		@Override
		public Object getItem(int nIndex) {
			return mListData.get(nIndex);
		}
		@Override
		public long getItemId(int nIndex) {
			
			return mListData.get(nIndex).mIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Boxed as Long because the click listener casts the tag back to Long.
			Long lPos = Long.valueOf(position);
			View view = mLayoutInflater.inflate(R.layout.dropdown_item, parent, false);
			
			TextView textview = (TextView) view.findViewById(R.id.dropdown_item_text);
			textview.setText(mListData.get(position).mMsg);
			textview.setOnClickListener(mClickListener);
			textview.setTag(lPos);
			
			View deleteButton = view.findViewById(R.id.dropdown_item_del);
			deleteButton.setOnClickListener(mClickListener);
			deleteButton.setTag(lPos);
			
			// Only visibility changes; the tag and listener stay attached.
			if(mbCanDel == false) {
				deleteButton.setVisibility(View.GONE);
			}
			
			return view;
		}

	}
	
	class GNDropdownListClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {

			// Dispatch is by view id, so clicks on other views are ignored.
			if(R.id.dropdown_item_del == v.getId()) {
				Long lPos  = (Long) v.getTag();
				mListener.OnItemDelete(lPos.intValue());
			}
			else if(R.id.dropdown_item_text == v.getId()) {
				Long lPos  = (Long) v.getTag();
				mListener.OnItemClick(lPos.intValue());
			}
			
		}
	}
	
	
	private List<GNDropdownListInfo>     mListData     =  null;
	private GNDropdownListCallback       mListener     =  null;
	private GNDropdwonListAdapter        mAdapter      =  null;
	private GNDropdownListClickListener  mClickListener = null;
	/**
	 * The list-data constructor leaves this at Java's default false, so its delete controls stay
	 * hidden until SetDelete(true).
	 */
	private boolean                      mbCanDel;
	
	public GNDropdownListView(Context context) {
		super(context);
		mbCanDel = true;
	}
	
	public GNDropdownListView(Context context, List<GNDropdownListInfo> listdata, GNDropdownListCallback callback)
	{
		super(context);
		InitView(listdata,callback);

	}

	public GNDropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mbCanDel = true;
	}

	public GNDropdownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mbCanDel = true;
	}
	
	
	public void InitView(List<GNDropdownListInfo> listdata,  GNDropdownListCallback callback)
	{
		this.setDivider(this.getContext().getResources().getDrawable(R.drawable.gray_bg));
		this.setDividerHeight(1);

		mListData    = listdata;
		mListener    = callback;
		mAdapter     = new GNDropdwonListAdapter();
		mClickListener = new GNDropdownListClickListener();
		setAdapter(mAdapter);
	}
	
	// 判断是否可删除
	public void SetDelete(boolean bDel){
		// Drawn rows keep their visibility until getView runs again, for example after
		// NotifyDataChanged.
		mbCanDel = bDel;
	} 
	
	 public void NotifyDataChanged()
	 {
		 mAdapter.notifyDataSetChanged();
	 }
}
