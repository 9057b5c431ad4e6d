/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 5, reload the sensor data (no payload), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdReloadSensorDataRequest extends CmdRequest {
    CmdReloadSensorDataRequest(Beacon beacon) {
        super(5, new byte[0]);
    }
}
