/*
 * Converts each sensor reading into an orientation angle in degrees from 0 to 359. When the X/Y
 * component is too small relative to Z, the value stays ORIENTATION_UNKNOWN (-1).
 */
package com.example.administrator.bangya.im.callback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MySersorEventListener implements SensorEventListener {

	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;

	public static final int ORIENTATION_UNKNOWN = -1;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int orientation = ORIENTATION_UNKNOWN;
		float[] values = event.values;
		float X = -values[_DATA_X];
		float Y = -values[_DATA_Y];
		float Z = -values[_DATA_Z];
		float magnitude = X * X + Y * Y;
		// Don't trust the angle if the magnitude is small compared to the y
		// value
		if (magnitude * 4 >= Z * Z) {
			// 屏幕旋转时
			float OneEightyOverPi = 57.29577957855f;
			// The constant is 180/π, converting radians to degrees. Raw values (9.8, 0, 0) give
			// atan2(0, -9.8) = 180°, so orientation = 90 - 180 = -90, normalized to 270.
			float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			orientation = 90 - (int) Math.round(angle);
			// normalize to 0 - 359 range
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
	}

}
