/*
 * A dialog with no title bar that uses the custom_dialog layout; show fills in its title, message
 * and two buttons, then displays it.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 标题、内容和两个按钮的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
	}

	/**
	 * buttons[0]为确定、buttons[1]为取消；点击后关闭并调用对应的listener（可为null）
	 */
	public void show(String title, String message, String[] buttons,
			View.OnClickListener ok, View.OnClickListener cancel) {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		// buttons needs at least two entries.
		bind(R.id.dialog_ok, buttons[0], ok);
		bind(R.id.dialog_cancel, buttons[1], cancel);
		show();
	}

	private void bind(int id, String text, final View.OnClickListener l) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs; a null listener only
				// closes it.
				dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
	}
}
