/*
 * Builds its layout in code: a label and DatePicker for start, the same for end, then a confirm
 * button, all stacked in one vertical LinearLayout. Both pickers get the same bounds and start
 * value through millis. The confirm handler reads both back with date, keeps the dialog open with
 * a toast when start is after end, and otherwise dismisses and calls the listener if one is set.
 */
package com.example.doubledatepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择起止日期的对话框：日期范围 minDate~maxDate，默认 defaultDate（均为 yyyy-M-d），
 * 确定后回调 onSelectFinished(开始, 结束)，格式 yyyy-MM-dd
 */
public class DoubleDateSelectDialog extends Dialog {
    /**
     * Fixed-width fields make string order match date order; without padding, month 10 would sort
     * before month 9.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final DatePicker start, end;
    private OnDateSelectFinished onDateSelectFinished;

    public DoubleDateSelectDialog(Activity context, String minDate, String maxDate, String defaultDate) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        start = picker(layout, "开始日期", minDate, maxDate, defaultDate);
        end = picker(layout, "结束日期", minDate, maxDate, defaultDate);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = date(start), e = date(end);
                // A plain string comparison is enough because of the padded format; equal dates
                // pass.
                if (s.compareTo(e) > 0) {
                    Toast.makeText(context, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (onDateSelectFinished != null) {
                    onDateSelectFinished.onSelectFinished(s, e);
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private DatePicker picker(LinearLayout layout, String title, String minDate, String maxDate, String defaultDate) {
        TextView text = new TextView(getContext());
        text.setText(title);
        layout.addView(text);
        DatePicker picker = new DatePicker(getContext());
        picker.setCalendarViewShown(false);
        picker.setMinDate(millis(minDate));
        picker.setMaxDate(millis(maxDate));
        Calendar c = Calendar.getInstance();
        // The default goes through the same parse, so an unparseable value starts the picker on
        // today.
        c.setTimeInMillis(millis(defaultDate));
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        layout.addView(picker);
        return picker;
    }

    private long millis(String date) {
        try {
            // A new formatter each call; the single-letter pattern also reads padded input, and a
            // ParseException falls back to the current time, so a bad bound becomes today.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private String date(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        // set keeps the current time of day, but the output format drops it.
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return format.format(c.getTime());
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    public interface OnDateSelectFinished {
        void onSelectFinished(String startTime, String endTime);
    }
}
