/*
 * Makes blocking HTTP calls through one shared OkHttpClient, held by a singleton that is created
 * on first use, and returns every outcome as a string. Each public request method builds a
 * Request.Builder and passes it to execute. execute adds the optional User-Agent header, runs the
 * call and decodes the reply as UTF-8 or GBK. getPass fetches a random value, combines it with the
 * saved password and stores the result in APIddress.PASSPHRASEMA. getCall then sends that stored
 * value, so getPass has to run first.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用接口请求（同步，须在子线程调用）。失败或无应答时返回 ""
 */
public class RequsetManagerApp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final Charset GBK = Charset.forName("GBK");
    private static RequsetManagerApp instance;
    /**
     * Every request shares this client, so its connection pool is reused. A blocked caller waits
     * up to 15 s to connect and up to 30 s between reads before execute gives up and returns "".
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Being synchronized means only one instance is created, even when several threads call this
     * first at the same time.
     */
    public static synchronized RequsetManagerApp getInstance() {
        if (instance == null) {
            instance = new RequsetManagerApp();
        }
        return instance;
    }

    /**
     * Decodes the reply with the given charset, or with UTF-8 when charset is null, and ignores
     * any charset the server declares. A non-2xx status, a missing body and any exception thrown
     * during the call all give "", so a caller cannot tell a failure from an empty reply.
     */
    private String execute(Request.Builder builder, Charset charset) {
        if (APIddress.ishuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        // try-with-resources closes the response on every path, which gives its connection back to
        // the pool.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            byte[] bytes = response.body().bytes();
            return charset == null ? new String(bytes, "UTF-8") : new String(bytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String get(String url) {
        return execute(new Request.Builder().url(url).get(), null);
    }

    /** 应答按 GBK 解码 */
    public String getGBK(String url) {
        return execute(new Request.Builder().url(url).get(), GBK);
    }

    /** 以 JSON 提交 */
    public String post(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), null);
    }

    /** 以表单类型提交 body */
    public String postNoJson(String url, String body) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(FORM, body)), null);
    }

    /** JSON 以 GBK 编码提交，应答按 GBK 解码 */
    public String PostGBK(String url, String json) {
        return execute(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=GBK"), json.getBytes(GBK))), GBK);
    }

    /** JSON 以 UTF-8 提交，应答按 GBK 解码 */
    public String postGbk(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), GBK);
    }

    /**
     * 取随机数（getrand.php 应答按 ";" 切分的第二段）。已保存密码时返回 md5(随机数+密码)
     * 并存入 APIddress.PASSPHRASEMA，否则返回随机数本身。网络异常返回 "100"
     */
    public String getPass() {
        String body = get(APIddress.GONGDAN + APIddress.GETPASS);
        // Example: the body "a;42" gives split[1] = "42". A failed request returns "", which
        // splits into a single element and so leads to "100".
        String[] split = body.split(";");
        if (split.length < 2 || split[1].equals("")) {
            return "100";
        }
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String password = sp.getString("password", "");
        if (password.equals("")) {
            return split[1];
        }
        // With the random value "42" and the password "pw", this stores and returns
        // DES.md5("42pw"). getCall sends this stored value as PassPhrase.
        APIddress.PASSPHRASEMA = DES.md5(split[1] + password);
        return APIddress.PASSPHRASEMA;
    }

    /** 是否有回拨（来电）权限，应答含 {"hasAuthority":"1"} 为有 */
    public String getCall() {
        LoginMessage m = LoginMessage.getInstance();
        return get(APIddress.APIBASEURL + APIddress.PHONE + "UserName=" + m.username + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&VendorID=" + m.companyid + "&SupportID=" + m.uid);
    }
}
