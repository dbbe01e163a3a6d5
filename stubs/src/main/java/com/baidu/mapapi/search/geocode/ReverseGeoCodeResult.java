// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: only ever carries an error, no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private AddressComponent addressDetail;
    private String address;
    private LatLng location;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
