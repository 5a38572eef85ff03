/*
 * Stand-in for the Baidu location SDK's com.baidu.location.Address: the
 * parts of the street address LocationClient reads from Android's Geocoder.
 */
package com.baidu.location;

public class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    /** The whole address, e.g. "中国上海市上海市黄浦区南京东路1号". */
    public final String address;

    Address(android.location.Address a) {
        country = a.getCountryName();
        province = a.getAdminArea();
        city = a.getLocality();
        district = a.getSubLocality();
        street = a.getThoroughfare();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            lines.append(a.getAddressLine(i));
        }
        address = lines.toString();
    }
}
