/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the V4 sensor update (type 64, on the sensor characteristic), written from
 * its callers. Payload (chosen here): byte 0 the sensor type (0 light, 1 temperature, 2 moving
 * state, 3 accelerometer count), then the value bytes MidarelBeaconConnectionV4 reads.
 */
package com.midarel.beacon.kit.connection;

import java.util.Arrays;

public class CmdUpdateSensorResponse extends CmdResponse01 {

    CmdUpdateSensorResponse(byte[] bytes) {
        super(bytes);
    }

    public int getSensorType() {
        return payload(0);
    }

    public byte[] getSensorValue() {
        return Arrays.copyOfRange(bytes, 6, bytes.length - 1);
    }
}
