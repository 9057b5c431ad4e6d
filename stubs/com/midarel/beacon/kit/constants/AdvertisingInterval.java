/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: written from its callers. The constants are declared in wire order: the
 * ordinal is the raw value written to and read from the beacon (chosen here; the first commit holds
 * only the names it uses), and UNKNOWN, last, stands for any other value.
 */
package com.midarel.beacon.kit.constants;

/**
 * 广播间隔（毫秒）
 */
public enum AdvertisingInterval {
    ADVERTISING_INTERVAL_100, ADVERTISING_INTERVAL_200, ADVERTISING_INTERVAL_500,
    ADVERTISING_INTERVAL_1000, ADVERTISING_INTERVAL_2000, UNKNOWN;

    public static AdvertisingInterval getAdvertisingInterval(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
