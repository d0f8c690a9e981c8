/*
 * Holds the text label of a row in the first key layout, looked up once from R.id.textview when
 * the holder is built.
 */
package aldaza.osp.androidVNC;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

class FunctionViewHolder  extends RecyclerView.ViewHolder {
    public TextView textView;
    public FunctionViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textview);
    }
}
