package com.zenbefen.android.factory.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * The launcher: opens the home screen the template's "mainUI" names, handing on the "extra"
 * bundle (a module sign to open; without one, the first module's), and goes away.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> home;
		// A missing or unknown "mainUI" comes back as tabbed, so it lands in the default branch.
		switch (ConfigureUtils.getMainUI()) {
		case slide:
			home = MainSlideActivity.class;
			break;
		case slideOnlyRight:
			home = MainSlideOnlyRightActivity.class;
			break;
		default:
			home = MainTabActivity.class;
		}
		Intent intent = new Intent(this, home);
		Bundle extra = getIntent().getBundleExtra("extra");
		// With an empty module list the extra stays null, and the home gets no sign.
		if (extra == null && !ConfigureUtils.module_list.isEmpty()) {
			extra = new Bundle();
			extra.putString("sign", (String) ConfigureUtils.module_list.get(0).get("sign"));
		}
		intent.putExtra("extra", extra);
		startActivity(intent);
		// This is finished so that back from the home does not return to it.
		finish();
	}
}
