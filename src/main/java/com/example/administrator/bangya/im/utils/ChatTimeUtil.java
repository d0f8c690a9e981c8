/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, millisecond timestamps and dates, and formats
 * times for chat display. Strings are parsed into milliseconds. getFriendlyTimeSpanByNow compares
 * those with the current clock and picks a relative phrase from app resources or a date pattern,
 * which gets coarser the older the time is. The week helpers feed that choice, while the duration
 * and hour-minute formatters stand apart. Every formatter uses the default locale and time zone.
 */
package com.example.administrator.bangya.im.utils;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeUtil {
    /**
     * 默认时间转换格式
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_PATTERN2 = "HH:mm";
    private static final String DEFAULT_PATTERN3 = "MM-dd HH:mm";
    private static final String DEFAULT_PATTERN4 = "E HH:mm";

    /**
     * 将时间转换为时间戳
     *
     * @param time time
     * @return 毫秒时间戳
     */
    public static long string2Millis(final String time, final String pattern) {
        // Text that does not match the pattern yields -1 instead of an exception.
        try {
            // 获取一个默认区域的时间格式化类
            SimpleDateFormat format = new SimpleDateFormat(pattern,Locale.getDefault());
            // 将时间转换为时间戳
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    // 将时间转换为时间戳
    public static long string2Millis(final String time) {
        // Same as the two-argument form with DEFAULT_PATTERN fixed, including -1 on a parse
        // failure.
        try {
            // 获取一个默认区域的时间格式化类
            SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN,Locale.getDefault());
            // 将时间转换为时间戳
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 将时间转换为时间戳
     *
     * @param time time
     * @return 秒时间戳
     */
    public static long string2Second(final String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN,Locale.getDefault());
            // Integer division drops the milliseconds, e.g. 1,500 ms becomes 1 second; a parse
            // failure gives -1 as well.
            return format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    // 将毫秒时间戳转换为日期
    public static Date millis2Date(final long millis) {
        return new Date(millis);
    }

    // 获取友好型时间
    public static String getFriendlyTimeSpanByNow(final String time) {
        return getFriendlyTimeSpanByNow(time, DEFAULT_PATTERN);
    }

    // 获取友好型时间
    public static String getFriendlyTimeSpanByNow(final String time, final String pattern) {
        // A parse failure passes -1 on, which lands in the oldest branch and prints a date near
        // 1970.
        return getFriendlyTimeSpanByNow(string2Millis(time, pattern));
    }

    // 获取友好型时间
    public static String getFriendlyTimeSpanByNow(final long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        // A future time gives a negative span and gets the same ganggang string as a span under
        // one second.
        if (span < 0)
            return  MyApplication.getContext().getString(R.string.ganggang);
        if (span < 1000) {
            return MyApplication.getContext().getString(R.string.ganggang);
        } else if (span < 60000) {
            // Seconds and minutes are truncated: a span of 45,000 ms puts 45 into the miaoqian
            // string, and 90,000 ms puts 1 into the fenzhongqian string.
            return  String.format(MyApplication.getContext().getString(R.string.miaoqian),span / 1000);
        } else if (span < 3600000) {
            return String.format(MyApplication.getContext().getString(R.string.fenzhongqian),span / 60000);
        }
        // 获取当天00:00

        Calendar calendar = Calendar.getInstance();
        // Every field below the day is zeroed so that the comparisons below start exactly at
        // midnight.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        // Midnight at the start of today; any time from here on shows only hour and minute.
        long wee = calendar.getTimeInMillis();
        // Start of yesterday, one 24-hour day before today's midnight; times between the two get
        // the zuotian prefix.
        long beforeWee = wee - 86400*1000;

        // 时间格式化类
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN2,Locale.getDefault());

        if(millis >= wee){
            return format.format(new Date((millis)));
        }else if(millis >= beforeWee){
            return MyApplication.getContext().getString(R.string.zuotian) + format.format(new Date((millis)));
        }else{
            Calendar wCalendar = Calendar.getInstance();
            wCalendar.set(Calendar.DAY_OF_YEAR,1);
            wCalendar.set(Calendar.HOUR_OF_DAY,0);
            wCalendar.set(Calendar.MINUTE,0);
            wCalendar.set(Calendar.SECOND,0);
            // Midnight of January 1 of this year; anything earlier prints as yyyy-MM-dd through
            // %tF.
            long wStart = wCalendar.getTimeInMillis();
            if(millis>= wStart){
                // A time in the same Monday-based week of the year as now shows the weekday and
                // time, otherwise month, day and time.
                if(getWeekOfMonth(now) == getWeekOfMonth(millis)){
                  return new SimpleDateFormat(DEFAULT_PATTERN4,Locale.getDefault()).format(new Date(millis));
                }else{
                  return new SimpleDateFormat(DEFAULT_PATTERN3,Locale.getDefault()).format(new Date(millis));
                }
            }else{
                return String.format("%tF", millis);
            }
        }
    }
    /**
     * 获取日期
     * @param millis 毫秒时间戳
     * @return 星期
     */
    public static String getWeek(final long millis) {
        return getWeek(new Date(millis));
    }
    /**
     * 获取日期
     * @param date 日期
     * @return 星期
     */
    public static String getWeek(final Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE",Locale.getDefault());
        return format.format(date);
    }
    /**
     * 获取某个日期在当年的第几周（周一为一周的第一天）
     *
     * @param date date
     * @return 在当年是第几周
     */
    public static int getWeekOfMonth(final Date date) {
        // Despite the name, this returns the week of the year, with weeks starting on Monday.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 获取某个日期在当年的第几周;
     *
     * @param timeStamp 毫秒时间戳
     * @return 在当年是第几周
     */
    public static int getWeekOfMonth(final long timeStamp) {
        return getWeekOfMonth(millis2Date(timeStamp));
    }

    /**
     * 获取该日期是本周的第几天
     *
     * @param timeStamp 毫秒时间戳
     * @return 1-7
     */
    public static int getWeekIndex(final long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        // Calendar numbers the days from Sunday as 1 to Saturday as 7.
        return calendar.get(Calendar.DAY_OF_WEEK );
    }

    /**
     * 获取两个时间之间的分钟； startTime-endTime;
     * @param startTime 开始的毫秒时间戳
     * @param endTime 结束的毫秒时间戳
     * @return 相差的分钟
     */
    public static int getMinuteTimeDifference(final long startTime, final long endTime){
        // End is subtracted from start, so the result is negative when start is earlier; integer
        // division truncates, e.g. 150,000 ms gives 2.
        return (int) ((startTime - endTime)/(60 * 1000));
    }

    /**
     * 将声音时长（毫秒），转换成 "分：秒"
     */
    public static String timeParse(long duration) {
        // The duration is rounded to whole seconds first: 125,400 ms gives "02:05". Minutes are padded
        // only up to two digits, so 100 minutes or more give a wider text.
        long totalSeconds = Math.round(duration / 1000.0);
        long minute = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        String minute_text;
        if (minute < 10) {
            minute_text = "0" + minute;
        } else {
            minute_text = minute + "";

        }

        minute_text += ":";


        String seconds_text;
        if (seconds < 10) {
            seconds_text = "0" + seconds;
        } else {
            seconds_text = seconds + "";
        }
        return minute_text + seconds_text;

    }
    /**
     * Formats a timestamp as hour and minute only, e.g. 09:05, with no date part.
     */
    public static String ms2Date(long msec) {
        Date date = new Date(msec);
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN2, Locale.getDefault());
        return format.format(date);
    }
}
