/*
 * Shows a date picker and a 24-hour time picker set to the current moment, and mirrors each change
 * into the title as a "year-month-day hour:minute" string. Both change listeners rebuild that
 * string from all five m* fields, so each listener only updates its own part. Either button
 * returns the string under the "time" extra with RESULT_OK and finishes.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import aldaza.osp.android.R;

import java.util.Calendar;

public class GNDateTimeActivity extends Activity {
	
	/**
	 * Built without zero padding, so hour 9 and minute 7 give "9:7".
	 */
	private String sTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar cal;
	private int mYear;
	private int mMonth;
	/**
	 * Held 1-based for display, unlike the 0-based month the DatePicker uses.
	 */
	private int mDay;
	
	private int mHour;
	private int mMinute;
	
	// 标题
	private TextView Title;
	private ImageButton leftButton;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datetime_dialog);
		
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so January becomes 1 here; init below reads MONTH again
		// because the picker needs the 0-based value.
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mHour = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);
		
		// 日期控件
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// 时间控件
		timePicker = (TimePicker) findViewById(R.id.timePicker);

		datePicker.init(mYear, cal.get(Calendar.MONTH), mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				mYear = year;   
				// monthOfYear is 0-based, so index 11 is stored as 12.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				sTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute;
				Title.setText(sTime);
			}
			});

		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				sTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute;
				Title.setText(sTime);
			}
		});

		leftButton = (ImageButton) findViewById(R.id.left_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
		        mIntent.putExtra("time", sTime);        
		        // Returns RESULT_OK just as the OK button does, so the caller gets the current
		        // selection from either button.
		        GNDateTimeActivity.this.setResult(RESULT_OK, mIntent); 
	            GNDateTimeActivity.this.finish();
			}
		});
		
		Button  okbutton = (Button) findViewById(R.id.ok_button);
		okbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent mIntent = new Intent();
	                mIntent.putExtra("time", sTime);        
	                GNDateTimeActivity.this.setResult(RESULT_OK, mIntent);
	                GNDateTimeActivity.this.finish();			
			}
		});

		// 初始化提示
		sTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute;
		// The listeners above write to Title, so this lookup must happen before any picker change
		// is delivered.
		Title = (TextView) findViewById(R.id.titleText);
		Title.setText(sTime);
	}

}
