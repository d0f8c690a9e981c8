/*
 * Sets up the visit-task image popup. Tapping outside or cancel closes it. The camera row checks
 * camera and storage permission, then launches the camera with a timestamped output file. The
 * album row checks storage permission, then opens AlbumActivity. Results with codes 8 (camera), 9
 * (camera permissions) and 6 (storage permission) return to the host activity. The photo path is
 * kept in static fields so the host can find the file when the camera returns.
 */
package com.example.administrator.bangya.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.AlbumActivity;

import java.io.File;

/**
 * 上门任务选图弹框（布局 item_popupwindows）：拍照（请求码 8，文件见 takePhotoFile/filePath）或从相册选择
 */
public class Initialize_custom_selector {
    /** 最近一次拍照的文件 */
    public static File takePhotoFile;
    /**
     * Holds the same path as takePhotoFile; both are replaced on each camera launch.
     */
    public static String filePath;
    private final PopupWindow pop;
    private final LinearLayout ll_popup;
    private final View view;
    private final Activity activity;

    public Initialize_custom_selector(PopupWindow pop, LinearLayout ll_popup, View view, Activity activity) {
        this.pop = pop;
        this.ll_popup = ll_popup;
        this.view = view;
        this.activity = activity;
    }

    /**
     * Call once before showing the popup; it configures the window and attaches every click
     * handler to the content view.
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus outside-touchable lets a touch outside the popup close it.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // The layout's root view covers the area around the menu, so tapping it closes the popup.
        view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // mkdirs does nothing when the folder already exists.
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya/visittask/image");
                    dir.mkdirs();
                    // Each photo is named by the current time in milliseconds, such as
                    // .../visittask/image/<millis>.jpg.
                    filePath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    takePhotoFile = new File(filePath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
                    activity.startActivityForResult(intent, 8);
                } else {
                    // If either permission is missing, both are requested together and the camera
                    // does not open on this tap; the user must tap again after granting.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
                }
                // Runs on both branches, so the popup is closed whether the camera or the
                // permission dialog comes up.
                dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    activity.startActivity(new Intent(activity, AlbumActivity.class));
                    activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Closes the window and clears any animation left on the menu layout.
     */
    private void dismiss() {
        pop.dismiss();
        ll_popup.clearAnimation();
    }
}
