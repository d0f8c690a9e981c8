/*
 * One-shot GET helper: the callback setter builds a Volley StringRequest for the stored URL and
 * adds it to the app's shared queue. Each call to the setter sends one request. A successful body
 * is passed on unchanged; any error is reported as the string "100".
 */
package com.example.administrator.bangya.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.bangya.MyApplication;

/**
 * Volley GET 请求：设置回调后发出，应答原样回调，失败回调 "100"
 */
public class MyVolley {
    private final String url;
    private ReturnShuJu m_ReturnShuJu;

    public interface ReturnShuJu {
        void shuju(String str);
    }

    public MyVolley(String url) {
        this.url = url;
    }

    /** 设置回调并发出请求 */
    public void setM_ReturnShuJu(ReturnShuJu returnShuJu) {
        this.m_ReturnShuJu = returnShuJu;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                m_ReturnShuJu.shuju(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Callers can spot failure only by this value, so a response body that is exactly
                // "100" looks the same.
                m_ReturnShuJu.shuju("100");
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
