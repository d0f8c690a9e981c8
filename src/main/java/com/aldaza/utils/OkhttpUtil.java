/*
 * Lazily created singleton that asks the chat server for a random number and a one-time password
 * used on reconnect. Both public methods share one OkHttpClient with a custom DNS and 30-second
 * timeouts and send a synchronous GET through get(), so the call blocks the calling thread and
 * must not run on the Android main thread. Each returns null when the request fails instead of
 * throwing.
 */
package com.aldaza.utils;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.api.Internet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * xmpp 重连时向聊天服务器取随机数和一次性登录密码（与 RequestManager 的请求相同）
 */
public class OkhttpUtil {
    private static OkhttpUtil instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .dns(OkHttpDns.getInstance(MyApplication.getContext()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * synchronized stops two threads from each building a client on first use.
     */
    public static synchronized OkhttpUtil getInstance() {
        if (instance == null) instance = new OkhttpUtil();
        return instance;
    }

    private String get(String url) throws IOException {
        Request.Builder builder = new Request.Builder().get().url(url);
        // While Internet.isPointHuidu is set, every request carries the "huidu" user agent.
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        // try-with-resources closes the response and its body once the text has been read.
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.body().string();
        }
    }

    /** 应答为 "APIResult;随机数;..." */
    public String getRandomNumberFromPhpServer() {
        try {
            String[] split = get(Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/V1/getrand.php").split(";");
            // A reply with fewer than two fields falls through to null; "a;123;x" returns "123".
            if (split.length > 1) return split[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 以 PassPhrase2 取一次性密码，失败返回 null */
    public String getRandomPassWordFromPhPServer(String userName, String agentId, String serviceId, String passphrase2) {
        // The path segment is "im" or "im1" depending on Internet.isjindei.
        String url = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/" + (Internet.isjindei ? "im" : "im1") + "/agents/" + agentId
                + "/servicers/" + serviceId + "/otp?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        try {
            // Expects {"data":{"pwd":...}}; a missing key throws JSONException and the method
            // returns null.
            return new JSONObject(get(url)).getJSONObject("data").getString("pwd");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
