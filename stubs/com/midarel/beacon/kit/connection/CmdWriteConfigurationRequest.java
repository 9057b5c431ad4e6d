/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: V4 command 1, write the configuration, written from its caller
 * (BluetoothLEHelper4). Frame in CmdRequest.
 *
 * Payload (chosen here): a 16-bit little-endian mask of the fields present, then each present field
 * in bit order:
 *   bit 0  measured power, 1 signed byte
 *   bit 1  proximity UUID, 16 bytes
 *   bit 2  major, 2 bytes big-endian          bit 3  minor, 2 bytes big-endian
 *   bit 4  broadcast key: 1 length byte, then the key string in ASCII (40 hex characters, the
 *          90-character encrypted form, or empty to clear)
 *   bit 5  temperature sampling interval, 2 bytes little-endian
 *   bit 6  light sampling interval, 2 bytes little-endian
 *   bit 7  Eddystone UID, 16 bytes (NID 10 + BID 6)
 *   bit 8  Eddystone URL: 1 length byte, then the URL in ASCII
 *   bit 9  Eddystone EID identity key, 16 bytes
 *   bit 10 Eddystone EID rotation exponent, 1 byte
 *   bit 11 Eddystone EID counter, 4 bytes little-endian
 */
package com.midarel.beacon.kit.connection;

import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.MidarelUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

class CmdWriteConfigurationRequest extends CmdRequest {

    CmdWriteConfigurationRequest(Beacon beacon, BeaconConfiguration configuration) {
        super(1, toPayload(configuration));
    }

    private static byte[] toPayload(BeaconConfiguration c) {
        Charset ascii = Charset.forName("US-ASCII");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int mask = 0;
        if (c.measuredPower != null) {
            mask |= 1;
            out.write(c.measuredPower);
        }
        if (c.proximityUUID != null) {
            mask |= 2;
            out.write(MidarelUtils.HexString2Bytes(c.proximityUUID.replace("-", "")), 0, 16);
        }
        if (c.major != null) {
            mask |= 4;
            out.write(c.major >> 8);
            out.write(c.major);
        }
        if (c.minor != null) {
            mask |= 8;
            out.write(c.minor >> 8);
            out.write(c.minor);
        }
        if (c.broadcastKey != null) {
            mask |= 16;
            out.write(c.broadcastKey.length());
            out.write(c.broadcastKey.getBytes(ascii), 0, c.broadcastKey.length());
        }
        if (c.temperatureSamplingInterval != null) {
            mask |= 32;
            out.write(c.temperatureSamplingInterval);
            out.write(c.temperatureSamplingInterval >> 8);
        }
        if (c.lightSamplingInterval != null) {
            mask |= 64;
            out.write(c.lightSamplingInterval);
            out.write(c.lightSamplingInterval >> 8);
        }
        if (c.eddystoneUID != null) {
            mask |= 128;
            out.write(MidarelUtils.HexString2Bytes(c.eddystoneUID), 0, 16);
        }
        if (c.eddystoneURL != null) {
            mask |= 256;
            out.write(c.eddystoneURL.length());
            out.write(c.eddystoneURL.getBytes(ascii), 0, c.eddystoneURL.length());
        }
        if (c.eddystoneEIDIKey != null) {
            mask |= 512;
            out.write(c.eddystoneEIDIKey, 0, 16);
        }
        if (c.eddystoneEIDRotK != null) {
            mask |= 1024;
            out.write(c.eddystoneEIDRotK);
        }
        if (c.eddystoneEIDCounter != null) {
            mask |= 2048;
            for (int i = 0; i < 4; i++) {
                out.write(c.eddystoneEIDCounter >> (8 * i));
            }
        }
        byte[] fields = out.toByteArray();
        byte[] payload = new byte[fields.length + 2];
        payload[0] = (byte) (mask & 0xff);
        payload[1] = (byte) (mask >> 8);
        System.arraycopy(fields, 0, payload, 2, fields.length);
        return payload;
    }
}
