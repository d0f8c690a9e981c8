/*
 * Builds a signature form row with a label showing signed or unsigned, and adds it to the given
 * LinearLayout during construction. The label starts from qianmingurl and switches to signed when
 * setUrl stores an image url. Tapping the row opens the Autograph screen with request code 140,
 * from the fragment if one was given, else from the activity. On Android 11 and later it first
 * sends the user to the all-files access settings when that access is missing.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Autograph;

/**
 * 签名
 */
public class Autograph_layout {
    private Activity activity;
    private String url;
    LinearLayout linearLayout;
    private TextView textView;
    private TextView textView1;
    private ConstraintLayout layout;
    private boolean isopen;
    LayoutInflater layoutInflater;
    private TextView mustfill;
    private View bitiantext;
    private String title;
    private View Takephoto;
    private Fragment workorderInfo_fragment;
    private boolean isreadOnly;
    private String qianmingname;
    private boolean isbitqianming;
    private String qianmingurl;

    /**
     * name is not the title: createView treats it as a colour string, while the title text comes
     * from title.
     */
    public Autograph_layout(Activity activity, LinearLayout linearLayout, String name,
                               LayoutInflater layoutInflater, Fragment workorderInfo_fragment,
                               String title, boolean isreadOnly, String qianmingname, boolean isbiatqianming,
                               String qianmingurl) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.title=title;
       this.isreadOnly=isreadOnly;
        this.qianmingname=qianmingname;
        this.isbitqianming=isbiatqianming;
        this.qianmingurl=qianmingurl;
        createView(name);
    }

    public void createView(String name) {
        layout=(ConstraintLayout) layoutInflater.inflate(R.layout.autogtaphitem, null);
        textView = layout.findViewById(R.id.textview);
        // An empty string keeps the layout's title colour; any other value must be parseable by
        // Color.parseColor or it throws IllegalArgumentException.
        if (!name.equals("")){
            textView.setTextColor(Color.parseColor(name));
        }
        mustfill=layout.findViewById(R.id.mustfill);
        bitiantext=layout.findViewById(R.id.bitiantext);
        Takephoto=layout.findViewById(R.id.Takephoto);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });

        textView.setText(title);
        if (isbitqianming){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        textView1 = layout.findViewById(R.id.textview1);
        // Three cases: an empty url shows unsigned in grey, a url containing "http" shows signed
        // in blue, and null or any other text falls back to the unsigned style.
        if (qianmingurl!=null&&qianmingurl.equals("")){
            textView1.setText(MyApplication.getContext().getString(R.string.weiqianming));
            //设置背景
            textView1.setBackgroundResource(R.drawable.work_qiangming_back2);
            //设置文字颜色
            textView1.setTextColor(Color.parseColor("#7F8080"));
        }else if (qianmingurl!=null&&qianmingurl.contains("http")){
            textView1.setText(MyApplication.getContext().getString(R.string.yiqianming));
            //设置背景
            textView1.setBackgroundResource(R.drawable.work_qianming_back1);
            //设置文字颜色
            textView1.setTextColor(Color.parseColor("#006EFF"));
        }else {
            textView1.setText(MyApplication.getContext().getString(R.string.weiqianming));
            //设置背景
            textView1.setBackgroundResource(R.drawable.work_qiangming_back2);
            //设置文字颜色
            textView1.setTextColor(Color.parseColor("#7F8080"));
        }
        linearLayout.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isreadOnly true the empty branch falls through to the launch below. With it
                // false, a row whose label still reads unsigned only shows the toast and returns,
                // so only a signed label goes on to open a screen.
                if (isreadOnly){

                }else if (textView1.getText().equals(MyApplication.getContext().getString(R.string.weiqianming))){
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = null;
                // From Android 11, missing all-files access opens the settings page for this
                // package instead (request 1000 from a fragment, 2000 from the activity), and the
                // signature screen is not opened on that tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        if (workorderInfo_fragment != null) {
                            workorderInfo_fragment.startActivityForResult(intent, 1000);
                        } else {
                            activity.startActivityForResult(intent, 2000);
                        }
                    }else {
                        // imageurl is the url stored by setUrl and is null until then; qianmingurl
                        // and qianmingname are the constructor values.
                        intent = new Intent();
                        intent.setClass(activity, Autograph.class);
                        intent.putExtra("imageurl", url);
                        intent.putExtra("qianmingurl",qianmingurl);
                        intent.putExtra("qianmingname",qianmingname);
                        if (workorderInfo_fragment != null) {
                            workorderInfo_fragment.startActivityForResult(intent, 140);
                        } else {
                            activity.startActivityForResult(intent, 140);
                        }
                        activity.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                } else {
                    // Before Android 11 the signature screen opens directly, with the same extras
                    // and request code 140.
                    intent = new Intent();
                    intent.setClass(activity, Autograph.class);
                    intent.putExtra("imageurl", url);
                    intent.putExtra("qianmingurl",qianmingurl);
                    intent.putExtra("qianmingname",qianmingname);
                    if (workorderInfo_fragment != null) {
                        workorderInfo_fragment.startActivityForResult(intent, 140);
                    } else {
                        activity.startActivityForResult(intent, 140);
                    }
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }




            }
        });
    }
    /**
     * Stores the image url for the next launch and switches the label to signed. qianmingurl is
     * left unchanged, so the Autograph screen receives both values.
     */
    public void setUrl(String url){
        this.url=url;
        textView1.setText(MyApplication.getContext().getString(R.string.yiqianming));
        //设置背景
        textView1.setBackgroundResource(R.drawable.work_qianming_back1);
        //设置文字颜色
        textView1.setTextColor(Color.parseColor("#006EFF"));
        // Elevation and translationZ exist only from Lollipop. Clearing them, hiding the prompt
        // and making Takephoto transparent removes the required highlight; setVis only re-shows
        // bitiantext.
        if (Build .VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            layout.setElevation(0);
            layout.setTranslationZ(0);
        }

            //设置必填文字不可见
            bitiantext.setVisibility(View.GONE);
            Takephoto.setBackgroundColor(Color.parseColor("#00000000"));

    }

    /**
     * Returns qianmingname, not the displayed title.
     */
    public String getTag() {
        return qianmingname;
    }
    public void hidden(boolean isHiden){
        if (isHiden){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Delegates to a new Fieldsrequired with the row, the title and the two views that setUrl and
     * setVis restyle.
     */
    public int getTop(){
        return new Fieldsrequired().getTop(layout,title,Takephoto,bitiantext);
    }

    public void setVis(){
        bitiantext.setVisibility(View.VISIBLE);
    }
    public void setTextBold(){
        textView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
    }
}
