/*
 * Builds the work-order payment row from palument_layout and appends it to the given LinearLayout.
 * The row holds a title, an amount box, a paid/unpaid badge and a pay button. The constructor
 * stores every argument and then calls createView, which reads them from the fields, so the view
 * fields and the MoneyTextWatcher exist only after construction. A state of "1" shows the paid
 * look; setview can switch to that same look later with a new amount. The pay button checks the
 * amount and starts PlayMentwork for result with request code 150, going through the fragment when
 * one is given.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.MoneyTextWatcher;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

//工单支付专属
public class PlayMent {
    private String title;
    private String color;
    private String name;
    private boolean isopen;
    private EditText editText;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private LinearLayout linearLayout;
    private Fragment workorderInfo_fragment;
    private boolean isbitzhifu;
    private ConstraintLayout layout;
    private TextView textView;
    private TextView mustfill;
    /**
     * When true, the amount box stays editable and gets the money watcher. When false, it is
     * non-focusable and a tap shows the not-editable toast.
     */
    private boolean isreadOnly;
    private TextView amount_playment;
    private TextView text2;
    private TextView play;
    private String pay_url;
    /**
     * "1" means already paid. Any other value, including null, shows the unpaid badge.
     */
    private String state;
    private String money;
    private View bitiantext;
    private View Takephoto;
    private WorkPlay workPlay;

    public Returninter getReturninter() {
        return returninter;
    }

    /**
     * Passes the callback, this row's WorkPlay and the given PlayMent on to the watcher.
     * moneyTextWatcher is already non-null here because the constructor ran createView.
     */
    public void setReturninter(Returninter returninter, PlayMent playMent) {
        this.returninter = returninter;
        moneyTextWatcher.setReturninter(returninter, workPlay, playMent);
    }

    public Returninter returninter;
    private MoneyTextWatcher moneyTextWatcher;

    public interface Returninter {
        void ret(String str, String money, WorkPlay workPlay);
    }

    public PlayMent(LayoutInflater layoutInflater, Activity activity, String color, LinearLayout linearLayout,
                    Fragment workorderInfo_fragment, String title, String name, boolean isbitzhifu, boolean isreadOnly,
                    String pay_url, String state, String money, WorkPlay workPlay) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.color = color;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.linearLayout = linearLayout;
        this.title = title;
        this.name = name;
        this.isbitzhifu = isbitzhifu;
        this.isreadOnly = isreadOnly;
        this.pay_url = pay_url;
        this.state = state;
        this.money = money;
        this.workPlay = workPlay;
        createView();
    }

    //创建布局
    public void createView() {
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.palument_layout, null);
        textView = layout.findViewById(R.id.title);
        // Any non-empty colour, including "#333333", goes to Color.parseColor, which throws on an
        // invalid format.
        if (!color.equals("")) {
            textView.setTextColor(Color.parseColor(color));
        }
        // Only the title expands and collapses. The amount box is not affected by isopen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        Takephoto = layout.findViewById(R.id.Takephoto);
        textView.setText(title);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        if (isbitzhifu) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        editText = layout.findViewById(R.id.edit);
        amount_playment = layout.findViewById(R.id.amount_playment);
        text2 = layout.findViewById(R.id.text2);
        play = layout.findViewById(R.id.play);
        // The paid state hides the input and pay button, shows money in amount_playment and
        // switches the badge to the paid style. These are the same steps setview performs.
        if (state != null && state.equals("1")) {
            editText.setVisibility(View.GONE);
            amount_playment.setText(money);
            play.setVisibility(View.GONE);
            text2.setBackgroundResource(R.drawable.yizhifuback);
            text2.setText(MyApplication.getContext().getString(R.string.yizhifu));
            text2.setTextColor(Color.parseColor("#ffffff"));
        } else {
            text2.setText(MyApplication.getContext().getString(R.string.weizhifu));
            text2.setTextColor(Color.parseColor("#7F8080"));
        }

        // A null money or exactly "0" leaves the box empty. A value like "0.00" does not equal
        // "0", so it is still shown.
        if (money != null) {
            if (!money.equals("0")) {
                editText.setText(money);
            }
        }
        if (workorderInfo_fragment == null) {//没有fragment时不显示支付按钮
            play.setVisibility(View.GONE);
        }
        editText.setSingleLine(false);
        editText.setTag(name);
        // Created for every row, even when it is not attached below, so setReturninter can always
        // reach it.
        moneyTextWatcher = new MoneyTextWatcher(editText).setDigits(2);
        if (isreadOnly) {//根据权限判断是否可编辑
            editText.setEnabled(true);
            editText.addTextChangedListener(moneyTextWatcher);
        } else {
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows the enter-amount toast. Otherwise the text must parse to more
                // than zero: for example, "0.00" gets the valid-amount toast, while "12.5" opens
                // the payment screen with pay_url, the amount and name.
                if (editText.getText().toString().equals("")) {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingshuru));
                } else {
                    if (Double.parseDouble(editText.getText().toString()) > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_url", pay_url);
                        intent.putExtra("money", editText.getText().toString());
                        intent.putExtra("name", name);
                        intent.setClass(activity, PlayMentwork.class);
                        // Starting from the fragment routes result 150 to the fragment's
                        // onActivityResult. Without a fragment, the activity receives it. The
                        // slide transition is applied to the activity in both cases.
                        if (workorderInfo_fragment != null) {
                            workorderInfo_fragment.startActivityForResult(intent, 150);
                        } else {
                            activity.startActivityForResult(intent, 150);
                        }
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.youxiaojine));
                    }
                }
            }
        });
        linearLayout.addView(layout);
    }

    //隐藏支付按钮
    public void setpay() {
        play.setVisibility(View.GONE);
    }

    /**
     * Switches to the paid display with the given amount. The input is only set to GONE, so its
     * text is kept.
     */
    public void setview(String money) {
        editText.setVisibility(View.GONE);
        amount_playment.setText(money);
        play.setVisibility(View.GONE);
        text2.setBackgroundResource(R.drawable.yizhifuback);
        text2.setText(MyApplication.getContext().getString(R.string.yizhifu));
        text2.setTextColor(Color.parseColor("#ffffff"));
    }

    public String getTag() {
        return name;
    }

    public void hidden(boolean ishidden) {
        if (ishidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new Fieldsrequired on each call and passes it this row, its title and the two
     * highlight views.
     */
    public int getTop() {
        return new Fieldsrequired().getTop(layout, title, Takephoto, bitiantext);
    }

    public void setVis() {
        bitiantext.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the required highlight. It drops elevation and translationZ on API 21 and above,
     * hides the hint and makes Takephoto's background transparent.
     */
    public void setGone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(0);   //API 21
            layout.setTranslationZ(0);//API 21
        }
        bitiantext.setVisibility(View.GONE);
        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);//粗体
    }
}
