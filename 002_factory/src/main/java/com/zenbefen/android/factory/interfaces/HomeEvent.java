package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * What a home screen offers to the modules it shows.
 */
public interface HomeEvent {

	void left2Right();

	void toHome();

	void rightClick();

	/**
	 * The bundle names the module to open by its "sign" key.
	 */
	void gotoChild(Bundle bundle);
}
