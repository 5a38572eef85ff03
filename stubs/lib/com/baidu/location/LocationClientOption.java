/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption.
 * LocationClient uses the timeout, the address and GPS switches; the other
 * settings tune Baidu's own service and are accepted without effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    int timeOut = 12000;
    boolean isNeedAddress;
    boolean openGps;

    public void setProdName(String prodName) {
    }

    /** How long to wait for a fix, in ms. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** The stand-in gives Android's WGS84 coordinates whatever the type. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in takes a single fix per start(). */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Also ask the GPS provider, beside the network one. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
