/*
 * Builds one lazily created OSS client for a fixed endpoint, using the access key pair held in
 * MyApplication's static fields, and hands it out through getOss. getInstance is synchronized, so
 * concurrent first calls still create only one client.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.example.administrator.bangya.MyApplication;

/**
 * 阿里云 OSS 客户端（附件、图片、语音上传到调用方指定的 bucket）
 */
public class OssManager {
    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private static OssManager instance;
    private final OSS oss;

    private OssManager(Context context) {
        // The key pair is read once, when the client is created; values set in MyApplication
        // afterwards do not reach this instance.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(MyApplication.accessKeyId, MyApplication.accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // 15-second connect and socket timeouts, with up to two retries of a failed request.
        conf.setMaxErrorRetry(2);
        // The application Context is kept instead of the caller's, so the singleton never holds on
        // to an Activity.
        oss = new OSSClient(context.getApplicationContext(), ENDPOINT, credentialProvider, conf);
    }

    public static synchronized OssManager getInstance(Context context) {
        if (instance == null) instance = new OssManager(context);
        return instance;
    }

    public OSS getOss() {
        return oss;
    }
}
