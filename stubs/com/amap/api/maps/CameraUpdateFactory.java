/*
 * Stand-in for AMap's CameraUpdateFactory (the AMap SDK's map renderer cannot run here): makes a
 * move to a camera position.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
