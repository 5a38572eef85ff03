/*
 * Reads WeChat Pay order fields from a query string, checks them, sends the request and shows a
 * toast for the result code.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.wxpay.PayReq;
import com.tencent.wxpay.WXPay;

/**
 * 微信支付: param 为 query string (appid, partnerid, prepayid, noncestr, timestamp, package, sign)
 */
public class WXPayUtil {

	/**
	 * Used only to show toasts.
	 */
	private Context mContext;

	public WXPayUtil(Context context) {
		this.mContext = context;
	}

	public void goWXPay(String param) {
		// The prefix only gives Uri.parse a full address so getQueryParameter can decode the
		// fields; a missing field reads as null.
		Uri uri = Uri.parse("wxpay://pay?" + param);
		PayReq req = new PayReq();
		req.appId = uri.getQueryParameter("appid");
		req.partnerId = uri.getQueryParameter("partnerid");
		req.prepayId = uri.getQueryParameter("prepayid");
		req.nonceStr = uri.getQueryParameter("noncestr");
		req.timeStamp = uri.getQueryParameter("timestamp");
		req.packageValue = uri.getQueryParameter("package");
		req.sign = uri.getQueryParameter("sign");
		// If checkArgs rejects the request, nothing is sent.
		if (!req.checkArgs()) {
			Toast.makeText(mContext, "订单信息不完整，无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		int code = WXPay.pay(req);
		// OK and user-cancel get their own messages; every other code counts as failure.
		String msg = code == WXPay.ERR_OK ? "支付成功" : code == WXPay.ERR_USER_CANCEL ? "支付未完成" : "支付失败";
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
