/*
 * Turns a list of single-entry string maps into function-key rows for a RecyclerView, and turns a
 * tap on a row into a key chord sent to the VNC server. onBindViewHolder fills the two labels from
 * each map and installs a click listener. The listener looks the entry up again and calls sendVnc
 * once per press and release, so the canvas passed in must hold a connected rfb before any row is
 * tapped.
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
import java.util.Map;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so getItemCount and the click listener both see
     * changes the caller makes to it.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private VncCanvas vncCanvas;

    public MyRecyclerViewAdapter(List<Map<String, String>> list,LayoutInflater layoutInflater,VncCanvas vncCanvas) {
        this.vncCanvas = vncCanvas;
        this.list = list;
        this.layoutInflater = layoutInflater;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.functionkeyitem,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the click listener, which reads the row's position at tap time, so a row
        // moved after binding still maps to its current entry.
        final ViewHolder viewHolder=holder;
        Map<String, String> map = list.get(position);
        String top="";
        String bottom="";
        // Each map should hold one entry: its key becomes the top label and its value the bottom
        // label. If there are several entries, the last one iterated wins; if the map is empty,
        // both labels stay empty.
        for (String s : map.keySet()) {
            top=s;
            bottom=map.get(s);
        }
        viewHolder.top.setText(top);
        // An empty key, e.g. a map of "" to "Ctrl+C", hides the top label with GONE so the row
        // shows only the bottom text.
        if (top.equals("")) {
            viewHolder.top.setVisibility(View.GONE);
        }else{
            viewHolder.top.setVisibility(View.VISIBLE);
        }
        viewHolder.bottom.setText(bottom);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                // Only the map value selects the chord; a value that matches no branch sends
                // nothing.
                Map<String, String> map = list.get(position);
                String bottom="";
                for (String s : map.keySet()) {
                    bottom=map.get(s);
                }
                if (bottom.equals("Ctrl+C")){
                    // The modifier goes down first, the letter is pressed and released, then the
                    // modifier is released, so the server sees Ctrl held for the whole stroke.
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_c,true);
                    sendVnc(XKeySymDefine.XK_c,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                } else if(bottom.equals("Ctrl+V")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_v,true);
                    sendVnc(XKeySymDefine.XK_v,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Ctrl+X")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_x,true);
                    sendVnc(XKeySymDefine.XK_x,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Ctrl+A")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_a,true);
                    sendVnc(XKeySymDefine.XK_a,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Ctrl+Z")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_z,true);
                    sendVnc(XKeySymDefine.XK_z,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Ctrl+S")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_s,true);
                    sendVnc(XKeySymDefine.XK_s,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Alt+F4")){
                    sendVnc(XKeySymDefine.XK_Alt_L,true);
                    sendVnc(XKeySymDefine.XK_F4,true);
                    sendVnc(XKeySymDefine.XK_F4,false);
                    sendVnc(XKeySymDefine.XK_Alt_L,false);
                }else if(bottom.equals("Ctrl+Shif+Esc")){
                    // Modifiers are pressed in order and released in reverse, keeping both held
                    // while Escape is pressed.
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_Shift_L,true);
                    sendVnc(XKeySymDefine.XK_Escape,true);
                    sendVnc(XKeySymDefine.XK_Escape,false);
                    sendVnc(XKeySymDefine.XK_Shift_L,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }else if(bottom.equals("Ctrl+Alt+Del")){
                    sendVnc(XKeySymDefine.XK_Control_L,true);
                    sendVnc(XKeySymDefine.XK_Alt_L,true);
                    sendVnc(XKeySymDefine.XK_Delete,true);
                    sendVnc(XKeySymDefine.XK_Delete,false);
                    sendVnc(XKeySymDefine.XK_Alt_L,false);
                    sendVnc(XKeySymDefine.XK_Control_L,false);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
   /**
    * Sends one key event for the given keysym, with true for press and false for release and 0 as
    * the second argument. An IOException is only printed, so the remaining events of the chord are
    * still sent.
    */
   public void sendVnc(int xKeySymDefine,boolean bool) {
       try {
           vncCanvas.rfb.writeKeyEvent(xKeySymDefine, 0,bool);

       } catch (IOException e) {
           e.printStackTrace();
       }
   }
}
