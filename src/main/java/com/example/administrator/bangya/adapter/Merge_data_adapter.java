/*
 * Lists merge records, where each row is a List of three strings shown as prefix text, a clickable
 * "[#id]" link and suffix text. The constructor copies the given rows into the adapter's own list,
 * and zhankai decides whether every row shows or only the first two. Tapping the link opens
 * WorkOrderInfo_company for that ticket id.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;

import java.util.ArrayList;
import java.util.List;

public class Merge_data_adapter  extends RecyclerView.Adapter<Merge_data_adapter.Merge_data_xiangqing> {
    private Context context;
    private List<List<String>> lists = new ArrayList<>();
    private boolean zhankai = false;
    public  Merge_data_adapter(Context context, List<List<String>>lists ,boolean zhankai){
        this.context = context;
        this.lists.addAll(lists);
        this.zhankai=zhankai;
    }
    @Override
    public Merge_data_xiangqing onCreateViewHolder( ViewGroup parent, int viewType) {
        return new Merge_data_xiangqing(LayoutInflater.from(context).inflate(R.layout.merge_item,parent,false));
    }

    @Override
    public void onBindViewHolder( Merge_data_xiangqing holder, int position) {
        final List<String> list = lists.get(position);
        // Element 1 is the ticket id. It is shown in brackets and later parsed with
        // Integer.parseInt, so a non-numeric id makes the tap throw.
        SpannableString spannable = new SpannableString("[#"+list.get(1)+"]");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WorkOrderInfo_company.class);
                // With CLEAR_TOP, if the detail screen is already in the task, the activities
                // above it are closed and the intent is delivered to it, so copies do not stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tid",Integer.parseInt( list.get(1)));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#006EFF"));
                ds.setUnderlineText(false);
            }
        }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.textView.setText(list.get(0));
        holder.textView.append(spannable);
        holder.textView.append(list.get(2));
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        // Collapsed mode caps the list at two rows. With 5 rows and zhankai false, 2 rows show;
        // with zhankai true, all 5 show.
        return (zhankai || lists.size() <=2)? lists.size() : 2;
    }

    public class Merge_data_xiangqing extends RecyclerView.ViewHolder{
        public TextView textView;

        public Merge_data_xiangqing( View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }
}
