/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener; see
 * LocationClient. Called on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
