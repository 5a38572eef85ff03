package com.zenbefen.android.factory.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付: goUnionpay 启动支付 (startActivityForResult), 结果在 onActivityResult 中交给 handleUnionpayBack
 */
public class UnionpayUtil {

	private Context mContext;

	private UnionpayUtil(Context context) {
		this.mContext = context;
	}

	/** one per caller, bound to its Activity */
	public static UnionpayUtil getInstance(Context context) {
		// Each call makes a new instance, so mContext is whatever was passed this time.
		return new UnionpayUtil(context);
	}

	/** param: "tn=..." (query string) or the bare transaction number */
	public void goUnionpay(String param) {
		String tn = param;
		if (param != null && param.contains("tn=")) {
			// The dummy scheme lets the text be parsed as a query: for example, "a=1&tn=123" gives
			// "123".
			tn = Uri.parse("upay://pay?" + param).getQueryParameter("tn");
		}
		// mContext must be an Activity, or the cast throws.
		UPPayAssistEx.startPay((Activity) mContext, tn);
	}

	/** data: the intent back from the pay screen; context: where to tell the user (null: the one of getInstance) */
	public void handleUnionpayBack(Intent data, Context context) {
		String result = data == null ? null : data.getStringExtra("pay_result");
		String msg;
		// Comparisons ignore case. A null or unknown pay_result counts as failure.
		if ("success".equalsIgnoreCase(result)) {
			msg = "支付成功";
		} else if ("cancel".equalsIgnoreCase(result)) {
			msg = "用户取消了支付";
		} else {
			msg = "支付失败";
		}
		Toast.makeText(context != null ? context : mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
