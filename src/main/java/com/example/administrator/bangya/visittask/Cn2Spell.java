/*
 * Converts text to lowercase ASCII pinyin through one shared ICU Transliterator, then removes all
 * spaces, both those between syllables and any in the input.
 */
package com.example.administrator.bangya.visittask;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无声调、无空格），如 "张三" -> "zhangsan"；其他字符照原样
 */
public class Cn2Spell {
    private static final Transliterator TO_PINYIN = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");

    public static String getPinYin(String chinese) {
        if (chinese == null) {
            return "";
        }
        return TO_PINYIN.transliterate(chinese).replace(" ", "");
    }
}
