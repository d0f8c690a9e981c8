/*
 * Backs a plain list of tag rows, where each row is a map whose "title" and "num" values fill two
 * text views. The row at the selected index is drawn in a highlight color and every other row in a
 * default color. The adapter keeps its own copy of the rows. setTagList replaces that copy as a
 * whole, moves the selection and redraws.
 */
package com.example.administrator.bangya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 分组的ListView的适配器
 * */
public class TicketFenzu extends android.widget.BaseAdapter
{
	private LayoutInflater m_LayoutInflater;
	/**
	 * The constructor and setTagList copy entries into this list, so later changes to the caller's
	 * list don't show until setTagList is called again.
	 */
	private List<Map<String,String>> tagList = new ArrayList<>();
	public TicketFenzu(List<Map<String,String>> tagList, LayoutInflater m_LayoutInflater)
	{
		this.tagList.addAll(tagList);
		this.m_LayoutInflater=m_LayoutInflater;
	}

	/**
	 *
	 * 更新数据
	 * */
	private int itemSelect;	//选中项
	public void setTagList(List<Map<String,String>> tagList,int position)
	{
		this.tagList.clear();
		this.tagList.addAll(tagList);
		itemSelect=position;
		notifyDataSetChanged();
	}

	/**
	 *
	 * 设置控件
	 * */
	public class ViewHolder
	{
		public TextView textView, count;
	}

	@Override
	public int getCount()
	{
		return tagList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the index itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Reuses a recycled row's holder so the view lookups run only once per inflated row.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = m_LayoutInflater.inflate(R.layout.ticketfenzuitem, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(tagList.get(position).get("title"));
		viewHolder.count.setText(tagList.get(position).get("num"));
		// Both branches set colors because a recycled row keeps whatever color it was last given.
		if (itemSelect == position)
		{
			viewHolder.textView.setTextColor(Color.parseColor("#006EFF"));
			viewHolder.count.setTextColor(Color.parseColor("#006EFF"));
		}
		else
		{
			viewHolder.textView.setTextColor(Color.parseColor("#333333"));
			viewHolder.count.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
