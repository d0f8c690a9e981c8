/*
 * Shows a date picker, and when a time is wanted a 24-hour time picker after it, then delivers the
 * chosen moment as a Date to the Select_return listener. Both dialogs start at the current moment
 * and write into one shared Calendar, so the fields set in the date step carry into the time step.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：show() 选日期（isDate 为 false 时接着选时间），show1() 选日期和时间，结果经 Select_return 回传
 */
public class Timeselector {
    private final Activity activity;
    private final boolean isDate;
    private Select_return select_return;

    public interface Select_return {
        void back(Date date);
    }

    public Timeselector(Activity activity) {
        this(activity, true);
    }

    public Timeselector(Activity activity, boolean isDate) {
        this.activity = activity;
        this.isDate = isDate;
    }

    public void setSelect_return(Select_return select_return) {
        this.select_return = select_return;
    }

    public void show() {
        // isDate true (the one-argument constructor) means date only; false chains the time picker
        // after the date.
        pick(!isDate);
    }

    /** 选日期和时间 */
    public void show1() {
        pick(true);
    }

    private void pick(final boolean withTime) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A date-only result keeps the hour, minute, second and millisecond from
                // getInstance. For example, picking a day while the clock reads 14:05 yields that
                // day at 14:05.
                calendar.set(year, month, dayOfMonth);
                if (!withTime) {
                    back(calendar);
                    return;
                }
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed, but milliseconds still come from when the picker
                        // opened.
                        calendar.set(Calendar.SECOND, 0);
                        back(calendar);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void back(Calendar calendar) {
        // With no listener set, the choice is dropped silently.
        if (select_return != null) {
            select_return.back(calendar.getTime());
        }
    }
}
