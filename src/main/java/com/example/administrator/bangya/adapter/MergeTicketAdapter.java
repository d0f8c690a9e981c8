/*
 * Shows a mixed list of header rows and ticket rows, where each row's Map carries a "type" string
 * that picks its layout. The caller swaps in the whole list through up(). getItemViewType parses
 * "type" to an int, onCreateViewHolder inflates a text header for 1 or 3 and a ticket card for 2,
 * and onBindViewHolder fills the row. The header at position 0 is prefixed with the logged-in
 * user's real name, and tapping a ticket card passes its "ticketId" to the registered Oclick, if
 * any.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MergeTicketAdapter  extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until up() is called. up() stores the caller's list
     * reference instead of copying it, so later edits to that list appear on the next refresh.
     */
    private List<Map<String,String>> mapList= new ArrayList<>();
    private Oclick oclick;
    private Activity mContext;

    public Oclick getOclick() {
        return oclick;
    }

    public void setOclick(Oclick oclick) {
        this.oclick = oclick;
    }

    /**
     * Receives the tapped ticket's id string. It may be left unset, in which case taps do nothing.
     */
    public interface Oclick{
        void onclick(String ticketid);
    }
    public MergeTicketAdapter(Activity context){
        mContext = context;
    }
    /**
     * Replaces the data and redraws every row through notifyDataSetChanged, so it must be called
     * on the main thread.
     */
    public void up(List<Map<String,String>> list){
        mapList  = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            // Types 1 and 3 share the header layout and TextViewHolder, so they bind the same way.
            // Any other type value makes this method return null.
            if(viewType == 1){
                View view = LayoutInflater.from(mContext).inflate(R.layout.mergeticke1,parent,false);
                return new TextViewHolder(view);
            }else if (viewType == 2 ){
                View view = LayoutInflater.from(mContext).inflate(R.layout.mergeticketitem,parent,false);
                return new TicketViewHolder(view);
            }else if (viewType == 3){
                View view = LayoutInflater.from(mContext).inflate(R.layout.mergeticke1,parent,false);
                return new TextViewHolder(view);
            }

        return null;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

         if (holder instanceof TextViewHolder){
            // Only the first row gets the user's name before the header string. A header at any
            // other position, such as a type 3 row at position 4, shows the plain string.
            if (position == 0){
                ((TextViewHolder)holder).setInfo(LoginMessage.getInstance().real_name+ MyApplication.getContext().getString(R.string.zuijingengxin));
            }else {
                ((TextViewHolder)holder).setInfo(MyApplication.getContext().getString(R.string.zuijingengxin));
            }

        }else if (holder instanceof TicketViewHolder){
            ((TicketViewHolder)holder).setInfo(mapList.get(position));
        }
        else if (holder instanceof PlainViewHolder){
             ((TextViewHolder)holder).setInfo(MyApplication.getContext().getString(R.string.zuijingengxin));
         }
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each map must hold a "type" key with a numeric string. A missing key or a non-number
        // makes Integer.parseInt throw.
        return Integer.parseInt(mapList.get(position).get("type"));
    }
    class TextViewHolder extends RecyclerView.ViewHolder{
         TextView textView;
        public TextViewHolder( View itemView) {
            super(itemView);
          textView = itemView.findViewById(R.id.text);
        }
        public void setInfo(String s){
            textView.setText(s);
        }
    }

    class TicketViewHolder extends RecyclerView.ViewHolder{
        TextView  ticketid,subject,chuanjianname,time;
        public TicketViewHolder( View itemView) {
            super(itemView);
            ticketid = itemView.findViewById(R.id.ticketid);
            subject = itemView.findViewById(R.id.subject);
            chuanjianname = itemView.findViewById(R.id.chuanjianname);
            time = itemView.findViewById(R.id.time);
        }
        /**
         * Builds the id and subject lines with the R.string.content format, wrapping the label and
         * the value in different font colors and rendering them through Html.fromHtml. Creator and
         * update time are set as plain text.
         */
        public void setInfo(Map<String,String> map){
            String s = mContext.getString(R.string.content,
                    "<font color=\"#646464\">"+ MyApplication.getContext().getString(R.string.gondanid)+"</font>",
                    "<font color=\"#101F2C\">"+map.get("ticketId")+"</font>"
            );
            ticketid.setText(Html.fromHtml(s));

            String s1 = mContext.getString(R.string.content,
                    "<font color=\"#646464\">"+MyApplication.getContext().getString(R.string.biaoti)+"</font>",
                    "<font color=\"#101F2C\">"+map.get("subject")+"</font>"
            );
            subject.setText(Html.fromHtml(s1));
            chuanjianname.setText(map.get("createrId"));
            time.setText(map.get("updateDT"));
            // The listener is set again on every bind so that it captures this row's map. A
            // recycled holder therefore reports the id of the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (oclick != null){
                        oclick.onclick(map.get("ticketId"));
                    }
                }
            });
        }
    }
    class PlainViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public PlainViewHolder( View itemView) {
            super(itemView);
            textView  = itemView.findViewById(R.id.text);
        }
    }
}
