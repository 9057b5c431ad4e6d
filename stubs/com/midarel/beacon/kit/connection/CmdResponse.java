/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: a V4 reply of any version, written from its callers. Frame in CmdRequest.
 */
package com.midarel.beacon.kit.connection;

public class CmdResponse {

    protected final byte[] bytes;

    CmdResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getVersion() {
        return bytes[0] & 0xff;
    }
}
