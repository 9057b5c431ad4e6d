/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the input of a V4 configuration write, written from its callers. A null
 * field is left unchanged; CmdWriteConfigurationRequest puts the others on the wire.
 */
package com.midarel.beacon.kit.connection;

public class BeaconConfiguration {
    public Integer measuredPower;
    public String proximityUUID;
    public Integer major;
    public Integer minor;
    /**
     * 40位十六进制，或90位加密形式；空串表示清除
     */
    public String broadcastKey;
    public Integer temperatureSamplingInterval;
    public Integer lightSamplingInterval;
    /**
     * 32位十六进制：NID 20位 + BID 12位
     */
    public String eddystoneUID;
    public String eddystoneURL;
    public byte[] eddystoneEIDIKey;
    public Integer eddystoneEIDRotK;
    public Integer eddystoneEIDCounter;
}
