/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 4, reset to factory settings (no payload), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdResetToFactoryRequest extends CmdRequest {
    CmdResetToFactoryRequest(Beacon beacon) {
        super(4, new byte[0]);
    }
}
