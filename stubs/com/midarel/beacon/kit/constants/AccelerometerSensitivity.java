/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: written from its callers. The constants are declared in wire order: the
 * ordinal is the raw value written to and read from the beacon (chosen here; the first commit holds
 * only the names it uses), and UNKNOWN, last, stands for any other value.
 */
package com.midarel.beacon.kit.constants;

public enum AccelerometerSensitivity {
    DISABLED, LOW, MEDIUM, HIGH, UNKNOWN;

    public static AccelerometerSensitivity getAccleromerterSensitivity(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }

    public static byte getAccelerometerSensitivityValue(AccelerometerSensitivity sensitivity) {
        return (byte) sensitivity.ordinal();
    }
}
