/*
 * Static shortcut that posts the JSON body to url through RequsetManagerApp's singleton and
 * returns its reply.
 */
package com.example.administrator.bangya.utils;

/**
 * 同步 POST JSON（须在子线程调用），失败返回 ""
 */
public class InternetHelper {

    public static String requestDataByPost(String url, String json) {
        return RequsetManagerApp.getInstance().post(url, json);
    }
}
