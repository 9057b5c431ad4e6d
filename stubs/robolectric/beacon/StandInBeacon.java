/*
 * Stand-in for a kit beacon, which is a device: under Robolectric it advertises to the running scans
 * of the shadow BluetoothLeScanner, in the format that MidarelBeaconManager reads (with an iBeacon
 * frame while iBeacon is on), and is the remote of the shadow BluetoothGatt. It plays one of two
 * models; each holds a configuration and a password and really reads and changes them; replies
 * come on the main looper, as on a phone. It knows no vendor key: its password is the 16 bytes the
 * beacon stores, and a 90-character broadcast key is refused. A test can make it silent (out of
 * range), drop the link, or refuse notification subscriptions.
 *
 * Model "C1", firmware 4.0: answers the V4 protocol of BluetoothLEHelper4 (service DEAE0200-...,
 * frames in the kit's CmdRequest, the configuration layout in CmdReadConfigurationResponse, the
 * write layout in CmdWriteConfigurationRequest).
 *
 * Model "B0", firmware 3.3 (the older one): a model and firmware that the version gates of
 * VersionUtils let through for every call of MidarelBeaconConnection (all need 3.1 at most; B0
 * writes base settings; 3.3 also reads the second iBeacon when connecting). It hosts the BASE and
 * SENSO services of BluetoothLEHelper.GattInfo; each readable characteristic holds its value in the
 * layout MidarelBeaconConnection builds and parses:
 *   base settings     transmit power, advertising interval, energy saving mode (wire values of the
 *                     constants enums), measured power (signed), password flag (1 while a password
 *                     is set; the beacon's own, a write leaves it)
 *   proximity UUID    16 bytes; major/minor and the second iBeacon's: 2 + 2 bytes big-endian
 *   secure broadcast  interval in seconds, 4 bytes little-endian
 *   enable iBeacon, second iBeacon, AliBeacon, background enhancement: 1 byte, 1 on, 0 off
 *   broadcast key     20 bytes
 *   sensor settings   temperature interval, light interval, accelerometer sensitivity: 2 bytes each,
 *                     little-endian
 *   temperature 1 byte; light 2 bytes (low, high); accelerometer count 3 bytes little-endian;
 *   moving state 1 byte
 * Chosen here: a write fills the stored value from its start and what passes its length is dropped
 * (the 20-byte secure broadcast write keeps 4 bytes, base settings keep the password flag); the
 * characteristics it writes alone are the password change and check (16 bytes), the work mode
 * (0x01 is a factory reset), the sensor reload (sends temperature and light) and the LED. While a
 * password is set every write but the check is refused (GATT_WRITE_NOT_PERMITTED) until the check
 * gets the stored bytes; sixteen zero bytes clear the password. A sensor characteristic sends its
 * value once its notifications are turned on.
 * Built on Robolectric's shadows, so it is compiled with the tests (stubs/robolectric).
 */
package beacon;

import static com.midarel.beacon.kit.connection.BluetoothLEHelper.GattInfo.*;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInBeacon implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    public final String serialNumber;
    /** The 16 password bytes the beacon stores; null: no password. */
    public byte[] password;
    /** True: out of range, a connection never comes up. */
    public boolean silent;
    /** The GATT status the beacon gives a notification descriptor write. */
    public int descriptorStatus = BluetoothGatt.GATT_SUCCESS;
    /** The configuration as the read reply carries it (payload layout of CmdReadConfigurationResponse). */
    private byte[] configuration = defaultConfiguration();
    /** The older model: its characteristic values (layouts at the top of the file). */
    private Map<UUID, byte[]> values = defaultValues();
    private final boolean older;
    private final String model;
    private final byte firmware;

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback client;
    private BluetoothGattCharacteristic readChar;
    private BluetoothGattCharacteristic sensorChar;
    private boolean authorized;
    private ByteArrayOutputStream received = new ByteArrayOutputStream();

    public StandInBeacon(String mac, String serialNumber) {
        this(mac, serialNumber, false);
    }

    /** older: the model B0 with firmware 3.3, for MidarelBeaconConnection; else C1 with firmware 4.0. */
    public StandInBeacon(String mac, String serialNumber, boolean older) {
        this.serialNumber = serialNumber;
        this.older = older;
        model = older ? "B0" : "C1";
        firmware = (byte) (older ? 0x33 : 0x40);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    /** Sends one advertisement to every running scan. */
    public void advertise() {
        byte[] sn = serialNumber.getBytes(ASCII);
        ByteBuffer data = ByteBuffer.allocate(sn.length + 35);
        // length, type 0xFF (manufacturer data), company id 0xFFFF, model, firmware, flags, serial
        data.put((byte) (sn.length + 7)).put((byte) 0xFF).put((byte) 0xFF).put((byte) 0xFF)
                .put(model.getBytes(ASCII)).put(firmware).put((byte) (password != null ? 1 : 0)).put(sn);
        byte[] iBeacon = iBeacon();
        if (iBeacon != null) {
            // length, type 0xFF, company id 0x004C, iBeacon type 0x02 0x15, UUID, major, minor, measured power
            data.put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0).put((byte) 2).put((byte) 0x15).put(iBeacon);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data.array()), -60, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Drops the link, as a beacon going out of range does. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        if (silent) {
            return;
        }
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        gatt = newGatt;
        client = shadowGatt.getGattCallback();
        authorized = false;
        received.reset();
        if (older) {
            BluetoothGattService base = new BluetoothGattService(BASE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattService senso = new BluetoothGattService(SENSO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            List<UUID> uuids = new ArrayList<>(values.keySet());
            uuids.addAll(Arrays.asList(BASE_CHANGE_PWD_UUID, BASE_CHECK_PWD_UUID, BASE_WORK_MODE_UUID, SENSO_FORCE_UPDATE_UUID, SENSO_LED_UUID));
            for (UUID uuid : uuids) {
                // SENSO characteristics are DEAE03xx, BASE ones DEAE01xx; the stored ones are readable
                characteristic(uuid.toString().startsWith("deae03") ? senso : base, uuid, values.containsKey(uuid)
                        ? BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        : BluetoothGattCharacteristic.PROPERTY_WRITE).setValue(values.get(uuid));
            }
            shadowGatt.addDiscoverableService(base);
            shadowGatt.addDiscoverableService(senso);
        } else {
            BluetoothGattService service = new BluetoothGattService(GattInfo.MIDAREL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            characteristic(service, GattInfo.MIDAREL_AUTHORIZATION_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(service, GattInfo.MIDAREL_WRITE_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
            readChar = characteristic(service, GattInfo.MIDAREL_READ_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE);
            sensorChar = characteristic(service, GattInfo.MIDAREL_SENSOR_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            shadowGatt.addDiscoverableService(service);
        }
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
                        client.onDescriptorWrite(g, descriptor, descriptorStatus);
                    }
                });
                if (older) {
                    sendNotification(descriptor.getCharacteristic());
                }
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                values.get(BASE_PARAMS_SETTINGS_UUID)[4] = (byte) (password != null ? 1 : 0);
                c.setValue(values.get(c.getUuid()));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onCharacteristicRead(g, c, status);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
                final int result = older ? writeValue(c) : write(c);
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

    /** Takes one write to the older model (layouts at the top of the file); returns the GATT status. */
    private int writeValue(BluetoothGattCharacteristic c) {
        UUID uuid = c.getUuid();
        byte[] value = c.getValue();
        if (uuid.equals(BASE_CHECK_PWD_UUID)) {
            authorized = password == null || Arrays.equals(password, value);
            return authorized ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        }
        if (password != null && !authorized) {
            return BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        }
        if (uuid.equals(BASE_CHANGE_PWD_UUID)) {
            password = Arrays.equals(value, new byte[16]) ? null : value;
            authorized = true;
        } else if (uuid.equals(BASE_WORK_MODE_UUID)) {
            values = defaultValues();
            password = null;
        } else if (uuid.equals(SENSO_FORCE_UPDATE_UUID)) {
            sendNotification(c.getService().getCharacteristic(SENSO_TEMPERATURE_UUID));
            sendNotification(c.getService().getCharacteristic(SENSO_BRIGHT_UUID));
        } else if (values.containsKey(uuid)) {
            byte[] stored = values.get(uuid);
            System.arraycopy(value, 0, stored, 0, Math.min(value.length, stored.length));
        }
        return BluetoothGatt.GATT_SUCCESS;
    }

    private void sendNotification(final BluetoothGattCharacteristic c) {
        final BluetoothGatt notifyGatt = gatt;
        final BluetoothGattCallback notifyClient = client;
        handler.post(new Runnable() {
            @Override
            public void run() {
                c.setValue(values.get(c.getUuid()));
                notifyClient.onCharacteristicChanged(notifyGatt, c);
            }
        });
    }

    /** UUID, major, minor and measured power as the iBeacon frame carries them; null while iBeacon is off. */
    private byte[] iBeacon() {
        ByteBuffer frame = ByteBuffer.allocate(21);
        if (older && values.get(BASE_ENABLE_IBEACON_UUID)[0] != 0) {
            frame.put(values.get(BASE_UUID_UUID)).put(values.get(BASE_MAJOR_MINOR_UUID)).put(values.get(BASE_PARAMS_SETTINGS_UUID)[3]);
        } else if (!older && (configuration[4] & 2) != 0) {
            frame.put(configuration, 5, 20).put(configuration[2]);
        } else {
            return null;
        }
        return frame.array();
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
        System.arraycopy(proximityUUID(1), 0, c, 5, 16);
        c[22] = 1;
        c[24] = 1;
        return c;
    }

    /**
     * The older model's: as the 4.0 one; the second iBeacon off (its UUID ends in 2, major 2, minor 2),
     * secure broadcast every minute, sensors sampled every 1000 ms, accelerometer sensitivity LOW,
     * 25 degrees, 3.78 lux, still.
     */
    private static Map<UUID, byte[]> defaultValues() {
        Map<UUID, byte[]> v = new HashMap<>();
        v.put(BASE_PARAMS_SETTINGS_UUID, new byte[]{2, 2, 0, -59, 0});
        v.put(BASE_UUID_UUID, proximityUUID(1));
        v.put(BASE_MAJOR_MINOR_UUID, new byte[]{0, 1, 0, 1});
        v.put(BASE_SECURE_BROADCAST_UUID, new byte[]{60, 0, 0, 0});
        v.put(BASE_BROADCAST_KEY_UUID, new byte[20]);
        v.put(BASE_ENABLE_IBEACON_UUID, new byte[]{1});
        v.put(BASE_ENABLE_ALIBEACON_UUID, new byte[1]);
        v.put(BASE_ENABLE_BACKGROUND_ENHANCEMENT_UUID, new byte[1]);
        v.put(BASE_SECOND_UUID, proximityUUID(2));
        v.put(BASE_SECOND_MAJOR_MINOR_UUID, new byte[]{0, 2, 0, 2});
        v.put(BASE_SECOND_ENABLE_UUID, new byte[1]);
        v.put(SENSO_PARAMS_SETTINGS_UUID, new byte[]{(byte) 0xE8, 3, (byte) 0xE8, 3, 1, 0});
        v.put(SENSO_TEMPERATURE_UUID, new byte[]{25});
        v.put(SENSO_BRIGHT_UUID, new byte[]{5, 0x21});
        v.put(SENSO_ACCELERATOR_UUID, new byte[3]);
        v.put(SENSO_IS_MOVING_UUID, new byte[1]);
        return v;
    }

    /** 8D3F0000-1A2B-4C5D-8E9F-00000000000n */
    private static byte[] proximityUUID(int n) {
        return new byte[]{(byte) 0x8D, 0x3F, 0, 0, 0x1A, 0x2B, 0x4C, 0x5D, (byte) 0x8E, (byte) 0x9F, 0, 0, 0, 0, 0, (byte) n};
    }
}
