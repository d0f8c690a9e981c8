/*
 * Builds three or five NumberPicker wheels on BasePickerView and keeps the chosen time between
 * start and end. The constructor and every wheel change both call refresh, which rebuilds each
 * wheel's items from its lower to its upper bound. Each wheel's value is read back before the next
 * wheel is bounded, so days follow the chosen year and month. submit turns the wheel values into a
 * Date, clamps it to the range and hands it to the listener.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker: wheels of year, month and day (Type.ALL adds hour and minute), choosing only within the range of setRangDate.
 * "Confirm" hands the chosen time to OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        ALL,//year month day hour minute
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final String[] label;
    private final NumberPicker[] wheel;

    private TimePickerView(Builder b) {
        super(b);
        listener = b.listener;
        label = b.label;
        start = b.start;
        end = b.end;
        // ALL gives five wheels (year, month, day, hour, minute); YEAR_MONTH_DAY gives three, so
        // the wheel array length decides whether hour and minute exist.
        wheel = new NumberPicker[b.type == Type.ALL ? 5 : 3];
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any wheel moving re-runs refresh with all current values, so a new year or month
                // re-bounds the months and days below it.
                refresh(current());
            }
        };
        for (int i = 0; i < wheel.length; i++) {
            wheel[i] = addWheel();
            wheel[i].setOnValueChangedListener(change);
        }
        Calendar d = b.date;
        // MONTH is 0-based in Calendar but 1 to 12 on the wheel and in refresh. Hour and minute
        // are always passed; refresh ignores them when there are only three wheels.
        refresh(new int[]{d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH),
                d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE)});
    }

    private int[] current() {
        // Always five slots, so refresh and submit can index hour and minute. With three wheels
        // those slots stay 0, and submit yields midnight of the chosen day.
        int[] v = new int[5];
        for (int i = 0; i < wheel.length; i++) {
            v[i] = wheel[i].getValue();
        }
        return v;
    }

    /** Resets the choosable months and days for the chosen year and month (the ends of the range limit them, days follow the month) */
    private void refresh(int[] want) {
        // The year is bounded by the range's years. Example: range 2020-03-15 to 2021-06-10 and a
        // wanted year 2020 leaves sy true and ey false.
        int y = range(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), want[0]);
        boolean sy = y == start.get(Calendar.YEAR), ey = y == end.get(Calendar.YEAR);
        // Months are limited only in an end year. In the example, 2020 allows months 3 to 12, and
        // 2021 allows 1 to 6.
        int m = range(1, sy ? start.get(Calendar.MONTH) + 1 : 1, ey ? end.get(Calendar.MONTH) + 1 : 12, want[1]);
        Calendar c = Calendar.getInstance();
        // clear() keeps fields from the current moment out of c; only year, month and day 1 are
        // set, so getActualMaximum gives the month's length (February 2024 gives 29).
        c.clear();
        c.set(y, m - 1, 1);
        // The day range is narrowed only in the range's first or last month. In the example,
        // 2020-03 allows days 15 to 31 and 2021-06 allows days 1 to 10.
        range(2, sy && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1,
                ey && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH), want[2]);
        if (wheel.length > 3) {
            range(3, 0, 23, want[3]);
            range(4, 0, 59, want[4]);
        }
    }

    private int range(int i, int min, int max, int want) {
        String[] items = new String[max - min + 1];
        for (int k = 0; k < items.length; k++) {
            // The year shows unpadded; the other wheels show two digits plus their unit label. For
            // example, min 1 and max 12 with label "月" give "01月" to "12月".
            items[k] = (i == 0 ? String.valueOf(min + k) : String.format(Locale.CHINA, "%02d", min + k)) + label[i];
        }
        setItems(wheel[i], min, items, want);
        // The value is read back from the wheel after setItems, and refresh uses it, not want, to
        // bound the next wheel.
        return wheel[i].getValue();
    }

    @Override
    void submit() {
        int[] v = current();
        Calendar c = Calendar.getInstance();
        c.clear();
        // The wheel month goes back to 0-based; clear() leaves seconds and milliseconds at 0.
        c.set(v[0], v[1] - 1, v[2], v[3], v[4]);
        // Example: start 2020-03-15 10:30 and a chosen 2020-03-15 00:00 is before start, so the
        // start Calendar itself is reported.
        if (c.before(start)) {
            c = start;
        } else if (c.after(end)) {
            c = end;
        }
        listener.onTimeSelect(c.getTime(), null);
    }

    public static class Builder extends Params {
        private final OnTimeSelectListener listener;
        private Type type = Type.ALL;
        /**
         * Default unit labels by wheel index: year, month, day, hour, minute.
         */
        private String[] label = {"年", "月", "日", "时", "分"};
        private Calendar date = Calendar.getInstance();
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            start = Calendar.getInstance();
            // Default range: 1900-01-01 00:00:00 to 2100-12-31 23:59:59. Milliseconds are left as
            // getInstance gave them.
            start.set(1900, 0, 1, 0, 0, 0);
            end = Calendar.getInstance();
            end.set(2100, 11, 31, 23, 59, 59);
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Unit labels of year, month, day, hour, minute and second (second not shown) */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            // The seconds label is dropped because no seconds wheel exists; the order matches the
            // wheel indices.
            label = new String[]{year, month, day, hours, mins};
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Time selected on opening */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // The Calendars are kept as given; submit may return start or end itself, so they must
            // be non-null, with start not after end.
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
