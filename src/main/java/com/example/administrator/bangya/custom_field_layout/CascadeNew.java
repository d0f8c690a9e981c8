/*
 * Builds the same cascade-selection row as Cascade from R.layout.sascadelayout, but it opens
 * Cascaed_New_activity and adds an optional title color, a hint color, a tooltip icon, show/hide
 * control and a tag lookup. The constructor stores its arguments and runs createView, which adds
 * the row to linearLayout and saves extraData1 in the "cascade" preferences under cascadename. The
 * picker result reaches the caller's onActivityResult under 150 or 160, and the caller then feeds
 * the chosen text to setTextView and the content to setString. getTop hands the row, its title,
 * Takephoto and bitiantext to Fieldsrequired. A non-empty setTextView resets elevation, hides
 * bitiantext and makes Takephoto's background transparent.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.administrator.bangya.widget.Cascaed_New_activity;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

public class CascadeNew {
    private ConstraintLayout layout;
    private TextView textView1;
    private TextView textView2;
    private TextView mustfill;
    private View bitiantext;
    private String cascadetitle;
    private Activity activity;
    private LinearLayout linearLayout;
    private String text;
    private String color;
    private LayoutInflater layoutInflater;
    private boolean isreadOnly;//是否可选
    private boolean isCascade;//是否必填
    private String reselection;
    private String extraData1;
    private String neirong;//存放内容
    private String stringBuffer;
    private String cascadename;
    private String contac;
    private Fragment workorderInfo_fragment;
    /**
     * Shared by the title and value listeners. Once either view has been expanded this is true,
     * and the next title tap collapses both views to two lines.
     */
    private boolean isopen = false;//true展开
    private ImageView wenhao;
    private View Takephoto;

    /**
     * @param color 颜色
     */
    public CascadeNew(Activity activity, LinearLayout linearLayout, String text, String color, LayoutInflater layoutInflater, Fragment workorderInfo_fragment,
                      boolean isreadOnly, boolean isCascade, String cascadetitle, String extraData1, String stringBuffer, String neinong, String cascadename, String contac) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.text = text;
        this.color = color;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.isreadOnly = isreadOnly;
        this.isCascade = isCascade;
        this.cascadetitle = cascadetitle;
        this.extraData1 = extraData1;
        this.stringBuffer = stringBuffer;
        this.neirong = neinong;
        this.cascadename = cascadename;
        this.contac = contac;
        createView();
    }

    public void createView() {
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.sascadelayout, null);
        textView1 = layout.findViewById(R.id.text1);
        // color must be non-null. An empty string keeps the layout's title color, and any other
        // value must be a string Color.parseColor accepts, or it throws.
        if (!color.equals("")) {
            textView1.setTextColor(Color.parseColor(color));
        }
        textView2 = layout.findViewById(R.id.text2);
        wenhao = layout.findViewById(R.id.wenhao);
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        // Takephoto is looked up here so that setTextView can reset its background and getTop can
        // pass it to Fieldsrequired.
        Takephoto = layout.findViewById(R.id.Takephoto);
        //先设置一个最大宽度视图自适应
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView1.setMaxWidth(getmaxwidth);
        textView1.setText(cascadetitle);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both views together between at most two lines with an end ellipsis and a
                // multi-line form with no ellipsis.
                if (isopen) {
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    textView2.setMaxLines(2);
                    textView2.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    textView2.setEllipsize(null);
                    textView2.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        if (isCascade) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        //选择名称
        if (stringBuffer.isEmpty()) {
            textView2.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
            textView2.setHintTextColor(Color.parseColor("#999999"));
        } else {
            textView2.setText(stringBuffer);
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap on the value expands both views first, whether or not the picker
                // opens, and sets isopen so the next title tap collapses them.
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                textView2.setEllipsize(null);
                textView2.setSingleLine(false);
                isopen = true;
                // Only isreadOnly true launches the picker. When it is false, a toast with
                // R.string.bukejianji is all that happens.
                if (isreadOnly) {
                    Intent intent = new Intent(activity, Cascaed_New_activity.class);
                    intent.putExtra("title", cascadetitle);
                    intent.putExtra("name", cascadename);
                    intent.putExtra("neinong", neirong);
                    intent.putExtra("reselection", reselection);
                    intent.putExtra("contac", contac);
                    intent.putExtra("isCascade", isCascade);
                    // Without a fragment, the activity gets the result under request code 150.
                    // With one, the fragment gets it under 160, and its handler must match that
                    // code.
                    if (workorderInfo_fragment == null) {
                        activity.startActivityForResult(intent, 150);
                    } else {
                        workorderInfo_fragment.startActivityForResult(intent, 160);
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        //添加布局
        linearLayout.addView(layout);
        // commit writes synchronously under the cascadename key, so a later row with the same
        // cascadename replaces this entry.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(cascadename, extraData1);//多级关联要传的值的内容
        editor.commit();
    }

    /**
     * Needs createView to have run, because wenhao is found there. Each call replaces the click
     * listener, so the tishi text from the latest call is the one shown.
     */
    public void setWenhao(String tishi) {
        wenhao.setVisibility(View.VISIBLE);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon switches to the pressed image when the bubble opens and back in the
                // dismiss listener, so the icon follows the dialog's lifetime.
                wenhao.setImageResource(R.mipmap.tishiwenhaodown);
                RelativeLayout bubbleView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_view3, null);
                TextView title = bubbleView.findViewById(R.id.title);
                title.setText(tishi);
                final BubbleDialog dialog = new BubbleDialog(activity);
                dialog.addContentView(bubbleView);
                // The bubble is anchored to wenhao and given a transparent background before show
                // positions it.
                dialog.setClickedView(wenhao);
                dialog.setTransParentBackground();
                dialog.autoPosition(Auto.UP_AND_DOWN);//如果上下都可以自动摆放位置
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }

    /**
     * Only a non-empty text undoes the marking. It resets elevation on API 21 and above, hides
     * bitiantext and sets Takephoto's background to fully transparent. An empty string changes the
     * label alone, and null throws on equals.
     */
    public void setTextView(String text) {
        textView2.setText(text);
        if (!text.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);//设置Z轴
                layout.setTranslationZ(0f);//设置间隔
            }
            bitiantext.setVisibility(View.GONE);
            Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    public void setString(String string) {
        // Replaces the content passed as the "neinong" extra on the next picker launch. The
        // visible text stays as it is.
        this.neirong = string;
    }

    /**
     * 获取tag
     */
    public String getTag() {
        // Returns cascadename, the same key used for the preferences entry, so callers can match a
        // row to its stored value.
        return cascadename;
    }

    /**
     * 隐藏或显示布局
     *
     * @param isshishi true 隐藏布局 false显示
     */
    public void hidden(boolean isshishi) {
        // GONE removes the row from layout entirely, so the rows below it move up. Passing true
        // hides the row and passing false shows it.
        if (isshishi) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    //是否必填
    public int getTop() {
        // A new Fieldsrequired is created on each call. The result is whatever its getTop computes
        // from the row, the title, Takephoto and bitiantext.
        Fieldsrequired fieldsrequired = new Fieldsrequired();
        return fieldsrequired.getTop(layout, cascadetitle, Takephoto, bitiantext);
    }

    public void setVis() {
        // Shows bitiantext alone, leaving elevation and Takephoto untouched.
        bitiantext.setVisibility(View.VISIBLE);
    }

    public void setTextBold() {
        textView1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
