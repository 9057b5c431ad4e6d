/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: a version-1 V4 reply, written from its callers. Frame in CmdRequest; the
 * payload starts at byte 5.
 */
package com.midarel.beacon.kit.connection;

public class CmdResponse01 extends CmdResponse {

    CmdResponse01(byte[] bytes) {
        super(bytes);
    }

    public int getType() {
        return bytes[1] & 0xff;
    }

    public int getResultCode() {
        return bytes[2] & 0xff;
    }

    /**
     * 数据区第index个字节（无符号）
     */
    int payload(int index) {
        return bytes[5 + index] & 0xff;
    }
}
