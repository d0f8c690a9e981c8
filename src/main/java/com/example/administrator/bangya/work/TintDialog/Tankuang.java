/*
 * Bottom popup offering file upload, gallery pick or camera capture for reply attachments. Every
 * tap first closes the popup, then launches the chosen picker through the fragment, so the result
 * arrives at the fragment with request code 8, 0 or 100. The camera path first checks permissions
 * on the activity.
 */
package com.example.administrator.bangya.work.TintDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.activity.CameraActivity2;
import com.example.administrator.bangya.utils.GlideLoader;
import com.xzh.imagepicker.ImagePicker;

/**
 * 批量编辑回复附件的底部弹窗: 上传文件(8), 相册(0), 拍摄(100), 结果回到fragment的onActivityResult
 */
public class Tankuang implements View.OnClickListener {
    private Activity activity;
    private Fragment fragment;
    private PopupWindow pop;

    public Tankuang(Activity activity, LayoutInflater layoutInflater, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        View view = layoutInflater.inflate(R.layout.work_item_popupwindows, null);
        pop = new PopupWindow(activity);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty BitmapDrawable gives the full-screen popup a transparent background behind the
        // menu.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // The local-save entry in the shared layout is not used here.
        view.findViewById(R.id.bendibaocun).setVisibility(View.GONE);
        // parent and cancel have no branch in onClick, so tapping them only closes the popup.
        int[] ids = {R.id.parent, R.id.item_popupwindows_camera, R.id.item_popupwindows_Photo, R.id.item_popupwindows_cancel, R.id.item_popupwindows_cameras};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    public void show(View view) {
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the id check, so every handled view closes the popup, even when a
        // permission request follows.
        pop.dismiss();
        int id = v.getId();
        if (id == R.id.item_popupwindows_camera) {//上传文件
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            fragment.startActivityForResult(intent, 8);
        } else if (id == R.id.item_popupwindows_Photo) {//相册
            // The gallery picker allows images and videos together, up to 100 items, delivered to
            // the fragment with request code 0.
            ImagePicker.getInstance()
                    .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))
                    .showImage(true)
                    .showVideo(true)
                    .setMaxCount(100)
                    .setImageLoader(new GlideLoader())
                    .start(fragment, 0);
        } else if (id == R.id.item_popupwindows_cameras) {//拍摄
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            for (String p : permissions) {
                // On API levels below 23 the check result is ignored and the camera opens
                // directly; at 23 and above, one missing permission requests all three.
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Requested on the activity with code 100, so the grant result goes to the
                    // activity, not to the fragment that later gets the capture result.
                    activity.requestPermissions(permissions, 100);
                    return;
                }
            }
            //小米手机拍视频采用自定义
            Intent intent = new Intent(activity, Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ? CameraActivity2.class : CameraActivity.class);
            // Folder paths handed to the camera screen for video and image output.
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            intent.putExtra("cameraImagePath", "bangya/work/image");
            fragment.startActivityForResult(intent, 100);
        }
    }
}
