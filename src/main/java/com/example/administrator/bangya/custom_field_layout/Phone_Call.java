/*
 * Builds one labelled phone or mobile entry row from wenbenlayout, appends it to the given
 * LinearLayout, and reports edits and call-icon taps through the Returninter callback. The
 * constructor calls createView once, and that call does all the wiring, so the view fields are set
 * only after construction and the other methods depend on that. The title and the input share the
 * isopen flag: a tap or gaining focus expands both, and a title tap while expanded collapses both
 * to two lines. When LoginMessage's secretStatus is "1", phone and mobile values are partly masked
 * and made non-focusable, and the call icon is hidden for users without authority.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

//电话自定义字段
public class Phone_Call {
    public EditText editText;
    private TextView textView;
    public ImageView imageView;
    private View bitiantext;
    private TextView mustfill;
    private String fieldKind;

    Activity context;
    /**
     * True while the title and input are expanded to their full length. Starts false.
     */
    private boolean isopen;
    private ConstraintLayout layout;
    private boolean islaiyuan;
    private String title;
    private View Takephoto;
    private String tag;
    private String value;
    /**
     * When false and secretStatus is "1", createView hides the call icon.
     */
    private boolean ishasAuthority;
    /**
     * Copied into MainActivity.Tcctype on every focus change of the input. It is assigned only
     * through setType.
     */
    private int type;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * May be null. Both callbacks check it, so edits and icon taps are silently dropped until
     * setReturninter is called.
     */
    public Returninter returninter;

    /**
     * ret gets (tag, new text, false) after each text change and (current text, "", true) on an
     * icon tap, so the meaning of the first argument depends on isiphone.
     */
    public interface Returninter {
        void ret(String str, String st, boolean isiphone);
    }

    /**
     * value, fieldKind, ishasAuthority and islaiyuan must be stored before createView runs,
     * because it reads them from the fields. fieldKind and color must be non-null because
     * createView calls contains and equals on them.
     */
    public Phone_Call(Activity context, LinearLayout linearLayout, String title, String value, int lins, boolean isdigtal, boolean isdecimal, String tag, boolean isstate, boolean isbit, String color, String fieldKind, boolean ishasAuthority, boolean islaiyuan) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.fieldKind = fieldKind;
        this.value = value;
        this.ishasAuthority = ishasAuthority;
        this.title = title;
        this.islaiyuan = islaiyuan;
        this.tag = tag;
        createView(title, lins, isdigtal, isdecimal, tag, isstate, isbit, color);

    }

    LinearLayout linearLayout;

    //创建布局
    public void createView(String title, final int lins, boolean isdigtal, boolean isdecimal, final String tag, boolean isstate, boolean isbit, String color) {
        String title1;
        if (value == null) {//为null时置为空
            value = "";
        }
        if (title == null) {
            title1 = "";
        } else {
            title1 = title;
        }
        // Inflated without a parent. The row is added to linearLayout only after its text, flags
        // and most listeners are set.
        layout = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);
        textView = layout.findViewById(R.id.textview);
        // An empty colour or the default "#333333" keeps the layout's colour. Any other string
        // goes to Color.parseColor, which throws on an invalid format.
        if (!color.equals("") && !color.equals("#333333")) {
            textView.setTextColor(Color.parseColor(color));
        }
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        Takephoto = layout.findViewById(R.id.Takephoto);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(title1);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing clears focus and limits both views to two lines with an end ellipsis.
                // If the box has text, the cursor is first placed at index 1.
                if (isopen) {
                    if (editText.getText().length() > 0) {
                        editText.setSelection(1);
                    }
                    editText.clearFocus();
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    editText.setMaxLines(2);
                    editText.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    editText.setEllipsize(null);
                    editText.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        editText = layout.findViewById(R.id.edit);
        editText.setTag(tag);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so MainActivity's static field_name and
                // Tcctype hold the tag and type of whichever row last changed focus.
                MainActivity.field_name = tag;
                MainActivity.Tcctype = type;
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(v, 0);
                    }
                    // Focus expands the row the same way a tap does and also moves the cursor to
                    // the end.
                    if (!isopen) {
                        textView.setEllipsize(null);
                        textView.setSingleLine(false);
                        editText.setEllipsize(null);
                        editText.setSingleLine(false);
                        editText.setSelection(editText.getText().length());//将光标移动到最后
                        isopen = true;
                    }
                }
            }
        });
        // Any kind containing "mobile" or "phone" is forced read-only here. Through isstate this
        // later removes focusability, shows the not-editable toast on tap and enables long-press
        // copy.
        if (fieldKind.contains("mobile") || fieldKind.contains("phone")) {
            isstate = false;
        }
        if (fieldKind.contains("mobile") && LoginMessage.getInstance().secretStatus != null && LoginMessage.getInstance().secretStatus.equals("1")) {
            // Masks indices 3 to 6. For example, "12345678901" becomes "123****8901". Values of 6
            // characters or fewer are shown unmasked.
            if (value.length() > 6) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (i >= 3 && i <= 6) {
                        builder.append('*');
                    } else {
                        builder.append(c);
                    }
                }
                editText.setText(builder.toString());
            } else {
                editText.setText(value);
            }
            editText.setFocusable(false);

        } else if (fieldKind.contains("phone") && LoginMessage.getInstance().secretStatus != null && LoginMessage.getInstance().secretStatus.equals("1")) {
            // Masks the last four characters. For example, "0123456789" becomes "012345****".
            // Values of 4 characters or fewer are shown as they are.
            if (value.length() > 4) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (i <= value.length() && i >= value.length() - 4) {
                        builder.append('*');
                    } else {
                        builder.append(c);
                    }
                }
                editText.setText(builder.toString());
            } else {
                editText.setText(value);
            }
            editText.setFocusable(false);
        } else {
            editText.setText(value);
        }
        // Only a negative lins forces a single line. Zero or a positive value leaves the layout's
        // own setting.
        if (lins < 0) {
            editText.setSingleLine(true);
        }
        if (isdigtal) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // If both flags are true, the decimal number type wins because it is applied last.
        if (isdecimal) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        imageView = layout.findViewById(R.id.iphone);
        if (islaiyuan) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        // In secret mode, users without authority never see the icon, even when islaiyuan is
        // false.
        if (LoginMessage.getInstance().secretStatus != null && LoginMessage.getInstance().secretStatus.equals("1") && !ishasAuthority) {
            imageView.setVisibility(View.GONE);
        }
        if (isbit) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        if (fieldKind.equals("mobile") || fieldKind.equals("phone")) {
            if (LoginMessage.getInstance().secretStatus != null && LoginMessage.getInstance().secretStatus.equals("1")) {
                editText.setFocusable(false);//禁止手机端号码可以编辑
            }
        }
        if (!isstate) {
            editText.setFocusable(false);
        }
        // Final copy of isstate after the phone/mobile override, so the click listener can read
        // it.
        final boolean finalIsstate = isstate;
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isopen) {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    editText.setEllipsize(null);
                    editText.setSingleLine(false);
                    isopen = true;
                }
                if (!finalIsstate) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        if (!isstate) {//不可编辑状态
            editText.setOnLongClickListener(new View.OnLongClickListener() {//长按复制到剪切板
                @Override
                public boolean onLongClick(View v) {
                    // Copies the displayed text to the clipboard, including any masking. The
                    // "copied" toast appears only when that text is non-empty.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(editText.getText());
                    if (!editText.getText().toString().equals("")) {
                        Utils.showShortToastcen(MyApplication.getContext(), MyApplication.getContext().getString(R.string.yifuzhi));
                    }
                    return true;
                }
            });
        }
        // The TextWatcher is attached after the initial setText calls, so the starting value never
        // triggers ret. Only later edits and setEdit do.
        linearLayout.addView(layout);
        //输入框变化时
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The required-field highlight is cleared only when a callback is set and the new
                // text is non-empty. This resets elevation, hides bitiantext and makes Takephoto
                // transparent. Clearing the text afterwards does not bring the highlight back.
                if (returninter != null) {
                    returninter.ret(editText.getTag().toString(), s.toString(), false);
                    if (!s.toString().equals("")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            layout.setElevation(0);   //API 21
                            layout.setTranslationZ(0);//API 21
                        }
                        bitiantext.setVisibility(View.GONE);
                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (returninter != null) {
                    // Sends the visible text, which is the masked form in secret mode, with
                    // isiphone set to true.
                    returninter.ret(editText.getText().toString(), "", true);
                }
            }
        });
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);//粗体
    }

    public String getTag() {
        return tag;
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

    /**
     * Shows the required-field hint. The text watcher hides it again after non-empty input while a
     * callback is set.
     */
    public void setVis() {
        bitiantext.setVisibility(View.VISIBLE);
    }

    /**
     * Passes through the TextWatcher, so it calls ret and can clear the required highlight.
     */
    public void setEdit(String i) {
        editText.setText(i);
    }

    /**
     * Affects only what later focus changes publish to MainActivity.Tcctype.
     */
    public void setType(int type) {
        this.type = type;
    }
}
