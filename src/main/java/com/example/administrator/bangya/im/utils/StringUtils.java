/*
 * Strips whitespace from text and maps null to an empty string.
 */
package com.example.administrator.bangya.im.utils;

/**
 * 字符串处理
 */
public class StringUtils {
    /** 去掉空格、回车、换行和制表符 */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
    }
}
