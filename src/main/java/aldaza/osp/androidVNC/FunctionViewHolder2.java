/*
 * Holds a row of the second key layout: a text label and an image view, each found once by id, so
 * the adapter can show one or the other for each label.
 */
package aldaza.osp.androidVNC;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

class FunctionViewHolder2 extends RecyclerView.ViewHolder {
    public TextView textView;
    public ImageView imageView;
    public FunctionViewHolder2(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textview);
        imageView = itemView.findViewById(R.id.image);

    }
}
