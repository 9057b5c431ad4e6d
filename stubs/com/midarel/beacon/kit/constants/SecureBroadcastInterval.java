/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: written from its callers. On the wire the interval is a count of seconds
 * (chosen here: 0, 5, 60, 3600, 86400 in declaration order); MidarelUtils converts both ways, and
 * UNKNOWN stands for any other count.
 */
package com.midarel.beacon.kit.constants;

public enum SecureBroadcastInterval {
    DISABLED,
    SECURE_BROADCAST_INTERVAL_5_SECONDS,
    SECURE_BROADCAST_INTERVAL_1_MINUTE,
    SECURE_BROADCAST_INTERVAL_1_HOUR,
    SECURE_BROADCAST_INTERVAL_1_DAY,
    UNKNOWN
}
