/*
 * Two static builders that create, show and return AlertDialogs: one with a message, optional
 * input box and OK/cancel buttons reporting to OnDialogClick, and one with a list reporting the
 * chosen index to OnAlertSelectId.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提示框与选择列表
 */
public class MMAlert {

	public interface OnDialogClick {
		/** 确定；有输入框时为其文字，否则为null */
		public void onOkListener(String content);

		/** 确定后、onOkListener之前 */
		public void onClickPreListener(EditText et);

		public void onCancelListener(EditText et);
	}

	public interface OnAlertSelectId {
		public void onClick(int whichButton);
	}

	/**
	 * 提示框；hint不为null时带输入框
	 */
	public static AlertDialog showAlert(Context context, String title,
			String message, String okText, String cancelText, String hint,
			final OnDialogClick listener, boolean cancelable) {
		// A null hint means no input box; setView(null) then adds no custom view.
		final EditText et = hint == null ? null : new EditText(context);
		if (et != null) {
			et.setHint(hint);
		}
		// A null button text falls back to the built-in default label; listener must not be null.
		return new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setView(et).setCancelable(cancelable)
				.setPositiveButton(okText == null ? "确定" : okText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// onClickPreListener runs before onOkListener, and et is null when
								// there is no input box.
								listener.onClickPreListener(et);
								listener.onOkListener(et == null ? null : et
										.getText().toString());
							}
						})
				.setNegativeButton(cancelText == null ? "取消" : cancelText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// Only the cancel button calls this; dismissing with back or an
								// outside touch does not.
								listener.onCancelListener(et);
							}
						}).show();
	}

	/**
	 * 选择列表；exit不为null时作为最后一项（序号items.length）
	 */
	public static AlertDialog showAlert(Context context, String title,
			String[] items, String exit, final OnAlertSelectId listener) {
		String[] all = items;
		if (exit != null) {
			// Example: items {"A", "B"} with exit "Quit" give {"A", "B", "Quit"}, and picking
			// "Quit" reports 2.
			all = new String[items.length + 1];
			System.arraycopy(items, 0, all, 0, items.length);
			all[items.length] = exit;
		}
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(all, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// which is the index into the shown list, including the exit entry.
						listener.onClick(which);
					}
				}).show();
	}
}
