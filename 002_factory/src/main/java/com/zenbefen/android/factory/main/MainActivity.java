/*
 * Plain content activity: it registers itself with MainApplication, loads the main fragment
 * layout, runs the Umeng update check, and ties the Umeng resume and pause hooks to the lifecycle.
 */
package com.zenbefen.android.factory.main;

import android.os.Bundle;

import com.zenbefen.android.app.jishixinwen.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.UmengUtil;

public class MainActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setActivity(this);
		setContentView(R.layout.main_fragment_layout);
		UmengUtil.umengUpdateAgent(this);

	}


	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.onResume(this);
	}

    @Override
    public void onPause() {
        super.onPause();

		UmengUtil.onPause(this);
    }

}
