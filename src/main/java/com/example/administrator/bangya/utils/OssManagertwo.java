/*
 * Lazily creates a single process-wide OSS client from the application's stored access key pair
 * and a fixed endpoint. getInstance is synchronized, so concurrent first calls still build one
 * client. The client gets the application context, so passing an activity does not keep that
 * activity alive.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.example.administrator.bangya.MyApplication;

/**
 * 头像上传用的 OSS 客户端（bucket 由调用方给出）
 */
public class OssManagertwo {
    /** OSS 服务地址（绑定到头像 bucket 的域名，上传后的地址也在此域名下） */
    private static final String ENDPOINT = "https://oss.example";
    private static OssManagertwo instance;
    private final OSS oss;

    private OssManagertwo(Context context) {
        OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(MyApplication.accessKeyId, MyApplication.accessKeySecret);
        oss = new OSSClient(context.getApplicationContext(), ENDPOINT, provider);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized OssManagertwo getInstance(Context context) {
        if (instance == null) {
            instance = new OssManagertwo(context);
        }
        return instance;
    }

    public OSS getOss() {
        return oss;
    }
}
