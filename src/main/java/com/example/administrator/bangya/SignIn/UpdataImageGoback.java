package com.example.administrator.bangya.SignIn;

import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

/**
 * 签到照片上传（AliyunManager）的结果回调
 */
public interface UpdataImageGoback {
    /**
     * 上传成功，message 为上传后的文件
     */
    void goImageUpdata(Workorder_Fileinfo message);

    /**
     * 上传失败
     */
    void anImageUpdata();
}
