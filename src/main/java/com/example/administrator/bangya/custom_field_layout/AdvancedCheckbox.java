/*
 * Builds an advanced multi-select form row, adds it to the given LinearLayout during construction,
 * and opens AdvancedCheckBoxActivity so the user can pick values. Tapping the title toggles the
 * title and the value between full text and two ellipsized lines. Tapping the value expands both;
 * when isreadonly is true it starts the picker with request code 70, otherwise it shows a toast.
 * The caller passes the picked text and ids back through setTextname, which also clears the
 * required prompt that setVis shows again.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  高级复选的view
 */
public class AdvancedCheckbox {
    private ConstraintLayout layout;

    private TextView textView;
    private Activity context;
    LinearLayout linearLayout;
    private TextView mustfill;
    private TextView textname;
    LayoutInflater layoutInflater;
    private View bitiantext;
    private View Takephoto;
    private Fragment workorderInfo_fragment;
    private String tag;
    private boolean isopen;
    private String options;
    /**
     * Sent to the picker under "string" and cast to ArrayList on each tap, so callers must pass an
     * ArrayList or null or the tap throws ClassCastException.
     */
    private List<String> ids=new ArrayList<>();
    private ImageView wenhao;
    /**
     * colro holds the title colour string; laiyuan is forwarded to the picker unchanged.
     */
    private String laiyuan;String colro;
    private String title;
    public AdvancedCheckbox(Activity context, LinearLayout linearLayout, String name, boolean bitfill,
                               String colro, LayoutInflater layoutInflater,
                               boolean isreadonly, String value, String tag, Fragment workorderInfo_fragment,
                               String options,List<String> ids,String laiyuan) {
        this.colro=colro;
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.options=options;
        this.ids=ids;
        this.laiyuan=laiyuan;
        this.tag=tag;
        this.title=name;
        createView(name,bitfill,isreadonly,value,tag);
    }
    /**
     * Stays null until settype is called; any non-null value adds the "kehufenzu" extra on the
     * next picker launch.
     */
    private String type;
    public void createView(final String name, boolean bitian,
                           final boolean isreadonly,String value,final String advancedname) {
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.advancedcheckitem, null);

        textView = layout.findViewById(R.id.textTitle);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        // An empty string or #101F2C keeps the layout's own title colour; any other value goes to
        // Color.parseColor, which throws IllegalArgumentException on a malformed string.
        if (!colro.equals("")){
            if (!colro.equals("#101F2C")) {
                textView.setTextColor(Color.parseColor(colro));
            }
        }
        mustfill=layout.findViewById(R.id.mustfill);
        wenhao= layout.findViewById(R.id.wenhao);
        bitiantext=layout.findViewById(R.id.bitiantext);
        Takephoto=layout.findViewById(R.id.Takephoto);
        textname=layout.findViewById(R.id.textname);
        textView.setText(name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textname.setMaxLines(2);
                    textname.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    textname.setEllipsize(null);
                    textname.setSingleLine(false);
                    isopen=true;
                }
            }
        });
        // mustfill only marks the field as required; the prompt bitiantext is shown and hidden
        // separately by setVis and setTextname.
        if (bitian){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        textname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the value always leaves both texts expanded with isopen true, so the
                // next title tap collapses them.
                textView.setEllipsize(null);
                textView.setSingleLine(false);
                textname.setEllipsize(null);
                textname.setSingleLine(false);
                isopen=true;
                if (isreadonly){

                    Intent intent=new Intent(context,AdvancedCheckBoxActivity.class);
                    intent.putExtra("advancedname",advancedname);
                    intent.putExtra("title",name);
                    intent.putExtra("options",options);
                    // type and ids are read at tap time, so settype and setTextname change what
                    // the next launch sends.
                    if (type!=null) {
                        intent.putExtra("kehufenzu", "kehufenzu");
                    }
                    intent.putStringArrayListExtra("string", (ArrayList<String>) ids);
                    intent.putExtra("laiyuan",laiyuan);
                    // Starting from the fragment sends the result to the fragment; without one the
                    // activity receives it, under 70 in both cases.
                    if (workorderInfo_fragment==null){
                        context.startActivityForResult (intent,70);
                    }else {
                        workorderInfo_fragment.startActivityForResult(intent, 70);
                    }

                }else {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });

        textname.setText(value);
        linearLayout.addView(layout);
    }
    /**
     * Shows the hint icon. Each tap swaps in the pressed icon and opens a bubble dialog with
     * tishi, placed above or below the icon. Dismissing the dialog restores the other icon.
     */
    public void setWenhao(final String tishi){
        wenhao.setVisibility(View.VISIBLE);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wenhao.setImageResource(R.mipmap.tishiwenhaodown);
                LayoutInflater layoutInflater = LayoutInflater.from(context);

                RelativeLayout inflate = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_view3, null);
                TextView viewById1 = inflate.findViewById(R.id.title);
                viewById1.setText(tishi);
                BubbleDialog bubbleDialog=new BubbleDialog(context);
                bubbleDialog.addContentView(inflate); //添加自定义view
                bubbleDialog.setClickedView(wenhao); //点击某view触发dialog
                bubbleDialog.setTransParentBackground(); //设置透明背景
                bubbleDialog.autoPosition(Auto.UP_AND_DOWN); //设置动态方向，跟随clickedView
                bubbleDialog.show();
                bubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }
    /**
     * Receives the picker's result and stores the ids for the next launch. A non-empty value
     * flattens the row, hides the required prompt and makes Takephoto's background fully
     * transparent (ARGB with zero alpha). An empty value updates the text and ids but does not
     * undo that styling.
     */
    public void setTextname(String value,List<String> ids){
        textname.setText(value);
        this.ids=ids;
        if (!value.equals("")){

            // setElevation and setTranslationZ exist only from Lollipop, hence the version check.
            if (Build .VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                layout.setElevation(0);
                layout.setTranslationZ(0);
            }


            //设置必填文字不可见
            bitiantext.setVisibility(View.GONE);
            Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Returns the constructor's tag, which is also sent to the picker as advancedname.
     */
    public String getTag() {
        return tag;
    }
    public void hidden(boolean isHiden){
        if (isHiden){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Delegates to a new Fieldsrequired, passing the row, the title and the two views that
     * setTextname and setVis restyle.
     */
    public int getTop(){
        return new Fieldsrequired().getTop(layout,title,Takephoto,bitiantext);
    }

    /**
     * Only re-shows the prompt; the flattened elevation and transparent Takephoto set by
     * setTextname stay as they are.
     */
    public void setVis(){
        bitiantext.setVisibility(View.VISIBLE);

    }
    public void settype(String type){
        this.type=type;
    }
    public void setTextBold(){
        textView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
    }
}
