/*
 * Stand-in for AMap's MyLocationStyle (the AMap SDK's map renderer cannot run here): how the map
 * would show the user's own place; kept, not drawn.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval;
    private int myLocationType;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }
}
