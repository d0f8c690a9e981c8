/*
 * Builds one editable text row for a custom field and appends it to the supplied LinearLayout:
 * createView inflates the row, fills title and value, and wires click, focus and text listeners.
 * Tapping the title or the input switches between a collapsed view (two lines, ellipsized) and an
 * expanded multi-line view, tracked by isopen. Each edit is reported through returninter with the
 * input's tag. A non-empty edit also removes the required-field highlight that getTop starts
 * through Fieldsrequired. Any focus change writes this row's tag and type into MainActivity's
 * static fields.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.xujiaji.happybubble.Auto;
import com.xujiaji.happybubble.BubbleDialog;

public class Expression {
    public EditText editText;
    TextView textView;
    private ConstraintLayout layout;
    LinearLayout linearLayout;
    /**
     * True while title and input are expanded; the title click flips it both ways, while input
     * clicks and focus gain only set it.
     */
    private boolean isopen;
    private ImageView wenhao;
    public boolean isdigtal;
    private boolean isregular;
    private String tag,title;
    int x = 0;
    private int type;
    ImageView tips;
    Activity context;
    private View Takephoto;
    private View bitiantext;
    public interface Returninter
    {
        void ret(String tag, String value);
    }
    /**
     * Receives (tag, text) after each edit; while it is null, edits are neither reported nor clear
     * the highlight.
     */
    public Text_custom.Returninter returninter;

    public Text_custom.Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Text_custom.Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * context, linearLayout and isregular are stored before createView runs because it reads them;
     * the row is added to linearLayout before the constructor returns.
     */
    public Expression(Activity context, LinearLayout linearLayout,String title,String text, boolean isdigtal,String tag, boolean isedit, boolean isqiang,boolean isbit,boolean isregular, String colour)
    {
        this.isdigtal = isdigtal;
        this.context = context;
        this.linearLayout = linearLayout;
        this.tag = tag;
        this.isregular = isregular;
        this.title = title;

        createView(title,text,tag,isedit,isqiang,isbit,colour);
    }

    TextView mustfill;
    boolean isdiyici;
    public void createView(String title,String text,final String tag,final boolean isedit,boolean isqiang,boolean isbit,String colour)
    {
        if (title == null)
            title = "";
        if (text == null)
            text = "";
        // isdiyici becomes true only when the row starts with a non-empty value.
        if (!text.equals("")){
            isdiyici = true;
        }
        layout = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);
        tips = (ImageView) layout.findViewById(R.id.tips);
        wenhao = (ImageView) layout.findViewById(R.id.wenhao);
        // Must follow the tips lookup; true makes tips INVISIBLE, which keeps its space, and false
        // shows it.
        setVis(isregular);
        textView = (TextView) layout.findViewById(R.id.textview);
        // colour must be non-null; an empty string keeps the layout's colour, anything else must
        // be a string Color.parseColor accepts, such as "#FF0000", or it throws
        // IllegalArgumentException.
        if (!colour.equals("")) {
            textView.setTextColor(Color.parseColor(colour));
        }
        mustfill = (TextView) layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        Takephoto = layout.findViewById(R.id.Takephoto);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapse: with text present the cursor moves to index 1, focus is dropped, and
                // both views return to two lines with an end ellipsis.
                if (isopen) {
                    if (editText.getText().length() > 0)
                        editText.setSelection(1);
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
        editText = (EditText) layout.findViewById(R.id.edit);
        editText.setTag(tag);
        // An empty value shows the input prompt as a hint instead of text.
        if (text.equals(""))
            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        else
            editText.setText(text);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both gaining and losing focus; type is 0 unless setType was called
                // first.
                MainActivity.field_name = tag;
                MainActivity.Tcctype = type;
                // On gaining focus the soft keyboard is requested, and a collapsed row expands
                // with the cursor placed after the last character.
                if (b) {
                    InputMethodManager imm = (InputMethodManager) MyApplication.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                    if (!isopen) {
                        textView.setEllipsize(null);
                        textView.setSingleLine(false);
                        editText.setEllipsize(null);
                        editText.setSingleLine(false);
                        editText.setSelection(editText.getText().length());
                        isopen = true;

                    }
                }
            }
        });
        if (isbit){
            mustfill.setVisibility(View.VISIBLE);
        }
        else {
            mustfill.setVisibility(View.GONE);
        }
        // A read-only input can't take focus, so the focus listener never fires for it; taps still
        // reach the click listener below, which shows the not-editable toast.
        if (!isedit) {
            editText.setFocusable(false);
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isopen) {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    editText.setEllipsize(null);
                    editText.setSingleLine(false);
                    isopen = true;
                }
                if (!isedit) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        // The watcher is added after the initial setText above, so the starting value is not
        // reported to returninter.
        linearLayout.addView(layout);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change is reported. A non-empty value also drops the elevation getTop
                // raised, hides the required hint and makes Takephoto transparent; an empty value
                // leaves all three as they are.
                if (returninter != null) {
                    returninter.ret(editText.getTag().toString(),editable.toString());
                    if (!editable.toString().equals("")){
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            layout.setElevation(0);
                            layout.setTranslationZ(0);
                        }
                        bitiantext.setVisibility(View.GONE);
                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        });

    }

    /**
     * Shows the question-mark icon. Each tap swaps its image, builds a new bubble dialog showing s
     * above or below the icon, and restores the image when the dialog is dismissed.
     */
    public void setWenhao(final String s) {
        wenhao.setVisibility(View.VISIBLE);
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                wenhao.setImageResource(R.mipmap.tishiwenhaodown);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_view3, null);
                TextView title = (TextView) relativeLayout.findViewById(R.id.title);
                title.setText(s);

                final BubbleDialog build = new BubbleDialog(context);
                build.addContentView(relativeLayout);
                build.setClickedView(wenhao);
                build.setTransParentBackground();
                build.autoPosition(Auto.UP_AND_DOWN);
                build.show();
                build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        wenhao.setImageResource(R.mipmap.tishiwenhaohui);
                    }
                });
            }
        });
    }

    /**
     * true hides the tips icon, keeping its space; false shows it.
     */
    public void setVis(boolean is) {
        if (is) {
            tips.setVisibility(View.INVISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * GONE also frees the row's space in the parent, unlike INVISIBLE.
     */
    public void hidden(boolean isHidden) {
        if (isHidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A new Fieldsrequired is used on each call. It raises the row, posts the title as a notice,
     * pulses Takephoto's background and returns the row's top offset within its parent.
     */
    public int getTop(){
        return new Fieldsrequired().getTop(layout,title,Takephoto,bitiantext);
    }

    /**
     * Shows the required hint only, without the elevation change or pulse that getTop adds.
     */
    public void setVis() {
        bitiantext.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the input gains focus for the value to reach MainActivity.Tcctype.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Goes through the text watcher, so it is reported like a typed edit.
     */
    public void setEdit(String string) {
        editText.setText(string);
    }

    public void setTextBold(){
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
