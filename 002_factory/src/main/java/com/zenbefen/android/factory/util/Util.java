package com.zenbefen.android.factory.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.HashMap;

public class Util {

	/**
	 * Logs the message with %0, %1, ... replaced by the arguments in order.
	 */
	public static void log(String msg, Object... args) {
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("%" + i, String.valueOf(args[i]));
		}
		Log.d("app_factory", msg);
	}

	/**
	 * Shows the module fragment of sign in the container: hides the one of oldSign, adds the new
	 * one (or shows it again when fmap's cached instance is already added) and commits. The
	 * bundle is the module's, already the fragment's arguments (ConfigureUtils.getFragment).
	 * Returns sign, the new current sign.
	 */
	public static String changeMainFragment(FragmentTransaction tran, int containerId,
			HashMap<String, Fragment> fmap, String oldSign, String sign, Fragment fragment,
			Bundle bundle) {
		Fragment old = oldSign == null ? null : fmap.get(oldSign);
		if (old != null && old != fragment) {
			tran.hide(old);
		}
		if (fragment.isAdded()) {
			tran.show(fragment);
		} else {
			tran.add(containerId, fragment, sign);
		}
		tran.commit();
		return sign;
	}
}
