// Stand-in for the WeChat pay SDK's request (com.tencent.mm.opensdk.modelpay.PayReq): the order fields of one payment.
package com.tencent.wxpay;

public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;

	/** true when every order field is given, as the SDK checks before sending */
	public boolean checkArgs() {
		for (String s : new String[] { appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign }) {
			if (s == null || s.length() == 0) {
				return false;
			}
		}
		return true;
	}
}
