/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 0, read the configuration (no payload), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdReadConfigurationRequest extends CmdRequest {
    CmdReadConfigurationRequest(Beacon beacon) {
        super(0, new byte[0]);
    }
}
