/*
 * Checks UnionpayUtil end to end under Robolectric. goUnionpay must start the UnionPay screen for
 * a result, with the tn taken from the pay string. handleUnionpayBack must then turn that screen's
 * answer, or a missing answer, into a toast.
 */
package com.zenbefen.android.factory.unionpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionpayUtilTest {
	@Test
	public void startsPayForResult_andTellsTheResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnionpayUtil util = UnionpayUtil.getInstance(activity);
		util.goUnionpay("tn=201907011234&mode=01");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UPPayActivity.class.getName(), started.intent.getComponent().getClassName());
		// Only create() runs. The stub screen's onCreate sets its result and finishes at once, and
		// with no answer set by a test that result is pay_result "cancel", the user-cancelled
		// toast.
		Activity pay = Robolectric.buildActivity(UPPayActivity.class, started.intent).create().get();
		Intent back = shadowOf(pay).getResultIntent();
		assertEquals("201907011234", started.intent.getStringExtra("tn"));
		util.handleUnionpayBack(back, null);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		// A null intent, as when no result came back, must give the "payment failed" toast.
		util.handleUnionpayBack(null, null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
