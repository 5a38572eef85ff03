package com.zenbefen.android.factory.util.youzan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.youzan.sdk.web.bridge.BridgeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面的分享调用 YouzanJSBridge.call("share", {title, link}): 打开系统分享
 */
public class ShareEvent extends BridgeEvent {

	private boolean chooser;

	/** chooser: true shows the system share sheet every time; false lets a default app take it */
	public ShareEvent(boolean chooser) {
		this.chooser = chooser;
	}

	@Override
	public String subscribe() {
		return "share";
	}

	@Override
	public void call(Activity activity, WebView view, String params) {
		JSONObject json;
		try {
			json = new JSONObject(params);
		} catch (JSONException e) {
			// Bad params are dropped without telling the page.
			return;
		}
		String title = json.optString("title");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title "Sale" with link "L" gives "Sale L"; a missing title gives " L".
		send.putExtra(Intent.EXTRA_TEXT, title + " " + json.optString("link"));
		// The chooser's heading is the title too.
		activity.startActivity(chooser ? Intent.createChooser(send, title) : send);
	}
}
