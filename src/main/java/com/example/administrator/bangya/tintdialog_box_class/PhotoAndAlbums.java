/*
 * Shows a bottom popup with camera, album and cancel actions, anchored to a view the caller
 * supplies. The constructor inflates and wires the popup, and start() plays the slide-in
 * animation, shows it and hides the soft keyboard. The camera button checks the camera and storage
 * permissions and either launches image capture with request code 8 or requests the permissions
 * with code 9. The album button either requests storage with code 6 or opens a multi-select
 * ImagePicker with code 10, capped by the static PHOTONUMNER. The results of these requests reach
 * the host activity's result callbacks; the only direct callback here is GobackImagePath, which
 * gets the planned photo path.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.imagepicker.ImagePicker;
import com.example.administrator.bangya.im.imagepicker.data.ImagePickType;
import com.example.administrator.bangya.im.imagepicker.utils.GlideImagePickerDisplayer;

import java.io.File;

public class PhotoAndAlbums {

  private   LinearLayout ll_popup ;
    private PopupWindow pop = null;
    private Activity activity;
    private  View vv;//点击布局控件
    private View view;
    /**
     * Optional; when set it is given the target file path each time takeCamera runs.
     */
    private GobackImagePath gobackImagePath;

    public void setGobackImagePath(GobackImagePath gobackImagePath) {
        this.gobackImagePath = gobackImagePath;
    }

    public PhotoAndAlbums(Activity activity, View v) {
        this.activity=activity;
        this.vv=v;
        initPhoto();
    }

    public void initPhoto() {
        view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
       ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup) ;
        pop = new PopupWindow(activity);
        //--设置弹出框距离边框的距离以及显示方式和背景
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable so that a
        // touch outside the popup can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);



        // Tapping anywhere on the root layout closes the popup, as the cancel button does.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //---清除特效 播完动画自动消失--
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 相机

                //进行呦手机相机权限的判断
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                    // Both permissions are already granted, so capture starts at once.
                    takeCamera();
                }else {
                    //申请权限
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);

                }
                // The popup is closed in both branches, whether the camera started or permissions
                // were requested.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //相册
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    //申请权限
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                }else {
                    // The chosen images arrive in the activity's onActivityResult under request
                    // code 10.
                    ImagePicker mImagePicker = new ImagePicker();
                    mImagePicker
                            .pickType(ImagePickType.MULTI) //设置选取类型(拍照ONLY_CAMERA   单选SINGLE   多选MULTI)
                            .maxNum(PHOTONUMNER)           //设置最大选择数量(拍照模式无效)
                            .needCamera(false)              //是否需要在界面中显示相机入口(类似微信)
                            .setName("提交")               //选中后显示(如'选择'  '完成')里面带上已经选择的数目
                            .displayer(new GlideImagePickerDisplayer()) // 设置用于加载图片的图片加载器
                            .start(activity, 10);              // REQEST_CODE_PICK 请求码，返回值在onActivityResult中获得
                }



                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

    }

    //可选图片的最大数量
    public static int PHOTONUMNER;

    /**
     * 展示
     */
    public void start() {
        //展示动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in);
        ll_popup.startAnimation(animation);
        // Shown at the bottom of the window that holds vv, with no offset.
        pop.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any open keyboard so it does not cover the popup.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private File takePhotoFile;  //调用相机拍照的文件
    private String filePath;

    public void takeCamera() {
        // The name comes from the current time in milliseconds, so a time of 1234 gives a path
        // ending in /bangya/sigin/image/1234.jpg.
        filePath = getFilePath(System.currentTimeMillis() + ".jpg");
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //设定调用相机拍摄后的存放路径
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile = new File(filePath)));
        activity.startActivityForResult(i, 8);

        // The path is reported straight after the capture activity starts, before the photo has
        // been taken, so it is where the image is expected to appear.
        if (gobackImagePath != null) {
            gobackImagePath.back(filePath);
        }
    }



    /**
     * 获取照片路径
     */
    private String getFilePath(String name) {
        // The storage directory is the root of shared external storage.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdPath + "/bangya/sigin/image");
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders on the way.
            file.mkdirs(); //创建文件目录
        }
        // Returns the folder path joined to the given name with a slash.
        return file.getAbsolutePath() + "/" + name;
    }

}
