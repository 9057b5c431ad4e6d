/*
 * Runs a GATT session with one beacon and reports results through BeaconConnectionCallback.
 * connect checks the hardware model and opens the link through BluetoothLEHelper. The shared
 * bluetoothGattCallback then carries the connect through service discovery, the settings reads and
 * four notification subscriptions, with most completions starting the next step. Once isConnected
 * is set, the public write methods validate input and encode it into each characteristic's byte
 * layout. The helper sends the bytes, and the matching onCharacteristicWrite branch copies the
 * pending value, held in a field, onto the Beacon and reports a result code. While the beacon
 * reports a password, every write except requireWritePermission is refused with
 * WRITE_NOT_PERMITTED until a permission request succeeds.
 */
package com.midarel.beacon.kit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.midarel.beacon.kit.connection.BluetoothLEHelper;
import com.midarel.beacon.kit.connection.BluetoothLEHelper.GattInfo;
import com.midarel.beacon.kit.constants.AccelerometerSensitivity;
import com.midarel.beacon.kit.constants.AdvertisingInterval;
import com.midarel.beacon.kit.constants.EnergySavingMode;
import com.midarel.beacon.kit.constants.SecureBroadcastInterval;
import com.midarel.beacon.kit.constants.TransmitPower;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one Beacon. Pending write values live in single fields, so a second write of
 * the same kind issued before the first completes replaces the value that the first completion
 * copies onto the beacon. Calls are expected in order: construct, connect, wait for
 * onConnectedState with status 0 and SUCCESS, then optionally requireWritePermission, then writes.
 */
public class MidarelBeaconConnection {

    /**
     * 连接成功的返回码
     */
    public static final int SUCCESS = 0;
    /**
     * 连接失败的返回码
     */
    public static final int FAILURE = 1;
    /**
     * 写入数据无效的返回码
     */
    public static final int SETTING_DATA_INVALID = 2;
    /**
     * 写入数据背拒的返回码
     */
    public static final int WRITE_NOT_PERMITTED = 3;
    /**
     * 未经授权的返回码
     */
    public static final int AUTHORIZATION_FAILED = 4;
    /**
     * 连接超时的返回码
     */
    public static final int CONNECTED_TIME_OUT = 5;
    /**
     * 设备型号错误返回码
     */
    public static final int ERROR_BEACON_MODEL = 6;
    /**
     * 不支持的返回码
     */
    public static final int NOT_SUPPORT = 7;
    /**
     * 远端设备主动断开的返回码
     */
    public static final int DISCONNECTED_BY_REMOTE_DEVICE = 9;
    /**
     * BASE/SENSO service或者char不存在的返回码
     */
    private static final int SERVICE_OR_CHARACTERISTIC_NOT_EXIST = 8;

    /**
     * Passed with the key text to MidarelUtils.decrypt_AES_256 when writeBroadcastKey receives a
     * 90-character key; it is not used anywhere else.
     */
    private static final String BROADCAST_KEY_SECRET = "BROADCAST_KEY_SECRET_PLACEHOLDER";
    /**
     * HMAC key shared by writePassword and requireWritePermission. Both derive the same 16 bytes
     * from the same password, so a password set through one can later be presented through the
     * other to unlock writes.
     */
    private static final String PASSWORD_KEY = "PASSWORD_KEY_PLACEHOLDER";
    /**
     * Milliseconds (20 seconds) that the no-argument connect waits before TimeOutRunnable runs;
     * connect(long) takes its own value instead.
     */
    private static final int CONNECTE_TIME_OUT = 20000;
    private static final String TAG = MidarelBeaconConnection.class.getSimpleName();
    private Context context;
    /**
     * Performs every GATT operation. The methods here treat a false return as an immediate FAILURE
     * or a logged stop; after a true return they wait for the matching bluetoothGattCallback
     * branch to report the outcome.
     */
    private BluetoothLEHelper bluetoothLEHelper;
    /**
     * Position in the subscription chain, advanced 0 to 1 to 2 to 3 by onDescriptorWrite as each
     * subscription completes. Both connect overloads reset it to 0 so a second session does not
     * start partway through the chain.
     */
    private int listenType = 0;
    /**
     * Set only when a BASE_CHECK_PWD write succeeds and never cleared in this class. Once a
     * permission request succeeds, the password gate in the write methods stays open for this
     * instance.
     */
    private boolean haveWritePassword = false;
    /**
     * Both writePassword and disablePassword write the same BASE_CHANGE_PWD characteristic, so
     * this flag tells the write completion which callback to call; the completion resets it.
     */
    private boolean isDisabledPassword;
    /**
     * Set to true only when the last notification subscription completes, not when the link comes
     * up. Second-beacon read failures end the session only while it is false, and both timeout
     * runnables close the link only while it is false.
     */
    private boolean isConnected;
    /**
     * The beacon being configured. The GATT callback stores read values and confirmed writes in
     * its fields directly and passes it to every callback method.
     */
    private Beacon beacon;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this object; the timeout runnables run on that thread.
     */
    private Handler handler;
    private TimeOutRunnable timeOutRunnable;
    private ConnectTimeOutRunnable connectTimeOutRunnable;
    /**
     * Receives every result. The public constructor rejects null; the private one installs a
     * callback whose methods do nothing.
     */
    private BeaconConnectionCallback callback;
    /**
     * Settings last read from or confirmed by the beacon. checkBaseSettingsLegal and
     * convertBaseSettingsToBytes take missing values from here, so it must have been filled by the
     * connect read before a base-settings write.
     */
    private BaseSettings baseSettings;
    /**
     * Validated request set by checkBaseSettingsLegal; it becomes baseSettings only when the
     * BASE_PARAMS_SETTINGS write succeeds, so a failed write keeps the old cache.
     */
    private BaseSettings writeBaseSettings;
    /**
     * Validated sensor request set by checkSensoSettingsLegal; it replaces sensorSettings only on
     * a successful SENSO_PARAMS_SETTINGS write.
     */
    private SensorSettings writeSensorSettings;
    /**
     * Filled by the SENSO_PARAMS_SETTINGS read during connect; the -2 sentinel in a write request
     * takes its value from here.
     */
    private SensorSettings sensorSettings;
    /**
     * Pending primary UUID, stored by writeProximityUUID and copied onto the beacon only when the
     * BASE_UUID write succeeds.
     */
    private String uuid;
    /**
     * Pending primary major and minor, copied onto the beacon by the BASE_MAJOR_MINOR write
     * completion.
     */
    private int major;
    private int minor;
    /**
     * Pending second UUID, major and minor, copied by the BASE_SECOND_UUID and
     * BASE_SECOND_MAJOR_MINOR write completions.
     */
    private String secondUuid;
    private int secondMajor;
    private int secondMinor;
    /**
     * Copied from the beacon once in the constructor. The model checks and checkGattServices read
     * these copies, while the firmware "3.3" test in onCharacteristicRead reads the beacon
     * directly.
     */
    private String hardwareVersion;
    private String firmwareVersion;
    /**
     * Set by writeBroadcastKey when the key text is forty '0' characters; the BASE_BROADCAST_KEY
     * completion reads it to choose the value of isSecretEnabled and then clears it.
     */
    private boolean isKeyZero;
    /**
     * Requested iBeacon state, set before the write so the BASE_ENABLE_IBEACON completion can pick
     * enable or disable and copy the value onto the beacon.
     */
    private boolean isIBeaconEnabled = true;
    /**
     * Requested second-iBeacon state, read the same way by the BASE_SECOND_ENABLE write
     * completion.
     */
    private boolean isSecondIBeaconEnabled = true;
    /**
     * Requested state for the BASE_ENABLE_ALIBEACON write, set by enableAliBeacon and
     * disableAliBeacon before the request goes out.
     */
    private boolean isAliBeaconEnabled = false;
    /**
     * Requested state for the BASE_ENABLE_BACKGROUND_ENHANCEMENT write, used by its completion to
     * choose the callback.
     */
    private boolean isBackgroundEnhancementEnabled = false;
    private boolean isEddystoneUIDEnabled = false;
    private boolean isEddystoneURLEnabled = false;
    private boolean isEddystoneTLMEnabled = false;
    /**
     * Pending interval from writeSecureBroadcastInterval, copied onto the beacon when the
     * BASE_SECURE_BROADCAST write succeeds.
     */
    private SecureBroadcastInterval secureBroadcastInterval;
    /**
     * The single GATT callback passed to the helper in connect. Each connect step and each write
     * result continues from one of its methods.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        // Any state change, good or bad, cancels both timeouts first. The 20-second limit
        // therefore covers only bringing the link up, not service discovery, the reads or the
        // subscriptions that follow.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            handler.removeCallbacks(timeOutRunnable);
            handler.removeCallbacks(connectTimeOutRunnable);
            if (Logger.DEBUG) {
                Logger.debug(TAG, "connect timeout---stop time out runnable");
            }

            // On GATT_SUCCESS, a new connection only starts discovery, and nothing is reported to
            // the caller until the rest of the connect finishes.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The discovery result arrives in onServicesDiscovered.
                    gatt.discoverServices();
                }

                // A clean disconnect is reported as status 1 with SUCCESS, the normal end of a
                // session.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    isConnected = false;
                    callback.onConnectedState(beacon, 1, SUCCESS);
                    if (Logger.DEBUG) {
                        Logger.debug(TAG,
                                "onConnectionStateChange---callback disconnect success");
                    }
                }
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                // On GATT_FAILURE the GATT object is closed and the failure is reported as a
                // connect (0) or disconnect (1) according to newState.
                isConnected = false;
                gatt.close();
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onConnectionStateChange---callback connect failure");
                    }
                }

                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    callback.onConnectedState(beacon, 1, FAILURE);
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onConnectionStateChange---callback disconnect failure");
                    }
                }

            } else if (status == 133) {
                // This status is closed out as a connect failure whatever newState is.
                isConnected = false;
                gatt.close();
                callback.onConnectedState(beacon, 0, FAILURE);
            } else {
                // For any other status the GATT object is closed. A connect passes the raw status
                // as the error code, so callers can receive values other than the class constants.
                // A disconnect is reported as DISCONNECTED_BY_REMOTE_DEVICE.
                isConnected = false;
                gatt.close();
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    callback.onConnectedState(beacon, 0, status);
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onConnectionStateChange---callback connect failure");
                    }
                }

                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    callback.onConnectedState(beacon, 1, DISCONNECTED_BY_REMOTE_DEVICE);
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onConnectionStateChange---callback disconnect failure");
                    }
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery failure ends the connect with FAILURE and closes the GATT object.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = gatt.getServices();
                // The helper decides from the hardware model and firmware strings whether the
                // services it needs are present.
                boolean servicesExisted = bluetoothLEHelper.checkGattServices(
                        hardwareVersion, firmwareVersion, gattServices);
                if (servicesExisted) {

                    // This getBaseSettings is the helper's method, not this class's getter. A true
                    // return leaves the connect to continue in onCharacteristicRead with the
                    // BASE_PARAMS_SETTINGS branch.
                    if (!bluetoothLEHelper.getBaseSettings()) {
                        callback.onConnectedState(beacon, 0, FAILURE);
                        gatt.close();
                        if (Logger.DEBUG) {
                            Log.d(TAG,
                                    "onServicesDiscovered---callback connect failure:no baseSetting char");
                        }
                    }

                } else {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onServicesDiscovered---callback connect failure:no baseSetting or sensorSetting service");
                    }
                }
            } else {
                callback.onConnectedState(beacon, 0, FAILURE);
                gatt.close();
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "onServicesDiscovered---callback connect failure:get beacon service failure");
                }
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic, int status) {

            // Read results are dispatched by characteristic UUID through two separate if-chains:
            // the second-beacon branches first, then the settings branches.
            if (Logger.DEBUG) {
                Log.d(TAG,
                        "onCharacteristicRead---uuid ="
                                + characteristic.getUuid().toString()
                );
                Log.d(TAG,
                        "onCharacteristicRead---status =" + status
                );
            }
            // The second-beacon reads (firmware 3.3 only) run as a chain: enable state, then UUID,
            // then major/minor, then sensor settings. Each read result starts the next read; a
            // failed read fails the connect, but not when readSecondIBeaconData re-reads them later.
            if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The hex text is cut into an upper-case 8-4-4-4-12 string;
                    // "0123456789abcdef0123456789abcdef" becomes
                    // 01234567-89AB-CDEF-0123-456789ABCDEF.
                    String localUUIDHex = MidarelUtils.bytesToHex(characteristic.getValue());
                    // With fewer than 32 hex digits the stored UUID stays as it was and no update
                    // callback is sent, but the chain still moves on to major and minor.
                    if (localUUIDHex != null && localUUIDHex.length() >= 32) {
                        String formatedUUID = localUUIDHex.substring(0, 8)
                                + "-"
                                + localUUIDHex.substring(8, 12)
                                + "-"
                                + localUUIDHex.substring(12, 16)
                                + "-"
                                + localUUIDHex.substring(16, 20)
                                + "-"
                                + localUUIDHex.substring(20, 32);
                        formatedUUID = formatedUUID.toUpperCase();
                        beacon.secondProximityUUID = formatedUUID;
                        callback.onUpdateWithSecondBeaconUUID(beacon);
                    }
                    // A false return is only logged, and this branch sends no connect result.
                    if (!bluetoothLEHelper.readSecondBeaconMajorAndMinor()) {
                        if (Logger.DEBUG) {
                            Log.d(TAG,
                                    "onServicesDiscovered---callback connect failure:no second beacon major minor char");
                        }
                    }
                } else if (!isConnected) {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_MAJOR_MINOR_UUID)) {
                // Major and minor are big-endian 16-bit values; bytes 01 02 00 0A give major 258
                // and minor 10.
                if (status == BluetoothGatt.GATT_SUCCESS && hasMinLength(characteristic.getValue(), 4)) {
                    final byte[] dataByte = characteristic.getValue();

                    byte[] majorBytes = new byte[2];
                    byte[] minorBytes = new byte[2];

                    System.arraycopy(dataByte, 0, majorBytes, 0, 2);
                    System.arraycopy(dataByte, 2, minorBytes, 0, 2);

                    // Masking with 0x0ff reads each byte unsigned, so byte 0xFF contributes 255,
                    // not -1.
                    int second_major = (dataByte[0] & 0x0ff) << 8;
                    second_major = second_major + (dataByte[1] & 0x0ff);
                    int second_minor = (dataByte[2] & 0x0ff) << 8;
                    second_minor = second_minor + (dataByte[3] & 0x0ff);
                    beacon.secondMajor = second_major;
                    beacon.secondMinor = second_minor;
                    callback.onUpdateWithSecondBeaconMajorAndMinor(beacon);

                    // After the second beacon's values, the connect continues as it does for other
                    // firmware. A false return from this helper call ends the connect with SUCCESS
                    // here.
                    if (!bluetoothLEHelper.getMidarelSettings()) {
                        callback.onConnectedState(beacon, 0, SUCCESS);
                    }
                } else if (!isConnected) {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_ENABLE_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Only a first byte of exactly 1 means enabled; an empty value or any other
                    // byte is stored as disabled, and both cases send the update callback.
                    if (hasMinLength(characteristic.getValue(), 1) && characteristic.getValue()[0] == 1) {
                        beacon.isSecondIBeaconEnabled = true;
                        callback.onUpdateWithSecondBeaconEnable(beacon);
                    } else {
                        beacon.isSecondIBeaconEnabled = false;
                        callback.onUpdateWithSecondBeaconEnable(beacon);
                    }
                    // Each result starts the next read of the chain. A false return is only
                    // logged, with no connect result sent.
                    if (!bluetoothLEHelper.readSecondBeaconUUID()) {
                        if (Logger.DEBUG) {
                            Log.d(TAG,
                                    "onCharacteristicRead---callback connect failure:no second beacon  uuid char");
                        }
                    }
                } else if (!isConnected) {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                }
            }

            if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.BASE_PARAMS_SETTINGS_UUID)) {
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "onCharacteristicRead---char is baseSetting"
                    );
                }
                // At least five bytes are needed: transmit power, interval and energy-saving
                // indices, signed measured power, and a password flag. A failed or shorter read
                // fails the connect.
                if (status == BluetoothGatt.GATT_SUCCESS && hasMinLength(characteristic.getValue(), 5)) {

                    final byte[] dataByte = characteristic.getValue();
                    // Each index byte is read unsigned and passed to its enum's lookup; byte 0x02
                    // asks TransmitPower.getTransmitPower for 2.
                    TransmitPower transmitPower = TransmitPower
                            .getTransmitPower(dataByte[0] & 0xFF);
                    baseSettings.setTransmitPower(transmitPower);
                    beacon.transmitPower = transmitPower;
                    AdvertisingInterval advertisingInterval = AdvertisingInterval
                            .getAdvertisingInterval(dataByte[1] & 0xFF);
                    baseSettings.setAdvertisingInterval(advertisingInterval);
                    beacon.advertisingInterval = advertisingInterval;
                    EnergySavingMode energySavingMode = EnergySavingMode
                            .getEnergySavingMode(dataByte[2] & 0xFF);
                    baseSettings.setEnergySavingMode(energySavingMode);
                    // The cast to byte yields the signed value directly, so 0xC5 becomes -59.
                    int measuredPower = (byte) (dataByte[3] & 0xFF);
                    if (measuredPower > 127) {
                        measuredPower = measuredPower - 256;
                    }
                    baseSettings.setMeasuredPower(measuredPower);
                    // Any non-zero byte marks the beacon as password protected. This turns on the
                    // WRITE_NOT_PERMITTED gate in the write methods until requireWritePermission
                    // succeeds.
                    if (dataByte[4] == 0) {
                        beacon.isPasswordEnabled = false;
                    } else {
                        beacon.isPasswordEnabled = true;
                    }
                    // The beacon now shares the BaseSettings object cached here.
                    beacon.baseSettings = baseSettings;

                    // The local variable hides the field of the same name and reads the beacon's
                    // current version string.
                    String firmwareVersion = beacon.getFirmwareVersion();

                    // Only firmware exactly "3.3" reads the second iBeacon state at this point;
                    // "3.30" or "3.4" take the other branch.
                    if (firmwareVersion.equals("3.3")) {
                        if (!bluetoothLEHelper.readSecondBeaconState()) {
                            callback.onConnectedState(beacon, 0, FAILURE);
                            gatt.close();
                            if (Logger.DEBUG) {
                                Log.d(TAG,
                                        "onCharacteristicRead---callback connect failure:no second beacon  state char");
                            }
                        }
                    } else {
                        // For other firmware, a false return from this helper call completes the
                        // connect with SUCCESS. A true return leaves completion to later
                        // callbacks.
                        if (!bluetoothLEHelper.getMidarelSettings()) {
                            callback.onConnectedState(beacon, 0, SUCCESS);
                        }
                    }
                } else {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onCharacteristicRead---callback connect failure:get baseSetting failure");
                    }
                }

            } else if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.BASE_SECURE_BROADCAST_UUID)) {
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "onCharacteristicRead---char is dynamic mm"
                    );
                }
                // The interval is a 32-bit little-endian value; bytes 10 0E 00 00 give 3600, which
                // MidarelUtils.getSecureBroadcastInterval maps to an enum constant.
                if (status == BluetoothGatt.GATT_SUCCESS && hasMinLength(characteristic.getValue(), 4)) {
                    final byte[] dataByte = characteristic.getValue();
                    int second_interval = dataByte[0] & 0xFF;
                    second_interval = second_interval + ((dataByte[1] & 0xFF) << 8);
                    second_interval = second_interval + ((dataByte[2] & 0xFF) << 16);
                    second_interval = second_interval + ((dataByte[3] & 0xFF) << 24);
                    beacon.secureBroadcastInterval = MidarelUtils
                            .getSecureBroadcastInterval(second_interval);
                    // A good read of this characteristic reports the connect as SUCCESS.
                    callback.onConnectedState(beacon, 0, SUCCESS);
                } else {
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onCharacteristicRead---callback connect failure:get dynamic mm failure");
                    }
                }
            } else if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.SENSO_PARAMS_SETTINGS_UUID)) {
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "onCharacteristicRead---char is sensorSetting"
                    );
                }
                // Sensor settings are three little-endian 16-bit fields: temperature interval,
                // light interval and accelerometer sensitivity. Bytes E8 03 10 27 give intervals
                // of 1000 and 10000.
                if (status == BluetoothGatt.GATT_SUCCESS && hasMinLength(characteristic.getValue(), 6)) {

                    final byte[] dataByte = characteristic.getValue();
                    sensorSettings
                            .setTemperatureSamplingInterval(((dataByte[0] & 0xFF) + ((dataByte[1] & 0xFF) << 8)));
                    sensorSettings
                            .setLightSamplingInterval(((dataByte[2] & 0xFF) + ((dataByte[3] & 0xFF) << 8)));
                    // Sensitivity is decoded from two bytes, while convertSensoSettingsToBytes
                    // writes it into byte 4 with byte 5 always 0.
                    sensorSettings
                            .setAccelerometerSensitivity(AccelerometerSensitivity
                                    .getAccleromerterSensitivity((dataByte[4] & 0xFF) + ((dataByte[5] & 0xFF) << 8)));

                    beacon.sensorSettings = sensorSettings;
                    // Starts the subscription chain with temperature. Its descriptor write
                    // completes in onDescriptorWrite while listenType is still 0, and that step
                    // subscribes to brightness.
                    bluetoothLEHelper.listenTemperatureChar();
                } else {
                    // A failed or short sensor-settings read ends the connect and closes the GATT
                    // object.
                    callback.onConnectedState(beacon, 0, FAILURE);
                    gatt.close();
                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onCharacteristicRead---callback connect failure:get sensoSetting failure");
                    }
                }
            }
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Each branch reports one write's result. On success it moves the pending field value
            // onto the beacon, so the beacon's values change only after the device accepts the
            // write.
            if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.SENSO_ACCELERATOR_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onResetAcceleratorCount(beacon, SUCCESS);
                } else {
                    callback.onResetAcceleratorCount(beacon, FAILURE);
                }

            } else if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.BASE_CHANGE_PWD_UUID)) {
                // Whether this was a disable or a new password is known only from
                // isDisabledPassword, which is reset to false on either outcome of a disable.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (isDisabledPassword) { // 未设密码；
                        isDisabledPassword = false;
                        callback.onDisablePassword(beacon, SUCCESS);
                    } else {
                        callback.onWritePassword(beacon, SUCCESS);
                    }
                } else {
                    if (isDisabledPassword) { // 未设密码；
                        isDisabledPassword = false;
                        callback.onDisablePassword(beacon, FAILURE);
                    } else {
                        callback.onWritePassword(beacon, FAILURE);
                    }
                }
            } else if (characteristic.getUuid().equals(
                    BluetoothLEHelper.GattInfo.BASE_CHECK_PWD_UUID)) {
                // Success opens the password gate for every later write. GATT_WRITE_NOT_PERMITTED
                // is reported as AUTHORIZATION_FAILED, and any other status as FAILURE.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    haveWritePassword = true;
                    callback.onRequireWritePermission(beacon, SUCCESS);
                } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                    callback.onRequireWritePermission(beacon,
                            AUTHORIZATION_FAILED);
                } else {
                    callback.onRequireWritePermission(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(
                    GattInfo.BASE_PARAMS_SETTINGS_UUID)) {
                // The validated request replaces the cache only now, so after a failed write the
                // next UNKNOWN or sentinel values still come from the settings last confirmed.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    baseSettings = writeBaseSettings;
                    beacon.baseSettings = writeBaseSettings;
                    callback.onWriteBaseSetting(beacon, SUCCESS);
                } else {
                    callback.onWriteBaseSetting(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(
                    GattInfo.SENSO_PARAMS_SETTINGS_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The same hand-over for sensor settings: the cache changes only on a
                    // successful write.
                    sensorSettings = writeSensorSettings;
                    beacon.sensorSettings = writeSensorSettings;
                    callback.onWirteSensorSetting(beacon, SUCCESS);
                } else {
                    callback.onWirteSensorSetting(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_UUID_UUID)) {

                // Copies the UUID stored by writeProximityUUID. A second UUID write started before
                // this completion arrives would already have replaced it.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.proximityUUID = uuid;
                    callback.onWriteProximityUUID(beacon, SUCCESS);
                } else {
                    callback.onWriteProximityUUID(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_MAJOR_MINOR_UUID)) {
                // Copies the pending major and minor, which writeMajorMinor stored before issuing
                // the write.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.major = major;
                    beacon.minor = minor;
                    callback.onWriteMajorMinor(beacon, SUCCESS);
                } else {
                    callback.onWriteMajorMinor(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_MAJOR_MINOR_UUID)) {
                // Copies the pending second major and minor stored by writeSecondMajorMinor.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.secondMajor = secondMajor;
                    beacon.secondMinor = secondMinor;
                    callback.onWriteSecondMajorMinor(beacon, SUCCESS);
                } else {
                    callback.onWriteSecondMajorMinor(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.secondProximityUUID = secondUuid;
                    callback.onWriteSecondProximityUUID(beacon, SUCCESS);
                } else {
                    callback.onWriteSecondProximityUUID(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECOND_ENABLE_UUID)) {
                // The requested flag, not a value read back from the device, chooses between the
                // enable and disable callbacks in both outcomes.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (isSecondIBeaconEnabled) {
                        beacon.isSecondIBeaconEnabled = true;
                        callback.onEnableSecondIBeacon(beacon, SUCCESS);
                    } else {
                        beacon.isSecondIBeaconEnabled = false;
                        callback.onDisableSecondIBeacon(beacon, SUCCESS);
                    }
                } else {
                    if (isSecondIBeaconEnabled) {
                        callback.onEnableSecondIBeacon(beacon, FAILURE);
                    } else {
                        callback.onDisableSecondIBeacon(beacon, FAILURE);
                    }
                }
            } else if (characteristic.getUuid().equals(GattInfo.SENSO_FORCE_UPDATE_UUID)) {
                // The result of reloadSensorData's SENSO_FORCE_UPDATE write.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReloadSensorData(beacon, SUCCESS);
                } else {
                    callback.onReloadSensorData(beacon, FAILURE);
                }

            } else if (characteristic.getUuid().equals(GattInfo.BASE_WORK_MODE_UUID)) {
                // A successful factory reset disconnects before reporting. The caller sees
                // onConnectedState with status 1 ahead of onResetToFactorySettings.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    disconnect();
                    callback.onResetToFactorySettings(beacon, SUCCESS);
                } else {
                    callback.onResetToFactorySettings(beacon, FAILURE);
                }

            } else if (characteristic.getUuid().equals(GattInfo.BASE_SECURE_BROADCAST_UUID)) {
                // Copies the interval stored by writeSecureBroadcastInterval.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.secureBroadcastInterval = secureBroadcastInterval;
                    callback.onWriteSecureBroadcastInterval(beacon, SUCCESS);
                } else {
                    callback.onWriteSecureBroadcastInterval(beacon, FAILURE);
                }

            } else if (characteristic.getUuid().equals(GattInfo.BASE_ENABLE_IBEACON_UUID)) {
                // The stored request decides both the beacon value and which of the paired
                // callbacks fires; a failure leaves the beacon unchanged.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.isIBeaconEnabled = isIBeaconEnabled;
                    if (isIBeaconEnabled) {
                        callback.onEnableIBeacon(beacon, SUCCESS);
                    } else {
                        callback.onDisableIBeacon(beacon, SUCCESS);
                    }
                } else {
                    if (isIBeaconEnabled) {
                        callback.onEnableIBeacon(beacon, FAILURE);
                    } else {
                        callback.onDisableIBeacon(beacon, FAILURE);
                    }
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_ENABLE_ALIBEACON_UUID)) {
                // Same pattern for the AliBeacon flag set by enableAliBeacon and disableAliBeacon.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.isAliBeaconEnabled = isAliBeaconEnabled;
                    if (isAliBeaconEnabled) {
                        callback.onEnableAliBeacon(beacon, SUCCESS);
                    } else {
                        callback.onDisableAliBeacon(beacon, SUCCESS);
                    }
                } else {
                    if (isAliBeaconEnabled) {
                        callback.onEnableAliBeacon(beacon, FAILURE);
                    } else {
                        callback.onDisableAliBeacon(beacon, FAILURE);
                    }
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_ENABLE_BACKGROUND_ENHANCEMENT_UUID)) {
                // Same pattern for background enhancement.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    beacon.isBackgroundEnhancementEnabled = isBackgroundEnhancementEnabled;
                    if (isBackgroundEnhancementEnabled) {
                        callback.onEnableBackgroundEnhancement(beacon, SUCCESS);
                    } else {
                        callback.onDisableBackgroundEnhancement(beacon, SUCCESS);
                    }
                } else {
                    if (isBackgroundEnhancementEnabled) {
                        callback.onEnableBackgroundEnhancement(beacon, FAILURE);
                    } else {
                        callback.onDisableBackgroundEnhancement(beacon, FAILURE);
                    }
                }
            } else if (characteristic.getUuid().equals(GattInfo.BASE_BROADCAST_KEY_UUID)) {
                // isKeyZero, set by writeBroadcastKey when the key text is forty zeros, makes a
                // successful write clear isSecretEnabled instead of setting it. The flag is reset
                // once it has been used.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (isKeyZero) {
                        beacon.isSecretEnabled = false;
                        isKeyZero = false;
                    } else {
                        beacon.isSecretEnabled = true;
                    }
                    callback.onWriteBroadcastKey(beacon, SUCCESS);
                } else {
                    callback.onWriteBroadcastKey(beacon, FAILURE);
                }
            } else if (characteristic.getUuid().equals(GattInfo.SENSO_LED_UUID)) {
                // The result of flashLightWitCommand's SENSO_LED write.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onFlashLightWitCommand(beacon, SUCCESS);
                } else {
                    callback.onFlashLightWitCommand(beacon, FAILURE);
                }
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Handles the four notifications subscribed during connect. A value too short for its
            // layout is skipped without any callback.
            if (characteristic.getUuid().equals(GattInfo.SENSO_TEMPERATURE_UUID)
                    && hasMinLength(characteristic.getValue(), 1)) {
                // Temperature is one unsigned byte. 255 is stored as null, and that null is what
                // onUpdateTemperatureData receives.
                int temperatureValue = characteristic.getValue()[0] & 0xFF;
                if (temperatureValue == 255) {
                    beacon.temperature = null;
                } else {
                    beacon.temperature = temperatureValue;
                }

                callback.onUpdateTemperatureData(beacon, beacon.temperature);
            } else if (characteristic.getUuid().equals(GattInfo.SENSO_BRIGHT_UUID)
                    && hasMinLength(characteristic.getValue(), 2)) {
                final byte[] dataByte = characteristic.getValue();
                // Light arrives as two bytes. The second byte holds the exponent in its high
                // nibble and the top of the mantissa in its low nibble; a second byte of 255 gives
                // null.
                int lux8 = dataByte[0] & 0xFF;
                int lux16 = dataByte[1] & 0xFF;
                if (lux16 == 255) {
                    beacon.light = null;
                } else {
                    beacon.light = calculateLux(lux16, lux8);
                }

                callback.onUpdateLightData(beacon, beacon.light);

            } else if (characteristic.getUuid().equals(GattInfo.SENSO_IS_MOVING_UUID)
                    && hasMinLength(characteristic.getValue(), 1)) {
                // The unsigned byte is mapped by Beacon.MovingState.getMovingState and forwarded.
                int movingState = characteristic.getValue()[0] & 0xFF;
                beacon.movingState = Beacon.MovingState.getMovingState(movingState);
                callback.onUpdateMovingState(beacon, beacon.movingState);

            } else if (characteristic.getUuid().equals(GattInfo.SENSO_ACCELERATOR_UUID)
                    && hasMinLength(characteristic.getValue(), 3)) {
                final byte[] dataByte = characteristic.getValue();
                // The count is 24-bit little-endian; bytes 10 27 00 give 10000.
                int accelerationCount = (dataByte[0] & 0xFF) + ((dataByte[1] & 0xFF) << 8) + ((dataByte[2] & 0xFF) << 16);
                beacon.accelerometerCount = accelerationCount;
                callback.onUpdateAccelerometerCount(beacon, accelerationCount);
            }

            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // Each successful subscription write advances listenType and subscribes to the next
            // characteristic: after temperature comes brightness, then acceleration count, then
            // moving state.
            if (descriptor.getUuid().equals(
                    BluetoothLEHelper.GattInfo.CLIENT_CHARACTERISTIC_CONFIG)
                    && status == BluetoothGatt.GATT_SUCCESS) {

                if (listenType == 0) {
                    listenType = 1;
                    bluetoothLEHelper.listenBrightnessChar();
                } else if (listenType == 1) {
                    listenType = 2;
                    bluetoothLEHelper.listenAcceleratorCountChar();
                } else if (listenType == 2) {
                    listenType = 3;
                    bluetoothLEHelper.listenAcceleratorMovingChar();
                } else if (listenType == 3) {
                    // isConnected turns true only here, after all four subscriptions. From now on
                    // the timeout runnables leave the link open, and failed second-beacon reads no
                    // longer end the session.
                    isConnected = true;

                    // dynamic mm--------
                    if (!bluetoothLEHelper.getSecureBroadcastRotation()) {//判断是否有secure broadcast interval
                        callback.onConnectedState(beacon, 0, SUCCESS);
                        // These reads come back through the same onCharacteristicRead branches
                        // used during connect, and each of those branches also starts its next
                        // chained read.
                        readSecondIBeaconData();
                    }

                    if (Logger.DEBUG) {
                        Log.d(TAG,
                                "onDescriptorWrite---callback connect success"
                        );
                    }
                }
            } else if (descriptor.getUuid().equals(
                    BluetoothLEHelper.GattInfo.CLIENT_CHARACTERISTIC_CONFIG)) {
                // A subscription the beacon refuses ends the chain, so the connect fails.
                callback.onConnectedState(beacon, 0, FAILURE);
                gatt.close();
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

    };

    /**
     * Guards the byte-array parses in the GATT callback. A null value counts as too short, so a
     * missing value takes the same path as a truncated one.
     */
    private static boolean hasMinLength(byte[] value, int length) {
        return value != null && value.length >= length;
    }

    /**
     * Returns the cached object itself, the same one the beacon holds, not a copy.
     */
    protected BaseSettings getBaseSettings() {
        return baseSettings;
    }

    protected SensorSettings getSensorSettings() {
        return sensorSettings;
    }

    /**
     * Fills fields left as UNKNOWN, or measured power left as Integer.MAX_VALUE, from the cache,
     * and rejects values out of range. It changes the caller's object in place and records it as
     * writeBaseSettings only when it passes. An A0 request above LEVEL2, or a B0 request above
     * LEVEL7, returns false; this comparison relies on TransmitPower's declaration order.
     */
    private boolean checkBaseSettingsLegal(BaseSettings baseSettings) {
        TransmitPower transmitPower = baseSettings.getTransmitPower();
        if (TransmitPower.UNKNOWN == transmitPower) {
            baseSettings.setTransmitPower(this.baseSettings.getTransmitPower());
        } else if (isA0Beacon()
                && transmitPower.compareTo(TransmitPower.LEVEL2) > 0) {
            return false;
        } else if (isB0Beacon()
                && transmitPower.compareTo(TransmitPower.LEVEL7) > 0) {
            return false;
        }

        if (AdvertisingInterval.UNKNOWN == baseSettings
                .getAdvertisingInterval()) {
            baseSettings.setAdvertisingInterval(this.baseSettings
                    .getAdvertisingInterval());
        }

        if (EnergySavingMode.UNKNOWN == baseSettings.getEnergySavingMode()) {
            baseSettings.setEnergySavingMode(this.baseSettings
                    .getEnergySavingMode());
        }

        // Integer.MAX_VALUE is the "keep current" sentinel. Anything else must fit a signed byte,
        // so -128 passes and -130 fails.
        if (Integer.MAX_VALUE == baseSettings.getMeasuredPower()) {
            baseSettings.setMeasuredPower(this.baseSettings.getMeasuredPower());
        } else if (-128 > baseSettings.getMeasuredPower()
                || baseSettings.getMeasuredPower() > 127) {
            return false;
        }

        this.writeBaseSettings = baseSettings;

        return true;
    }

    /**
     * A value of -2 keeps the current interval and 0 passes unchanged. Any other value must lie in
     * 1000 to 65535, so 999 fails and 5000 passes. UNKNOWN sensitivity takes the cached value.
     * Like the base check, it edits the caller's object and records it only on success.
     */
    private boolean checkSensoSettingsLegal(SensorSettings sensorSettings) {

        int temperatureSamplingInterval = sensorSettings
                .getTemperatureSamplingInterval();
        if (temperatureSamplingInterval == -2) {
            sensorSettings
                    .setTemperatureSamplingInterval(this.sensorSettings
                            .getTemperatureSamplingInterval());
        } else if (temperatureSamplingInterval != 0) {
            if (1000 > temperatureSamplingInterval
                    || temperatureSamplingInterval > 65535) {
                return false;
            }
        }

        int lightSamplingInterval = sensorSettings.getLightSamplingInterval();
        if (lightSamplingInterval == -2) {
            sensorSettings
                    .setLightSamplingInterval(this.sensorSettings
                            .getLightSamplingInterval());
        } else if (lightSamplingInterval != 0) {
            if (1000 > lightSamplingInterval || lightSamplingInterval > 65535) {
                return false;
            }
        }

        if (AccelerometerSensitivity.UNKNOWN == sensorSettings
                .getAccelerometerSensitivity()) {
            sensorSettings
                    .setAccelerometerSensitivity(this.sensorSettings
                            .getAccelerometerSensitivity());
        }

        this.writeSensorSettings = sensorSettings;

        return true;
    }

    /**
     * Accepts exactly 36 characters with dashes at indexes 8, 13, 18 and 23 and only hex digits or
     * dashes elsewhere, in upper or lower case. "0123abcd-..." passes, while a 32-digit form
     * without dashes fails the length test.
     */
    private boolean checkUUIDLegal(String uuid) {
        // 长度是否36个字符
        if (uuid.length() != 36) {
            return false;
        }

        // 是否在8、13、18、23位上出现了'-'
        if (uuid.charAt(8) != '-' || uuid.charAt(13) != '-'
                || uuid.charAt(18) != '-' || uuid.charAt(23) != '-') {
            return false;
        }

        // 是否含有非十六进制字符
        String charLow = uuid.toLowerCase();
        // The loop allows a dash at any index, so this check alone does not fix the dash
        // positions; the charAt tests above do that.
        for (int i = 0; i < charLow.length(); i++) {
            if ((charLow.charAt(i) < 'a' || charLow.charAt(i) > 'f')
                    && (charLow.charAt(i) > '9' || charLow.charAt(i) < '0')
                    && charLow.charAt(i) != '-') {
                return false;
            }
        }

        return true;
    }

    /**
     * Enums are encoded by ordinal, so the byte sent is each constant's position in its enum, and
     * reordering an enum changes what is written. Measured power -59 is written as 0xC5.
     */
    private void convertBaseSettingsToBytes(BaseSettings baseSettings,
                                            byte[] baseSettingsBytes) {
        baseSettingsBytes[0] = (byte) baseSettings.getTransmitPower()
                .ordinal();
        baseSettingsBytes[1] = (byte) baseSettings.getAdvertisingInterval()
                .ordinal();
        baseSettingsBytes[2] = (byte) baseSettings.getEnergySavingMode()
                .ordinal();
        if (baseSettings.getMeasuredPower() != Integer.MAX_VALUE) {
            baseSettingsBytes[3] = (byte) baseSettings.getMeasuredPower();
        } else {
            baseSettingsBytes[3] = (byte) this.baseSettings.getMeasuredPower();
        }

        // 是否是A0
        if (isA0Beacon()) {
            baseSettingsBytes[4] = 0;
            baseSettingsBytes[5] = 7;
        }

    }

    /**
     * Intervals are written little-endian, so 5000 becomes 88 13. A -2 sentinel falls back to the
     * cached sensorSettings field; note the similar parameter name sensoSettings.
     */
    private void convertSensoSettingsToBytes(SensorSettings sensoSettings,
                                             byte[] sensoSettingsBytes) {
        if (sensoSettings.getTemperatureSamplingInterval() != -2) {
            sensoSettingsBytes[0] = (byte) (sensoSettings
                    .getTemperatureSamplingInterval() & 0xFF);
            sensoSettingsBytes[1] = (byte) (sensoSettings
                    .getTemperatureSamplingInterval() >> 8 & 0xFF);
        } else {
            sensoSettingsBytes[0] = (byte) (sensorSettings
                    .getTemperatureSamplingInterval() & 0xFF);
            sensoSettingsBytes[1] = (byte) (sensorSettings
                    .getTemperatureSamplingInterval() >> 8 & 0xFF);
        }

        if (sensoSettings.getLightSamplingInterval() != -2) {
            sensoSettingsBytes[2] = (byte) (sensoSettings
                    .getLightSamplingInterval() & 0xFF);
            sensoSettingsBytes[3] = (byte) (sensoSettings
                    .getLightSamplingInterval() >> 8 & 0xFF);
        } else {
            sensoSettingsBytes[2] = (byte) (sensorSettings
                    .getLightSamplingInterval() & 0xFF);
            sensoSettingsBytes[3] = (byte) (sensorSettings
                    .getLightSamplingInterval() >> 8 & 0xFF);
        }
        // Sensitivity comes from the enum's own value lookup rather than its ordinal, and byte 5
        // is always 0.
        sensoSettingsBytes[4] = AccelerometerSensitivity
                .getAccelerometerSensitivityValue(sensoSettings
                        .getAccelerometerSensitivity());
        sensoSettingsBytes[5] = 0;
    }

    /**
     * The first byte is always 0, followed by the flicker byte and the brightness byte in that
     * order.
     */
    private void createLEDBytes(byte byte1, byte byte2, byte[] ledBytes) {
        ledBytes[0] = 0;
        ledBytes[1] = byte1;
        ledBytes[2] = byte2;
    }

    private boolean convertUUIDToBytes(String uuidStr, byte[] uuidBytes) {
        // Dashes are removed before hex decoding. A null result means the text did not decode, and
        // the caller reports SETTING_DATA_INVALID.
        String formatUuid = uuidStr.replace("-", "");
        byte[] uuidByteTemp = MidarelUtils.HexString2Bytes(formatUuid);
        if (uuidByteTemp == null) {
            return false;
        }
        // Copies as many bytes as the decode produced into the caller's 16-byte buffer.
        System.arraycopy(uuidByteTemp, 0, uuidBytes, 0, uuidByteTemp.length);
        return true;
    }

    /**
     * Big-endian, matching the second-beacon read; major 258 and minor 10 become 01 02 00 0A.
     */
    private void convertMajorMinorToBytes(int major, int minor,
                                          byte[] majorMinorBytes) {
        majorMinorBytes[0] = (byte) (major >> 8 & 0xFF);
        majorMinorBytes[1] = (byte) (major & 0xFF);
        majorMinorBytes[2] = (byte) (minor >> 8 & 0xFF);
        majorMinorBytes[3] = (byte) (minor & 0xFF);
    }

    /**
     * BASE_SECURE_BROADCAST_UUID
     */
    private void convertSecureBroadcastIntervalToBytes(SecureBroadcastInterval secureBroadcastInterval, byte[] secureBroadcastIntervalBytes) {
        // Little-endian 32-bit, the reverse of the read in onCharacteristicRead; 3600 becomes 10
        // 0E 00 00. Only the first 4 bytes of the 20-byte buffer are set, and the rest stay 0.
        int dynamicValue = MidarelUtils.getSecureBroadcastIntervalInt(secureBroadcastInterval);
        secureBroadcastIntervalBytes[0] = (byte) (dynamicValue & 0xFF);
        secureBroadcastIntervalBytes[1] = (byte) (dynamicValue >> 8 & 0xFF);
        secureBroadcastIntervalBytes[2] = (byte) (dynamicValue >> 16 & 0xFF);
        secureBroadcastIntervalBytes[3] = (byte) (dynamicValue >> 24 & 0xFF);
    }

    /**
     * Model tests compare the hardware string copied at construction, with exact, case-sensitive
     * matches.
     */
    private boolean isA0Beacon() {
        return hardwareVersion.equals("A0");
    }

    private boolean isB0Beacon() {
        return hardwareVersion.equals("B0");
    }

    private boolean isC0Beacon() {
        return hardwareVersion.equals("C0");
    }

    /**
     * C8 counts as C1. This family passes connect's model check, but writeBaseSettings answers it
     * with ERROR_BEACON_MODEL.
     */
    private boolean isC1Beacon() {
        return hardwareVersion.equals("C1") || hardwareVersion.equals("C8");
    }


    /**
     * luxH's high nibble is a power-of-two exponent; its low nibble and luxL's low nibble form an
     * 8-bit mantissa, scaled by 0.045. For luxH 0x23 and luxL 0x4A: exponent 2, mantissa 3*16+10 =
     * 58, giving 4*58*0.045 = 10.44.
     */
    private double calculateLux(int luxH, int luxL) {
        int exp = luxH / 16;
        double pow = Math.pow(2.0D, exp);
        double lux = (luxH % 16) * 16 + (luxL % 16);
        return pow * lux * 0.045D;
    }

    /**
     * Both values must fit an unsigned 16-bit field, from 0 to 65535 inclusive; 65536 or -1 is
     * rejected.
     */
    private boolean checkMajorMinorLegal(int major, int minor) {
        if (major > 65535 || major < 0 || minor > 65535 || minor < 0) {
            return false;
        }
        return true;
    }

    /**
     * Throws MidarelException for any null argument before touching Bluetooth. The hardware and
     * firmware strings are taken from the beacon once here, so later changes to them are not seen
     * by the model checks.
     */
    public MidarelBeaconConnection(Context context, Beacon beacon, BeaconConnectionCallback callback) throws MidarelException {
        if (context == null) {
            throw new MidarelException("Context is null");
        }
        if (beacon == null) {
            throw new MidarelException("Beacon is null");
        }

        if (callback == null) {
            throw new MidarelException("BeaconConnectionCallback is null");
        }

        this.callback = callback;
        this.context = context;
        this.beacon = beacon;
        bluetoothLEHelper = new BluetoothLEHelper(context);

        baseSettings = new BaseSettings();
        sensorSettings = new SensorSettings();
        // new Handler() binds to the current thread's Looper, so this constructor must run on a
        // thread that has one.
        handler = new Handler();
        timeOutRunnable = new TimeOutRunnable();
        connectTimeOutRunnable = new ConnectTimeOutRunnable();
        hardwareVersion = beacon.getHardwareModelName();
        firmwareVersion = beacon.getFirmwareVersion();

    }


    /**
     * Installs a callback whose methods all do nothing, so every result from an instance built
     * this way is dropped.
     */
    private MidarelBeaconConnection(Context context, Beacon beacon) {

        this.context = context;
        this.beacon = beacon;

        baseSettings = new BaseSettings();
        sensorSettings = new SensorSettings();
        handler = new Handler();
        timeOutRunnable = new TimeOutRunnable();
        connectTimeOutRunnable = new ConnectTimeOutRunnable();
        hardwareVersion = beacon.getHardwareModelName();
        firmwareVersion = beacon.getFirmwareVersion();
        callback = new BeaconConnectionCallback() {

            @Override
            public void onWriteProximityUUID(Beacon beacon, int result) {

            }

            @Override
            public void onWritePassword(Beacon beacon, int result) {

            }

            @Override
            public void onWriteMajorMinor(Beacon beacon, int result) {

            }

            @Override
            public void onWirteSensorSetting(Beacon beacon, int result) {

            }

            @Override
            public void onWriteBroadcastKey(Beacon beacon, int result) {

            }

            @Override
            public void onWriteBaseSetting(Beacon beacon, int result) {

            }

            @Override
            public void onWriteSecureBroadcastInterval(Beacon beacon, int result) {

            }


            @Override
            public void onResetToFactorySettings(Beacon beacon, int result) {

            }

            @Override
            public void onResetAcceleratorCount(Beacon beacon, int result) {

            }

            @Override
            public void onConnectedState(Beacon beacon, int status,
                                         int errorCode) {

            }

            @Override
            public void onWriteSecondProximityUUID(Beacon beacon, int result) {

            }

            @Override
            public void onWriteSecondMajorMinor(Beacon beacon, int result) {

            }

            @Override
            public void onUpdateWithSecondBeaconUUID(Beacon beacon) {

            }

            @Override
            public void onUpdateWithSecondBeaconMajorAndMinor(Beacon beacon) {

            }

            @Override
            public void onUpdateWithSecondBeaconEnable(Beacon beacon) {

            }

            @Override
            public void onEnableSecondIBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onDisableSecondIBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onDisablePassword(Beacon beacon, int result) {

            }

            @Override
            public void onReloadSensorData(Beacon beacon, int result) {

            }

            @Override
            public void onRequireWritePermission(Beacon beacon, int result) {

            }

            @Override
            public void onFlashLightWitCommand(Beacon beacon, int result) {

            }

            @Override
            public void onEnableIBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onEnableAliBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onDisableIBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onDisableAliBeacon(Beacon beacon, int result) {

            }

            @Override
            public void onUpdateTemperatureData(Beacon beacon, Integer temperature) {

            }

            @Override
            public void onUpdateLightData(Beacon beacon, Double light) {

            }

            @Override
            public void onUpdateMovingState(Beacon beacon, Beacon.MovingState movingState) {

            }

            @Override
            public void onUpdateAccelerometerCount(Beacon beacon, int count) {

            }

            @Override
            public void onEnableBackgroundEnhancement(Beacon beacon, int result) {

            }

            @Override
            public void onDisableBackgroundEnhancement(Beacon beacon, int result) {

            }
        };

    }

    /**
     * connect the beacon
     */
    public void connect() {
        // Only A0, B0, C0, C1 and C8 hardware may connect. Any other model gets ERROR_BEACON_MODEL
        // without any Bluetooth activity.
        if (!(isA0Beacon() || isB0Beacon() || isC0Beacon() || isC1Beacon())) {
            callback.onConnectedState(beacon, 0, ERROR_BEACON_MODEL);
            return;
        }

        // A new session counts its subscriptions from the first again.
        listenType = 0;
        // If the helper cannot initialize or start the connect, FAILURE is reported at once and no
        // timeout is posted.
        if (!bluetoothLEHelper.initialize()) {
            callback.onConnectedState(beacon, 0, FAILURE);
            if (Logger.DEBUG) {
                Log.d(TAG,
                        "connect---callback connect failure:bleHelper init failure"
                );
            }
            return;
        }
        if (!bluetoothLEHelper.connect(beacon.getMacAddress(),
                bluetoothGattCallback)) {
            callback.onConnectedState(beacon, 0, FAILURE);
            if (Logger.DEBUG) {
                Log.d(TAG,
                        "connect---callback connect failure:bleHelper connect failure"
                );
            }
            return;
        }

        // The timeout starts only after the helper accepts the connect request. The first
        // onConnectionStateChange removes it.
        handler.postDelayed(timeOutRunnable, CONNECTE_TIME_OUT);
        if (Logger.DEBUG) {
            Log.d(TAG,
                    "connect timeout---start time out runnable"
            );
        }
    }

    /**
     * connect the beacon
     *
     * @param timeout the time out in milliseconds
     */
    private void connect(long timeout) {
        // Same sequence as connect() with a caller-chosen delay, but without the hardware model
        // check.
        listenType = 0;
        if (!bluetoothLEHelper.initialize()) {
            callback.onConnectedState(beacon, 0, FAILURE);
            if (Logger.DEBUG) {
                Log.d(TAG,
                        "connect timeout---callback connect failure:bleHelper init failure"
                );
            }
            return;
        }
        if (!bluetoothLEHelper.connect(beacon.getMacAddress(),
                bluetoothGattCallback)) {
            callback.onConnectedState(beacon, 0, FAILURE);
            if (Logger.DEBUG) {
                Log.d(TAG,
                        "connect timeout---callback connect failure:bleHelper connect failure"
                );
            }
            return;
        }
        handler.postDelayed(timeOutRunnable, timeout);
        if (Logger.DEBUG) {
            Log.d(TAG,
                    "connect timeout---start time out runnable"
            );
        }
    }

    /**
     * disconnect the connection
     */
    public void disconnect() {
        // Reports status 1 with SUCCESS when the helper's close returns true. isConnected is
        // cleared only in that case.
        if (close()) {
            callback.onConnectedState(beacon, 1, SUCCESS);
            isConnected = false;
        } else {
            callback.onConnectedState(beacon, 1, FAILURE);
        }
    }

    /**
     * Used by disconnect and both timeout runnables; it sends no callback of its own.
     */
    private boolean close() {
        return bluetoothLEHelper.close();
    }

    /**
     * True from the end of the subscription chain until a disconnect, a failed state change or a
     * successful disconnect() call.
     */
    public boolean isConnected() {
        return this.isConnected;
    }

    /**
     * reset to factory setting.
     */
    public void resetToFactorySettings() {
        // Like every gated write, it fails at once with WRITE_NOT_PERMITTED while the beacon
        // reports a password and no permission request has succeeded yet.
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onResetToFactorySettings(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        // When the helper accepts the request nothing is reported here; the result comes from the
        // BASE_WORK_MODE completion, which disconnects first.
        if (!bluetoothLEHelper.resetToFactorySettings()) {
            callback.onResetToFactorySettings(beacon, FAILURE);
        }
    }

    /**
     * reset accelerometer count.
     */
    public void resetAccelerometerCount() {
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onResetAcceleratorCount(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        // The final result arrives through the SENSO_ACCELERATOR branch of onCharacteristicWrite.
        if (!bluetoothLEHelper.resetAccelerometerCount()) {
            callback.onResetAcceleratorCount(beacon, FAILURE);
        }
    }

    /*
    Read Second IBeacon Data
     */
    private void readSecondIBeaconData() {
        // Issues three reads back to back without waiting for each result. Each result is handled
        // by the second-beacon branches of onCharacteristicRead.
        bluetoothLEHelper.readCharacteristic(GattInfo.BASE_SECOND_UUID);
        bluetoothLEHelper.readCharacteristic(GattInfo.BASE_SECOND_ENABLE_UUID);
        bluetoothLEHelper.readCharacteristic(GattInfo.BASE_SECOND_MAJOR_MINOR_UUID);
    }

    /**
     * 将密码做HMAC运算后取前16字节，写入为新密码
     *
     * @param password new password
     */
    public void writePassword(String password) {
        // Changing the password needs write permission whenever one is already set.
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWritePassword(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        if (password == null) {
            callback.onWritePassword(beacon, SETTING_DATA_INVALID);
            return;
        }

        // The new password is the HMAC-SHA512 of the UTF-8 bytes under PASSWORD_KEY, cut to the
        // first 16 bytes of the digest. requireWritePermission derives the same 16 bytes from the
        // same text.
        byte[] temp = new byte[16];
        byte[] d1 = null;
        try {
            d1 = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onWritePassword(beacon, SETTING_DATA_INVALID);
            return;
        }

        byte[] result = MidarelUtils.HMacSHA512(d1, PASSWORD_KEY);

        System.arraycopy(result, 0, temp, 0, 16);

        if (!bluetoothLEHelper.updateWritePassword(temp)) {
            callback.onWritePassword(beacon, FAILURE);
        }
        // Cleared after the request so the BASE_CHANGE_PWD completion reports through
        // onWritePassword, not onDisablePassword.
        isDisabledPassword = false;

    }

    /**
     * 将密码做HMAC运算后取前16字节，写入为新密码
     *
     * @param password new password
     */
    public void writePassword(byte[] password) {
        // Same derivation over raw bytes. It gives the String form's result when the bytes are
        // that string's UTF-8 encoding.
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWritePassword(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        if (password == null) {
            callback.onWritePassword(beacon, SETTING_DATA_INVALID);
            return;
        }

        byte[] temp = new byte[16];
        byte[] result = MidarelUtils.HMacSHA512(password, PASSWORD_KEY);

        System.arraycopy(result, 0, temp, 0, 16);
        if (!bluetoothLEHelper.updateWritePassword(temp)) {
            callback.onWritePassword(beacon, FAILURE);
        }
        isDisabledPassword = false;
    }

    /**
     * disable Password
     */
    public void disablePassword() {
        // isDisabledPassword is set before the write so the BASE_CHANGE_PWD completion calls
        // onDisablePassword. It is reset at once if the helper refuses the request.
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onDisablePassword(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        isDisabledPassword = true;

        // Sixteen zero bytes are written in place of a password digest.
        byte[] emptyPasswordBytes = new byte[16];
        boolean result = bluetoothLEHelper
                .updateWritePassword(emptyPasswordBytes);
        if (!result) {
            isDisabledPassword = false;
            callback.onDisablePassword(beacon, FAILURE);
        }
    }

    /**
     * 将密码做HMAC运算后取前16字节，用于申请写权限
     *
     * @param password current password
     */
    public void requireWritePermission(String password) {

        // Not gated by haveWritePassword, since its own successful completion is what sets that
        // flag. The result arrives as onRequireWritePermission: SUCCESS, AUTHORIZATION_FAILED or
        // FAILURE.
        byte[] temp = new byte[16];
        byte[] d1 = null;
        try {
            d1 = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onRequireWritePermission(beacon, FAILURE);
            return;
        }

        byte[] result = MidarelUtils.HMacSHA512(d1, PASSWORD_KEY);

        System.arraycopy(result, 0, temp, 0, 16);
        if (!bluetoothLEHelper.requireWritePermission(temp)) {
            callback.onRequireWritePermission(beacon, FAILURE);
        }

    }

    /**
     * 将密码做HMAC运算后取前16字节，用于申请写权限
     *
     * @param password current password
     */
    public void requireWritePermission(byte[] password) {

        // Digests the raw bytes with the same key and truncation as the String form.
        byte[] temp = new byte[16];

        byte[] result = MidarelUtils.HMacSHA512(password, PASSWORD_KEY);

        System.arraycopy(result, 0, temp, 0, 16);
        if (!bluetoothLEHelper.requireWritePermission(temp)) {
            callback.onRequireWritePermission(beacon, FAILURE);
        }
    }

    /**
     * Write base Settings
     *
     * @param baseSettings
     */
    public void writeBaseSettings(BaseSettings baseSettings) {
        // Checks run in a fixed order: the password gate, then the model, then validation.
        // Validation records writeBaseSettings only after the model is known to be writable.
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteBaseSetting(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        byte[] baseSettingsBytes;
        // The buffer size follows the model: A0 takes 6 bytes, B0 and C0 take 4, and every other
        // model, C1 and C8 included, is refused.
        if (isA0Beacon()) {
            baseSettingsBytes = new byte[6];
        } else if (isB0Beacon() || isC0Beacon()) {
            baseSettingsBytes = new byte[4];
        } else {
            callback.onWriteBaseSetting(beacon, ERROR_BEACON_MODEL);
            return;
        }

        // Validation fills UNKNOWN fields from the cache before encoding, so the bytes sent always
        // carry a full setting set.
        if (!checkBaseSettingsLegal(baseSettings)) {
            callback.onWriteBaseSetting(beacon, SETTING_DATA_INVALID);
            return;
        }

        convertBaseSettingsToBytes(baseSettings, baseSettingsBytes);
        if (!bluetoothLEHelper.writeBaseSettings(baseSettingsBytes)) {
            callback.onWriteBaseSetting(beacon, FAILURE);
        }
    }

    /**
     * write sensor settings
     *
     * @param sensorSettings
     */
    public void writeSensorSettings(SensorSettings sensorSettings) {
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWirteSensorSetting(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] sensorSettingsBytes = new byte[6];

        // Sentinel values (-2, UNKNOWN) are resolved against the cache here, and the result
        // becomes writeSensorSettings.
        if (!checkSensoSettingsLegal(sensorSettings)) {
            callback.onWirteSensorSetting(beacon, SETTING_DATA_INVALID);
            return;
        }
        convertSensoSettingsToBytes(sensorSettings, sensorSettingsBytes);
        if (!bluetoothLEHelper.writeSensoSettings(sensorSettingsBytes)) {
            callback.onWirteSensorSetting(beacon, FAILURE);
        }

    }

    /**
     * write proximityUUID
     *
     * @param uuid
     */
    public void writeProximityUUID(String uuid) {
        // Stored before any check so the BASE_UUID completion can copy it. A rejected call still
        // leaves this value in place, though nothing is written.
        this.uuid = uuid;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteProximityUUID(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        byte[] uuidBytes = new byte[16];
        // The string is checked for form first, then decoded; either failure is reported as
        // SETTING_DATA_INVALID.
        if (!checkUUIDLegal(uuid)) {
            callback.onWriteProximityUUID(beacon, SETTING_DATA_INVALID);
            return;
        }
        if (!convertUUIDToBytes(uuid, uuidBytes)) {
            callback.onWriteProximityUUID(beacon, SETTING_DATA_INVALID);
            return;
        }
        if (!bluetoothLEHelper.writeProximityUUID(uuidBytes)) {
            callback.onWriteProximityUUID(beacon, FAILURE);
        }
    }

    /**
     * write second proximityUUID
     *
     * @param uuid
     */
    public void writeSecondProximityUUID(String uuid) {
        // Stored before the checks for the BASE_SECOND_UUID completion to copy, as in
        // writeProximityUUID.
        this.secondUuid = uuid;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteSecondProximityUUID(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        byte[] uuidBytes = new byte[16];
        if (!checkUUIDLegal(uuid)) {
            callback.onWriteSecondProximityUUID(beacon, SETTING_DATA_INVALID);
            return;
        }
        if (!convertUUIDToBytes(uuid, uuidBytes)) {
            callback.onWriteSecondProximityUUID(beacon, SETTING_DATA_INVALID);
            return;
        }
        if (!bluetoothLEHelper.writeSecondProximityUUID(uuidBytes)) {
            callback.onWriteSecondProximityUUID(beacon, FAILURE);
        }
    }

    /**
     * write major and minor
     *
     * @param major
     * @param minor
     */
    public void writeMajorMinor(int major, int minor) {
        // Stored before the checks so the BASE_MAJOR_MINOR completion can copy them onto the
        // beacon.
        this.major = major;
        this.minor = minor;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteMajorMinor(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        byte[] majorMinorBytes = new byte[4];
        // Range check 0 to 65535 for both values before big-endian encoding.
        if (!checkMajorMinorLegal(major, minor)) {
            callback.onWriteMajorMinor(beacon, SETTING_DATA_INVALID);
            return;
        }
        convertMajorMinorToBytes(major, minor, majorMinorBytes);
        if (!bluetoothLEHelper.writeMajorMinor(majorMinorBytes)) {
            callback.onWriteMajorMinor(beacon, FAILURE);
        }
    }

    /**
     * write second major and minor
     *
     * @param major
     * @param minor
     */
    public void writeSecondMajorMinor(int major, int minor) {
        // Stored for the BASE_SECOND_MAJOR_MINOR completion.
        this.secondMajor = major;
        this.secondMinor = minor;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteSecondMajorMinor(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        byte[] majorMinorBytes = new byte[4];
        if (!checkMajorMinorLegal(major, minor)) {
            callback.onWriteSecondMajorMinor(beacon, SETTING_DATA_INVALID);
            return;
        }
        convertMajorMinorToBytes(major, minor, majorMinorBytes);
        if (!bluetoothLEHelper.writeSecondMajorMinor(majorMinorBytes)) {
            callback.onWriteSecondMajorMinor(beacon, FAILURE);
        }
    }

    public void reloadSensorData() {
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onReloadSensorData(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        // The result arrives through the SENSO_FORCE_UPDATE branch of onCharacteristicWrite.
        if (!bluetoothLEHelper.reloadMidarelData()) {
            callback.onReloadSensorData(beacon, FAILURE);
        }
    }

    public void disableIBeacon() {
        // The version check comes first, so an older beacon gets NOT_SUPPORT even when writes are
        // locked.
        if (!VersionUtils.isAbove3_0(beacon)) {
            callback.onDisableIBeacon(beacon, NOT_SUPPORT);
            return;
        }
        // Set before the password gate because the write completion reads this field to choose the
        // callback and the value stored on the beacon.
        isIBeaconEnabled = false;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onDisableIBeacon(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        // A single byte: 0 disables, 1 enables.
        byte[] ibeaconEnabledBytes = new byte[1];
        ibeaconEnabledBytes[0] = 0;

        if (!bluetoothLEHelper.enableIBeacon(ibeaconEnabledBytes)) {
            callback.onDisableIBeacon(beacon, FAILURE);
        }

    }

    public void disableSecondIBeacon() {
        if (!VersionUtils.isAbove3_0(beacon)) {
            callback.onDisableSecondIBeacon(beacon, NOT_SUPPORT);
            return;
        }
        // Set before the gate for the BASE_SECOND_ENABLE completion to read.
        isSecondIBeaconEnabled = false;

        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onDisableSecondIBeacon(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] ibeaconEnabledBytes = new byte[1];
        ibeaconEnabledBytes[0] = 0;

        if (!bluetoothLEHelper.enableSecondIBeacon(ibeaconEnabledBytes)) {
            callback.onDisableSecondIBeacon(beacon, FAILURE);
        }
    }

    public void enableIBeacon() {
        if (!VersionUtils.isAbove3_0(beacon)) {
            callback.onEnableIBeacon(beacon, NOT_SUPPORT);
            return;
        }

        // Set before the gate so the completion reports through onEnableIBeacon.
        isIBeaconEnabled = true;

        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onEnableIBeacon(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] ibeaconEnabledBytes = new byte[1];
        ibeaconEnabledBytes[0] = 1;

        if (!bluetoothLEHelper.enableIBeacon(ibeaconEnabledBytes)) {
            callback.onEnableIBeacon(beacon, FAILURE);
        }

    }


    public void enableSecondIBeacon() {
        if (!VersionUtils.isAbove3_0(beacon)) {
            callback.onEnableSecondIBeacon(beacon, NOT_SUPPORT);
            return;
        }
        // Same role as in disableSecondIBeacon, with the value 1 sent.
        isSecondIBeaconEnabled = true;

        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onEnableSecondIBeacon(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] ibeaconEnabledBytes = new byte[1];
        ibeaconEnabledBytes[0] = 1;

        if (!bluetoothLEHelper.enableSecondIBeacon(ibeaconEnabledBytes)) {
            callback.onEnableSecondIBeacon(beacon, FAILURE);
        }
    }

    public void enableAliBeacon() {
        // The field is set first because the write completion uses it to choose the enable or
        // disable callback.
        isAliBeaconEnabled = true;
        enableAliBeacon(isAliBeaconEnabled);
    }

    public void disableAliBeacon() {
        isAliBeaconEnabled = false;
        enableAliBeacon(isAliBeaconEnabled);
    }

    private void enableAliBeacon(boolean enabled) {
        // Needs the version that VersionUtils.isAbove3_1 accepts. The enabled argument only
        // selects which callback reports NOT_SUPPORT, WRITE_NOT_PERMITTED or FAILURE.
        if (!VersionUtils.isAbove3_1(beacon)) {
            if (enabled)
                callback.onEnableAliBeacon(beacon, NOT_SUPPORT);
            else
                callback.onDisableAliBeacon(beacon, NOT_SUPPORT);
            return;
        }
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            if (enabled)
                callback.onEnableAliBeacon(beacon, WRITE_NOT_PERMITTED);
            else
                callback.onDisableAliBeacon(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] aliBeaconEnabledBytes = new byte[1];
        if (enabled) {
            aliBeaconEnabledBytes[0] = 1;
        } else {
            aliBeaconEnabledBytes[0] = 0;
        }

        if (!bluetoothLEHelper.enableAliBeacon(aliBeaconEnabledBytes)) {
            if (enabled) {
                callback.onEnableAliBeacon(beacon, FAILURE);
            } else {
                callback.onDisableAliBeacon(beacon, FAILURE);
            }
        }

    }


    public void enableBackgroundEnhancement() {
        // Sets the requested state and shares one path with disableBackgroundEnhancement.
        isBackgroundEnhancementEnabled = true;
        enableBackgroundEnhancement(isBackgroundEnhancementEnabled);
    }

    public void disableBackgroundEnhancement() {
        isBackgroundEnhancementEnabled = false;
        enableBackgroundEnhancement(isBackgroundEnhancementEnabled);
    }

    private void enableBackgroundEnhancement(boolean enabled) {
        // Gated by VersionUtils.isAbove3_1 like the AliBeacon switch, and sends the same one-byte
        // 0 or 1 value.
        if (!VersionUtils.isAbove3_1(beacon)) {
            if (enabled)
                callback.onEnableBackgroundEnhancement(beacon, NOT_SUPPORT);
            else
                callback.onDisableBackgroundEnhancement(beacon, NOT_SUPPORT);
            return;
        }
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            if (enabled)
                callback.onEnableBackgroundEnhancement(beacon, WRITE_NOT_PERMITTED);
            else
                callback.onDisableBackgroundEnhancement(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        byte[] backgroundEnhancementEnabledBytes = new byte[1];
        if (enabled) {
            backgroundEnhancementEnabledBytes[0] = 1;
        } else {
            backgroundEnhancementEnabledBytes[0] = 0;
        }

        if (!bluetoothLEHelper.enableBackgroundEnhancement(backgroundEnhancementEnabledBytes)) {
            if (enabled) {
                callback.onEnableBackgroundEnhancement(beacon, FAILURE);
            } else {
                callback.onDisableBackgroundEnhancement(beacon, FAILURE);
            }
        }

    }

    /**
     * Write Broadcast Key
     *
     * @param broadcastKey
     */
    public void writeBroadcastKey(String broadcastKey) {
        // Gated by VersionUtils.isAbove3_0, and then by the password gate.
        if (!VersionUtils.isAbove3_0(beacon)) {
            callback.onWriteBroadcastKey(beacon, NOT_SUPPORT);
            return;
        }
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteBroadcastKey(beacon, WRITE_NOT_PERMITTED);
            return;
        }
        // A key is either 40 hex characters in plain form or 90 characters holding an encrypted
        // key with an expiry; any other length is invalid.
        if (broadcastKey == null || null == broadcastKey || !((broadcastKey.length() == 40) || (broadcastKey
                .length() == 90))) {
            callback.onWriteBroadcastKey(beacon, SETTING_DATA_INVALID);
            return;
        }

        byte[] broadcastKeyBytes = null;

        int length = broadcastKey.length();
        if (length == 90) {
            // The first two characters are dropped before decryption. The decrypted text holds the
            // 40-character key followed by an expiry in hexadecimal seconds. That expiry times
            // 1000 is compared with the current time in milliseconds, so hex "3C" (60 s, 60000 ms)
            // is already past and gets SETTING_DATA_INVALID.
            broadcastKey = broadcastKey.substring(2, length);
            String jsonDecryptedStr = MidarelUtils.decrypt_AES_256(broadcastKey,
                    BROADCAST_KEY_SECRET);
            if (jsonDecryptedStr != null) {
                long timeMillis = System.currentTimeMillis();
                String timeStampInHex = jsonDecryptedStr.substring(40, jsonDecryptedStr.length());
                int i = Integer.parseInt(timeStampInHex, 16);
                long timeStampSecs = Long.valueOf(i);
                if (timeMillis > timeStampSecs * 1000) {
                    callback.onWriteBroadcastKey(beacon, SETTING_DATA_INVALID);
                    return;
                }
                // Only the 40-character key part goes on to the checks below.
                broadcastKey = jsonDecryptedStr.substring(0, 40);
            } else {
                callback.onWriteBroadcastKey(beacon, SETTING_DATA_INVALID);
                return;
            }
        }

        // A key of exactly forty '0' characters sets isKeyZero, which the write completion uses to
        // clear isSecretEnabled.
        Pattern pattern = Pattern.compile("[0]{40}");
        Matcher matcher = pattern.matcher(broadcastKey);
        if (matcher.matches()) {
            isKeyZero = true;
        } else {
            isKeyZero = false;
        }
        // The text must decode to exactly 20 bytes; a 40-character string with a non-hex character
        // fails here.
        broadcastKeyBytes = MidarelUtils.HexString2Bytes(broadcastKey);
        if (broadcastKeyBytes == null || broadcastKeyBytes.length != 20) {
            callback.onWriteBroadcastKey(beacon, SETTING_DATA_INVALID);
            return;
        }
        if (!bluetoothLEHelper.writeBroadcastKey(broadcastKeyBytes)) {
            callback.onWriteBroadcastKey(beacon, FAILURE);
        }
    }

    /**
     * write Secure Broadcast Interval
     *
     * @param secureBroadcastInterval
     */
    public void writeSecureBroadcastInterval(SecureBroadcastInterval secureBroadcastInterval) {
        // Gated by VersionUtils.isAbove2_3, a lower threshold than the other optional features.
        if (!VersionUtils.isAbove2_3(beacon)) {
            callback.onWriteSecureBroadcastInterval(beacon,
                    NOT_SUPPORT);
            return;
        }

        // DISABLED is accepted only on hardware B0 with firmware exactly "2.3". This check runs
        // before the password gate, so a locked beacon still gets SETTING_DATA_INVALID for it.
        if (secureBroadcastInterval == SecureBroadcastInterval.DISABLED && (!(beacon.hardwareModelName.equals("B0") && beacon.firmwareVersion.equals("2.3")))) {
            callback.onWriteSecureBroadcastInterval(beacon, SETTING_DATA_INVALID);
            return;
        }
        // Stored before the password gate, for the BASE_SECURE_BROADCAST completion to copy onto
        // the beacon.
        this.secureBroadcastInterval = secureBroadcastInterval;
        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onWriteSecureBroadcastInterval(beacon,
                    WRITE_NOT_PERMITTED);
            return;
        }

        byte[] secureBroadcastIntervalBytes = new byte[20];
        // UNKNOWN cannot be encoded, so it is refused before conversion.
        if (secureBroadcastInterval == SecureBroadcastInterval.UNKNOWN) {
            callback.onWriteSecureBroadcastInterval(beacon,
                    SETTING_DATA_INVALID);
            return;
        }
        convertSecureBroadcastIntervalToBytes(secureBroadcastInterval, secureBroadcastIntervalBytes);
        if (!bluetoothLEHelper.writeSecureBroadcastInterval(secureBroadcastIntervalBytes)) {
            callback.onWriteSecureBroadcastInterval(beacon,
                    FAILURE);
        }
    }

    /**
     * flash Light Wit Command
     */
    public void flashLightWitCommand(byte flicker, byte brightness) {
        // Gated by VersionUtils.isAbove3_1. Flicker and brightness are passed through as raw bytes
        // without range checks.
        if (!VersionUtils.isAbove3_1(beacon)) {
            callback.onFlashLightWitCommand(beacon, NOT_SUPPORT);
            return;
        }


        if (beacon.isPasswordEnabled && !haveWritePassword) {
            callback.onFlashLightWitCommand(beacon, WRITE_NOT_PERMITTED);
            return;
        }

        // Three bytes: 0, flicker, brightness.
        byte[] LEDBytes = new byte[3];
        createLEDBytes(flicker, brightness, LEDBytes);
        if (!bluetoothLEHelper.onFlashLightWitCommand(LEDBytes)) {
            callback.onFlashLightWitCommand(beacon, FAILURE);
        }
    }


    /**
     * errorCode values are the class constants. onConnectedState can also receive a raw GATT
     * status from onConnectionStateChange.
     */
    public interface BeaconConnectionCallback {

        /**
         * disconnect or connect callback
         *
         * @param status    1:disconnect 0:connect
         * @param errorCode 0:success 1:failure
         */
        void onConnectedState(Beacon beacon, int status, int errorCode);

        /**
         * write base settings callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid
         */
        void onWriteBaseSetting(Beacon beacon, int errorCode);

        /**
         * write senso settings callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid
         */
        void onWirteSensorSetting(Beacon beacon, int errorCode);

        /**
         * write proximityUUID callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid
         */
        void onWriteProximityUUID(Beacon beacon, int errorCode);

        /**
         * write major and minor callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid
         */
        void onWriteMajorMinor(Beacon beacon, int errorCode);

        /**
         * Reports the BASE_SECOND_UUID write; on success the beacon already holds the new UUID.
         */
        void onWriteSecondProximityUUID(Beacon beacon, int errorCode);

        /**
         * Reports the BASE_SECOND_MAJOR_MINOR write; on success the beacon holds the new values.
         */
        void onWriteSecondMajorMinor(Beacon beacon, int errorCode);

        /**
         * Sent when a second-UUID read yields at least 32 hex digits, both during connect and
         * after readSecondIBeaconData.
         */
        void onUpdateWithSecondBeaconUUID(Beacon beacon);

        /**
         * Sent after a second major/minor read of at least four bytes.
         */
        void onUpdateWithSecondBeaconMajorAndMinor(Beacon beacon);

        /**
         * Sent for every successful enable-state read, whether the result is enabled or disabled.
         */
        void onUpdateWithSecondBeaconEnable(Beacon beacon);

        /**
         * disable password callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid 3:write
         *                  not permitted
         */
        void onDisablePassword(Beacon beacon, int errorCode);

        /**
         * write new passwrod callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid 3:write
         *                  not permitted
         */
        void onWritePassword(Beacon beacon, int errorCode);

        /**
         * write Broadcast Key callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid 3:write
         *                  not permitted
         */
        void onWriteBroadcastKey(Beacon beacon, int errorCode);

        /**
         * write secure connection password callback
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid 3:write
         *                  not permitted
         */
        void onRequireWritePermission(Beacon beacon, int errorCode);

        /**
         * reset to factroy setting
         *
         * @param errorCode 0:success 1:failure
         */
        void onResetToFactorySettings(Beacon beacon, int errorCode);

        /**
         * reload sensor data
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid 3:write
         *                  not permitted
         */
        void onReloadSensorData(Beacon beacon, int errorCode);

        /**
         * 重置一段时间内 震动统计的次数
         *
         * @param errorCode 0:success 1:failure
         */
        void onResetAcceleratorCount(Beacon beacon, int errorCode);

        /**
         * Reports the BASE_SECOND_ENABLE write when the requested state was enabled.
         */
        void onEnableSecondIBeacon(Beacon beacon, int errorCode);

        void onDisableSecondIBeacon(Beacon beacon, int errorCode);

        /**
         * Write Secure Broadcast Interval
         *
         * @param errorCode 0:success 1:failure 2:setting data invalid
         */
        void onWriteSecureBroadcastInterval(Beacon beacon, int errorCode);

        /**
         * Reports the SENSO_LED write, or NOT_SUPPORT, WRITE_NOT_PERMITTED or FAILURE from the
         * request itself.
         */
        void onFlashLightWitCommand(Beacon beacon, int errorCode);

        /**
         * Chosen by the requested flag; the beacon's isIBeaconEnabled changes only on SUCCESS.
         */
        void onEnableIBeacon(Beacon beacon, int errorCode);

        void onEnableAliBeacon(Beacon beacon, int errorCode);

        void onDisableIBeacon(Beacon beacon, int errorCode);

        void onDisableAliBeacon(Beacon beacon, int errorCode);

        void onEnableBackgroundEnhancement(Beacon beacon, int errorCode);

        void onDisableBackgroundEnhancement(Beacon beacon, int errorCode);

        /**
         * temperature is null when the beacon sends 255.
         */
        void onUpdateTemperatureData(Beacon beacon, Integer temperature);

        /**
         * lux is null when the second byte of the notification is 255.
         */
        void onUpdateLightData(Beacon beacon, Double lux);

        void onUpdateMovingState(Beacon beacon, Beacon.MovingState movingState);

        /**
         * A 24-bit count, from 0 to 16777215.
         */
        void onUpdateAccelerometerCount(Beacon beacon, int accelerometerCount);

    }

    /**
     * Posted by connect. If the session is still not connected when it runs, it closes through the
     * helper and reports CONNECTED_TIME_OUT. The first onConnectionStateChange removes it, so it
     * fires only when no state change arrives in time.
     */
    class TimeOutRunnable implements Runnable {

        @Override
        public void run() {
            if (!isConnected) {
                close();
                callback.onConnectedState(beacon, 0, CONNECTED_TIME_OUT);
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "TimeOutRunnable---callback connect failure:connect time out"
                    );
                }
            }
        }
    }

    /**
     * Closes the link like TimeOutRunnable but sends no callback; onConnectionStateChange removes
     * it along with the other runnable.
     */
    class ConnectTimeOutRunnable implements Runnable {

        @Override
        public void run() {
            if (!isConnected) {
                close();
                if (Logger.DEBUG) {
                    Log.d(TAG,
                            "ConnectTimeOutRunnable---callback connect failure:connect time out"
                    );
                }
            }
        }
    }


    /**
     * A non-static inner class. Outside code can catch it, but creating one needs an enclosing
     * MidarelBeaconConnection instance, as the public constructor has while it throws.
     */
    public class MidarelException extends Exception {

        private static final long serialVersionUID = 5433959851204242014L;


        public MidarelException() {
            super();
        }

        public MidarelException(String detailMessage) {
            super(detailMessage);
        }
    }
}
