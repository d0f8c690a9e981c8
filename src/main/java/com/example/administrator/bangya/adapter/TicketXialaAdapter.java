/*
 * Shows a dropdown list of User entries by name. The entry whose companid equals the id passed to
 * setId is highlighted and has its marker image shown. An entry with an empty name is shown as a
 * placeholder.
 */
package com.example.administrator.bangya.adapter;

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

/**
 * 下拉列表的Adapter
 */
public class TicketXialaAdapter extends BaseAdapter
{
	private Context mContext;
	private List<User> list = new ArrayList<>();
	/**
	 * The empty string means nothing is selected.
	 */
	private String id = "";

	public void setId(String id)
	{
		this.id = id;
		notifyDataSetChanged();
	}

	public TicketXialaAdapter(Context mContext, List<User> list)
	{
		super();
		this.mContext = mContext;
		// Keeps the caller's list itself, not a copy, so the caller's changes appear on the next
		// redraw.
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		User editBean = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ticket_xiala_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.textimage = (ImageView) convertView.findViewById(R.id.iamge);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The empty check stops entries with an empty companid from matching when nothing is
		// selected.
		if (!id.equals("") && id.equals(editBean.companid))
		{
			viewHolder.name.setTextColor(Color.parseColor("#006EFF"));
			viewHolder.textimage.setVisibility(View.VISIBLE);
		}
		else
		{
			// Both branches set the color and the image visibility, because a recycled row keeps
			// its last state.
			viewHolder.name.setTextColor(Color.parseColor("#101F2C"));
			viewHolder.textimage.setVisibility(View.INVISIBLE);
		}
		if(list.get(position).getName().equals(""))
		{
			viewHolder.name.setText("-- --");
		}
		else
		{
			viewHolder.name.setText(list.get(position).getName());
		}
		return convertView;
	}

	static final class ViewHolder
	{
		TextView name;
		ImageView textimage;
	}
}
