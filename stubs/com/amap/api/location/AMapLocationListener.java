/*
 * Stand-in for AMap's location listener (the AMap location SDK needs AMap's servers and a key):
 * told each fix or error.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
