/*
 * Builds one clickable row for a form field and appends it to a given LinearLayout as soon as it
 * is constructed. The row shows the title text plus a badge marked appraised or not appraised.
 * Tapping the text toggles between a two-line ellipsized view and the full text, tracked by the
 * shared isopen flag. Tapping the row opens SfevFormActivity with the title, table data and info
 * as extras.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.SfevFormActivity;

public class SfevForm {

	private RelativeLayout layout;
	private LayoutInflater layoutInflater;
	private LinearLayout linearLayout;
	public Activity activity;
	private String title;
	private String info;
	private String tag;
	private String tableData;
	private boolean isAppraise;
	private TextView textView;
	private boolean isopen;

	/**
	 * Construction does all the work through initview, so type must be non-null because initview
	 * calls equals on it.
	 */
	public SfevForm(Activity activity,LayoutInflater layoutInflater,String title,LinearLayout linearLayout
	,String tableData,String info,boolean isAppraise,String tag,String type) {
		this.activity =activity;
		this.layoutInflater =layoutInflater;
		this.title =title;
		this.linearLayout =linearLayout;
		this.tableData =tableData;
		this.info =info;
		this.isAppraise =isAppraise;
		this.tag = tag;
		initview(type);
	}
	
	public void initview(String type){
		// Inflated without a parent and appended to linearLayout only at the end of initview, so
		// each instance adds exactly one row.
		layout = (RelativeLayout) layoutInflater.inflate(R.layout.workbiandan_item, null);
		TextView pingjia = (TextView) layout.findViewById(R.id.pingjia);
		pingjia.setVisibility(View.VISIBLE);
		if(isAppraise){
			pingjia.setText(MyApplication.getContext().getString(R.string.yipingjia));
			pingjia.setBackgroundResource(R.drawable.work_qianming_back1);
			pingjia.setTextColor(Color.parseColor("#006EFF"));
		}else{
			pingjia.setText(MyApplication.getContext().getString(R.string.weipingjia));
			pingjia.setBackgroundResource(R.drawable.work_qiangming_back2);
			pingjia.setTextColor(Color.parseColor("#7F8080"));
		}
		textView = (TextView) layout.findViewById(R.id.textview);
		// An empty type keeps the layout's own text color; any other value must be a color string
		// that Color.parseColor accepts, or it throws.
		if(!type.equals("")){
			textView.setTextColor(Color.parseColor(type));
		}

		int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
		textView.setMaxWidth(getmaxwidth);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isopen starts false, so the first tap expands the text and the next tap
				// collapses it back to two lines ending in an ellipsis.
				if(isopen){
					textView.setMaxLines(2);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					isopen=false;
				}else {
					textView.setEllipsize(null); // 展开
					textView.setSingleLine(false);
					isopen=true;
				}
			}
		});
		textView.setText(title);
		linearLayout.addView(layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("columnTitle", title);
				// The table data travels under the key "list", which the opened screen reads
				// alongside columnTitle and info.
				intent.putExtra("list", tableData);
				intent.putExtra("info", info);
				intent.setClass(activity, SfevFormActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
	}

	/**
	 * Returns the tag given to the constructor, not the title, so callers can find a row by its
	 * key.
	 */
	public String getName(){
		return tag;
	}
	/**
	 * GONE also releases the row's space in the parent, unlike INVISIBLE.
	 */
	public void hidden(boolean yes ){
		if(yes){
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
		}
	}
	//设置textview为粗体
	public void setTextBold(){
		textView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
	}
}
