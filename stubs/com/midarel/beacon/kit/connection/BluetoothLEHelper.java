/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the GATT driver of MidarelBeaconConnection (firmware before 4.0), written
 * from its caller. Each method queues one GATT read, write or notification subscription and returns
 * whether it was queued; the results arrive on the caller's BluetoothGattCallback.
 *
 * GATT layout (chosen here; the first commit holds only the names and the standard CCC descriptor):
 * the BASE service DEAE0100-7A4E-1BA2-834A-50A30CCAE0E4 with characteristics DEAE0101..DEAE010E, and
 * the SENSO service DEAE0300-7A4E-1BA2-834A-50A30CCAE0E4 with characteristics DEAE0301..DEAE0307, as
 * listed in GattInfo. Values are the bytes MidarelBeaconConnection builds and reads; the three fixed
 * commands write 1 byte 0x01 (factory reset to the work mode characteristic, sensor reload) or 3 zero
 * bytes (accelerometer count reset).
 */
package com.midarel.beacon.kit.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.List;
import java.util.UUID;

public class BluetoothLEHelper {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService baseService;
    private BluetoothGattService sensoService;

    public BluetoothLEHelper(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address, BluetoothGattCallback bluetoothGattCallback) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(context, false, bluetoothGattCallback);
        return bluetoothGatt != null;
    }

    public boolean close() {
        if (bluetoothGatt == null) {
            return false;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
        return true;
    }

    /**
     * 记录BASE与SENSO服务；BASE服务必须存在，没有SENSO服务的beacon不带传感器
     */
    public boolean checkGattServices(String hardwareModelName, String firmwareVersion, List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().equals(GattInfo.BASE_SERVICE_UUID)) {
                baseService = gattService;
            } else if (gattService.getUuid().equals(GattInfo.SENSO_SERVICE_UUID)) {
                sensoService = gattService;
            }
        }
        return baseService != null;
    }

    public boolean getBaseSettings() {
        return read(baseService, GattInfo.BASE_PARAMS_SETTINGS_UUID);
    }

    public boolean getMidarelSettings() {
        return read(sensoService, GattInfo.SENSO_PARAMS_SETTINGS_UUID);
    }

    public boolean readSecondBeaconState() {
        return read(baseService, GattInfo.BASE_SECOND_ENABLE_UUID);
    }

    public boolean readSecondBeaconUUID() {
        return read(baseService, GattInfo.BASE_SECOND_UUID);
    }

    public boolean readSecondBeaconMajorAndMinor() {
        return read(baseService, GattInfo.BASE_SECOND_MAJOR_MINOR_UUID);
    }

    public boolean getSecureBroadcastRotation() {
        return read(baseService, GattInfo.BASE_SECURE_BROADCAST_UUID);
    }

    public boolean readCharacteristic(UUID uuid) {
        return read(baseService, uuid);
    }

    public boolean listenTemperatureChar() {
        return listen(GattInfo.SENSO_TEMPERATURE_UUID);
    }

    public boolean listenBrightnessChar() {
        return listen(GattInfo.SENSO_BRIGHT_UUID);
    }

    public boolean listenAcceleratorCountChar() {
        return listen(GattInfo.SENSO_ACCELERATOR_UUID);
    }

    public boolean listenAcceleratorMovingChar() {
        return listen(GattInfo.SENSO_IS_MOVING_UUID);
    }

    public boolean resetToFactorySettings() {
        return write(baseService, GattInfo.BASE_WORK_MODE_UUID, new byte[]{0x01});
    }

    public boolean resetAccelerometerCount() {
        return write(sensoService, GattInfo.SENSO_ACCELERATOR_UUID, new byte[3]);
    }

    public boolean reloadMidarelData() {
        return write(sensoService, GattInfo.SENSO_FORCE_UPDATE_UUID, new byte[]{0x01});
    }

    public boolean updateWritePassword(byte[] password) {
        return write(baseService, GattInfo.BASE_CHANGE_PWD_UUID, password);
    }

    public boolean requireWritePermission(byte[] password) {
        return write(baseService, GattInfo.BASE_CHECK_PWD_UUID, password);
    }

    public boolean writeBaseSettings(byte[] baseSettings) {
        return write(baseService, GattInfo.BASE_PARAMS_SETTINGS_UUID, baseSettings);
    }

    public boolean writeSensoSettings(byte[] sensoSettings) {
        return write(sensoService, GattInfo.SENSO_PARAMS_SETTINGS_UUID, sensoSettings);
    }

    public boolean writeProximityUUID(byte[] uuid) {
        return write(baseService, GattInfo.BASE_UUID_UUID, uuid);
    }

    public boolean writeSecondProximityUUID(byte[] uuid) {
        return write(baseService, GattInfo.BASE_SECOND_UUID, uuid);
    }

    public boolean writeMajorMinor(byte[] majorMinor) {
        return write(baseService, GattInfo.BASE_MAJOR_MINOR_UUID, majorMinor);
    }

    public boolean writeSecondMajorMinor(byte[] majorMinor) {
        return write(baseService, GattInfo.BASE_SECOND_MAJOR_MINOR_UUID, majorMinor);
    }

    public boolean enableIBeacon(byte[] enabled) {
        return write(baseService, GattInfo.BASE_ENABLE_IBEACON_UUID, enabled);
    }

    public boolean enableSecondIBeacon(byte[] enabled) {
        return write(baseService, GattInfo.BASE_SECOND_ENABLE_UUID, enabled);
    }

    public boolean enableAliBeacon(byte[] enabled) {
        return write(baseService, GattInfo.BASE_ENABLE_ALIBEACON_UUID, enabled);
    }

    public boolean enableBackgroundEnhancement(byte[] enabled) {
        return write(baseService, GattInfo.BASE_ENABLE_BACKGROUND_ENHANCEMENT_UUID, enabled);
    }

    public boolean writeBroadcastKey(byte[] broadcastKey) {
        return write(baseService, GattInfo.BASE_BROADCAST_KEY_UUID, broadcastKey);
    }

    public boolean writeSecureBroadcastInterval(byte[] secureBroadcastInterval) {
        return write(baseService, GattInfo.BASE_SECURE_BROADCAST_UUID, secureBroadcastInterval);
    }

    public boolean onFlashLightWitCommand(byte[] led) {
        return write(sensoService, GattInfo.SENSO_LED_UUID, led);
    }

    private BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, UUID uuid) {
        if (bluetoothGatt == null || service == null) {
            return null;
        }
        return service.getCharacteristic(uuid);
    }

    private boolean read(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
        return characteristic != null && bluetoothGatt.readCharacteristic(characteristic);
    }

    private boolean write(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 打开通知：本地登记并写远端的CCC描述符
     */
    private boolean listen(UUID uuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(sensoService, uuid);
        if (characteristic == null) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    public static class GattInfo {
        public static final UUID BASE_SERVICE_UUID = UUID.fromString("DEAE0100-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_PARAMS_SETTINGS_UUID = UUID.fromString("DEAE0101-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_UUID_UUID = UUID.fromString("DEAE0102-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_MAJOR_MINOR_UUID = UUID.fromString("DEAE0103-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_CHANGE_PWD_UUID = UUID.fromString("DEAE0104-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_CHECK_PWD_UUID = UUID.fromString("DEAE0105-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_WORK_MODE_UUID = UUID.fromString("DEAE0106-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_SECURE_BROADCAST_UUID = UUID.fromString("DEAE0107-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_BROADCAST_KEY_UUID = UUID.fromString("DEAE0108-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_ENABLE_IBEACON_UUID = UUID.fromString("DEAE0109-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_ENABLE_ALIBEACON_UUID = UUID.fromString("DEAE010A-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_ENABLE_BACKGROUND_ENHANCEMENT_UUID = UUID.fromString("DEAE010B-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_SECOND_UUID = UUID.fromString("DEAE010C-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_SECOND_MAJOR_MINOR_UUID = UUID.fromString("DEAE010D-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID BASE_SECOND_ENABLE_UUID = UUID.fromString("DEAE010E-7A4E-1BA2-834A-50A30CCAE0E4");

        public static final UUID SENSO_SERVICE_UUID = UUID.fromString("DEAE0300-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_PARAMS_SETTINGS_UUID = UUID.fromString("DEAE0301-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_TEMPERATURE_UUID = UUID.fromString("DEAE0302-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_BRIGHT_UUID = UUID.fromString("DEAE0303-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_ACCELERATOR_UUID = UUID.fromString("DEAE0304-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_IS_MOVING_UUID = UUID.fromString("DEAE0305-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_FORCE_UPDATE_UUID = UUID.fromString("DEAE0306-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID SENSO_LED_UUID = UUID.fromString("DEAE0307-7A4E-1BA2-834A-50A30CCAE0E4");
        /**
         * 标准的Client Characteristic Configuration描述符
         */
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }
}
