/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the beacon model, written from its callers. MidarelBeaconManager fills in
 * what the advertisement carries (serial number, MAC address, model, firmware, password and
 * Eddystone-only flags).
 */
package com.midarel.beacon.kit;

public class Beacon {

    String serialNumber;
    String macAddress;
    String hardwareModelName;
    String firmwareVersion;
    boolean isPasswordEnabled;
    boolean isEddystoneOnly;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getHardwareModelName() {
        return hardwareModelName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isEddystoneOnly() {
        return isEddystoneOnly;
    }
}
