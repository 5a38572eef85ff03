/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one
 * result of LocationClient, from an Android Location (WGS84 coordinates, not Baidu's
 * bd09ll) and the Geocoder's address, if any.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;
    private final Address address;

    /** location null: no fix. */
    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public int getLocType() {
        if (location == null) {
            return TypeCriteriaException;
        }
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return location == null ? 0 : location.getAccuracy();
    }

    /** null when there is no fix or the Geocoder had no address for it. */
    public Address getAddress() {
        return address;
    }
}
