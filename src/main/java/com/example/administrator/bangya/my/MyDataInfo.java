/*
 * Shows the signed-in servicer's profile details and lets them replace their avatar photo. Profile
 * text comes from CompanyService.mySOuyouINfo, and the last uploaded avatar URL is read back from
 * the "logoimageurl" shared preferences. The avatar flow runs in this order: the popup offers
 * camera or gallery, each behind a runtime permission check; onActivityResult crops the image,
 * scales it and saves it; tintDialog opens a blocking progress dialog and starts an OSS upload.
 * The upload callback posts to uploadResultHandler, which saves and shows the new URL and reports
 * the result. m_handler then closes the dialog one second later.
 */
package com.example.administrator.bangya.my;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.ImageUtils;
import com.example.administrator.bangya.utils.OssManagertwo;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;

public class MyDataInfo extends BaseActivity{

    private View goback;

    private ImageView digimage;
    private ProgressBar digpro;
    private AlertDialog dialog;
    private TextView name,zhanghao,phonenumber,companyname,telephone;
    /**
     * Public URL of the newly uploaded avatar; the OSS success callback sets it before posting
     * message 1, so uploadResultHandler reads the new value.
     */
    private String Imageurl;
    /**
     * This field and the dialog, digimage and digpro fields are assigned in tintDialog and used by
     * uploadResultHandler; messages are only posted after tintDialog has set them.
     */
    private TextView uploadStatusText;
    private PopupWindow pop = null;//拍照或选择照片二级界面
    private LinearLayout ll_popup;
    private View views;
    private ImageView imageView;
    private TextView textimage;
    private String servicerName;
    private View status_bar;
    private static final int FILE_SELECT_CODE = 2;//头像
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;//头像
    /**
     * Target file handed to the camera app; onActivityResult checks its size to tell a real
     * capture from a cancelled one.
     */
    private File takePhotoFile;
    /**
     * Despite its name, this is the request code for the storage permission asked for before
     * opening the gallery picker.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * Request code for the camera plus storage permission request; onRequestPermissionsResult
     * needs both granted before it opens the camera.
     */
    public static final int TAKE_PICTURE_TO = 9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_my_data_info);
        // Sizes the status_bar placeholder to the system bar height, since the bar was made
        // transparent and the layout draws under it.
        status_bar=(View)findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        // Registers this activity with ActivityColleror2; onDestroy removes it, so the two calls
        // stay paired.
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);

    }
    /**
     * Fills the profile fields from CompanyService.mySOuyouINfo; when that is null every field
     * keeps its layout default and no avatar or initials are set.
     */
    private void getData() {
        if (CompanyService.mySOuyouINfo != null) {
            name.setText(CompanyService.mySOuyouINfo.servicerInfo.servicerName);
            zhanghao.setText(CompanyService.mySOuyouINfo.servicerInfo.passportName);
            phonenumber.setText(CompanyService.mySOuyouINfo.servicerInfo.mobile);
            companyname.setText(CompanyService.mySOuyouINfo.servicerInfo.companyName);
            telephone.setText(CompanyService.mySOuyouINfo.servicerInfo.companyPhone);
            servicerName = CompanyService.mySOuyouINfo.servicerInfo.servicerName;
           // Reads the URL that uploadResultHandler saved after the last successful upload; an
           // empty string means no avatar has been uploaded yet, so only the initials are shown.
           String url=MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE).getString("url","");
            if (url!=null && !url.equals("")){
                // Loads the image as a Bitmap so setResource can wrap it in a circular
                // RoundedBitmapDrawable instead of showing it square.
                Glide.with(MyDataInfo.this).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
            // setphoto needs a non-null name because it hashes it and takes substrings of it.
            if (servicerName!=null){
                setphoto();
            }

        }

    }

    @Override
    protected void initView() {
        // The view lookups must come before getData at the end of this method, because getData
        // writes into these views.
        imageView=(ImageView)findViewById(R.id.image);
        textimage=(TextView)findViewById(R.id.textimage);
        textimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pop is assigned further down in this method, but this listener only runs on a
                // later click, after it has been created.
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        name=(TextView)findViewById(R.id.name);
        zhanghao=(TextView)findViewById(R.id.zhanghao);
        phonenumber=(TextView)findViewById(R.id.phonenumber);
        companyname=(TextView)findViewById(R.id.companyname);
        telephone=(TextView)findViewById(R.id.telephone);
        goback=(View)findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(MyDataInfo.this);
            }
        });
        // The popup and its inflated content must exist before initPhoto, which configures them
        // and wires their buttons.
        pop = new PopupWindow(MyDataInfo.this);
        views = getLayoutInflater().inflate(R.layout.item_popupwindows,null);
        ll_popup = (LinearLayout)views.findViewById(R.id.ll_popup);
        initPhoto();
        getData();
    }
    int[] colors = {
            R.drawable.servieceimagebacka5d0c5
    };
    /**
     * Builds the initials badge: characters 15 to 18 of DES.md5(servicerName) go through
     * DES.byteToInt2, and the modulo by colors.length picks the background. The md5 string must be
     * at least 19 characters long. Names longer than two characters show only their last two, so
     * "abcd" shows "cd", while "ab" shows as is.
     */
    private void setphoto(){
        String testKey = DES.md5(servicerName);
        int colorIndex = DES.byteToInt2(testKey.substring(15,19).getBytes())%colors.length;
        if (servicerName.length()>2) {
            String name = servicerName.substring(servicerName.length()-2,servicerName.length());
            textimage.setText(name);
            textimage.setBackgroundResource(colors[colorIndex]);
        }else{
            textimage.setBackgroundResource(colors[colorIndex]);
            textimage.setText(servicerName);
        }
    }
    public void initPhoto(){
        // The popup fills the whole screen so its transparent parent layout can catch taps outside
        // the button panel and dismiss it.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with focusable and outside-touchable lets back presses
        // and outside touches close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(views);
        RelativeLayout parent = (RelativeLayout)views.findViewById(R.id.parent);
        Button bt1 = (Button) views
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) views
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) views
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturing needs both the camera and storage write permission; if either is
                // missing both are requested and takeCamera runs later from
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(MyDataInfo.this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(MyDataInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyDataInfo.this,
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            TAKE_PICTURE_TO);
                } else {
                    takeCamera();
                }
                // The popup closes whichever branch ran, so a permission dialog or the camera is
                // never shown over it.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(MyDataInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyDataInfo.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        // The chooser lets the user pick which gallery app handles the pick; if no
                        // app can handle it, a toast is shown instead.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_the_file)), FILE_SELECT_CODE);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(MyDataInfo.this, "Please install a File Manager.",
                                Toast.LENGTH_SHORT).show();
                    }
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three branches are the stages of one flow: the gallery and camera results both go to
        // cropping, and the CROP_PHOTO result leads to the upload.
        if (requestCode == FILE_SELECT_CODE) {
            // A null data Intent here means the pick was cancelled, so nothing is cropped.
            if (data != null) {
                Uri uri = ImageUtils.getPhotoFromResult(this, data);
                ImageUtils.doCropPhoto(MyDataInfo.this, uri);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // A missing or zero-length file means the camera returned without saving a photo, so
            // cropping is skipped.
            if (takePhotoFile == null || takePhotoFile.length() == 0) {
                return;
            }
            // filePath is the field set by takeCamera, which names the same file as takePhotoFile.
            ImageUtils.doCropPhoto(MyDataInfo.this, new File(filePath));
        } else if (requestCode == ImageUtils.CROP_PHOTO) {
            String filePath = ImageUtils.getCroppedImage();
            if (filePath != null) {
                // Keeps only the last path segment so the scaled copy is saved under the same file
                // name; "/a/b/x.jpg" gives "x.jpg".
                String[] s = filePath.split("\\/");
                String file = s[s.length - 1];
                // Shrinks the cropped image using 200 by 200 limits before saving, so the uploaded
                // avatar file is small.
                Bitmap bitmap = ImageUtil.ratio(filePath, 200f, 200f);
                String filename = ImageUtil.saveBitmap2file(bitmap, file);
                File uploadFile2 = new File(filename);
                String tips = getString(R.string.send_it_on_the_head);
                tintDialog(tips, uploadFile2);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == TAKE_PICTURE_TO) {
            // Both permissions were requested together, so the check needs two results and both
            // granted before the camera opens.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takeCamera();
            } else {
                Utils.showShortToast(MyApplication.getContext(),getString(R.string.permissions));
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This path starts the pick intent directly, without the chooser used by the
                // gallery button.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FILE_SELECT_CODE);
            } else {
                Utils.showShortToast(MyApplication.getContext(),getString(R.string.permissions));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Absolute path of the pending camera capture, kept between takeCamera and onActivityResult.
     */
    private String filePath;
    private void takeCamera() {
        // The file is named from the current time in milliseconds, such as "<millis>.jpg", so each
        // capture gets a new file.
        filePath = getFilePath(System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoFile = new File(filePath);
        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
        // a thumbnail in the result Intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    private String getFilePath(final String filename) {
        // The directory is created on first use; the return value of mkdirs is not checked.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya/im/head";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + filename;
    }
    /**
     * Shows the upload progress dialog and starts the upload; the dialog cannot be cancelled, so
     * it stays until m_handler dismisses it after the result.
     */
    private void tintDialog(String text2, File headFile) {
        LayoutInflater Inflater = LayoutInflater.from(MyDataInfo.this);
        View view = Inflater.inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(MyDataInfo.this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 53 percent of the screen width; on a 1080 px wide display that is (int)
        // 572.4, which gives 572 px.
        p.width = (int) (d.getWidth() * 0.53); // 宽度设置为屏幕的0.53
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        uploadStatusText = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        uploadStatusText.setText(text2);
        // The object name comes from the logged-in uid, not from the photo file, so uploads by the
        // same user use the same name each time.
        String testkey = DES.md5(LoginMessage.getInstance().uid);
        final String name = testkey + ".jpg";
        sendFileHereToOss(headFile, name);
    }
    private void sendFileHereToOss(File headFile, final String name) {

        String filename = headFile.getPath();
        OssManagertwo mOssManager = OssManagertwo.getInstance(this);
        OSS ossClient = mOssManager.getOss();
        String bucketName = "example-bucket";
        // Objects go under "images/service/" in the bucket; the same prefix appears in the public
        // URL built on success.
        String objectKey = "images/service" + "/" + name;
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filename);

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The upload is asynchronous, and its callbacks reach the UI only through
        // uploadResultHandler.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                long times = System.currentTimeMillis();
                // The time query parameter gives each upload a different URL even though the
                // object key repeats, so loads by URL fetch the new image.
                Imageurl = "https://oss.example/images/service" + "/" + name + "?time=" + times;
                // Updates the chat vCard avatar with the new URL before the UI is told of success.
                ChatXmppManager.getInstance().uploadVCardHead(Imageurl);
                uploadResultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The failure is reported to the UI first; the exceptions are only logged
                // afterwards.
                uploadResultHandler.sendEmptyMessage(2);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
    /**
     * Dismisses the upload dialog; both the success and failure branches post message 1 with a
     * one-second delay so the result text stays visible first.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null) {
                switch (msg.what) {
                    case 1: //上传结果提示1s之后dismiss
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });
    /**
     * Created while the activity is built, so it runs on the main thread's looper; this lets the
     * OSS callbacks update views. Message 1 means success and message 2 means failure.
     */
    Handler uploadResultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Saves the new URL under the key that getData reads, so the avatar shows again
                // the next time the screen opens.
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("url", Imageurl);
                editor.commit();
                Glide.with(MyDataInfo.this).asBitmap().load(Imageurl).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                uploadStatusText.setText(getString(R.string.avatar_upload_successful));
                // Hands the dialog to m_handler, which closes it one second later.
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                // The failure branch shows the status image and message but does not change the
                // stored URL or the avatar.
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                uploadStatusText.setText(getString(R.string.potop_upload_failed));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            }
            return false;
        }
    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
