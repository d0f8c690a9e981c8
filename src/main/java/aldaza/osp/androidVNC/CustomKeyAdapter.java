/*
 * Drives a RecyclerView row of on-screen keys whose taps are sent to a remote screen as key
 * events. onBindViewHolder sizes each key from the display width and the orientation string, then
 * attaches a click listener. The listener reads the tapped label and the current pressShift flag,
 * picks a key code, and passes it to sendVnc, which writes a press and a release through
 * vncCanvas.rfb. pressShift is read at tap time, so calling setBool changes what keys that are
 * already bound send.
 */
package aldaza.osp.androidVNC;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aldaza.osp.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomKeyAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private List<String> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Activity activity;
    private VncCanvas vncCanvas;
    /**
     * Read when a key is tapped, not when it is bound; setBool updates it between taps.
     */
    public boolean pressShift;
    public String orientation;
    /**
     * Keys per screen width. onBindViewHolder resets it on every bind from orientation, so the
     * starting value is overwritten before it is used.
     */
    public int count = 12;
    public void setBool(boolean b){
        this.pressShift = b;
    }
    public CustomKeyAdapter(List<String> list, LayoutInflater layoutInflater, Activity activity, String orientation, VncCanvas vncCanvas, boolean pressShift) {
        this.list = list;
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.vncCanvas = vncCanvas;
        this.orientation = orientation;
        this.pressShift = pressShift;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent is passed only so the layout params are built; attachToRoot is false because
        // RecyclerView adds the view itself.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item,viewGroup,false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull CustomViewHolder customViewHolder, int position) {
        String obj=list.get(position);
        customViewHolder.textView.setText(obj);

        WindowManager vm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = vm.getDefaultDisplay();

        // The key width is taken from the full display width, not from the parent view.
        int w = display.getWidth();
        // Width is set in both branches below on every bind, so a recycled view that last held a
        // wide key is narrowed again.
        ViewGroup.LayoutParams params = customViewHolder.itemView.getLayoutParams();
        // Only the exact string "landscape" switches to 11 keys per width. Any other value uses
        // 12 keys per width.
        if(orientation.equals("landscape")){
            count = 11;
        }else{
            count = 12;
        }
        // The space and delete keys are one and a half keys wide
        if (obj.equals("空格")||obj.equals("Del")){
            // Worked example: w = 1080 in portrait gives count 12, so a normal key is 90 px and a
            // wide key is 90 + 45 = 135 px; in landscape w = 1920 gives count 11, so a key is 174
            // px and a wide key is 174 + 87 = 261 px. The divisions are integer divisions, so the
            // remainders are dropped.
            params.width=(w/count)+(w/count)/2;
        }else{
            params.width=w/count;
        }
        customViewHolder.itemView.setLayoutParams(params);
        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a canvas the tap is ignored, because sendVnc dereferences vncCanvas
                // without checking it.
                if (vncCanvas != null) {
                    // The position is looked up when the tap happens rather than captured at bind
                    // time, so the label matches the row the view shows now.
                    int pos = customViewHolder.getAdapterPosition();
                    String string  = list.get(pos);
                    // Each letter label sends one of two fixed codes chosen by pressShift. Labels
                    // are compared exactly, so a lower-case label or any label not listed below
                    // matches no branch and sends nothing.
                    if (string.equals("A")){
                        if (pressShift){
                            sendVnc(65);
                        }else{
                            sendVnc(97);
                        }
                    }else if(string.equals("B")){
                        if(pressShift){
                            sendVnc(66);
                        }else{
                            sendVnc(98);
                        }
                    }else if(string.equals("C")){
                        if(pressShift){
                            sendVnc(67);
                        }else{
                            sendVnc(99);
                        }
                    }else if(string.equals("D")){
                        if(pressShift){
                            sendVnc(68);
                        }else{
                            sendVnc(100);
                        }
                    }else if(string.equals("E")){
                        if(pressShift){
                            sendVnc(69);
                        }else{
                            sendVnc(101);
                        }
                    }else if(string.equals("F")){
                        if(pressShift){
                            // Only the F branch prints a marker ("1" with shift, "2" without) to
                            // standard output before sending.
                            System.out.println("1");
                            sendVnc(70);
                        }else{
                            System.out.println("2");
                            sendVnc(102);
                        }
                    }else if(string.equals("G")){
                        if(pressShift){
                            sendVnc(71);
                        }else{
                            sendVnc(103);
                        }
                    }else if(string.equals("H")){
                        if(pressShift){
                            sendVnc(72);
                        }else{
                            sendVnc(104);
                        }
                    }else if(string.equals("I")){
                        if(pressShift){
                            sendVnc(73);
                        }else{
                            sendVnc(105);
                        }
                    }else if(string.equals("J")){
                        if(pressShift){
                            sendVnc(74);
                        }else{
                            sendVnc(106);
                        }
                    }else if(string.equals("K")){
                        if(pressShift){
                            sendVnc(75);
                        }else{
                            sendVnc(107);
                        }
                    }else if(string.equals("L")){
                        if(pressShift){
                            sendVnc(76);
                        }else{
                            sendVnc(108);
                        }
                    }else if(string.equals("M")){
                        if(pressShift){
                            sendVnc(77);
                        }else{
                            sendVnc(109);
                        }
                    }else if(string.equals("N")){
                        if(pressShift){
                            sendVnc(78);
                        }else{
                            sendVnc(110);
                        }
                    }else if(string.equals("O")){
                        if(pressShift){
                            sendVnc(79);
                        }else{
                            sendVnc(111);
                        }
                    }else if(string.equals("P")){
                        if(pressShift){
                            sendVnc(80);
                        }else{
                            sendVnc(112);
                        }
                    }else if(string.equals("Q")){
                        if(pressShift){
                            sendVnc(81);
                        }else{
                            sendVnc(113);
                        }
                    }else if(string.equals("R")){
                        if(pressShift){
                            sendVnc(82);
                        }else{
                            sendVnc(114);
                        }
                    }else if(string.equals("S")){
                        if(pressShift){
                            sendVnc(83);
                        }else{
                            sendVnc(115);
                        }
                    }else if(string.equals("T")){
                        if(pressShift){
                            sendVnc(84);
                        }else{
                            sendVnc(116);
                        }
                    }else if(string.equals("U")){
                        if(pressShift){
                            sendVnc(85);
                        }else{
                            sendVnc(117);
                        }
                    }else if(string.equals("V")){
                        if(pressShift){
                            sendVnc(86);
                        }else{
                            sendVnc(118);
                        }
                    }else if(string.equals("W")){
                        if(pressShift){
                            sendVnc(87);
                        }else{
                            sendVnc(119);
                        }
                    }else if(string.equals("X")){
                        if(pressShift){
                            sendVnc(88);
                        }else{
                            sendVnc(120);
                        }
                    }else if(string.equals("Y")){
                        if(pressShift){
                            sendVnc(89);
                        }else{
                            sendVnc(121);
                        }
                    }else if(string.equals("Z")){
                        if(pressShift){
                            sendVnc(90);
                        }else{
                            sendVnc(122);
                        }
                    }else if(string.equals("空格")){
                        sendVnc(32);
                    }else if(string.equals("Del")){
                        // Delete uses the named keysym constant and, like space, ignores
                        // pressShift.
                        sendVnc(XKeySymDefine.XK_Delete);
                    }else if(string.equals("0")){
                        // Digit labels also switch between two codes on pressShift, and the
                        // shifted code is different for each digit.
                        if(pressShift){
                            sendVnc(41);
                        }else{
                            sendVnc(48);
                        }
                    }else if(string.equals("1")){
                        if(pressShift){
                            sendVnc(33);
                        }else{
                            sendVnc(49);
                        }
                    }else if(string.equals("2")){
                        if(pressShift){
                            sendVnc(64);
                        }else{
                            sendVnc(50);
                        }
                    }else if(string.equals("3")){
                        if(pressShift){
                            sendVnc(35);
                        }else{
                            sendVnc(51);
                        }
                    }else if(string.equals("4")){
                        if(pressShift){
                            sendVnc(36);
                        }else{
                            sendVnc(52);
                        }
                    }else if(string.equals("5")){
                        if(pressShift){
                            sendVnc(37);
                        }else{
                            sendVnc(53);
                        }
                    }else if(string.equals("6")){
                        if(pressShift){
                            sendVnc(94);
                        }else{
                            sendVnc(54);
                        }
                    }else if(string.equals("7")){
                        if(pressShift){
                            sendVnc(38);
                        }else{
                            sendVnc(55);
                        }
                    }else if(string.equals("8")){
                        if(pressShift){
                            sendVnc(42);
                        }else{
                            sendVnc(56);
                        }
                    }else if(string.equals("9")){
                        if(pressShift){
                            sendVnc(40);
                        }else{
                            sendVnc(57);
                        }
                    }
                }
                }

        });
    }
    @Override
    public int getItemCount() {
        // One key is shown for each string in the list passed to the constructor.
        return list.size();
    }
    // Sends a key press followed by its release
    public void sendVnc(int keyCode){
        // Both events carry 0 as the second argument. The release follows the press at once, so
        // the remote side sees a complete keystroke for each tap.
        try {
            vncCanvas.rfb.writeKeyEvent(keyCode,0,true);
            vncCanvas.rfb.writeKeyEvent(keyCode,0,false);
        } catch (IOException e) {
            // A write failure is only printed, so the click handler never throws. If the press was
            // written and the release failed, no release is sent.
            e.printStackTrace();
        }
    }
}
