/*
 * Uploads a local file to the bangwo8 OSS bucket under the current company's folder and reports
 * the outcome to an UpdataImageGoback listener. sendFileHereToOss builds the put request with
 * download metadata, hands it to the shared OSS client from OssManager, and returns at once. The
 * callbacks arrive later on the upload thread, so UI work there must be posted to the main thread.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.SignIn.UpdataImageGoback;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.io.File;

/**
 * 签到照片上传到 OSS（bucket bangwo8，对象名 公司id/文件名），结果经 UpdataImageGoback 回调（在上传线程）
 */
public class AliyunManager {
    private final Context context;
    private UpdataImageGoback updataImageGoback;

    public AliyunManager(Context context) {
        this.context = context;
    }

    public void setUpdataImageGoback(UpdataImageGoback updataImageGoback) {
        this.updataImageGoback = updataImageGoback;
    }

    public void sendFileHereToOss(final File file, final String name) {
        // The object key is companyid/name. For example, company 12 and name a.jpg give 12/a.jpg.
        PutObjectRequest put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, file.getPath());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // Content-Disposition marks the object as an attachment, so it downloads under the given
        // file name.
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(metadata);
        OssManager.getInstance(context).getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Workorder_Fileinfo info = new Workorder_Fileinfo();
                info.name = name;
                // The reported path is the local file path, not a remote address; the remote key
                // comes from name as above.
                info.path = file.getPath();
                if (updataImageGoback != null) {
                    updataImageGoback.goImageUpdata(info);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (updataImageGoback != null) {
                    // The listener gets no details: the client and service exceptions are not
                    // passed on.
                    updataImageGoback.anImageUpdata();
                }
            }
        });
    }
}
