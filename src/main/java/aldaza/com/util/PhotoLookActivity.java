/*
 * Shows the image file named by the "filePath" extra in a single full-screen ImageView, loaded
 * through ImageUtil.ratio with 2048 by 2048 limits, and finishes on any tap.
 */
package aldaza.com.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 查看收到的图片文件(extra "filePath")，点击关闭
 */
public class PhotoLookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// FIT_CENTER keeps the aspect ratio and centres the whole picture.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(ImageUtil.ratio(getIntent().getStringExtra("filePath"), 2048f, 2048f));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
