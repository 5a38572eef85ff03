/*
 * Picks the app's own files directory, preferring external storage.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/**
	 * 应用自己的文件目录（外部存储不可用时用内部目录）
	 */
	public static String getPath(Context context) {
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}
}
