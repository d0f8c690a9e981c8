/*
 * Shows a list of agents that can be invited, each row with a button that either counts down in
 * seconds or is disabled. setData stores the list and a limit value, refreshes every row and
 * starts a one-second Timer once. The Timer task decrements each running countdown on its
 * background thread and posts the row index to a main-thread Handler. The Handler then issues a
 * partial rebind with the "update-time" payload, which redraws only the button. The full bind also
 * sets names, counts and the click handler, and destroy stops the Timer and drops queued ticks.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邀请适配器
 */
public class InvitationAdapter extends RecyclerView.Adapter<InvitationAdapter.TransferHolder> {

    private Activity activity;
    /**
     * Bound to the main looper so that notifyItemChanged always runs on the UI thread even though
     * ticks come from the Timer thread.
     */
    private Handler mHandler;
    /**
     * Created once per adapter; a TimerTask can be scheduled only once, which is why setData
     * guards scheduling with aBoolean.
     */
    private MyTask mTask;
    private Timer mTimer;
    private ArrayList<TransferServiceInfo> list;
    private String superior_limit;
    /**
     * Becomes true after the first schedule of mTask and is never reset.
     */
    private boolean aBoolean;
    private OnTransferClickListener listener;

    public InvitationAdapter(Activity activity, ArrayList<TransferServiceInfo> list) {
        this.activity = activity;
        this.list = list;


        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The index check drops ticks for rows that no longer exist, e.g. a tick for row 3
                // queued before setData replaced the list with two items.
                if (msg.what == 1 && msg.arg1 < getItemCount()) {
                    notifyItemChanged(msg.arg1, "update-time");//局部刷新
                }
            }
        };
        mTask = new MyTask();

    }

    @NonNull
    @Override
    public TransferHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_transfer, parent, false);
        return new TransferHolder(view);
    }

    public void setOnTransferClickListener(OnTransferClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull TransferHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested; a non-empty one comes from the
        // countdown tick and only refreshes the button.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            TransferServiceInfo info = list.get(position);
            // Same disabled rule as the full bind: an entry whose participants value is "1", or a
            // superior_limit of "5", shows the "邀请" button in its inactive style. superior_limit
            // is only assigned in setData, so setData must run before rows are bound.
            if (info.getParticipants().equals("1") || superior_limit.equals("5")) {
                holder.transferButton.setText("邀请");
                holder.transferButton.setTextColor(Color.parseColor("#0F525253"));
                holder.transferButton.setBackgroundResource(R.drawable.invtation_button_back);
                holder.transferButton.setEnabled(false);
            } else {
                holder.transferButton.setTextColor(Color.parseColor("#006EFF"));
                holder.transferButton.setBackgroundResource(R.drawable.transfer_button_back);
                // Milliseconds are shown as whole seconds, e.g. 4500 ms gives "4秒"; a remaining
                // time under one second shows "邀请" again.
                long l = info.getTotalTime() / 1000;
                if (l == 0) {
                    holder.transferButton.setText("邀请");
                } else {
                    holder.transferButton.setText(l + "秒");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final TransferHolder holder, int position) {


        final TransferServiceInfo bean = list.get(position);

        if (bean.getParticipants().equals("1") || superior_limit.equals("5")) {
            holder.transferButton.setText("邀请");
            holder.transferButton.setTextColor(Color.parseColor("#0F525253"));
            holder.transferButton.setBackgroundResource(R.drawable.invtation_button_back);
            // In the full bind the inactive row is handled by clearing the click handler rather
            // than calling setEnabled.
            holder.transferButton.setOnClickListener(null);
        } else {
            holder.transferButton.setTextColor(Color.parseColor("#006EFF"));
            holder.transferButton.setBackgroundResource(R.drawable.transfer_button_back);
            holder.transferButton.setEnabled(true);
            // The handler reads bean at click time, so it keeps working after a countdown ends
            // without a full rebind; clicks on an entry that is still counting down are ignored.
            holder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (bean.isPause()) {
                        // 统计正在倒计时或已参与的成员数
                        int i = 0;
                        // Counts entries that are counting down or already participate; with 4 or
                        // more, e.g. two running countdowns plus two participants, a toast is
                        // shown instead of inviting.
                        for (int j = 0; j < list.size(); j++) {
                            if (!list.get(j).isPause() || list.get(j).getParticipants().equals("1")) {
                                i++;
                            }
                        }
                        if (i >= 4) {
                            Utils.showShortToast(MyApplication.getContext(), "房间内成员已达上限,请稍后再试");
                        } else {
                            // Uses the current adapter position rather than the bound one so a
                            // moved row reports its present index; the listener must be set before
                            // the first click.
                            listener.transferClick(holder.getAdapterPosition());
                        }
                    }
                }
            });
            long l = bean.getTotalTime() / 1000;
            if (l == 0) {
                holder.transferButton.setText("邀请");
            } else {
                holder.transferButton.setText(l + "秒");
            }
        }


        TransferServiceInfo info = list.get(position);


        holder.serviceName.setText(info.getServiceRealName());

        holder.receiveCount.setText(info.getReceiveCount());

        // A null group leaves the group text empty and ends the bind; the literal string "null"
        // shows the no-group label instead.
        String serviceGroup = info.getServiceGroup();
        if (serviceGroup == null) {
            holder.transferGroup.setText("");
            return;
        }
        if (serviceGroup.equals("null")) {
            holder.transferGroup.setText(MyApplication.getContext().getString(R.string.wukefuzu));
        } else {
            holder.transferGroup.setText(MyApplication.getContext().getString(R.string.zu) + serviceGroup);
        }

    }


    /**
     * Replaces the list and limit and rebinds every row; the Timer is created if absent and the
     * task is scheduled at most once, starting immediately with a 1000 ms period.
     */
    public void setData(ArrayList<TransferServiceInfo> list, String superior_limit) {
        this.superior_limit = superior_limit;
        this.list = list;
        notifyDataSetChanged();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (!aBoolean) {
            mTimer.schedule(mTask, 0, 1000);
            aBoolean = true;
        }
    }

    public ArrayList<TransferServiceInfo> getData() {
        return list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyTask extends TimerTask {

        @Override
        public void run() {
            if (list.isEmpty()) {
                return;
            }
            // Runs on the Timer thread while the UI thread may replace the list field, so one
            // reference is used for the whole pass instead of mixing old and new lists.
            ArrayList<TransferServiceInfo> data = list;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                TransferServiceInfo bean = data.get(i);
                // Only running countdowns lose 1000 ms per tick and trigger a row refresh. When
                // the time reaches zero or below, the entry is marked paused, which stops further
                // ticks for it and lets its click handler invite again.
                if (!bean.isPause()) {//没有暂停
                    long time = bean.getTotalTime();
                    time = time - 1000;
                    if (time <= 0) {
                        bean.setPause(true);
                        bean.setTotalTime(0);
                    }
                    bean.setTotalTime(time);

                    Message message = mHandler.obtainMessage(1);
                    // arg1 carries the row index that the main-thread handler passes to
                    // notifyItemChanged.
                    message.arg1 = i;//传的参数是当前正在更新的item的下标
                    mHandler.sendMessage(message);
                }
            }
        }
    }


    class TransferHolder extends RecyclerView.ViewHolder {
        TextView transferButton;
        TextView serviceName;
        TextView receiveCount;
        TextView transferGroup;

        TransferHolder(@NonNull View itemView) {
            super(itemView);
            transferButton = itemView.findViewById(R.id.transfer_button);
            serviceName = itemView.findViewById(R.id.transfer_service_name);
            receiveCount = itemView.findViewById(R.id.transfer_receive_count);
            transferGroup = itemView.findViewById(R.id.transfer_group);
        }
    }


    public void destroy() {
        // Queued tick messages are removed first so no refresh reaches the RecyclerView after
        // teardown; cancel stops the task and purge drops cancelled tasks from the Timer's queue.
        mHandler.removeMessages(1);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
}
