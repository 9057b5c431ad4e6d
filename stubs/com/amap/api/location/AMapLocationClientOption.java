/*
 * Stand-in for AMap's AMapLocationClientOption (the AMap location SDK needs AMap's servers and a
 * key). Kept only: the stand-in client always takes one fix, the latest, and finds no address.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocationLatest;
    private boolean needAddress;

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
