/*
 * Lists outer target items from infomap. Each row hosts a nested RecyclerView whose
 * WaibumubiaoXianqing adapter gets that row's map, its expand flag and the shared settings. boo
 * holds one expand flag per row, and selected holds one checkbox state per row when selection mode
 * is on. res replaces the data and add appends to it, and both keep boo and selected the same
 * length as infomap. Because of that, every row that is drawn must have come in through one of
 * them. The item listener is handed to each inner adapter, and by default it toggles the row's
 * selected state.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 外部目标的父级列表Adapter
 * */
public class WaiBuMuBiaoAdapter extends BaseAdapter
{
	/**
	 * Passed unchanged to every row's inner adapter.
	 */
	public List<Map<String, String>> listmap = new ArrayList<>();
	public List<Map<String, Object>> infomap = new ArrayList<>();
	public List<Boolean> boo = new ArrayList<>();
	/**
	 * Keyed by row index; entries exist only when isSelected is true.
	 */
	public Map<Integer, Boolean> selected = new HashMap<>();
	public String cPara;
	public LayoutInflater layoutInflater;
	private boolean isSelected;
	public Activity context;
	private boolean iscomp;
	private OnItemClickListener mItemClickListener;

	public void setonItemClickListener(OnItemClickListener mItemClickListener)
	{
		this.mItemClickListener = mItemClickListener;
	}

	public WaiBuMuBiaoAdapter(LayoutInflater layoutInflater, List<Map<String, String>> listmap, List<Map<String, Object>> infomap, Activity context, boolean iscomp, boolean isSelected)
	{
		this.isSelected = isSelected;
		this.layoutInflater = layoutInflater;
		this.listmap = listmap;
		this.infomap = infomap;
		this.context = context;
		this.iscomp = iscomp;
		// The default callback flips the stored selection for a row and redraws;
		// setonItemClickListener can replace it.
		setonItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onback(int position)
			{
				Boolean aBoolean = selected.get(position);
				selected.put(position, !aBoolean);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 *
	 * 外部目标的数据源
	 * */
	public void res(List<Map<String, Object>> infomap, String cPara)
	{
		this.cPara = cPara;
		this.infomap = infomap;
		// boo is cleared along with selected, so no index keeps its expand flag from an earlier load.
		boo.clear();
		selected.clear();
		for (int i = 0; i < infomap.size(); i++)
		{
			boo.add(false);
		}
		if (isSelected)
		{
			for (int i = 0; i < infomap.size(); i++)
			{
				selected.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 *
	 * 添加更多
	 * */
	public void add(List<Map<String, Object>> addmap)
	{
		if (isSelected)
		{
			// New indices start at the old size because addAll runs afterwards. Example: 10 rows
			// plus 5 added gives indices 10 to 14.
			for (int i = infomap.size(); i < infomap.size() + addmap.size(); i++)
			{
				selected.put(i, false);
			}
		}
		for (int i = infomap.size(); i < infomap.size() + addmap.size(); i++)
		{
			boo.add(false);
		}
		// Appends into the list that res stored, which may be the caller's own list.
		infomap.addAll(addmap);
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getSelected()
	{
		// Returns the live map, not a copy.
		return selected;
	}

	@Override
	public int getCount()
	{
		return infomap.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.work_spare_form_item, null);
			viewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.addimage = (ImageView) convertView.findViewById(R.id.addimage);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new layout manager and inner adapter are built on every bind, so per-row state lives
		// only in boo and selected.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		viewHolder.recyclerView.setLayoutManager(layoutManager);
		viewHolder.recyclerView.setNestedScrollingEnabled(false);
		final WaibumubiaoXianqing zichanadapter = new WaibumubiaoXianqing(context, listmap, infomap.get(position), boo.get(position), cPara, iscomp, isSelected, mItemClickListener, position);
		viewHolder.recyclerView.setAdapter(zichanadapter);
		if (isSelected)
		{
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(selected.get(position));
		}
		else
		{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		viewHolder.addimage.setVisibility(View.GONE);
		if (boo.get(position))
		{
			viewHolder.image.setImageResource(R.mipmap.shouqi);
		}
		else
		{
			viewHolder.image.setImageResource(R.mipmap.zhankai);
		}
		viewHolder.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both branches flip the flag, swap the icon directly and push the new flag to the
				// inner adapter without redrawing the whole list.
				if (boo.get(position))
				{
					boo.set(position, !boo.get(position));
					viewHolder.image.setImageResource(R.mipmap.zhankai);
					zichanadapter.set(boo.get(position));
				}
				else
				{
					boo.set(position, !boo.get(position));
					viewHolder.image.setImageResource(R.mipmap.shouqi);
					zichanadapter.set(boo.get(position));
				}
			}
		});
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Writes the checkbox's new state back so it survives row recycling.
				selected.put(position, viewHolder.checkBox.isChecked());
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		public RecyclerView recyclerView;
		public CheckBox checkBox;
		public ImageView image;
		public ImageView addimage;
	}

	public interface OnItemClickListener
	{
		void onback(int position);
	}
}
