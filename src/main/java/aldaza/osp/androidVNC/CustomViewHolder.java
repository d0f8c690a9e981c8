/*
 * Holds the key label's TextView, looked up once per inflated item so binding can set the text
 * without searching again.
 */
package aldaza.osp.androidVNC;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

class CustomViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public CustomViewHolder(View itemView) {
        super(itemView);
        textView=itemView.findViewById(R.id.text);
    }
}
