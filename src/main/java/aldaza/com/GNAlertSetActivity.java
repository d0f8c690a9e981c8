/*
 * Edits four on/off alert settings for one alert kind, chosen by the "Type" extra and defaulting
 * to "Order". Each check box carries its config key as its tag: the type plus a suffix, such as
 * "Order_Sound". initCheck loads the stored value (true when absent), and onCheckedChanged writes
 * each change back under that tag at once, so there is no separate save step.
 */
package aldaza.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import aldaza.com.util.GNConfigHelper;
import aldaza.osp.android.R;

/**
 * 工单提醒(Type=Order)或消息提醒(Type=Message)设置：通知、显示详情、声音、振动，
 * 保存为配置项 <Type>_Notify/_Detail/_Sound/_Vibrate(默认开)
 */
public class GNAlertSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_setting);
		mType = getIntent().getStringExtra("Type");
		if (mType == null)
			mType = "Order";
		((TextView) findViewById(R.id.title)).setText("Order".equals(mType) ? R.string.order_alert : R.string.message_alert);
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initCheck(R.id.alert_notify, "_Notify");
		initCheck(R.id.alert_detail, "_Detail");
		initCheck(R.id.alert_sound, "_Sound");
		initCheck(R.id.alert_vibrate, "_Vibrate");
	}

	private void initCheck(int id, String sKey) {
		CheckBox check = (CheckBox) findViewById(id);
		check.setTag(mType + sKey);
		// setChecked runs before the listener is attached on the next line, so loading a value
		// does not write it straight back.
		check.setChecked(GNConfigHelper.getInstance(this).loadBool(mType + sKey, true));
		check.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		GNConfigHelper.getInstance(this).saveBool((String) buttonView.getTag(), isChecked);
	}
}
