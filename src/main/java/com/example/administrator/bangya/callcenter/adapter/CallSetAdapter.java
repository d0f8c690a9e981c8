/*
 * Lists status options in a ListView, where each row is a map. The row's first non-null value is
 * its label, and an entry under the status key from the constructor makes the image visible. set
 * swaps in a new list and refreshes the rows.
 */
package com.example.administrator.bangya.callcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallSetAdapter extends BaseAdapter {

	private List<Map<String, String>> list = new ArrayList<>();
	private String status;

	private LayoutInflater layoutInflater;

	public CallSetAdapter(List<Map<String, String>> list, LayoutInflater layoutInflater, String status) {
		this.list = list;
		this.layoutInflater = layoutInflater;
		this.status=status;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the ListView to redraw every
	 * row.
	 */
	public void set(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Each row is inflated once and then reused through the holder stored in the view's tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.callsetitem, null);
			viewHolder.textView = (TextView) view.findViewById(R.id.statusname);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String keyname=getKeyOrNull(list.get(position));
		if (list.get(position).get(status)!=null){
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		viewHolder.textView.setText(keyname);
		return view;
	}


	/**
	 * Returns the first non-null value met while iterating the entries, so a map with several
	 * values is labelled according to its iteration order; an empty or all-null map gives null.
	 */
	private static String getKeyOrNull(Map<String, String> map){
		String key = null;
		for(Map.Entry<String, String> entry: map.entrySet()){
			key = entry.getValue();
			if(key != null){
				break;
			}
		}
		return key;
	}

	public class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
}
