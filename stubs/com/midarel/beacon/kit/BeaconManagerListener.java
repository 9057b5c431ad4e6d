/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the listener of MidarelBeaconManager, written from its one caller
 * (SpotRecommendController). Its methods are called on the main thread.
 */
package com.midarel.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
    /**
     * 发现新的beacon
     */
    void onNewBeacon(Beacon beacon);

    /**
     * beacon离开范围
     */
    void onGoneBeacon(Beacon beacon);

    /**
     * 定时更新范围内的beacon
     */
    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
