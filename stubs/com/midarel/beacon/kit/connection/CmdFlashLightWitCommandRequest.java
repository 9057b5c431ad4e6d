/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 3, flash the LED (payload: the 3 LED bytes), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdFlashLightWitCommandRequest extends CmdRequest {
    CmdFlashLightWitCommandRequest(Beacon beacon, byte[] led) {
        super(3, led);
    }
}
