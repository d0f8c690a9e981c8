/*
 * Turns a flat list of work-order categories into an expandable list. processingData gathers
 * entries that share a non-empty group name under one new header, and entries with an empty group
 * become headers of their own. Every getter and view method reads the resulting data list. The row
 * whose rId equals rid is highlighted. When the data is built, an event carrying the index of the
 * group that contains that rid is posted. Taps on child rows, and getclassfiy on standalone
 * headers, go to the Work callback, so setWork must be called before those taps can do anything.
 */
package com.example.administrator.bangya.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 工单分类分组的Adapter
 * */
public class TicketInterrogatorAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater m_layoutInflater;
	private Activity m_activity;
	/**
	 * Working copy of the input; processingData removes each entry as it goes, so this list is
	 * empty after every rebuild.
	 */
	private List<WorkOrderClassfiy> list = new ArrayList<>();
	/**
	 * Built headers, one per group name plus one per ungrouped entry, in first-seen order.
	 */
	private List<WorkOrderClassfiy> data = new ArrayList<>();

	public TicketInterrogatorAdapter(LayoutInflater m_layoutInflater, Activity activity, List<WorkOrderClassfiy> list, String rid)
	{
		this.list.addAll(list);
		this.m_activity = activity;
		this.m_layoutInflater = m_layoutInflater;
		data.clear();
		// Assigned before processingData runs, because its final search matches children against
		// rid.
		this.rid = rid;
		processingData(this.list);
	}

	/**
	 *
	 * 全部数据
	 * */
	public void setall(List<WorkOrderClassfiy> list)
	{
		this.list.clear();
		this.list.addAll(list);
		// Cleared first; otherwise processingData would append new headers after the old ones.
		data.clear();
		processingData(this.list);
		notifyDataSetChanged();
	}

	/**
	 *
	 * 消息数量
	 * */
	public void setlist(int pos, String count, List<WorkOrderClassfiy> list)
	{
		// Writes the count into the caller's entry at pos, which indexes the flat input list
		// rather than data, before that list is copied and regrouped.
		list.get(pos).count = count;
		this.list.clear();
		this.list.addAll(list);
		data.clear();
		processingData(this.list);
		notifyDataSetChanged();
	}

	public void getclassfiy(int groupid)
	{
		WorkOrderClassfiy workOrderClassfiy = data.get(groupid);
		// Only standalone headers report to the callback; group headers do nothing here.
		if (workOrderClassfiy.group.equals(""))
		{
			work.work(workOrderClassfiy);
		}
	}

	/**
	 *
	 * 按group分组数据，并通知包含rid的分组位置
	 * */
	private String rid;    //当前选中项的rid
	/**
	 * Example: entries A (group "x"), B (group ""), C (group "x") give data = [header "x" holding
	 * A and C, B]. Each group name gets exactly one synthesized header, named after the group.
	 */
	public void processingData(List<WorkOrderClassfiy> list)
	{
		for (Iterator<WorkOrderClassfiy> iterator1 = list.iterator(); iterator1.hasNext(); )
		{
			WorkOrderClassfiy next = iterator1.next();
			boolean bo = true;
			if (!next.group.equals(""))
			{
				// The scan does not break, but at most one header can carry a given non-empty
				// group, so each entry is added once.
				for (int i = 0; i < data.size(); i++)
				{
					WorkOrderClassfiy user = data.get(i);
					if (user.group.equals(next.group))
					{
						user.list.add(next);
						bo = false;
					}
				}
				if (bo)
				{
					WorkOrderClassfiy user = new WorkOrderClassfiy();
					user.name = next.group;
					user.group = next.group;
					user.list.add(next);
					data.add(user);
				}
			}
			else
			{
				next.group = "";
				data.add(next);
			}
			iterator1.remove();
		}
		// Only headers' child lists are searched. The first match posts one ZHANKAI notice with
		// the header index i and ends the method, so at most one event is sent.
		for (int i = 0; i < data.size(); i++)
		{
			WorkOrderClassfiy user = data.get(i);
			for (int k = 0; k < user.list.size(); k++)
			{
				WorkOrderClassfiy user1 = user.list.get(k);
				if (user1.rId.equals(rid))
				{
					Noticenworkorder noticenworkorder = new Noticenworkorder();
					noticenworkorder.setType(Noticenworkorder.ZHANKAI);
					noticenworkorder.setPosition(i);
					EventBus.getDefault().post(noticenworkorder);
					return;
				}
			}
		}
	}

	/**
	 *
	 * 父级的总数量
	 * */
	@Override
	public int getGroupCount()
	{
		return data.size();
	}

	/**
	 *
	 * 子级的总数量
	 * */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		return data.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Item lookups and ids are unused placeholders; the view methods read data directly.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 *
	 * 父视图
	 * */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = m_layoutInflater.inflate(R.layout.workorder_moban_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		TextView count = (TextView) convertView.findViewById(R.id.count);
		textView.setText(data.get(groupPosition).name);
		ImageView work_arrow = (ImageView) convertView.findViewById(R.id.work_arrow);
		// Standalone headers show their own count and hide the arrow. Group headers blank the
		// count and show an arrow turned to 180 degrees when expanded and 0 when collapsed.
		if (data.get(groupPosition).group.equals(""))
		{
			count.setText(data.get(groupPosition).count);
			work_arrow.setVisibility(View.GONE);
		}
		else
		{
			count.setText("");
			work_arrow.setVisibility(View.VISIBLE);
			if (isExpanded)
			{
				setAnimator(work_arrow, 180f);
			}
			else
			{
				setAnimator(work_arrow, 0f);
			}
		}
		// Headers that have children are drawn in bold.
		if (data.get(groupPosition).list.size() > 0)
		{
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else
		{
			textView.setTypeface(Typeface.DEFAULT);
		}
		// The null check covers headers whose rId was never set, such as those built in
		// processingData.
		if (data.get(groupPosition).rId != null && data.get(groupPosition).rId.equals(rid))
		{
			textView.setTextColor(Color.parseColor("#006EFF"));
			count.setTextColor(Color.parseColor("#006EFF"));
		}
		else
		{
			textView.setTextColor(Color.parseColor("#333333"));
			count.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	private ObjectAnimator animator;

	public void setAnimator(View workarrow, float f)
	{
		// Zero duration makes the arrow jump straight from 0 to angle f instead of animating.
		animator = ObjectAnimator.ofFloat(workarrow, "rotation", 0f, f);
		animator.setDuration(0);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.start();
	}

	/**
	 *
	 * 子视图
	 * */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = m_layoutInflater.inflate(R.layout.ticket_fenzu_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(data.get(groupPosition).list.get(childPosition).name);
		TextView count = (TextView) convertView.findViewById(R.id.count);
		count.setText(data.get(groupPosition).list.get(childPosition).count);
		// A fresh listener on every bind captures the current positions, so a recycled row never
		// reports the item it showed before.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (work != null)
				{
					work.work(data.get(groupPosition).list.get(childPosition));
				}
			}
		});
		if (data.get(groupPosition).list.get(childPosition).rId.equals(rid))
		{
			textView.setTextColor(Color.parseColor("#006EFF"));
			count.setTextColor(Color.parseColor("#006EFF"));
		}
		else
		{
			textView.setTextColor(Color.parseColor("#333333"));
			count.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning false leaves clicks to the row's own listener set in getChildView.
		return false;
	}

	private Work work;

	public void setWork(Work work)
	{
		this.work = work;
	}

	public interface Work
	{
		void work(WorkOrderClassfiy user);
	}
}
