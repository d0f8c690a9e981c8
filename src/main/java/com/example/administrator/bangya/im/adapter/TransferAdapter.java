/*
 * Lists service agents that a chat can be transferred to. Each row shows the agent's real name,
 * receive count and a group label, plus a transfer button. A tap on the button reports the row's
 * adapter position to the listener. The caller maps that index back through getData, which returns
 * the same list the adapter displays. setData swaps that list without notifying the RecyclerView.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;

import java.util.ArrayList;

public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferHolder> {
    private Activity activity;
    private ArrayList<TransferServiceInfo> list;
    private OnTransferClickListener listener;
    public TransferAdapter(Activity activity, ArrayList<TransferServiceInfo> list){
        this.activity=activity;
        this.list=list;
    }
    @Override
    public TransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.list_item_transfer,parent,false);
        return new TransferHolder(view);
    }
    public void setOnTransferClickListener(OnTransferClickListener listener){
        this.listener=listener;
    }
    @Override
    public void onBindViewHolder(final TransferHolder holder, int position) {
        // The position is read when the button is tapped, so it matches the current list order
        // rather than the order at bind time.
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.transferClick(holder.getAdapterPosition());

            }
        });
        TransferServiceInfo info=list.get(position);
        holder.serviceName.setText(info.getServiceRealName());
        holder.receiveCount.setText(info.getReceiveCount());
        String group=info.getServiceGroup();
        // A null group reference shows an empty label, as a new row does, so a reused row never
        // keeps the text it last held.
        if(group!=null) {
            // The literal text "null" is handled apart from a null reference and shows the
            // wukefuzu string. Any other group shows the zu string with the group appended, so
            // group "A" becomes that prefix followed directly by "A", with no separator.
            if(group.equals("null")){
                holder.transferGroup.setText(MyApplication.getContext().getString(R.string.wukefuzu));
            }else{
                holder.transferGroup.setText(MyApplication.getContext().getString(R.string.zu)+group);
            }
        }else{
            holder.transferGroup.setText("");
        }
    }
    public void setData(ArrayList<TransferServiceInfo> list){
        this.list=list;

    }
    public ArrayList<TransferServiceInfo> getData(){
        // Each call prints the list size to standard output. The returned list is the adapter's
        // own list, so changes to it change what the rows show once the RecyclerView is notified.
        System.out.println("hahaha="+list.size());
        return list;

    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    class TransferHolder extends RecyclerView.ViewHolder {
        TextView transferButton;
        TextView serviceName;
        TextView receiveCount;
        TextView transferGroup;
        TransferHolder(View itemView) {
            super(itemView);
            transferButton=(TextView)itemView.findViewById(R.id.transfer_button);
            serviceName=(TextView)itemView.findViewById(R.id.transfer_service_name);
            receiveCount=(TextView)itemView.findViewById(R.id.transfer_receive_count);
            transferGroup=(TextView)itemView.findViewById(R.id.transfer_group);
        }
    }
}
