/*
 * ListView adapter in which each row is one record from infomap, drawn by a nested RecyclerView
 * whose Zichanxiangqing adapter also receives the column definitions in listmap. The boo list
 * holds each row's expanded or collapsed state and is indexed like infomap; only res fills it, so
 * res has to run before rows are bound. The "enable" flag stored in assetAttribute under columnId,
 * together with isread, decides whether the add buttons show and whether tapping a row opens
 * AssetAdditionDetails. Add-button taps go to the Butreturn callback with the row's _id and
 * tableId.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AssetAdditionDetails;
import com.example.administrator.bangya.workorder.HistoricalWorkorder;
import com.example.administrator.bangya.workorder.ZichanAddEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WorkSpareFormAdapter extends BaseAdapter {

	/**
	 * listmap holds column definitions, each read by its "columnName" key; infomap holds one
	 * record per row.
	 */
	public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	public List<Map<String, Object>> infomap = new ArrayList<Map<String, Object>>();
	/**
	 * One expand flag per row, set to false by res and flipped by the image toggle.
	 */
	public List<Boolean> boo = new ArrayList<Boolean>();
	/**
	 * Keyed by column id; the inner map's "enable" value is unboxed in getView, so it must contain
	 * columnId with an "enable" entry.
	 */
	Map<String,Map<String,Boolean>> assetAttribute=new HashMap<>();
	private String columnId;
	private boolean isread;
	private LayoutInflater layoutInflater;
	private Activity context;
	private String rowId;
	private String advancedname;
	private String tableNameId;
	/**
	 * Passed on to AssetAdditionDetails as the "new" extra.
	 */
	private boolean laiyuan;
	private String ticket_create_unique_id;
	
	public WorkSpareFormAdapter(LayoutInflater layoutInflater,List<Map<String, String>> listmap,
			List<Map<String, Object>> infomap,Activity context, String rowId, String advancedname, String tableNameId,
								boolean laiyuan, String columnId, String ticket_create_unique_id, Map<String,Map<String,Boolean>> assetAttribute, boolean isread) {
		this.layoutInflater = layoutInflater;
		this.listmap = listmap;
		this.infomap = infomap;
		this.context=context;
		this.rowId = rowId;
		this.advancedname = advancedname;
		this.tableNameId=tableNameId;
		this.laiyuan=laiyuan;
		this.columnId=columnId;
		this.ticket_create_unique_id=ticket_create_unique_id;
		this.assetAttribute=assetAttribute;
		this.isread=isread;
	}

	

	

	/**
	 * Replaces both lists and appends one false flag per record without clearing boo, so existing
	 * rows keep their flags: after res with 3 records and then res with 4, boo has 7 entries and
	 * positions 0 to 3 use the first four.
	 */
	public void res(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
			this.listmap=listmap;
			this.infomap = infomap;
			for (int i = 0; i < infomap.size(); i++) {
				boo.add(false);
			}
			notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// The row count comes from infomap, so boo needs at least this many entries or
		// boo.get(position) throws.
		return infomap.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Standard holder pattern: inflate and cache the child views once, then reuse them through
		// the tag on recycled views.
		if (convertView == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.work_spare_form_item, null);
			
			holder.recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
			holder.imageView=(ImageView)view.findViewById(R.id.addimage);
			holder.image=(ImageView)view.findViewById(R.id.image);
			holder.imageView2=(ImageView)view.findViewById(R.id.addimage2);
			holder.lishigongdan=(ImageView)view.findViewById(R.id.lishigongdan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(assetAttribute.get(columnId).get("enable")==false){
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
		}
		// A fresh layout manager is set on every bind; turning off nested scrolling stops the
		// inner list scrolling inside the ListView row.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		holder.recyclerView.setLayoutManager(layoutManager);
		holder.recyclerView.setNestedScrollingEnabled(false);

		// Reset to GONE on each bind, because a recycled view may still show it; it appears only
		// when some column is named formauthaccount.
		holder.lishigongdan.setVisibility(View.GONE);
		for (int i = 0; i < listmap.size(); i++) {
			if(listmap.get(i).get("columnName").equals("formauthaccount")){
				holder.lishigongdan.setVisibility(View.VISIBLE);
				break;
			}
		}

		// Opens HistoricalWorkorder with the table id and this row's formauthaccount value, or an
		// empty string when the record has none.
		holder.lishigongdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, HistoricalWorkorder.class);
				intent.putExtra("tab_id",tableNameId);
				Object account = infomap.get(position).get("formauthaccount");
				intent.putExtra("formauthaccount",account==null?"":account.toString());
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// A new inner adapter is built on every bind from this row's record and its current expand
		// flag, so an earlier expand state carries over on rebind.
		final Zichanxiangqing zichanadapter=new Zichanxiangqing(context, listmap,infomap.get(position),rowId,boo.get(position),advancedname,tableNameId,laiyuan,columnId,ticket_create_unique_id, assetAttribute, isread);
		holder.recyclerView.setAdapter(zichanadapter);
		

		// Both add buttons report the same row's _id and tableId, converted to strings by
		// Utils.valueOf, plus the row position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (butreturn != null) {
					butreturn.back(Utils.valueOf(infomap.get(position).get("_id")), Utils.valueOf(infomap.get(position).get("tableId")), position);
				}
			}
		});
		
		holder.imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(butreturn!=null){
					butreturn.back(Utils.valueOf(infomap.get(position).get("_id")), Utils.valueOf(infomap.get(position).get("tableId")), position);
				}
			}
		});
		// When isread is false or the column is not enabled both buttons are hidden. Otherwise expanded rows show imageView2,
		// collapsed rows show imageView, and each gets the matching icon.
		if(!isread || assetAttribute.get(columnId).get("enable")==false){
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
		}else{
			if(boo.get(position)){
				holder.image.setImageResource(R.mipmap.shouqi);
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
			}else{
				holder.image.setImageResource(R.mipmap.zhankai);
				holder.imageView2.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
			}
		}
		// Final copy so the click handler can update this row's views.
		final ViewHolder viewHolder=holder;
		// Flips the row's flag, swaps the icon and, only when editing is allowed, swaps which add
		// button shows, then tells the inner adapter. Example: a collapsed row (false) becomes
		// true, shows shouqi and imageView2, and calls zichanadapter.set(true).
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(boo.get(position)){
					boo.set(position,!boo.get(position));
					viewHolder.image.setImageResource(R.mipmap.zhankai);
					if(isread && assetAttribute.get(columnId).get("enable")!=false){
						viewHolder.imageView2.setVisibility(View.GONE);
						viewHolder.imageView.setVisibility(View.VISIBLE);
					}
					zichanadapter.set(boo.get(position));
				}else{
					boo.set(position,!boo.get(position));
					viewHolder.image.setImageResource(R.mipmap.shouqi);
					if(isread && assetAttribute.get(columnId).get("enable")!=false){
						viewHolder.imageView2.setVisibility(View.VISIBLE);
						viewHolder.imageView.setVisibility(View.GONE);
					}
					zichanadapter.set(boo.get(position));
				}
				
			}
		});
		// A row tap opens the asset detail screen only when isread is true and the column is
		// enabled; otherwise a toast is shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(isread){
					if(assetAttribute.get(columnId).get("enable")==false){
						Utils.showShortToast(MyApplication.getContext(), "不可添加");
						return;
					}
					ZichanAddEvent event=new ZichanAddEvent();
					// Posts a type 1 ZichanAddEvent before the column definitions are stored and
					// the detail screen starts.
					event.type=1;
					EventBus.getDefault().post(event);
					SharedPreferences.Editor cascade = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).edit();
					cascade.putString("zichanbiao", JsonUtil.objectToString(listmap));
					// commit writes synchronously, so the JSON copy of listmap is stored under
					// "zichanbiao" before AssetAdditionDetails starts.
					cascade.commit();
					Intent intent=new Intent(context,AssetAdditionDetails.class);
					intent.putExtra("infomap",(Serializable) infomap.get(position));
					// The "laiyuan" extra is always false here, while this adapter's own laiyuan
					// value travels as "new".
					intent.putExtra("laiyuan", false);
					intent.putExtra("rowId", rowId);
					intent.putExtra("advancedname", advancedname);
					intent.putExtra("tableId", tableNameId);
					intent.putExtra("new", laiyuan);
					intent.putExtra("columnId", columnId);
					intent.putExtra("ticket_create_unique_id", ticket_create_unique_id);
					Bundle bundle=new Bundle();
					bundle.putSerializable("assetAttribute",(Serializable)assetAttribute);
					intent.putExtras(bundle);
					// Request code 10 identifies this launch in the activity's onActivityResult.
					context.startActivityForResult(intent, 10);
				}else{
					Utils.showShortToast(context, "不可添加");
				}
			}
		});
		return view;
	}

	/**
	 * Stays null until setButreturn is called; every click handler checks for null before calling
	 * it.
	 */
	private Butreturn butreturn;

	public Butreturn getButreturn() {
		return butreturn;
	}

	public void setButreturn(Butreturn butreturn) {
		this.butreturn = butreturn;
	}

	public interface Butreturn {
		void back(String id, String tableid, int position);
	}
	/**
	 * Caches the row's nested list, the expand toggle, the two add buttons and the history button.
	 */
	class ViewHolder {
		public ImageView image;
		public RecyclerView recyclerView;
		public ImageView imageView;
		public ImageView imageView2;
		public ImageView lishigongdan;
	}
}
