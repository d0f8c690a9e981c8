/*
 * Shows the about screen: the version text from resources, and then either the pending update's
 * version and feature text or a no-update message, all read from the GNUpdate singleton. Tapping
 * the update text starts the APK download unless one is already running. The only other registered
 * click is the left button, which closes the screen.
 */
package aldaza.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import aldaza.com.util.GNUpdate;
import aldaza.osp.android.R;

/**
 * 关于：显示当前版本；有新版本时显示新版本说明，点击下载更新
 */
public class GNAboutActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViewById(R.id.left_button).setOnClickListener(this);
		// the module's own version, the one GNUpdate compares with the server's
		((TextView) findViewById(R.id.version)).setText(getString(R.string.version_label) + getString(R.string.version));
		TextView update = (TextView) findViewById(R.id.update);
		GNUpdate updater = GNUpdate.getInstance(this);
		if (updater.hasNewVersion()) {
			// The update line gets a click listener only in this branch, so onClick's update case
			// can be reached only after a new version was reported.
			update.setText(getString(R.string.new_version_label) + updater.getNewVersion() + "\n" + updater.getNewFeature());
			update.setOnClickListener(this);
		} else {
			update.setText(R.string.no_new_version);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update) {
			GNUpdate updater = GNUpdate.getInstance(this);
			if (!updater.isApkDownloading())
				updater.StartDownloadApk();
			// The toast shows on every tap, even when a download was already running and no new
			// one was started.
			Toast.makeText(this, R.string.update_downloading, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}
}
