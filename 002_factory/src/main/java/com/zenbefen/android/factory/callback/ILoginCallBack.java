package com.zenbefen.android.factory.callback;

import android.content.Context;

import com.zenbefen.android.factory.variable.Variable;

/**
 * Told by the login screen when the user signs in or goes back; kept in Variable.LOGIIN_CALLBACK.
 */
public abstract class ILoginCallBack {

	public abstract void loginCallBack(Context context);

	public abstract void loginGoBack(Context context);

	/**
	 * After this, a sign-in or back tells no one until a new callback is stored.
	 */
	public static void clearLoginCallBack() {
		Variable.LOGIIN_CALLBACK = null;
	}
}
