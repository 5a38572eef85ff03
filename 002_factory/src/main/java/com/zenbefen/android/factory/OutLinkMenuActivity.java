/*
 * Shares a page through the system chooser: the "title" extra becomes the subject and "content"
 * plus "content_url" the text. The activity finishes with RESULT_OK once the chooser returns.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享网页：extras title、content、pic_url、content_url；用系统分享面板分享标题与链接，返回后结束并带回结果
 */
public class OutLinkMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is built translucent and shows no
		// screen of its own behind the chooser.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		// On recreation the chooser has already been started, so launching it again would open a
		// second one.
		if (savedInstanceState != null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("title"))
				.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("content") + " "
						+ getIntent().getStringExtra("content_url"));
		startActivityForResult(Intent.createChooser(send, "分享到"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK is reported whatever resultCode says, including a cancelled share.
		setResult(RESULT_OK);
		finish();
	}
}
