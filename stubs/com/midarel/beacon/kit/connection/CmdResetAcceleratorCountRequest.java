/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 6, reset the accelerometer count (no payload), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdResetAcceleratorCountRequest extends CmdRequest {
    CmdResetAcceleratorCountRequest(Beacon beacon) {
        super(6, new byte[0]);
    }
}
