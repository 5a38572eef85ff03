package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message in the middle of the screen.
 */
public class CustomToast {

	/**
	 * duration in ms: 3500 or more shows the long toast, less the short one.
	 */
	public static void showToast(Context context, String text, int duration) {
		// 2000 gives LENGTH_SHORT; 3500 gives LENGTH_LONG.
		Toast toast = Toast.makeText(context, text,
				duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
