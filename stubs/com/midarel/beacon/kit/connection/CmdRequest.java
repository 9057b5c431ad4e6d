/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the common base of the V4 command requests, written from their callers.
 *
 * V4 frame (chosen here; the first commit holds only the command types), the same both ways:
 *   byte 0      version, 1
 *   byte 1      command type (0 read configuration .. 7 broadcast key; 64 sensor update, replies only)
 *   byte 2      result code: 0 in requests; in replies 0 OK, 1 invalid data, 3 not authorized
 *   bytes 3-4   payload length n, little-endian
 *   bytes 5-    payload (n bytes)
 *   last byte   XOR of all bytes before it
 * BluetoothLEHelper4 writes a request in packets of 20 bytes; replies come back the same way.
 */
package com.midarel.beacon.kit.connection;

class CmdRequest {

    private final int cmdType;
    private final byte[] payload;

    CmdRequest(int cmdType, byte[] payload) {
        this.cmdType = cmdType;
        this.payload = payload;
    }

    public int getCmdType() {
        return cmdType;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[payload.length + 6];
        bytes[0] = 1;
        bytes[1] = (byte) cmdType;
        bytes[3] = (byte) (payload.length & 0xff);
        bytes[4] = (byte) (payload.length >> 8 & 0xff);
        System.arraycopy(payload, 0, bytes, 5, payload.length);
        bytes[bytes.length - 1] = checksum(bytes, bytes.length - 1);
        return bytes;
    }

    static byte checksum(byte[] bytes, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }
}
