/*
 * Handles the page's "appPay" bridge call. The params JSON is parsed once; the WeChat branch
 * rebuilds every field as a query string for WXPayUtil, which reads them back by name. Otherwise
 * AliPayUtil fetches the order by order_id and the module's sign, and when the result arrives,
 * loads the matching preference address into the same WebView.
 */
package com.zenbefen.android.factory.util.youzan;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.sdk.web.bridge.BridgeEvent;
import com.zenbefen.android.factory.AliPayUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.utils.WXPayUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 页面的支付调用 YouzanJSBridge.call("appPay", params):
 * pay_type "weixin": params 的其余字段 (appid, partnerid, prepayid, noncestr, timestamp, package, sign) 交给微信支付;
 * 否则按 order_id 走支付宝, 结果页 (successUrl/errorUrl/cancelUrl) 在本页打开
 */
public class AppPayEvent extends BridgeEvent {

	/**
	 * The module sign, passed on to the Alipay order request.
	 */
	private String sign;

	public AppPayEvent(String sign) {
		this.sign = sign;
	}

	@Override
	public String subscribe() {
		return "appPay";
	}

	@Override
	public void call(final Activity activity, final WebView view, String params) {
		JSONObject json;
		try {
			// Params that are not JSON are ignored and nothing happens.
			json = new JSONObject(params);
		} catch (JSONException e) {
			return;
		}
		if ("weixin".equals(json.optString("pay_type"))) {
			// The builder encodes each key and value, and WXPayUtil's getQueryParameter decodes
			// them back. pay_type is carried along too and is not read there.
			Uri.Builder query = new Uri.Builder();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				query.appendQueryParameter(key, json.optString(key));
			}
			new WXPayUtil(activity).goWXPay(query.build().getEncodedQuery());
			return;
		}
		// The result addresses are read when a callback fires, not when the payment starts, so
		// later changes to them are seen.
		final SharedPreferenceService sp = SharedPreferenceService.getInstance(activity);
		// A missing order_id is sent as "".
		AliPayUtil.getInstance(activity).getAlipayOrderFromNet(json.optString("order_id"), sign,
				DataRequestUtil.getInstance(activity), new AliPayUtil.AlipayCallBack() {
					@Override
					public void paySuccessListener() {
						load(sp.get("successUrl", ""));
					}

					@Override
					public void payFailListener() {
						load(sp.get("errorUrl", ""));
					}

					@Override
					public void payCancleListener() {
						load(sp.get("cancelUrl", ""));
					}

					private void load(String url) {
						// An empty stored address leaves the page as it is.
						if (!TextUtils.isEmpty(url)) {
							view.loadUrl(url);
						}
					}
				});
	}
}
