/*
 * Builds one cascade-selection row from R.layout.sascadelayout and appends it to the given
 * LinearLayout. The constructor only stores its arguments and then runs createView, which wires
 * the title and value taps, adds the row and writes extraData1 into the "cascade" preferences
 * under cascadename. Tapping the value launches Cascaed_activity for a result, so the chosen text
 * comes back through the caller's onActivityResult and has to be pushed in with setTextView, while
 * setString replaces the content sent on the next launch. getTop raises the row and shows
 * bitiantext, and a later non-empty setTextView lowers it and hides bitiantext again.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.example.administrator.bangya.widget.Cascaed_activity;

public class Cascade {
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
     * Shared by both click listeners: it becomes true once either view has been expanded, so the
     * next title tap collapses both views back to two lines.
     */
    private boolean isopen = false;//true展开

    /**
     * @param color 颜色
     */
    public Cascade(Activity activity, LinearLayout linearLayout, String text, String color, LayoutInflater layoutInflater, Fragment workorderInfo_fragment,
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

    /**
     * Runs once from the constructor. Each call inflates a fresh row and adds another child to
     * linearLayout, and the other methods act on the most recently inflated row.
     */
    public void createView() {
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.sascadelayout, null);
        textView1 = layout.findViewById(R.id.text1);
        textView2 = layout.findViewById(R.id.text2);
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        //先设置一个最大宽度视图自适应
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView1.setMaxWidth(getmaxwidth);
        textView1.setText(cascadetitle);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both views together. Collapsed means at most two lines with an end
                // ellipsis, and expanded removes the ellipsis and allows multiple lines.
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
        // isCascade drives the mustfill marker here and is also forwarded as an extra when the
        // picker opens.
        if (isCascade) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        //选择名称
        if (stringBuffer.isEmpty()) {
            textView2.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        } else {
            textView2.setText(stringBuffer);
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on the value expands both views first, even when the row cannot be
                // edited, and sets isopen so that the next title tap collapses them.
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                textView2.setEllipsize(null);
                textView2.setSingleLine(false);
                isopen = true;
                // Only isreadOnly true opens the picker. When it is false, the tap just shows the
                // toast.
                if (isreadOnly) {
                    Intent intent = new Intent(activity, Cascaed_activity.class);
                    intent.putExtra("title", cascadetitle);
                    intent.putExtra("name", cascadename);
                    intent.putExtra("neinong", neirong);
                    intent.putExtra("reselection", reselection);
                    intent.putExtra("contac", contac);
                    intent.putExtra("isCascade", isCascade);
                    // With no fragment, the activity receives the result under request code 150.
                    // With a fragment, that fragment's onActivityResult receives it under 160, so
                    // the result handlers must check for these codes.
                    if (workorderInfo_fragment == null) {
                        activity.startActivityForResult(intent, 150);
                    } else {
                        workorderInfo_fragment.startActivityForResult(intent, 160);
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            }
        });
        //添加布局
        linearLayout.addView(layout);
        // commit writes synchronously, so the entry is stored before the constructor returns. A
        // second row with the same cascadename overwrites the earlier entry.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(cascadename, extraData1);//多级关联要传的值的内容
        editor.commit();
    }

    /**
     * Only a non-empty text clears the raised elevation left by getTop and hides bitiantext. An
     * empty string updates the label but leaves any highlight in place, and a null text throws on
     * equals.
     */
    public void setTextView(String text) {
        textView2.setText(text);
        if (!text.equals("")) {
            // setElevation and setTranslationZ exist only from API 21, hence the version check
            // here and in getTop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);//设置Z轴
                layout.setTranslationZ(0f);//设置间隔
            }
            bitiantext.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content passed as the "neinong" extra on the next picker launch. It does not
     * change the displayed text.
     */
    public void setString(String string) {
        this.neirong = string;
    }

    /**
     * Besides reading a value, this raises the row and shows bitiantext. The returned top edge is
     * relative to linearLayout, is read before those changes, and is 0 until the row has been laid
     * out.
     */
    public int getTop() {
        int top = layout.getTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(10);//设置Z轴
            layout.setTranslationZ(20);//设置间隔
        }
        bitiantext.setVisibility(View.VISIBLE);
        return top;
    }

    public void setVis() {
        bitiantext.setVisibility(View.VISIBLE);
    }
}
