/*
 * Shows a bottom popup offering file upload, album, camera and a list of locally saved files for
 * one record, and launches the matching picker or activity. The constructor inflates the popup and
 * wires every button once; start() then picks the visible buttons and shows the popup anchored at
 * vv. Each launch goes through the fragment when one was given, otherwise through the activity, so
 * results reach that component's onActivityResult under codes 8, 402, 403 or 404. setTid must be
 * called before start, because start looks up the saved files by tid.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.activity.CameraActivity2;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.work.Activity.TicketUploadFailedImageList;
import com.xzh.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * 工作内上传图片相册的底部弹窗
 * **/
public class WorkPhotoAndlbums {
    /**
     * 上下文
     */
    private Activity activity;
    /**
     * May be null; each launcher checks it to decide whether the fragment or the activity receives
     * the result.
     */
    private Fragment fragment;


    private LinearLayout ll_popup2;
    private PopupWindow pop2 = null;
    private Button bt1, bt2, bt4, bt5;
    private View popviews;
    private LayoutInflater layoutInflater;

    /**
     * Refreshed by each start() call and sent as the "files" extra when bt5 is tapped.
     */
    private ArrayList<String> allDataFileName;
    /**
     * Defaults to 0, so without setTid the file lookup in start() uses "0".
     */
    private int tid;
    private boolean watermark;

    private View vv;

    public void setTid(int tid) {
        this.tid = tid;
    }

    public WorkPhotoAndlbums(Activity activity, View vv, LayoutInflater layoutInflater, Fragment fragment) {
        this.fragment = fragment;
        this.activity = activity;
        this.vv = vv;
        this.layoutInflater = layoutInflater;
        initPhoto2();
    }

    /**
     * Called from the constructor; calling it again would build a second popup and replace pop2
     * and the button fields.
     */
    public void initPhoto2() {
        popviews = layoutInflater.inflate(R.layout.work_item_popupwindows, null);

        ll_popup2 = (LinearLayout) popviews.findViewById(R.id.ll_popup);

        pop2 = new PopupWindow(activity);

        // The popup fills the screen, so the area around ll_popup belongs to parent, whose click
        // listener closes it.
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);

        RelativeLayout parent = (RelativeLayout) popviews.findViewById(R.id.parent);
        bt1 = (Button) popviews.findViewById(R.id.item_popupwindows_camera);
        /**
         * 上传文件
         * **/
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, the request uses TAKE_PICTURE_TO (9) and the
                // popup still closes. This handler does not open the picker after a later grant.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PICTURE_TO);
                } else {
                    takeCamera();
                }
                // Each handler dismisses the popup and clears the slide-in animation that start()
                // set on ll_popup.
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt2 = (Button) popviews.findViewById(R.id.item_popupwindows_Photo);
        bt2.setText(MyApplication.getContext().getString(R.string.album));
        Button bt3 = (Button) popviews.findViewById(R.id.item_popupwindows_cancel);
        bt4 = (Button) popviews.findViewById(R.id.item_popupwindows_cameras);
        bt5 = (Button) popviews.findViewById(R.id.bendibaocun);
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, TicketUploadFailedImageList.class);
                // Passes the list computed by the latest start(); 404 identifies this return in
                // onActivityResult.
                intent.putExtra("files", allDataFileName);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 404);
                } else {
                    activity.startActivityForResult(intent, 404);
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 相册
         * **/
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks through the application context, and requests with code 6, distinct from
                // the 9 used by the file-upload path.
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    if (fragment == null) {
                        // Both branches build the same picker (images and videos, up to 100 items,
                        // loaded with GlideLoader) and differ only in the start target.
                        ImagePicker imagePicker = ImagePicker.getInstance()
                                .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))
                                .showImage(true)
                                .showVideo(true)
                                .setMaxCount(100)
                                .setImageLoader(new GlideLoader());
                        imagePicker.start(activity, 402); // 打开相册
                    } else {
                        ImagePicker imagePicker = ImagePicker.getInstance()
                                .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))
                                .showImage(true)
                                .showVideo(true)
                                .setMaxCount(100)
                                .setImageLoader(new GlideLoader());
                        Fragment selectedFragment = fragment;
                        imagePicker.start(selectedFragment, 402); // 打开相册
                    }
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 取消
         * **/
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 拍摄
         * **/
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
    }

    private static final int REQUEST_CODE_TAKE_PHOTO = 8;

    /**
     * 上传文件
     */
    private void takeCamera() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment == null) {
            this.activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }


    public static final int TAKE_PICTURE_TO = 9;

    /**
     * Opens the camera activity on API levels below 23, where runtime checks are skipped. From 23
     * up, it opens it only when storage, audio and camera permissions are all granted.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent;
                //判断是否是小米手机，现在小米拍视频采用自定义
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    intent = new Intent(activity, CameraActivity2.class);
                } else {
                    intent = new Intent(activity, CameraActivity.class);
                }
                // Relative paths passed to the camera activities for saved videos and images.
                intent.putExtra("cameraVideoPath", "bangya/work/video");
                intent.putExtra("cameraImagePath", "bangya/work/image");

                if (fragment != null) {
                    fragment.startActivityForResult(intent, 403);
                } else {
                    activity.startActivityForResult(intent, 403);
                }

            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
                // This request reuses 403, the code of the camera launch, so the two are told
                // apart only by which callback receives them. It always goes to the activity even
                // when a fragment was given, and the camera is not opened here after a grant.
                activity.requestPermissions(permissions, 403);
            }
        } else {
            Intent intent;
            //判断是否是小米手机，现在小米拍视频采用自定义
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                intent = new Intent(activity, CameraActivity2.class);
            } else {
                intent = new Intent(activity, CameraActivity.class);
            }
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            intent.putExtra("cameraImagePath", "bangya/work/image");
            if (fragment != null) {
                fragment.startActivityForResult(intent, 403);
            } else {
                activity.startActivityForResult(intent, 403);
            }

        }
    }

    /**
     * @param photograph 是否显示拍摄
     * @param album      是否显示相册
     * @param file       是否显示上传文件
     * @param watermark  是否含有水印
     */
    public void start(boolean photograph, boolean album, boolean file, boolean watermark) {
        // Each option whose flag is false is removed from the layout with GONE.
        bt4.setVisibility(photograph ? View.VISIBLE : View.GONE);
        bt2.setVisibility(album ? View.VISIBLE : View.GONE);
        bt1.setVisibility(file ? View.VISIBLE : View.GONE);
        allDataFileName = ImageUtil.getAllDataFileName(tid + "");
        // bt5 shows only when at least one saved file name exists for tid; an empty list hides it.
        if (allDataFileName.size() > 0) {
            bt5.setVisibility(View.VISIBLE);
        } else {
            bt5.setVisibility(View.GONE);
        }
        // The slide-in animation runs on ll_popup while the popup is shown at the bottom of vv's
        // window with no offset.
        ll_popup2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        pop2.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
        // Hides the soft keyboard through the decor view's window token so it does not cover the
        // popup.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }


}
