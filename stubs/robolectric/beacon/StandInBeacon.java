/*
 * Stand-in for a kit beacon (model "C1", firmware 4.0), which is a device: under Robolectric it
 * advertises to the running scans of the shadow BluetoothLeScanner, in the format that
 * MidarelBeaconManager reads, and as the remote of the shadow BluetoothGatt it answers the V4
 * protocol of BluetoothLEHelper4 (service DEAE0200-..., frames in the kit's CmdRequest, the
 * configuration layout in CmdReadConfigurationResponse, the write layout in
 * CmdWriteConfigurationRequest). It holds a configuration and a password and really reads and
 * changes them; replies come on the main looper, as on a phone. It knows no vendor key: its password
 * is the 16 bytes the beacon stores, and a 90-character broadcast key is refused.
 * Built on Robolectric's shadows, so it is compiled with the tests (stubs/robolectric).
 */
package beacon;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.midarel.beacon.kit.connection.BluetoothLEHelper4.GattInfo;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

public class StandInBeacon implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    public final String serialNumber;
    /** The 16 password bytes the beacon stores; null: no password. */
    public byte[] password;
    /** The configuration as the read reply carries it (payload layout of CmdReadConfigurationResponse). */
    private byte[] configuration = defaultConfiguration();

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback client;
    private BluetoothGattCharacteristic readChar;
    private BluetoothGattCharacteristic sensorChar;
    private boolean authorized;
    private ByteArrayOutputStream received = new ByteArrayOutputStream();

    public StandInBeacon(String mac, String serialNumber) {
        this.serialNumber = serialNumber;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    /** Sends one advertisement to every running scan. */
    public void advertise() {
        byte[] sn = serialNumber.getBytes(ASCII);
        ByteBuffer data = ByteBuffer.allocate(sn.length + 8);
        // length, type 0xFF (manufacturer data), company id 0xFFFF, model "C1", firmware 4.0, flags, serial
        data.put((byte) (sn.length + 7)).put((byte) 0xFF).put((byte) 0xFF).put((byte) 0xFF)
                .put("C1".getBytes(ASCII)).put((byte) 0x40).put((byte) (password != null ? 1 : 0)).put(sn);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data.array()), -60, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        gatt = newGatt;
        client = shadowGatt.getGattCallback();
        authorized = false;
        received.reset();
        BluetoothGattService service = new BluetoothGattService(GattInfo.MIDAREL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(service, GattInfo.MIDAREL_AUTHORIZATION_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(service, GattInfo.MIDAREL_WRITE_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        readChar = characteristic(service, GattInfo.MIDAREL_READ_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        sensorChar = characteristic(service, GattInfo.MIDAREL_SENSOR_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        shadowGatt.addDiscoverableService(service);
        // The shadow reports to this callback at once; the beacon takes each write and hands the
        // results on later, as the phone's Bluetooth stack does.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                client.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onServicesDiscovered(g, status);
                    }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onDescriptorWrite(g, descriptor, status);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
                final int result = write(c);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onCharacteristicWrite(g, c, result);
                    }
                });
                byte[] frame = received.toByteArray();
                if (frame.length >= 5 && frame.length >= 6 + (frame[3] & 0xff) + ((frame[4] & 0xff) << 8)) {
                    received.reset();
                    answer(frame);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(device.getAddress());
            }
        });
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** Takes one written value (a command packet is kept until its frame is whole); returns the GATT status. */
    private int write(BluetoothGattCharacteristic c) {
        byte[] value = c.getValue();
        if (c.getUuid().equals(GattInfo.MIDAREL_AUTHORIZATION_CHAR_UUID)) {
            authorized = password == null || Arrays.equals(password, value);
            return authorized ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        }
        received.write(value, 0, value.length);
        return BluetoothGatt.GATT_SUCCESS;
    }

    private void answer(byte[] frame) {
        int type = frame[1] & 0xff;
        byte[] data = Arrays.copyOfRange(frame, 5, frame.length - 1);
        int result = 0;
        byte[] payload = new byte[0];
        if (checksum(frame, frame.length - 1) != frame[frame.length - 1]) {
            result = 1;
        } else if (password != null && !authorized) {
            result = 3;
        } else if (type == 0) {
            payload = configuration;
        } else if (type == 1) {
            result = writeConfiguration(data);
        } else if (type == 2) {
            password = Arrays.equals(data, new byte[16]) ? null : data;
        } else if (type == 4) {
            configuration = defaultConfiguration();
            password = null;
        } else if (type == 5) {
            // the temperature sensor reads 35, which is 25 degrees
            reply(sensorChar, 64, 0, new byte[]{1, 35});
        }
        reply(readChar, type, result, payload);
    }

    /** Applies a configuration write (layout of CmdWriteConfigurationRequest); returns the result code. */
    private int writeConfiguration(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        byte[] c = configuration.clone();
        byte[] url = null;
        try {
            int mask = (in.get() & 0xff) | (in.get() & 0xff) << 8;
            if ((mask & 1) != 0) c[2] = in.get();
            if ((mask & 2) != 0) in.get(c, 5, 16);
            if ((mask & 4) != 0) in.get(c, 21, 2);
            if ((mask & 8) != 0) in.get(c, 23, 2);
            if ((mask & 16) != 0) {
                int length = in.get() & 0xff;
                // kept nowhere that a read returns; an encrypted key needs the vendor secret
                if (length != 0 && length != 40) return 1;
                in.position(in.position() + length);
            }
            if ((mask & 32) != 0) in.get(c, 29, 2);
            if ((mask & 64) != 0) in.get(c, 31, 2);
            if ((mask & 128) != 0) in.get(c, 34, 16);
            if ((mask & 256) != 0) {
                url = new byte[in.get() & 0xff];
                in.get(url);
            }
            // the EID key, rotation and counter (bits 9-11) are accepted; a read does not return them
        } catch (BufferUnderflowException e) {
            return 1;
        }
        if (url != null) {
            c = Arrays.copyOf(c, 53 + url.length);
            c[52] = (byte) url.length;
            System.arraycopy(url, 0, c, 53, url.length);
        }
        configuration = c;
        return 0;
    }

    private void reply(final BluetoothGattCharacteristic c, int type, int result, byte[] payload) {
        final byte[] frame = new byte[payload.length + 6];
        frame[0] = 1;
        frame[1] = (byte) type;
        frame[2] = (byte) result;
        frame[3] = (byte) payload.length;
        frame[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        final BluetoothGatt replyGatt = gatt;
        final BluetoothGattCallback replyClient = client;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < frame.length; i += 20) {
                    c.setValue(Arrays.copyOfRange(frame, i, Math.min(i + 20, frame.length)));
                    replyClient.onCharacteristicChanged(replyGatt, c);
                }
            }
        });
    }

    private static byte checksum(byte[] bytes, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }

    /** Transmit power LEVEL2, 500 ms, -59 dBm, iBeacon on with UUID 8D3F0000-1A2B-4C5D-8E9F-000000000001, major 1, minor 1; the rest off or empty. */
    private static byte[] defaultConfiguration() {
        byte[] c = new byte[53];
        c[0] = 2;
        c[1] = 2;
        c[2] = -59;
        c[4] = 2;
        byte[] uuid = {(byte) 0x8D, 0x3F, 0, 0, 0x1A, 0x2B, 0x4C, 0x5D, (byte) 0x8E, (byte) 0x9F, 0, 0, 0, 0, 0, 1};
        System.arraycopy(uuid, 0, c, 5, 16);
        c[22] = 1;
        c[24] = 1;
        return c;
    }
}
