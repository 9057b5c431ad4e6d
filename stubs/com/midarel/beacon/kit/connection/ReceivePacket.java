/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: joins the notification packets of one V4 reply, written from its caller
 * (BluetoothLEHelper4). The frame (in CmdRequest) gives the length in its header.
 */
package com.midarel.beacon.kit.connection;

class ReceivePacket {

    private byte[] bytes = new byte[0];

    /**
     * @return 1 还需要更多数据包，2 接收完整，3 出错（长度或校验不符）
     */
    public int appendPacketBytes(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return 3;
        }
        byte[] joined = new byte[bytes.length + packet.length];
        System.arraycopy(bytes, 0, joined, 0, bytes.length);
        System.arraycopy(packet, 0, joined, bytes.length, packet.length);
        bytes = joined;
        if (bytes.length < 5) {
            return 1;
        }
        int total = 6 + (bytes[3] & 0xff) + ((bytes[4] & 0xff) << 8);
        if (bytes.length < total) {
            return 1;
        }
        if (bytes.length > total || CmdRequest.checksum(bytes, total - 1) != bytes[total - 1]) {
            return 3;
        }
        return 2;
    }

    public byte[] getReceivedPacketBytes() {
        return bytes;
    }
}
