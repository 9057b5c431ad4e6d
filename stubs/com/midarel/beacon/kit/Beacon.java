/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the beacon model, written from its callers. MidarelBeaconManager fills in
 * what the advertisement carries (serial number, MAC address, model, firmware, password and
 * Eddystone-only flags, and what an iBeacon frame carries); the connections fill in the rest when
 * they read the beacon. A caller reads it all through the getters.
 */
package com.midarel.beacon.kit;

import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.SecureBroadcastInterval;
import com.midarel.beacon.kit.constants.TransmitPower;

public class Beacon {

    String serialNumber;
    String macAddress;
    String hardwareModelName;
    String firmwareVersion;
    boolean isPasswordEnabled;
    boolean isEddystoneOnly;

    TransmitPower transmitPower;
    AdvertisingInterval advertisingInterval;
    int measuredPower;
    EnergySavingMode energySavingMode;
    boolean isShakingEnabled;
    BaseSettings baseSettings;
    SensorSettings sensorSettings;
    SecureBroadcastInterval secureBroadcastInterval;
    boolean isBackgroundEnhancementEnabled;
    boolean isSecretEnabled;

    boolean isIBeaconEnabled;
    String proximityUUID;
    int major;
    int minor;
    boolean isSecondIBeaconEnabled;
    String secondProximityUUID;
    int secondMajor;
    int secondMinor;
    boolean isAliBeaconEnabled;

    boolean isEddystoneUIDEnabled;
    boolean isEddystoneURLEnabled;
    boolean isEddystoneTLMEnabled;
    boolean isEddystoneEIDEnable;
    String eddystoneUID;
    String eddystoneURL;
    int eddystoneTLMInterval;

    /**
     * 温度，null表示没有读数
     */
    Integer temperature;
    /**
     * 光照，null表示没有读数
     */
    Double light;
    MovingState movingState;
    int accelerometerCount;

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

    public boolean isPasswordEnabled() {
        return isPasswordEnabled;
    }

    public TransmitPower getTransmitPower() {
        return transmitPower;
    }

    public AdvertisingInterval getAdvertisingInterval() {
        return advertisingInterval;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public EnergySavingMode getEnergySavingMode() {
        return energySavingMode;
    }

    public boolean isShakingEnabled() {
        return isShakingEnabled;
    }

    public BaseSettings getBaseSettings() {
        return baseSettings;
    }

    public SensorSettings getSensorSettings() {
        return sensorSettings;
    }

    public SecureBroadcastInterval getSecureBroadcastInterval() {
        return secureBroadcastInterval;
    }

    public boolean isBackgroundEnhancementEnabled() {
        return isBackgroundEnhancementEnabled;
    }

    public boolean isSecretEnabled() {
        return isSecretEnabled;
    }

    public boolean isIBeaconEnabled() {
        return isIBeaconEnabled;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public boolean isSecondIBeaconEnabled() {
        return isSecondIBeaconEnabled;
    }

    public String getSecondProximityUUID() {
        return secondProximityUUID;
    }

    public int getSecondMajor() {
        return secondMajor;
    }

    public int getSecondMinor() {
        return secondMinor;
    }

    public boolean isAliBeaconEnabled() {
        return isAliBeaconEnabled;
    }

    public boolean isEddystoneUIDEnabled() {
        return isEddystoneUIDEnabled;
    }

    public boolean isEddystoneURLEnabled() {
        return isEddystoneURLEnabled;
    }

    public boolean isEddystoneTLMEnabled() {
        return isEddystoneTLMEnabled;
    }

    public boolean isEddystoneEIDEnabled() {
        return isEddystoneEIDEnable;
    }

    public String getEddystoneUID() {
        return eddystoneUID;
    }

    public String getEddystoneURL() {
        return eddystoneURL;
    }

    public int getEddystoneTLMInterval() {
        return eddystoneTLMInterval;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Double getLight() {
        return light;
    }

    public MovingState getMovingState() {
        return movingState;
    }

    public int getAccelerometerCount() {
        return accelerometerCount;
    }

    /**
     * 移动状态，线上值：0静止，1移动
     */
    public enum MovingState {
        STILL, MOVING, UNKNOWN;

        public static MovingState getMovingState(int value) {
            return value == 0 ? STILL : value == 1 ? MOVING : UNKNOWN;
        }
    }
}
