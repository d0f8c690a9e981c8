/*
 * Shows a modal voice-recording dialog and switches its icons and label between recording, cancel
 * and too-short states. showRecordingDialog must run first, because it builds a new dialog and
 * binds the views. Every other method returns without effect while no dialog is showing.
 * dimissDialog clears the dialog so the next show starts fresh.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

public class DialogManager {

    private Dialog mDialog;
    private ImageView mVoice;
    private ImageView mIcon;
    private ImageView mCancel;
    private TextView mLable ;
    private Context mContext;
    public DialogManager(Context context){
        this.mContext = context;
    }
    /**
     * 显示对话框
     */
    public void showRecordingDialog(){
        mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_manager, null);
        mDialog.setContentView(view);
        // The back key cannot close the dialog; only dimissDialog closes it.
        mDialog.setCancelable(false);
        mIcon = (ImageView) mDialog.findViewById(R.id.dialog_icon);
        mVoice = (ImageView) mDialog.findViewById(R.id.dialog_voice);
        mCancel = (ImageView) mDialog.findViewById(R.id.dialog_cancel);
        mLable = (TextView) mDialog.findViewById(R.id.recorder_dialogtext);
        mDialog.show();
    }

    public void recording(){
        if(mDialog == null || !mDialog.isShowing())
            return;
        // The recording state shows the icon and level images and hides the cancel image; the two
        // other states do the reverse.
        mIcon.setVisibility(View.VISIBLE);
        mVoice.setVisibility(View.VISIBLE);
        mLable.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mLable.setText(R.string.shouzhishanghua);
    }
    public void wantToCancel(){
        if(mDialog == null || !mDialog.isShowing())
            return;
        mIcon.setVisibility(View.GONE);
        mVoice.setVisibility(View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mLable.setVisibility(View.VISIBLE);
        // wantToCancel and tooShort share the cancel image view and differ only in its picture and
        // the label text.
        mCancel.setImageResource(R.drawable.cancel);
        mLable.setText(R.string.want_to_cancle);
    }
    public void tooShort(){
        if(mDialog == null || !mDialog.isShowing())
            return;
        mIcon.setVisibility(View.GONE);
        mVoice.setVisibility(View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mLable.setVisibility(View.VISIBLE);
        mCancel.setImageResource(R.drawable.voice_to_short);
        mLable.setText(R.string.tooshort);
    }
    public void dimissDialog(){
        if(mDialog != null &&  mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }
    public void updateVoiceLevel(int level){
        if(mDialog == null || !mDialog.isShowing())
            return;
        // Picks a drawable named "v" plus the level, so level 3 loads v3; getIdentifier returns 0
        // when no such drawable exists.
        int resId = mContext.getResources().getIdentifier("v"+level,"drawable",mContext.getPackageName());
        mVoice.setImageResource(resId);
    }
}
