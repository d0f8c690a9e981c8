/*
 * Shows the bitmaps held in the static Bimp.tempSelectBitmap as photo thumbnails and forwards
 * image taps to a listener. The item count and images come straight from that shared list. loading
 * starts a background thread that raises Bimp.max toward the list size and posts a message for
 * each step. The adapter's Handler receives message 1 and refreshes the views on its own thread.
 */
package com.example.administrator.bangya.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.king.photo.util.Bimp;

public class Recat extends RecyclerView.Adapter<MyHolder> {

    private onRecyclerViewItemClickListener itemClickListener = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * adapter must be created on a thread with a looper (normally the UI thread) for
     * notifyDataSetChanged to run there.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1){
                notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    LayoutInflater m_layoutinflater;

    public void update(){
        loading();
    }
    public void loading(){
        new Thread(new Runnable(){
            public void run() {
                // Example: with max 2 and 4 bitmaps, the first pass sets max to 3 and posts, the
                // second sets it to 4 and posts, and the third finds them equal, posts once more
                // and stops, which gives three refreshes.
                while(true){
                    if(Bimp.max==Bimp.tempSelectBitmap.size()){
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                        break;
                    }else{
                        Bimp.max +=1;
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }



    public Recat(LayoutInflater m_layoutinflater) {
        this.m_layoutinflater = m_layoutinflater;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        //实例化展示的view
        View v = m_layoutinflater.inflate( R.layout.photo_item, parent, false);
        //实例化viewholder
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        //绑定数据
        if(Bimp.tempSelectBitmap.size()>0){
            // Positions come from getItemCount, which is the same list's size, so get(position)
            // stays within the list.
            holder.imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
        }
        // The click handler is set again on each bind so it carries the position of the current
        // bind.
        holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(v,position);
                    }
                }
            });

    }

    @Override
    public int getItemCount() {
        return Bimp.tempSelectBitmap.size();
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener){
        this.itemClickListener = listener;
    }
}
