/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the base settings of a beacon, written from its callers. UNKNOWN and
 * Integer.MAX_VALUE mean "keep the current value" when written.
 */
package com.midarel.beacon.kit;

import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.TransmitPower;

public class BaseSettings {

    private TransmitPower transmitPower = TransmitPower.UNKNOWN;
    private AdvertisingInterval advertisingInterval = AdvertisingInterval.UNKNOWN;
    private EnergySavingMode energySavingMode = EnergySavingMode.UNKNOWN;
    private int measuredPower = Integer.MAX_VALUE;

    public TransmitPower getTransmitPower() {
        return transmitPower;
    }

    public void setTransmitPower(TransmitPower transmitPower) {
        this.transmitPower = transmitPower;
    }

    public AdvertisingInterval getAdvertisingInterval() {
        return advertisingInterval;
    }

    public void setAdvertisingInterval(AdvertisingInterval advertisingInterval) {
        this.advertisingInterval = advertisingInterval;
    }

    public EnergySavingMode getEnergySavingMode() {
        return energySavingMode;
    }

    public void setEnergySavingMode(EnergySavingMode energySavingMode) {
        this.energySavingMode = energySavingMode;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }
}
