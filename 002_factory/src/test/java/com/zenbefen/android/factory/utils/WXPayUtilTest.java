/*
 * Checks WXPayUtil.goWXPay on its key=value pay string. Without partnerid, noncestr, timestamp,
 * package and sign it must toast that the order is incomplete. With every field given, the payment
 * still ends unpaid with the "payment not completed" toast.
 */
package com.zenbefen.android.factory.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayUtilTest {
	@Test
	public void refusesParamWithoutOrderFields_thenShowsUnpaidAnswer() {
		WXPayUtil util = new WXPayUtil(RuntimeEnvironment.getApplication());
		util.goWXPay("appid=wx1&prepayid=p1&type=weixin");
		assertEquals("订单信息不完整，无法支付", ShadowToast.getTextOfLatestToast());
		util.goWXPay("appid=wx1&partnerid=1900&prepayid=p1&noncestr=n1&timestamp=1700000000&package=Sign=WXPay&sign=AB12&type=weixin");
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}
}
