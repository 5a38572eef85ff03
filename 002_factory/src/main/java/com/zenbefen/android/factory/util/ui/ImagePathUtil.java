/*
 * Turns a picked file's Uri into a filesystem path. File Uris return their path directly, and
 * plain content Uris are queried for the DATA column. Document Uris are mapped by their provider
 * to a path or to a media or downloads row, with other providers giving null.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选择的文件Uri（file、content、document）对应的文件路径
 */
public class ImagePathUtil {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return getDataColumn(context, uri, null, null);
		}
		String docId = DocumentsContract.getDocumentId(uri);
		// Document ids take the form "type:rest", e.g. "primary:DCIM/a.jpg" or "image:42";
		// split[1] needs the colon to be present.
		String[] split = docId.split(":");
		String authority = uri.getAuthority();
		if ("com.android.externalstorage.documents".equals(authority)) {
			// split[1] is taken relative to the primary external storage root, whatever the volume
			// in split[0].
			return Environment.getExternalStorageDirectory() + "/" + split[1];
		} else if ("com.android.providers.downloads.documents".equals(authority)) {
			Uri contentUri = ContentUris.withAppendedId(
					Uri.parse("content://downloads/public_downloads"),
					Long.parseLong(docId));
			return getDataColumn(context, contentUri, null, null);
		} else if ("com.android.providers.media.documents".equals(authority)) {
			// Types other than video and audio use the images table, and split[1] is the row's
			// _id.
			Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
							: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return getDataColumn(context, contentUri, "_id=?",
					new String[] { split[1] });
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] args) {
		// The DATA column holds the file's absolute path.
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { column }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// A query with no rows gives null, and the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(cursor
					.getColumnIndexOrThrow(column)) : null;
		} finally {
			cursor.close();
		}
	}
}
