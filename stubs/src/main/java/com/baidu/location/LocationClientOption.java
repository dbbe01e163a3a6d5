// Stand-in for the Baidu location SDK's LocationClientOption: the settings are accepted and unused.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void disableCache(boolean disable) {
    }
}
