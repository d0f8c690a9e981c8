package com.example.modlue.visittask_modlue.visittask.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;

import java.util.List;

/**
 * Options picker: one or two linked wheels (the second switches to the matching list of options2Items as the first turns);
 * options show their toString(). "Confirm" or returnData() hands the chosen positions to OnOptionsSelectListener;
 * options2 is -1 when there is no second level.
 */
public class OptionsPickerView extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker first;
    private final NumberPicker second;
    private final int select1;
    private final int select2;
    private List<?> items1;
    private List<? extends List<?>> items2;

    private OptionsPickerView(Builder b) {
        super(b);
        listener = b.listener;
        select1 = b.select1;
        select2 = b.select2;
        first = addWheel();
        second = addWheel();
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
            }
        });
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        fill(first, items1, select1);
        second.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        fillSecond(select2);
    }

    private void fillSecond(int want) {
        if (items2 != null) {
            int i = first.getValue();
            fill(second, i < items2.size() ? items2.get(i) : null, want);
        }
    }

    private static void fill(NumberPicker picker, List<?> items, int want) {
        int n = items == null ? 0 : items.size();
        String[] text = new String[Math.max(n, 1)];
        text[0] = "";
        for (int i = 0; i < n; i++) {
            text[i] = String.valueOf(items.get(i));
        }
        setItems(picker, 0, text, want);
    }

    /** Hands the current choice to the listener (called by the "confirm" button of a custom layout) */
    public void returnData() {
        if (items1 == null || items1.isEmpty()) {
            return;
        }
        int o1 = first.getValue();
        boolean hasSecond = items2 != null && o1 < items2.size() && !items2.get(o1).isEmpty();
        listener.onOptionsSelect(o1, hasSecond ? second.getValue() : -1, -1, null);
    }

    @Override
    void submit() {
        returnData();
    }

    public static class Builder extends Params {
        private final OnOptionsSelectListener listener;
        private int select1;
        private int select2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** First- and second-level positions selected on opening */
        public Builder setSelectOptions(int option1, int option2) {
            select1 = option1;
            select2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColor = color;
            return this;
        }

        /**
         * Whether the unit label shows on the selected row only (true) or on every row (false). The options of this picker carry no
         * unit label, so both settings look the same.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Own layout in place of the title bar; customListener gets it after inflation to bind its buttons */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
