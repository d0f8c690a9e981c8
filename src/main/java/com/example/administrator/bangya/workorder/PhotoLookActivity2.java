/*
 * Shows one image full screen in a zoomable PhotoView, decoded from the file path passed as the
 * path extra. On Lollipop and later, tapping the image finishes the activity with the
 * shared-element return transition. The decoded bitmap is held in a field and recycled in
 * onDestroy.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoLookActivity2 extends BaseActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photoview2);

        ActivityColleror2.addActivitymain(this);

        initStateBar();
        //这里直接传照片的路径进来，展示。
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        PhotoView imageView = findViewById(R.id.photo_view);
        // Decodes the whole file at full size. decodeFile returns null when the path cannot be
        // decoded, and the view is then left without an image.
        bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        //照片的点击关闭动画
        ViewCompat.setTransitionName(imageView, "image");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Lollipop the tap does nothing, but the back key still closes the screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void initStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        //释放图片
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void initView() {

    }
}
