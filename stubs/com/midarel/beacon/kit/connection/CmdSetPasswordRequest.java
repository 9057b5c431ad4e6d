/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 2, set the password (payload: the 16 password bytes, all zero to clear), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdSetPasswordRequest extends CmdRequest {
    CmdSetPasswordRequest(Beacon beacon, byte[] password) {
        super(2, password);
    }
}
