/*
 * Lets the user choose photo or video, starts the system camera with a new file as its output
 * target, and returns that file's path once the camera reports success. The file chosen in capture
 * links the request to its result, so it is saved with the instance state and read back in
 * onCreate.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.administrator.bangya.R;

import java.io.File;

/**
 * 拍照或录像（系统相机），结果与 CameraActivity2 相同：
 * 照片 resultCode 11 带 "imagePath"，视频 resultCode 12 带 "videoPath"。
 * 保存目录由 "cameraImagePath" / "cameraVideoPath"（外部存储下的相对目录）指定，"craema" 为 true 时只拍照
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int CAPTURE_SUCCESS = 11;
    private static final int RECORD_SUCCESS = 12;
    private File outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated; without restoring the path here,
        // the result would be lost.
        if (savedInstanceState != null && savedInstanceState.getString("outFile") != null) {
            outFile = new File(savedInstanceState.getString("outFile"));
        }
        setContentView(R.layout.activity_camera);
        findViewById(R.id.camera_photo).setOnClickListener(this);
        findViewById(R.id.camera_cancel).setOnClickListener(this);
        View video = findViewById(R.id.camera_video);
        video.setOnClickListener(this);
        if (getIntent().getBooleanExtra("craema", false)) {
            video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_photo) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, "cameraImagePath", ".jpg", CAPTURE_SUCCESS);
        } else if (id == R.id.camera_video) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, "cameraVideoPath", ".mp4", RECORD_SUCCESS);
        } else {
            // Any other clicked view, here the cancel button, closes the screen without setting a
            // result.
            finish();
        }
    }

    private void capture(String action, String dirExtra, String suffix, int requestCode) {
        String dir = getIntent().getStringExtra(dirExtra);
        // Without the extra, photos and videos both go under bangya/image. Each file is named with
        // the current time in milliseconds.
        File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? "bangya/image" : dir);
        if (!folder.exists()) folder.mkdirs();
        outFile = new File(folder, System.currentTimeMillis() + suffix);
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws. The grant flags let the camera app write to the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outFile != null) outState.putString("outFile", outFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, or if the file is missing, the activity stays open so the user can try again.
        if (resultCode != RESULT_OK || outFile == null || !outFile.exists()) return;
        Intent intent = new Intent();
        // The result code is the request code, 11 or 12, not RESULT_OK, so callers must check for
        // those values.
        intent.putExtra(requestCode == CAPTURE_SUCCESS ? "imagePath" : "videoPath", outFile.getAbsolutePath());
        setResult(requestCode, intent);
        finish();
    }
}
