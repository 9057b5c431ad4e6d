/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the sensor settings of a beacon, written from its callers. -2 and UNKNOWN
 * mean "keep the current value" when written.
 */
package com.midarel.beacon.kit;

import com.midarel.beacon.kit.constants.AccelerometerSensitivity;

public class SensorSettings {

    private int temperatureSamplingInterval = -2;
    private int lightSamplingInterval = -2;
    private AccelerometerSensitivity accelerometerSensitivity = AccelerometerSensitivity.UNKNOWN;

    public int getTemperatureSamplingInterval() {
        return temperatureSamplingInterval;
    }

    public void setTemperatureSamplingInterval(int temperatureSamplingInterval) {
        this.temperatureSamplingInterval = temperatureSamplingInterval;
    }

    public int getLightSamplingInterval() {
        return lightSamplingInterval;
    }

    public void setLightSamplingInterval(int lightSamplingInterval) {
        this.lightSamplingInterval = lightSamplingInterval;
    }

    public AccelerometerSensitivity getAccelerometerSensitivity() {
        return accelerometerSensitivity;
    }

    public void setAccelerometerSensitivity(AccelerometerSensitivity accelerometerSensitivity) {
        this.accelerometerSensitivity = accelerometerSensitivity;
    }
}
