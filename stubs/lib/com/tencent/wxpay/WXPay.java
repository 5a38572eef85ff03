// Stand-in for the WeChat pay app (IWXAPI.sendReq + the answer WXPayEntryActivity gets): takes a PayReq
// and answers with WeChat's errCode. Unpaid (user cancelled) unless a test calls setAnswerPaid(true).
package com.tencent.wxpay;

public final class WXPay {
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	private static boolean answerPaid;

	/** tests only */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static int pay(PayReq req) {
		if (req == null || !req.checkArgs()) {
			return ERR_COMM;
		}
		return answerPaid ? ERR_OK : ERR_USER_CANCEL;
	}
}
