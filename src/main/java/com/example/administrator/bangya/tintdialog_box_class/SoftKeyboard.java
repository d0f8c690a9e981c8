/*
 * Dial pad built entirely in code and shown in a bottom PopupWindow. A centered number display
 * sits above a three-column grid of the twelve KEYS, followed by delete, call and close buttons,
 * which makes five rows of three. Key taps append to the display, and delete trims it. Call hands
 * a non-empty number to the system dialer with ACTION_DIAL, which opens the dialer with the number
 * filled in rather than placing the call. The constructor builds the popup once, and start() can
 * show it again, keeping any number already typed.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 拨号键盘：输入号码后用系统电话拨出
 */
public class SoftKeyboard {
    /**
     * The grid fills row by row, so this order gives 1 2 3, 4 5 6, 7 8 9, then * 0 #.
     */
    private static final String KEYS = "123456789*0#";
    private final Activity activity;
    private final PopupWindow pop;
    private final TextView number;

    public SoftKeyboard(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        number = new TextView(activity);
        number.setTextSize(24);
        number.setGravity(Gravity.CENTER);
        number.setPadding(0, 30, 0, 30);
        layout.addView(number);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        for (int i = 0; i < KEYS.length(); i++) {
            // A new final key per iteration gives each listener its own character to append.
            final String key = String.valueOf(KEYS.charAt(i));
            grid.addView(button(key, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    number.append(key);
                }
            }));
        }
        grid.addView(button("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = number.getText();
                if (text.length() > 0) {
                    // Drops only the last character, so "135" becomes "13". An empty display is
                    // left unchanged.
                    number.setText(text.subSequence(0, text.length() - 1));
                }
            }
        }));
        grid.addView(button("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty number, nothing happens and the popup stays open.
                if (number.getText().length() > 0) {
                    pop.dismiss();
                    SoftKeyboard.this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.getText())));
                }
            }
        }));
        grid.addView(button("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        }));
        layout.addView(grid);
        // A focusable popup receives key events, so the back key dismisses it.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, here transparent color 0, lets outside touches dismiss the popup
        // on older Android versions.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // A third of the screen width per button makes the three columns fill the row. For
        // example, 1080 px gives 360 px each.
        params.width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        button.setLayoutParams(params);
        return button;
    }

    public void start() {
        // Anchored to the decor view, so the pad appears along the bottom of the whole window.
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
