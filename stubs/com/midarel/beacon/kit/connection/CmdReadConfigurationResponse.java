/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the reply to the V4 configuration read (type 0), written from its callers.
 * Frame in CmdRequest.
 *
 * Payload (chosen here; offsets in the payload):
 *   0      transmit power        1  advertising interval     (wire values of the constants enums)
 *   2      measured power, signed byte                       3  energy saving mode
 *   4      flags: bit 0 shaking, 1 iBeacon, 2 background enhancement, 3 Eddystone UID,
 *          4 Eddystone URL, 5 Eddystone TLM, 6 Eddystone EID, 7 AliBeacon
 *   5-20   proximity UUID        21-22 major, 23-24 minor (big-endian)
 *   25-28  secure broadcast interval in seconds, little-endian
 *   29-30  temperature sampling interval, 31-32 light sampling interval (little-endian)
 *   33     accelerometer sensitivity
 *   34-43  Eddystone NID         44-49 Eddystone BID
 *   50-51  Eddystone TLM interval in seconds, little-endian
 *   52     length n of the Eddystone URL, then the URL in ASCII (n bytes)
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.MidarelUtils;
import com.midarel.beacon.kit.constants.AccelerometerSensitivity;
import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.SecureBroadcastInterval;
import com.midarel.beacon.kit.constants.TransmitPower;

import java.nio.charset.Charset;
import java.util.Arrays;

public class CmdReadConfigurationResponse extends CmdResponse01 {

    CmdReadConfigurationResponse(byte[] bytes) {
        super(bytes);
    }

    public TransmitPower getTransmitPower() {
        return TransmitPower.getTransmitPower(payload(0));
    }

    public AdvertisingInterval getAdvertisingInterval() {
        return AdvertisingInterval.getAdvertisingInterval(payload(1));
    }

    public int getMeasuredPower() {
        return (byte) payload(2);
    }

    public EnergySavingMode getEnergySavingMode() {
        return EnergySavingMode.getEnergySavingMode(payload(3));
    }

    public boolean isShakingEnabled() {
        return flag(0);
    }

    public boolean isIBeaconEnabled() {
        return flag(1);
    }

    public boolean isBackgroundEnhancementEnabled() {
        return flag(2);
    }

    public boolean isEddystoneUIDEnabled() {
        return flag(3);
    }

    public boolean isEddystoneURLEnabled() {
        return flag(4);
    }

    public boolean isEddystoneTLMEnabled() {
        return flag(5);
    }

    public boolean isEddystoneEIDEnabled() {
        return flag(6);
    }

    public boolean isAliBeaconEnabled() {
        return flag(7);
    }

    public String getProximityUUID() {
        String hex = hex(5, 16);
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20, 32);
    }

    public int getMajor() {
        return payload(21) << 8 | payload(22);
    }

    public int getMinor() {
        return payload(23) << 8 | payload(24);
    }

    public SecureBroadcastInterval getSecureBroadcastInterval() {
        return MidarelUtils.getSecureBroadcastInterval(payload(25) | payload(26) << 8 | payload(27) << 16 | payload(28) << 24);
    }

    public int getTemperatureSamplingInterval() {
        return payload(29) | payload(30) << 8;
    }

    public int getLightSamplingInterval() {
        return payload(31) | payload(32) << 8;
    }

    public AccelerometerSensitivity getAccelerometerSensitivity() {
        return AccelerometerSensitivity.getAccleromerterSensitivity(payload(33));
    }

    public String getEddystoneNID() {
        return hex(34, 10);
    }

    public String getEddystoneBID() {
        return hex(44, 6);
    }

    public int getEddystoneTLMInterval() {
        return payload(50) | payload(51) << 8;
    }

    public String getEddystoneURL() {
        return new String(bytes, 5 + 53, payload(52), Charset.forName("US-ASCII"));
    }

    private boolean flag(int bit) {
        return (payload(4) >> bit & 1) != 0;
    }

    private String hex(int index, int length) {
        return MidarelUtils.bytesToHex(Arrays.copyOfRange(bytes, 5 + index, 5 + index + length));
    }
}
