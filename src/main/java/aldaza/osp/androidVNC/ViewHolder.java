/*
 * Holds the top and bottom labels of one function-key row, so the adapter fills them without
 * searching the row view again.
 */
package aldaza.osp.androidVNC;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

//自定义ViewHolder
class ViewHolder extends RecyclerView.ViewHolder {
    public TextView top,bottom;
    public ViewHolder(View itemView) {
        super(itemView);
        top=(TextView)itemView.findViewById(R.id.top);
        bottom=(TextView)itemView.findViewById(R.id.bottom);
    }
}
