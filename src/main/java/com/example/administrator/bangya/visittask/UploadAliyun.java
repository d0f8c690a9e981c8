/*
 * Uploads the chosen images to OSS on a background thread and reports one result code, or fetches
 * one object's size. Each image is compressed to a JPEG in the cache directory and put under a key
 * built from the company id, the time and the index. The key is added to the shared aliyunURL list
 * only when its put succeeds. The callback runs on the worker thread, not on the UI thread.
 */
package com.example.administrator.bangya.visittask;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.OssManager;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云 OSS（bucket bangwo8）：upload() 上传已选图片（Bimp.tempSelectBitmap），对象名依次放入 aliyunURL，
 * 全部成功回调 urls(1)，有失败回调 urls(2)；downloud(对象名) 取文件大小，回调 urls(字节数)
 */
public class UploadAliyun {
    /**
     * Static and cleared at the start of every upload, so it holds only the last run's keys. A
     * failed image leaves no entry, so the list can be shorter than the image count.
     */
    public static List<String> aliyunURL = new ArrayList<>();
    private final Context context;
    private Returntopictureurl returntopictureurl;

    public UploadAliyun(Context context) {
        this.context = context;
    }

    public void setReturntopictureurl(Returntopictureurl returntopictureurl) {
        this.returntopictureurl = returntopictureurl;
    }

    public void upload() {
        final OSS oss = OssManager.getInstance(context).getOss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                aliyunURL.clear();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    ImageItem item = Bimp.tempSelectBitmap.get(i);
                    // The index i keeps keys distinct even when two images get the same
                    // millisecond T, giving …_T_0.jpg and …_T_1.jpg.
                    String key = LoginMessage.getInstance().companyid + "/visittask_" + System.currentTimeMillis() + "_" + i + ".jpg";
                    try {
                        // Slashes become underscores so that the key works as a single flat file
                        // name in the cache directory.
                        File file = new File(context.getCacheDir(), key.replace('/', '_'));
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            item.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, out);
                        }
                        oss.putObject(new PutObjectRequest("bangwo8", key, file.getPath()));
                        file.delete();
                        aliyunURL.add(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // One failed image sets the code to 2, but the loop goes on with the
                        // remaining images.
                        result = 2;
                    }
                }
                if (returntopictureurl != null) {
                    returntopictureurl.urls(result);
                }
            }
        }).start();
    }

    public void downloud(final String key) {
        final OSS oss = OssManager.getInstance(context).getOss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The size comes back through the same urls callback, cast to int. On any
                    // error, nothing is called back.
                    long length = oss.headObject(new HeadObjectRequest("bangwo8", key)).getMetadata().getContentLength();
                    if (returntopictureurl != null) {
                        returntopictureurl.urls((int) length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface Returntopictureurl {
        void urls(int i);
    }
}
