/*
 * Builds a star-rating field row with a title, a required marker and one of two star bars, and
 * adds it to the given LinearLayout. Star changes are reported through Returninter with the field
 * key and a whole-number grade, and a positive grade clears the required-field highlight. setVis
 * shows the highlight prompt again, and getTop delegates to Fieldsrequired.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.utils.Utils;

public class WuXingCustom {
    public Returninter returninter;
    LinearLayout linearLayout;
    private TextView  textView,mustfill;
    boolean  isopen;
    private ConstraintLayout layout;
    /**
     * value holds formdata, which serves as the field key in callbacks and in getTag; title is
     * kept for getTop.
     */
    private String value,title;
    private View bitiantext,Takephoto;
    /**
     * b becomes istext, the editable flag; intgrade is the starting mark and startype picks the
     * star bar.
     */
    public  WuXingCustom(Context context, LinearLayout cili, String formtitle, String formdata, String columnName, boolean b, int intgrade, int startype, LayoutInflater layoutInflater, boolean isbit, String textcolor){
        this.context=context;
        this.linearLayout=cili;
        this.value=formdata;
        this.title=formtitle;
        createView(formtitle,formdata, b,intgrade,startype,layoutInflater,isbit,textcolor);
    }
    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    boolean  isSet=false;
    Context context;

    public  interface Returninter{
        void ret(String value,int grade);
    }
    public void createView(String formtitle, final String formdata,boolean istext, int intgrade, int startype, LayoutInflater layoutInflater, boolean isbit, String textcolor){
        layout=(ConstraintLayout) layoutInflater.inflate(R.layout.starratingitem, null);
        textView=(TextView)layout.findViewById(R.id.textview);   //名称
        // textcolor must not be null; an empty value keeps the layout's color.
        if(!textcolor.equals("")){
            textView.setTextColor(Color.parseColor(textcolor));
        }
        mustfill=(TextView) layout.findViewById(R.id.mustfill);
        bitiantext=layout.findViewById(R.id.bitiantext);
        Takephoto=layout.findViewById(R.id.Takephoto);
        //限定TextView的最大宽度
        int  getmaxwidth= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(formtitle);
        // Toggles the title between two ellipsized lines and full wrapping.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isopen){
                    WuXingCustom.this.textView.setMaxLines(2);
                    WuXingCustom.this.textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    WuXingCustom.this.textView.setEllipsize(null);
                    WuXingCustom.this.textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });

        StarBar starBar1;
        // startype 3 picks the sanxing bar and any other value picks the wuxing bar. Both branches
        // set up the chosen bar the same way: tag formdata, whole-number marks, initial grade
        // intgrade, made visible.
        if(startype==3){
            starBar1 = (StarBar) layout.findViewById(R.id.sanxing);
            starBar1.setTag(formdata);
            starBar1.setIntegerMark(true);
            starBar1.setStarMark(intgrade);
            starBar1.setVisibility(View.VISIBLE);
        }else {
            starBar1 = (StarBar) layout.findViewById(R.id.wuxing);
            starBar1.setTag(formdata);
            starBar1.setIntegerMark(true);
            starBar1.setStarMark(intgrade);
            starBar1.setVisibility(View.VISIBLE);
        }
        // For a non-editable field, tapping the view with id view shows the not-editable toast.
        if(!istext){
            layout.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        if(isbit){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        this.linearLayout.addView(layout);
        starBar1.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // Without a callback nothing happens, including the clearing of the highlight.
                if(returninter!=null){
                    // The float mark is cast down to an int, so 3.0 gives 3. A mark of 0 is still
                    // reported but leaves the highlight in place.
                    returninter.ret(value, (int) mark);
                    if(mark>0){

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            layout.setElevation(0f);
                            layout.setTranslationZ(0f);
                        }
                        bitiantext.setVisibility(View.GONE);
                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        });

    }
    /**
     * Returns formdata, the same field key sent with each rating.
     */
    public  String getTag(){
        return  value;
    }
    public  void hidden(boolean n){
        if(n){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Style 1 is Typeface.BOLD.
     */
    public void setTextBold(){
        textView.setTypeface(Typeface.DEFAULT,1);
    }
    public int  getTop(){
        Fieldsrequired fieldsrequired=new Fieldsrequired();
        return  fieldsrequired.getTop(layout,title,Takephoto,bitiantext);
    }
    /**
     * Shows the required prompt again, undoing the clearing done on a positive rating.
     */
    public  void  setVis(){
        bitiantext.setVisibility(View.VISIBLE);
    }
}
