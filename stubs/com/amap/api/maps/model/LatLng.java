/*
 * Stand-in for AMap's LatLng (the AMap SDK's map renderer cannot run here): a point, latitude first.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
