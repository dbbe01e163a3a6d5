// Stand-in for the Baidu location SDK's BDLocation: a plain fix; the stand-in client never makes one.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
