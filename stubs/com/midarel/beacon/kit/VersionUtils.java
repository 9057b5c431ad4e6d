/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: firmware version checks, written from their callers. A firmware version
 * reads "major.minor", e.g. "3.1".
 */
package com.midarel.beacon.kit;

public class VersionUtils {

    public static boolean isAbove2_3(Beacon beacon) {
        return isAbove(beacon, 2, 3);
    }

    public static boolean isAbove3_0(Beacon beacon) {
        return isAbove(beacon, 3, 0);
    }

    public static boolean isAbove3_1(Beacon beacon) {
        return isAbove(beacon, 3, 1);
    }

    public static boolean isAbove4_0(Beacon beacon) {
        return isAbove(beacon, 4, 0);
    }

    /**
     * 固件版本是否不低于major.minor
     */
    private static boolean isAbove(Beacon beacon, int major, int minor) {
        String[] parts = beacon.getFirmwareVersion().split("\\.");
        try {
            int beaconMajor = Integer.parseInt(parts[0]);
            int beaconMinor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return beaconMajor > major || beaconMajor == major && beaconMinor >= minor;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
