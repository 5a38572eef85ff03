/*
 * Decodes an image file scaled down by a power-of-two sample size so it fits within about 480 by
 * 800.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HandlerImage {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 按比例缩小解码图片，不是图片时为null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode returns no bitmap and just fills outWidth and outHeight; a file
		// that cannot be decoded leaves them non-positive.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: for 1080 by 1920, sample 1 gives 540 >= 480, so sample becomes 2; then 270 <
		// 480 and 480 < 800 stops the loop, decoding at 540 by 960.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH
				|| options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
