/*
 * Binds a list of remote session items to rows showing the user name with the remote id in
 * parentheses, plus the remarks. A tap on a row reports the row's position to an optional listener
 * set through setOnRemoteClickListener.
 */
package aldaza.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

import java.util.ArrayList;

public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.RemoteHolder> {
    private Activity activity;
    private ArrayList<RemoteItem> list;
    /**
     * It may be null; clicks are ignored until a listener is set.
     */
    private OnRemoteClickListener listener;

    public RemoteAdapter(Activity activity, ArrayList<RemoteItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public RemoteAdapter.RemoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_remote2, parent, false);
        return new RemoteAdapter.RemoteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteAdapter.RemoteHolder holder, @SuppressLint("RecyclerView") final int position) {
        RemoteItem remoteItem = list.get(position);
        // For example, user name "alice" with remote id "123" displays as "alice(123)". A null
        // name shows as "null(123)" through string concatenation.
        holder.userNameId.setText(remoteItem.getUserName() + "(" + remoteItem.getRemoteId() + ")");
        holder.textremarks.setText(remoteItem.getRemarks());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks. The position passed is the one captured when the row was bound.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is used directly, so changes made to it elsewhere are
        // reflected after the adapter is notified.
        return list.size();
    }

    class RemoteHolder extends RecyclerView.ViewHolder {
        private final TextView userNameId;
        private TextView textremarks;

        RemoteHolder(View itemView) {
            super(itemView);
            userNameId = itemView.findViewById(R.id.user_name_id);
            textremarks = itemView.findViewById(R.id.textremarks);
        }
    }

    public void setOnRemoteClickListener(OnRemoteClickListener listener) {
        this.listener = listener;
    }
}
