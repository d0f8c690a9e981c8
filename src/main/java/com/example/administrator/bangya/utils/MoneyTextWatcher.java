/*
 * Money-input watcher. The constructor switches the field to decimal input. onTextChanged trims
 * extra decimals and puts a 0 before a leading dot. afterTextChanged stores the text in WorkPlay,
 * calls setGone on the PlayMent once text is present, and reports through Returninter. Each
 * correction made with setText runs the watcher again.
 */
package com.example.administrator.bangya.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

/**
 * 金额输入：限制小数位数，输入变化时写回 WorkPlay 并回调
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    /**
     * Maximum digits after the decimal point; 2 unless setDigits changes it.
     */
    private int digits = 2;
    private PlayMent.Returninter returninter;
    private WorkPlay workPlay;
    private PlayMent playMent;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** 最多保留 digits 位小数 */
    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    public void setReturninter(PlayMent.Returninter returninter, WorkPlay workPlay, PlayMent playMent) {
        this.returninter = returninter;
        this.workPlay = workPlay;
        this.playMent = playMent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // With digits 2 and "12.345", dot is 2 and 6-2-1=3 > 2, so the text is cut to "12.34".
        if (dot >= 0 && text.length() - dot - 1 > digits) {
            // 超出的小数位去掉
            text = text.substring(0, dot + digits + 1);
            editText.setText(text);
            editText.setSelection(text.length());
            // setText has already run the watcher on the trimmed text, so this pass stops.
            return;
        }
        // ".5" becomes "0.5" and the cursor moves to the end.
        if (text.startsWith(".")) {
            editText.setText("0" + text);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no callback registered nothing is stored, not even in workPlay.
        if (returninter == null) {
            return;
        }
        String money = editText.getText().toString();
        if (workPlay != null) {
            workPlay.money = money;
        }
        if (playMent != null && !money.equals("")) {
            playMent.setGone();
        }
        // Sends an empty tag when no PlayMent was given.
        returninter.ret(playMent != null ? playMent.getTag() : "", money, workPlay);
    }
}
