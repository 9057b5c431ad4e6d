/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 7, write the broadcast key (payload: the 20 key bytes, all zero to clear), written from its caller (BluetoothLEHelper4).
 * Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;

class CmdWriteBroadcastKeyRequest extends CmdRequest {
    CmdWriteBroadcastKeyRequest(Beacon beacon, byte[] broadcastKey) {
        super(7, broadcastKey);
    }
}
