/*
 * Settings menu screen. The two alert entries open GNAlertSetActivity with the Type extra "Order"
 * or "Message", and the about entry opens GNAboutActivity. Quit finishes with RESULT_OK for the
 * launching activity. Back finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

public class GNSetActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the activity is recreated from saved state, it calls ReLogin and returns before any
		// layout is set.
		if ( null != savedInstanceState ) {
			GNUtilFunction.ReLogin(this);
			return ;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		findViewById(R.id.left_button).setOnClickListener(this);

		findViewById(R.id.order_alert).setOnClickListener(this);
		findViewById(R.id.message_alert).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.quit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves all five clickable views and tells them apart by ID.
		final int view = v.getId();
		
		if ( view == R.id.order_alert ) {
			Intent i = new Intent(this, GNAlertSetActivity.class);
			i.putExtra("Type", "Order");
			startActivity(i);
		}
		else if ( view == R.id.message_alert ) {
			Intent i = new Intent(this, GNAlertSetActivity.class);
			i.putExtra("Type", "Message");
			startActivity(i);
		}
		else if ( view == R.id.about ) {
			startActivity(new Intent(this, GNAboutActivity.class));
		}
		else if ( view == R.id.quit ) {			//退出。
			setResult(Activity.RESULT_OK);
			finish();
		}
		else if ( view == R.id.left_button )
			finish();
	}
}
