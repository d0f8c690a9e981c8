/*
 * Builds the whole picker dialog in the constructor from a Params value: either the caller's
 * inflated layout, handed to customListener, or a generated cancel/title/confirm bar, then a
 * one-pixel divider and an empty row for wheels. Subclasses add wheels with addWheel, fill them
 * with setItems and implement submit. The built-in confirm calls submit and then dismiss, while a
 * custom layout must trigger these itself. The dialog sits at the bottom of the screen at full
 * width.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;

/**
 * Common part of the pickers: a dialog sliding up from the bottom, with a title bar (cancel / title / confirm) or the caller's own layout on top
 * and a row of wheels (NumberPicker) below.
 */
abstract class BasePickerView {
    /** Look shared by the Builders */
    static class Params {
        Context context;
        String title = "";
        /**
         * In sp; addWheel turns it into pixels, and it takes effect only on Android Q and later.
         */
        int contentSize = 18;//sp
        int textColor = Color.BLACK;
        int bgColor = Color.WHITE;
        int titleBgColor = 0xFFF5F5F5;
        int titleColor = Color.BLACK;
        int cancelColor = 0xFF057DFF;
        int submitColor = 0xFF057DFF;
        int dividerColor = 0xFFD5D5D5;
        /**
         * 0 means no custom layout, so the generated title bar is used.
         */
        int layoutRes;
        CustomListener customListener;
    }

    private final Params params;
    private final Dialog dialog;
    private final LinearLayout wheels;

    BasePickerView(Params p) {
        params = p;
        Context context = p.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(p.bgColor);
        if (p.layoutRes != 0) {//a custom layout brings its own confirm and cancel buttons
            View custom = LayoutInflater.from(context).inflate(p.layoutRes, root, false);
            root.addView(custom);
            // Optional; without it nothing here connects the custom layout's buttons.
            if (p.customListener != null) {
                p.customListener.customLayout(custom);
            }
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(p.titleBgColor);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView cancel = barText(context, "取消", p.cancelColor);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView submit = barText(context, "确定", p.submitColor);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the choice before the dialog closes.
                    submit();
                    dismiss();
                }
            });
            TextView title = barText(context, p.title, p.titleColor);
            title.setGravity(Gravity.CENTER);
            bar.addView(cancel);
            // Zero width with weight 1 lets the title take the free space, pushing confirm to the
            // right edge.
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit);
            root.addView(bar);
        }
        View line = new View(context);
        line.setBackgroundColor(p.dividerColor);
        // Height is 1 raw pixel, not dp.
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog = new Dialog(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and wrapped height, applied after the content is set.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView barText(Context context, String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(16);
        // 14 dp in pixels, e.g. 28 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    /** Adds a wheel, with the text size and colours set in the Builder */
    NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(params.context);
        // Keeps the wheel's inner text field from taking focus and opening the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // These NumberPicker setters exist only from API 29; older devices keep the theme's text
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(params.textColor);
            // setTextSize takes pixels, e.g. 18 sp at scaled density 3 becomes 54 px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, params.contentSize,
                    params.context.getResources().getDisplayMetrics()));
        }
        // Weight 1 with zero width gives each wheel an equal share of the row.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows items on a wheel, valued by index from min, with the item nearest to want selected */
    static void setItems(NumberPicker picker, int min, String[] items, int want) {
        // Example: min 0 and 5 items give max 4; a want of 7 becomes 4 and -1 becomes 0.
        int max = min + items.length - 1;
        // Dropping the old labels first stops a shorter earlier array from being indexed past its
        // end while the range changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, want)));
        // Set after the range, so the array length matches max - min + 1.
        picker.setDisplayedValues(items);
        // The wheel stops at both ends instead of wrapping around.
        picker.setWrapSelectorWheel(false);
    }

    /** Hands the current choice to the listener on "confirm" */
    abstract void submit();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
