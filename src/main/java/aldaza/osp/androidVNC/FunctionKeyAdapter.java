/*
 * Fills a RecyclerView with on-screen key buttons and turns each tap into a key press and release
 * sent through the VncCanvas's rfb object. The adapter is built with a label list, one view type
 * and the canvas. Every row reports that same type, so onCreateViewHolder picks one layout and
 * holder class for the whole list. onBindViewHolder shows each label as text, or as an arrow image
 * for the four direction labels in the second and third layouts. It then attaches a click listener
 * that looks the label up again and maps it to a key code, and sendVnc is the only place key
 * events leave the adapter.
 */
package aldaza.osp.androidVNC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FunctionKeyAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this initial ArrayList with the caller's list by reference, so
     * later changes the caller makes to that list decide both getItemCount and which label a click
     * resolves to.
     */
    private List<String> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Chooses the layout for every row: 1 gives functionitem with FunctionViewHolder, 2 gives
     * functionitem2 with FunctionViewHolder2, and any other value gives fimctopmotem3 with
     * FunctionViewHolder3.
     */
    private int type;
    /**
     * Supplies the rfb object that sendVnc writes to; the canvas and its rfb must be non-null by
     * the time a button is tapped, or the click handler fails before sending.
     */
    private VncCanvas vncCanvas;
    public FunctionKeyAdapter (List<String> list,LayoutInflater layoutInflater,int type,VncCanvas vncCanvas){
        this.list = list;
        this.layoutInflater = layoutInflater;
        this.type = type;
        this.vncCanvas = vncCanvas;
    }
    /**
     * Returns the same value for every position, so the RecyclerView never mixes holder kinds
     * within one adapter and the instanceof checks in onBindViewHolder always find one kind per
     * list.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType here is always the adapter's type field, because getItemViewType returns
        // nothing else.
        if(viewType == 1){
            View view = layoutInflater.inflate(R.layout.functionitem,viewGroup,false);
            return new FunctionViewHolder(view);
        }else if(viewType == 2){
            View view = layoutInflater.inflate(R.layout.functionitem2,viewGroup,false);
            return new FunctionViewHolder2(view);
        }else{
            // This fallback covers 3 and every value other than 1 or 2, including 0 and negative
            // numbers.
            View view = layoutInflater.inflate(R.layout.fimctopmotem3,viewGroup,false);
            return new FunctionViewHolder3(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The label fetched here is used only for display; the click handlers read the label again
        // from the list when tapped.
        String s = list.get(i);
        if(viewHolder instanceof FunctionViewHolder){
            FunctionViewHolder holder1 = (FunctionViewHolder)viewHolder;
                holder1.textView.setText(s);
                // A new listener is set on each bind, replacing the one left from the row's
                // previous label when the view is recycled for another position.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured from the bound
                        // index, so the label matches the row's current place in the adapter even
                        // after items move.
                        int position = holder1.getAdapterPosition();
                        String s = list.get(position);
                        // Only F1 to F12 are handled in this layout, and matching is exact and
                        // case-sensitive. A label outside that set falls through every check and
                        // sends nothing. For example, "F5" calls sendVnc(0xFFC2), which sends a
                        // press and then a release of that code.
                        if(s.equals("F1")){
                            sendVnc(0xFFBE);
                            return;
                        }
                        if(s.equals("F2")){
                            sendVnc(0xFFBF);
                            return;
                        }
                        if(s.equals("F3")){
                            sendVnc(0xFFC0);
                            return;
                        }
                        if(s.equals("F4")){
                            sendVnc(0xFFC1);
                            return;
                        }
                        if(s.equals("F5")){
                            sendVnc(0xFFC2);
                            return;
                        }
                        if(s.equals("F6")){
                            sendVnc(0xFFC3);
                            return;
                        }
                        if(s.equals("F7")){
                            sendVnc(0xFFC4);
                            return;
                        }
                        if(s.equals("F8")){
                            sendVnc(0xFFC5);
                            return;
                        }
                        if(s.equals("F9")){
                            sendVnc(0xFFC6);
                            return;
                        }
                        if(s.equals("F10")){
                            sendVnc(0xFFC7);
                            return;
                        }
                        if(s.equals("F11")){
                            sendVnc(0xFFC8);
                            return;
                        }
                        if(s.equals("F12")){
                            sendVnc(0xFFC9);
                            return;
                        }

                    }
                });




        }else if(viewHolder instanceof FunctionViewHolder2){
            FunctionViewHolder2 holder2 = (FunctionViewHolder2)viewHolder;

            // The four direction labels get the bg_change2 background and an arrow image with the
            // text hidden. Every branch sets the background, the image visibility and the text
            // visibility, so a recycled row keeps nothing from its previous label.
            if(s.equals("上")){
                holder2.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder2.imageView.setVisibility(View.VISIBLE);
                holder2.imageView.setImageResource(R.mipmap.upim);
                holder2.textView.setVisibility(View.GONE);
            }else if(s.equals("下")){
                holder2.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder2.imageView.setVisibility(View.VISIBLE);
                holder2.imageView.setImageResource(R.mipmap.dwonim);
                holder2.textView.setVisibility(View.GONE);
            }else if(s.equals("左")){
                holder2.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder2.imageView.setVisibility(View.VISIBLE);
                holder2.imageView.setImageResource(R.mipmap.leftim);
                holder2.textView.setVisibility(View.GONE);
            }else if(s.equals("右")){
                holder2.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder2.imageView.setVisibility(View.VISIBLE);
                holder2.imageView.setImageResource(R.mipmap.rightim);
                holder2.textView.setVisibility(View.GONE);
            }else{
                // Any other label is shown as plain text on the bg_change background, with the
                // image hidden.
                holder2.itemView.setBackgroundResource(R.drawable.bg_change);
                holder2.imageView.setVisibility(View.GONE);
                holder2.textView.setVisibility(View.VISIBLE);
                holder2.textView.setText(s);
            }

                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder2.getAdapterPosition();
                        String s = list.get(position);
                        System.out.println(s);
                        // This set covers the navigation labels, Esc, Tab and the four direction
                        // labels, but not F1 to F12, so a function-key label in this layout shows
                        // its text and sends nothing. For example, "Home" sends 0xFF50.
                        if(s.equals("PrtSc")){
                            sendVnc(0xFF61);
                            return;
                        }
                        if(s.equals("ScrLk")){
                            sendVnc(0xFF14);
                            return;
                        }
                        if(s.equals("Pause")){
                            sendVnc(0xFF13);
                            return;
                        }
                        if(s.equals("Ins")){
                            sendVnc(0xFF63);
                            return;
                        }
                        if(s.equals("Home")){
                            sendVnc(0xFF50);
                            return;
                        }
                        if(s.equals("PgUp")){
                            sendVnc(0xFF55);
                            return;
                        }
                        if(s.equals("Del")){
                            sendVnc(0xFFFF);
                            return;
                        }
                        if(s.equals("End")){
                            sendVnc(0xFF57);
                            return;
                        }
                        if(s.equals("PgDn")){
                            sendVnc(0xFF56);
                            return;
                        }
                        if(s.equals("Esc")){
                            sendVnc(0xFF1B);
                            return;
                        }
                        // The direction labels are matched by the same exact strings the bind step
                        // uses to pick the arrow images, so an arrow button and its key code stay
                        // paired.
                        if(s.equals("上")){
                            sendVnc(0xFF52);
                            return;
                        }
                        if(s.equals("Tab")){
                            sendVnc(0xFF09);
                            return;
                        }
                        if(s.equals("左")){
                            sendVnc(0xFF51);
                            return;
                        }
                        if(s.equals("下")){
                            sendVnc(0xFF54);
                            return;
                        }
                        if(s.equals("右")){
                            sendVnc(0xFF53);
                            return;
                        }


                    }
                });

        }else if(viewHolder instanceof FunctionViewHolder3){
            FunctionViewHolder3 holder3 = (FunctionViewHolder3)viewHolder;

            // Display follows the same rules as the second holder kind: arrow image for the four
            // direction labels, text for everything else.
            if(s.equals("上")){
                holder3.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder3.imageView.setVisibility(View.VISIBLE);
                holder3.imageView.setImageResource(R.mipmap.upim);
                holder3.textView.setVisibility(View.GONE);
            }else if(s.equals("下")){
                holder3.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder3.imageView.setVisibility(View.VISIBLE);
                holder3.imageView.setImageResource(R.mipmap.dwonim);
                holder3.textView.setVisibility(View.GONE);
            }else if(s.equals("左")){
                holder3.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder3.imageView.setVisibility(View.VISIBLE);
                holder3.imageView.setImageResource(R.mipmap.leftim);
                holder3.textView.setVisibility(View.GONE);
            }else if(s.equals("右")){
                holder3.itemView.setBackgroundResource(R.drawable.bg_change2);
                holder3.imageView.setVisibility(View.VISIBLE);
                holder3.imageView.setImageResource(R.mipmap.rightim);
                holder3.textView.setVisibility(View.GONE);
            }else{
                holder3.itemView.setBackgroundResource(R.drawable.bg_change);
                holder3.imageView.setVisibility(View.GONE);
                holder3.textView.setVisibility(View.VISIBLE);
                holder3.textView.setText(s);
            }

                holder3.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder3.getAdapterPosition();
                        String s = list.get(position);
                        // This handler joins both key sets, with the function keys checked first
                        // and then the navigation, Esc, Tab and direction keys. A list for this
                        // layout can therefore mix any of those labels. Each check returns after
                        // sending, so one tap sends exactly one key.
                        if(s.equals("F1")){
                            sendVnc(0xFFBE);
                            return;
                        }
                        if(s.equals("F2")){
                            sendVnc(0xFFBF);
                            return;
                        }
                        if(s.equals("F3")){
                            sendVnc(0xFFC0);
                            return;
                        }
                        if(s.equals("F4")){
                            sendVnc(0xFFC1);
                            return;
                        }
                        if(s.equals("F5")){
                            sendVnc(0xFFC2);
                            return;
                        }
                        if(s.equals("F6")){
                            sendVnc(0xFFC3);
                            return;
                        }
                        if(s.equals("F7")){
                            sendVnc(0xFFC4);
                            return;
                        }
                        if(s.equals("F8")){
                            sendVnc(0xFFC5);
                            return;
                        }
                        if(s.equals("F9")){
                            sendVnc(0xFFC6);
                            return;
                        }
                        if(s.equals("F10")){
                            sendVnc(0xFFC7);
                            return;
                        }
                        if(s.equals("F11")){
                            sendVnc(0xFFC8);
                            return;
                        }
                        if(s.equals("F12")){
                            sendVnc(0xFFC9);
                            return;
                        }


                        // The labels are distinct strings, so the order of the checks changes only
                        // how many comparisons run, not which key is sent.
                        if(s.equals("PrtSc")){
                            sendVnc(0xFF61);
                            return;
                        }
                        if(s.equals("ScrLk")){
                            sendVnc(0xFF14);
                            return;
                        }
                        if(s.equals("Pause")){
                            sendVnc(0xFF13);
                            return;
                        }
                        if(s.equals("Ins")){
                            sendVnc(0xFF63);
                            return;
                        }
                        if(s.equals("Home")){
                            sendVnc(0xFF50);
                            return;
                        }
                        if(s.equals("PgUp")){
                            sendVnc(0xFF55);
                            return;
                        }
                        if(s.equals("Del")){
                            sendVnc(0xFFFF);
                            return;
                        }
                        if(s.equals("End")){
                            sendVnc(0xFF57);
                            return;
                        }
                        if(s.equals("PgDn")){
                            sendVnc(0xFF56);
                            return;
                        }
                        if(s.equals("Esc")){
                            sendVnc(0xFF1B);
                            return;
                        }
                        if(s.equals("上")){
                            sendVnc(0xFF52);
                            return;
                        }
                        if(s.equals("Tab")){
                            sendVnc(0xFF09);
                            return;
                        }
                        if(s.equals("左")){
                            sendVnc(0xFF51);
                            return;
                        }
                        if(s.equals("下")){
                            sendVnc(0xFF54);
                            return;
                        }
                        if(s.equals("右")){
                            sendVnc(0xFF53);
                            return;
                        }


                    }
                });

        }

    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list rather than a count fixed at construction.
        return list.size();
    }
    /**
     * Sends one tap as two key events for the same code, first with the flag true and then with
     * false, always passing 0 as the middle argument. An IOException is printed and not rethrown,
     * so the click handler returns normally. If the first write throws, the second is not
     * attempted.
     */
    public void sendVnc(int key){
        try {
            vncCanvas.rfb.writeKeyEvent(key,0,true);
            vncCanvas.rfb.writeKeyEvent(key,0,false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
