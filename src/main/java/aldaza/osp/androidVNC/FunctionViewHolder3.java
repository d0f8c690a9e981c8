/*
 * Holds a row of the third key layout with the same text and image fields as the second, each
 * found once by id when the holder is created.
 */
package aldaza.osp.androidVNC;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

class FunctionViewHolder3 extends RecyclerView.ViewHolder {
    public TextView textView;
    public ImageView imageView;
    public FunctionViewHolder3(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textview);
        imageView = itemView.findViewById(R.id.image);

    }
}
