/*
 * Callback pair through which a location request reports whether a usable fix arrived.
 */
package com.zenbefen.android.factory.listeners;

public interface CurrentLocationListener {

	public void onReceiveLocationSuccess();

	public void onReceiveLocationFail();

}
