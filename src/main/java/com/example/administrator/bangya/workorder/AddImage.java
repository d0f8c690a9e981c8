/*
 * Offers a bottom popup for attaching media to the record identified by tid: a system file
 * chooser, an image-and-video picker, a custom camera screen, and a list of locally saved files.
 * The constructor inflates the layout and calls initPhoto, which wires the buttons once. showPopup
 * then adjusts which buttons are visible and shows the popup. Each action either requests a
 * runtime permission or starts another activity for a result, so outcomes arrive in the hosting
 * Activity's onRequestPermissionsResult and onActivityResult under the codes held in the fields;
 * no result is handled here.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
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

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.work.Activity.TicketUploadFailedImageList;
import com.xzh.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;

public class AddImage {

    /**
     * Permission request code for the camera screen's three permissions. The same value 100 is
     * also the activity request code used when CameraActivity starts, but each arrives in a
     * different callback.
     */
    private final int GET_PERMISSION_REQUEST=100;

    /* 请求识别码 */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int FILE_SELECT_CODE = 2;
    /**
     * Permission request code sent when storage access is missing for the album picker.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * Activity request code for the generic file chooser started by takeCamera.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Permission request code sent when storage access is missing for the file chooser.
     */
    public static final int TAKE_PICTURE_TO = 9;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;

    private Button cameraButton;
    private Button cameraVideoButton;
    /* 拍照的照片存储位置 */
    private File takePhotoFile;

    private Activity activity;
    private String tid;
    private View view;
    private Button albumButton;
    private Button localSaveButton;
    /**
     * Names returned by ImageUtil for this tid when the popup was last shown; they are passed on
     * to the local-save list screen.
     */
    private ArrayList<String> allDataFileName;

    /**
     * The popup and its buttons are built once per instance; showPopup only shows the popup again.
     */
    public AddImage(Activity activity, String tid) {
        // The inflated view must exist before initPhoto runs, since initPhoto sets it as the popup
        // content and finds every button in it.
        this.activity=activity;
        pop = new PopupWindow(activity);
        view = activity.getLayoutInflater().inflate(R.layout.work_item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        this.tid=tid;
        initPhoto();
    }
    private String filePath;

    /**
     * photograph controls the camera-screen button, album controls the picker button, and file
     * controls the chooser button. A button hidden here stays hidden on later calls with this
     * instance, because nothing here sets it back to VISIBLE.
     */
    public void showPopup(View parent,boolean photograph,boolean album,boolean file) {
        if(photograph==false){
            cameraVideoButton.setVisibility(View.GONE);
        }

        if(album==false){
            albumButton.setVisibility(View.GONE);
        }
        if(file==false){
            cameraButton.setVisibility(View.GONE);
        }


        // Recomputed on each show, so the local-save button and its list match the current stored
        // names: two names make the button visible, none hide it. The concatenation passes the
        // text "null" if tid is null.
        allDataFileName = ImageUtil.getAllDataFileName("" + tid);
        if(allDataFileName.size()>0){
            localSaveButton.setVisibility(View.VISIBLE);
        }else {
            localSaveButton.setVisibility(View.GONE);
        }
        // Slides the content in with the layout's animation, then shows the popup at the bottom of
        // parent's window.
        Animation animation= AnimationUtils.loadAnimation(activity,R.anim.activity_translate_in);
        ll_popup.startAnimation(animation);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Hides the soft keyboard so it does not cover the popup.
        InputMethodManager localInputMethodManager =
                (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        localInputMethodManager.hideSoftInputFromWindow(activity.getWindow()
                .getDecorView().getWindowToken(), 0);
    }

    /**
     * 初始化弹窗
     */
    public void initPhoto() {

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);


        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
        albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        albumButton.setText(MyApplication.getContext().getString(R.string.album));
        Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        cameraVideoButton = (Button) view.findViewById(R.id.item_popupwindows_cameras);
        cameraVideoButton.setVisibility(View.VISIBLE);
        // Tapping the area around the sheet closes it. clearAnimation stops the slide-in so the
        // next showPopup starts it fresh.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This button opens the system file chooser through takeCamera once storage
                // permission is held. Without that permission, it only requests it under
                // TAKE_PICTURE_TO, and nothing here retries the chooser.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PICTURE_TO);
                } else {
                    takeCamera();
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    // Allows selecting up to 100 images or videos; the selection returns under
                    // REQUEST_LIST_CODE (0).
                    ImagePicker.getInstance()
                            .setTitle("相册与视频")//设置标题
                            .showImage(true)//设置是否展示图片
                            .showVideo(true)//设置是否展示视频
                            .setMaxCount(100)//设置最大选择图片数目
                            .setImageLoader(new GlideLoader())//设置自定义图片加载器
                            .start(activity, REQUEST_LIST_CODE); // 请求码
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cameraVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Permission checks and the camera launch happen in getPermissions; the popup
                // closes either way.
                getPermissions();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        localSaveButton= (Button) view.findViewById(R.id.bendibaocun);
        localSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The names collected in the latest showPopup go in the "files" extra; the list
                // screen's result returns with request code 404.
                Intent intent=new Intent();
                intent.setClass(activity, TicketUploadFailedImageList.class);
                intent.putExtra("files", allDataFileName);
                activity.startActivityForResult(intent,404);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }
    private void takeCamera() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }
    /**
     * Builds a path for the given name in the external image folder, creating the folder first if
     * it is missing; "a.jpg" gives ".../bangya/work/image/a.jpg" under the external storage root.
     */
    private String getFilePath(String cameraVideoPath1 ) {

        String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya/work/image";
        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath()+"/"+cameraVideoPath1;
    }

    private void getPermissions() {
        int mPermissionWriteExternalStorage=0;
        int mPermissionRecordAudio=0;
        int mPermissionCamera=0;
        // Runtime permissions exist only from API 23 (M); below that, the camera screen starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionWriteExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mPermissionRecordAudio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            mPermissionCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

            // All three permissions must be granted. If any is missing, all three are requested
            // together under GET_PERMISSION_REQUEST, and the camera screen is not started here.
            if (mPermissionWriteExternalStorage== PackageManager.PERMISSION_GRANTED&&mPermissionRecordAudio== PackageManager.PERMISSION_GRANTED&&mPermissionCamera== PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, CameraActivity.class);
                // Relative folder names for the camera screen's saved videos and images; the image
                // folder matches the one getFilePath builds.
                intent.putExtra("cameraVideoPath", "bangya/work/video");
                intent.putExtra("cameraImagePath", "bangya/work/image");
                activity.startActivityForResult(intent,100);
            } else {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(activity, permissions, GET_PERMISSION_REQUEST);
            }
        }else{
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            intent.putExtra("cameraImagePath", "bangya/work/image");
            activity.startActivityForResult(intent,100);
        }
    }
}
