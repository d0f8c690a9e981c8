/*
 * Decodes Base64 text into a string with Android's Base64 decoder and a chosen charset, keeping
 * the last result in the static field s.
 */
package com.example.administrator.bangya.utils;

import android.util.Base64;

/**
 * Base64 解码
 */
public class BASE64 {
    /** 最近一次解码的结果 */
    public static String s = "";

    public static String base64Decode(String str) {
        return base64Decode(str, "UTF-8");
    }

    /** 按 charset 解码；null 或无法解码时返回 "" */
    public static String base64Decode(String str, String charset) {
        if (str == null) {
            return "";
        }
        try {
            s = new String(Base64.decode(str, Base64.DEFAULT), charset);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64 and an unknown charset both yield "", and s is reset to match.
            s = "";
        }
        return s;
    }
}
