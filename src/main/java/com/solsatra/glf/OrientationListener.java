package com.solsatra.glf;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Watches the device orientation; when the display rotation differs from the one the activity
 * recorded, records the new one and reports it to native code with the sensor angle.
 */
final class OrientationListener extends OrientationEventListener {
	final GL2JNIActivity activity;

	OrientationListener(Context context, GL2JNIActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onOrientationChanged(int orientation) {
		// The listener reports ORIENTATION_UNKNOWN when the device lies flat; such events are
		// ignored.
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		int display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		// Only a change of display rotation is reported, so native code gets one call per
		// rotation, not one per sensor reading.
		if (display != activity.rotation) {
			activity.rotation = display;
			GL2JNILib.orientationChanged(orientation, display);
		}
	}
}
