/*
 * Runs one Alipay payment for an activity. getAlipayOrderFromNet fetches the order by id and
 * stores its three result-page URLs in shared preferences. pay then hands pay_info to PayTask on a
 * new thread and reports on the main thread through AlipayCallBack. A fetch error, or an order
 * without pay_info, goes straight to payFailListener.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.PayTask;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付: 从应用服务器取订单 (pay_info 及 successUrl/errorUrl/cancelUrl), 交给支付宝, 按结果回调
 */
public class AliPayUtil {

	public interface AlipayCallBack {
		void paySuccessListener();

		void payFailListener();

		void payCancleListener();
	}

	private Activity mActivity;
	/**
	 * Bound to the main looper, so callbacks from pay's worker thread run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private AliPayUtil(Activity activity) {
		this.mActivity = activity;
	}

	/** one per caller, bound to its Activity */
	public static AliPayUtil getInstance(Activity activity) {
		return new AliPayUtil(activity);
	}

	/** sign: the calling module; the order is looked up by orderId alone */
	public void getAlipayOrderFromNet(String orderId, String sign, DataRequestUtil dataRequestUtil,
			final AlipayCallBack callBack) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "alipay_order") + "?order_id=" + orderId;
		dataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				JSONObject order;
				try {
					order = new JSONObject(response);
				} catch (JSONException e) {
					// A body that is not JSON becomes an empty order, so blank URLs are stored
					// and, with no pay_info, the fail callback runs.
					order = new JSONObject();
				}
				saveUrls(order);
				String payInfo = order.optString("pay_info");
				if (payInfo.length() == 0) {
					callBack.payFailListener();
				} else {
					pay(payInfo, callBack);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The stored URLs are overwritten with empty strings, so none from an earlier
				// order remain.
				saveUrls(new JSONObject());
				callBack.payFailListener();
			}
		});
	}

	// this order's result pages; none when the order could not be fetched
	private void saveUrls(JSONObject order) {
		SharedPreferenceService sp = SharedPreferenceService.getInstance(mActivity);
		sp.put("successUrl", order.optString("successUrl"));
		sp.put("errorUrl", order.optString("errorUrl"));
		sp.put("cancelUrl", order.optString("cancelUrl"));
	}

	// PayTask.pay blocks: run it off the main thread, answer on it
	private void pay(final String payInfo, final AlipayCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(payInfo);
				int i = result.indexOf("resultStatus={");
				// Skips the 14 characters of "resultStatus={" and reads up to the next }. For
				// example, "resultStatus={9000};memo={}" gives 9000, while a result with no marker
				// gives an empty status, which leads to fail.
				final String status = i < 0 ? "" : result.substring(i + 14, result.indexOf('}', i));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 9000 goes to success, 6001 to cancel, and any other value to fail.
						if ("9000".equals(status)) {
							callBack.paySuccessListener();
						} else if ("6001".equals(status)) {
							callBack.payCancleListener();
						} else {
							callBack.payFailListener();
						}
					}
				});
			}
		}.start();
	}
}
