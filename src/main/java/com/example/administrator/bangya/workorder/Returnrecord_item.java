/*
 * Builds single rows for a work-order detail screen and appends each one to a LinearLayout
 * supplied by the caller. Every constructor only picks one builder and calls it, so creating the
 * object is what adds the row. Afterwards the instance holds nothing except the tag container from
 * the split-ticket row. Plain rows are selectable TextViews colored from a hex string, with
 * dp-based margins. Other rows inflate layouts for a reply time, a knowledge-base action,
 * split-ticket tags or a merged-ticket link, and taps on the action rows start other activities
 * from the given Activity.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.KnowledgeBase;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.WorkOrderChatActivity;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.im.view.TagView;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Returnrecord_item {

	/**
	 * Set only by the split-ticket builder; every other builder leaves it null.
	 */
	private TagContainerLayout tagContainer;


	public  Returnrecord_item(Context context,LinearLayout linearLayout,String text){
		createView3(context,linearLayout,text);
	}
	public  Returnrecord_item(Context context,LinearLayout linearLayout,String text,String textcolor){
		createView(context,linearLayout,text,textcolor);
	}
	public  Returnrecord_item(Context context,LinearLayout linearLayout,String text,String html,Activity context2,String textcolor2){
		createView(context,linearLayout,text,html,context2,textcolor2);
	}
	public  Returnrecord_item(Context context,LinearLayout linearLayout, String text, String textcolor, LayoutInflater layoutInflater, String time2){
		createView2(context,linearLayout,text,textcolor,layoutInflater,time2);
	}

	/**
	 * t chooses the bold row that has side margins only (true) or the bold 15sp row that also has
	 * a top margin (false).
	 */
	public  Returnrecord_item(Context context,LinearLayout linearLayout,String text,String textcolor, boolean t){
		if (t){
			createView1(context,linearLayout,text,textcolor);
		}else {
			createView2(context,linearLayout,text,textcolor);
		}

	}
	public Returnrecord_item(LayoutInflater layoutInflater,Activity context,LinearLayout linearLayout,String type,String msg,String id,int tid,Map<String,String> map,String quanxian,boolean ticketStatus) {
		createView(layoutInflater,context,linearLayout,type,msg,id,tid,map,quanxian,ticketStatus);
	}

	public Returnrecord_item(LayoutInflater layoutInflater,LinearLayout linearLayout,int position,String type,List<String>list,Activity context){
		createView(layoutInflater,linearLayout,position,type,list,context);
	}

	public Returnrecord_item(LayoutInflater layoutInflater,LinearLayout linearLayout,List<String>list,Activity context){
		createView(layoutInflater,linearLayout,list,context);
	}

	public void createView2(Context context, LinearLayout linearLayout, String text, String textcolor, LayoutInflater layoutInflater, String time2) {

		// Inflated with no parent, so the layout root's own layout parameters are dropped and
		// addView applies the LinearLayout defaults.
		RelativeLayout conview = (RelativeLayout) layoutInflater.inflate(R.layout.huifujilushijian,null);
		TextView name = conview.findViewById(R.id.name);
		TextView time = conview.findViewById(R.id.time);
		name.setText(text);
		time.setText(time2);
		// textcolor must be a string Color.parseColor accepts, such as "#101F2C"; anything else
		// throws IllegalArgumentException. The same holds for every builder here.
		name.setTextColor(Color.parseColor(textcolor));
		linearLayout.addView(conview);

	}
	public void createView1(Context context, LinearLayout linearLayout, String text, String textcolor) {
		TextView textView = new TextView(context);
		textView.setTextIsSelectable(true);
		textView.setText(text);
		textView.setTextColor(Color.parseColor(textcolor));
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LinearLayout.LayoutParams linearLayoutparent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 12 dp is converted to pixels so that the side margins keep their size at any screen
		// density.
		int le = Utils.dipToPixel(MyApplication.getContext(), 12);
		linearLayoutparent.setMargins(le, 0, le, 0);
		textView.setLayoutParams(linearLayoutparent);
		linearLayout.addView(textView);
	}
	public void createView(Context context,LinearLayout linearLayout,String text,String textcolor) {
		TextView textView = new TextView(context);
		textView.setTextIsSelectable(true);
		// Adds 1.5 px of extra spacing and multiplies the line height by 1.2.
		textView.setLineSpacing(1.5f, 1.2f);
		textView.setText(text);
		textView.setTextSize(15f);
		textView.setTextColor(Color.parseColor(textcolor));
		LinearLayout.LayoutParams linearLayoutparent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int le = Utils.dipToPixel(MyApplication.getContext(), 12);
		linearLayoutparent.setMargins(le, 0, le, 0);
		textView.setLayoutParams(linearLayoutparent);
		linearLayout.addView(textView);
	}
	/**
	 * Row offering to turn a reply into a knowledge-base entry. It is active, with blue text and
	 * icon, only when type is "0", quanxian is "1" and ticketStatus is false; every other
	 * combination is grey. For example, type "0" with quanxian "1" and ticketStatus true is grey,
	 * shows the shengchengzhishiku text and does nothing when tapped.
	 */
	public void createView( LayoutInflater layoutInflater,final Activity context,LinearLayout linearLayout,final String type,final String msg,final String id,final int tid,final Map<String,String> map,final String quanxian,final boolean ticketStatus) {
		 ConstraintLayout conview = (ConstraintLayout) layoutInflater.inflate(R.layout.zhishikuitem,null);
		View con = conview.findViewById(R.id.conview);
		TextView text = conview.findViewById(R.id.text);
		text.setTextIsSelectable(true);
		ImageView image = conview.findViewById(R.id.image);
		if (type.equals("0")&& quanxian.equals("1")&&(!ticketStatus)){
			image.setImageResource(R.mipmap.zhishikulan);
			text.setTextColor(Color.parseColor("#006EFF"));
		}else {
			image.setImageResource(R.mipmap.zhishikuhui);
			text.setTextColor(Color.parseColor("#101F2C"));
		}
		// type "1" always shows the yishencheng text. For other types the text changes only when
		// ticketStatus is true; otherwise the layout's own text stays.
		if (type.equals("1")) {
			text.setText(MyApplication.getContext().getString(R.string.yishencheng));
		}else {
			if (ticketStatus){
				text.setText(MyApplication.getContext().getString(R.string.shengchengzhishiku));
			}
		}

		// The text and the surrounding view get identical listeners, so a tap on either one
		// behaves the same.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only while WorkorderInfo_fragment.subject is set, because that value
				// becomes the question extra; the result returns to context with request code 30.
				// map must be a Serializable implementation such as HashMap, or the cast throws.
				if (WorkorderInfo_fragment.subject!=null){
					if (type.equals("0")&& quanxian.equals("1")&&(!ticketStatus)) {
						Intent intent = new Intent(context, KnowledgeBase.class);
						intent.putExtra("ticketId", ""+tid);
						intent.putExtra("ticketReplyId", id);
						intent.putExtra("question", WorkorderInfo_fragment.subject);
						intent.putExtra("msg", msg);
						intent.putExtra("map", (Serializable) map);
						context.startActivityForResult(intent, 30);
					}
				}
				// quanxian "0" shows the permission toast on every tap, independent of the subject
				// check above.
				if (quanxian.equals("0")){
					Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.zhishikuquanxian));
				}

			}
		});
		con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WorkorderInfo_fragment.subject!=null){
					if (type.equals("0")&& quanxian.equals("1")&&(!ticketStatus)) {
						Intent intent = new Intent(context, KnowledgeBase.class);
						intent.putExtra("ticketId", ""+tid);
						intent.putExtra("ticketReplyId", id);
						intent.putExtra("question", WorkorderInfo_fragment.subject);
						intent.putExtra("msg", msg);
						intent.putExtra("map", (Serializable) map);
						context.startActivityForResult(intent, 30);
					}
				}
				if (quanxian.equals("0")){
					Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.zhishikuquanxian));
				}

			}
		});
		linearLayout.addView(conview);
	}
	/**
	 * Plain 15sp row with 14 dp side margins. It becomes clickable only when text equals one of
	 * two string resources, and html is then passed on as the mail body or as the chat URL.
	 */
	public void createView(Context context, LinearLayout linearLayout, String text, final String html, final Activity context2, String textcolor2) {
		TextView textView = new TextView(context);
		textView.setTextIsSelectable(true);
		textView.setText(text);
		textView.setTextColor(Color.parseColor(textcolor2));
		textView.setTextSize(15f);
		LinearLayout.LayoutParams linearLayoutparent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int le = Utils.dipToPixel(MyApplication.getContext(), 14);
		linearLayoutparent.setMargins(le, 0, le, 0);
		textView.setLayoutParams(linearLayoutparent);
		linearLayout.addView(textView);
		// The match compares against the current locale's string, so text must have been built
		// from the same resource.
		if (text.equals(MyApplication.getContext().getString(R.string.youjianneirong))){
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent();
					intent.putExtra("html",html);
					intent.setClass(context2, Emil_Work.class);
					context2.startActivity(intent);
					context2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}else if(text.equals(MyApplication.getContext().getString(R.string.dianjichakanliaotianjilu))){
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context2, WorkOrderChatActivity.class);
					intent.putExtra("chatUrl",html);
					context2.startActivity(intent);
					context2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}
	/**
	 * Shows split-ticket links as tags. list holds ticket ids and is modified in place: a header
	 * is inserted at index 0, so afterwards list.get(position) is the id behind the tag at that
	 * position. For example, type "s" with ["101","102"] gives the tags header, "[#101]" and
	 * "[#102]", and a tap on position 2 opens ticket 102.
	 */
	public void createView( LayoutInflater layoutInflater,LinearLayout linearLayout,int position,final String type,final List<String> list,final Activity context){
		ConstraintLayout conview = (ConstraintLayout) layoutInflater.inflate(R.layout.ticketlistchaodan,null);
		tagContainer = conview.findViewById(R.id.tag_container);
		if (type.equals("s")){
			list.add(0, "此单已被拆单,新单见");
		}else {
			list.add(0, "此单是由原单");
		}
		final List<String> strings=new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (i==0){
				strings.add(list.get(i));
			}else {
				strings.add("[#"+list.get(i)+"]");
			}
		}
		// For type "p" a trailing text tag follows the ids; that tag and the header are drawn
		// black.
		if (type.equals("p")){
			strings.add("拆单生成的新单");
		}
		tagContainer.setTags(strings);
		tagContainer.getTagView(0).setTagTextColor(Color.parseColor("#000000"));
		if (type.equals("p")){
			tagContainer.getTagView(strings.size()-1).setTagTextColor(Color.parseColor("#000000"));
		}
	tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
		@Override
		public void onTagClick(int position, String text) {
			// modify is cleared on every tap, including taps on tags that are not links.
			WorkOrderInfo_company.modify=false;
			if (type.equals("s")){
				if (position != 0) {
					Intent intent=new Intent(context,WorkOrderInfo_company.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Each id must parse as an int, or parseInt throws NumberFormatException.
					intent.putExtra("tid", Integer.parseInt(list.get(position)));
					context.startActivity(intent);
				}
			}else {
				// Outside type "s", both the first and the last tag are skipped; for "p" the last
				// tag is the trailing text.
				if (position != 0&&(position!=strings.size()-1)) {
					Intent intent=new Intent(context,WorkOrderInfo_company.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tid", Integer.parseInt(list.get(position)));
					context.startActivity(intent);
				}
			}

		}
		@Override
		public void onTagLongClick(int position, String text) {
		}
		@Override
		public void onSelectedTagDrag(int position, String text) {
		}
		@Override
		public void onTagCrossClick(int position) {
		}
	});
	linearLayout.addView(conview);
	}
	/**
	 * list needs at least three entries: the text before, a ticket id, and the text after. For
	 * example ["merged into ", "205", "."] shows "merged into [#205]." where only "[#205]" is a
	 * blue, non-underlined link that opens ticket 205.
	 */
	public void createView(LayoutInflater layoutInflater, LinearLayout linearLayout,final List<String> list,final Activity context) {
		ConstraintLayout conview = (ConstraintLayout) layoutInflater.inflate(R.layout.tickethebin,null);
		TextView textview = conview.findViewById(R.id.textview);
		SpannableString spanableInfo = new SpannableString("[#"+list.get(1)+"]");
		spanableInfo.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				Intent intent=new Intent(context,WorkOrderInfo_company.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tid", Integer.parseInt(list.get(1)));
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#006EFF")); //设置超链接文字颜色

				ds.setUnderlineText(false); //设置是否需要下划线

			}
		},0,spanableInfo.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The three parts are appended in this order after any text the layout already gives this
		// view.
		textview.append(list.get(0));
		textview.append(spanableInfo);
		textview.append(list.get(2));
		// Without LinkMovementMethod, the ClickableSpan would not receive taps.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		linearLayout.addView(conview);
	}

	/**
	 * Like the plain row, but bold and with a 12 dp top margin as well.
	 */
	public void createView2(Context context,LinearLayout linearLayout,String text,String textcolor) {
		TextView textView = new TextView(context);
		textView.setTextIsSelectable(true);
		textView.setLineSpacing(1.5f, 1.2f);
		textView.setText(text);
		textView.setTextSize(15f);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.parseColor(textcolor));
		LinearLayout.LayoutParams linearLayoutparent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int le = Utils.dipToPixel(MyApplication.getContext(), 12);
		linearLayoutparent.setMargins(le, le, le, 0);
		textView.setLayoutParams(linearLayoutparent);
		linearLayout.addView(textView);

	}

	/**
	 * Fixed dark text color, 12 dp side margins and a smaller 5 dp top margin.
	 */
	public void createView3(Context context,LinearLayout linearLayout,String text) {
		TextView textView = new TextView(context);
		textView.setTextIsSelectable(true);
		textView.setLineSpacing(1.5f, 1.2f);
		textView.setText(text);
		textView.setTextSize(15f);
		textView.setTextColor(Color.parseColor("#101F2C"));
		LinearLayout.LayoutParams linearLayoutparent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int le = Utils.dipToPixel(MyApplication.getContext(), 12);
		linearLayoutparent.setMargins(le, Utils.dipToPixel(MyApplication.getContext(), 5), le, 0);
		textView.setLayoutParams(linearLayoutparent);
		linearLayout.addView(textView);

	}
}
