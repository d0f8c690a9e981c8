package com.example.administrator.bangya.im.utils;

public class DurationUtil {
    /**
     * 将声音时长（毫秒），转换成 "分：秒"
     */
    public static String parseDuration(long duration) {
        // Duration rounded to whole seconds, then split into minutes and seconds, e.g. 65,000
        // ms gives "01:05".
        long minute =  Math.round(duration/1000d)/60 ;
        long seconds = Math.round(duration/1000d)%60;

        String minute_text ;
        if(minute<10){
            minute_text = "0" + minute ;
        }else{
            minute_text = minute + "" ;

        }

        minute_text += ":";


        String seconds_text ;
        if(seconds<10){
            seconds_text = "0" + seconds ;
        }else{
            seconds_text = seconds + "" ;
        }
        return  minute_text + seconds_text;

    }

}
