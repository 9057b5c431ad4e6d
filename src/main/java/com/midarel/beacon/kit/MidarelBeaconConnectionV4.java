/*
 * Runs one Bluetooth LE session to a beacon that passes VersionUtils.isAbove4_0. connect() checks
 * the beacon and starts a GATT connection. The GATT callback then steps through service discovery,
 * turns on notifications for the sensor and read characteristics, writes password authorization if
 * one was given, and reads the configuration. That read fills in the shared Beacon and fires
 * onConnectedSuccess. Commands go out through BluetoothLEHelper4, and their answers come back as
 * notifications that are matched to the caller's WriteCallback by command number. Sensor
 * notifications update the Beacon and go to an optional SensorListener, and every failure on the
 * way reports a code and calls disconnect().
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

import com.midarel.beacon.kit.connection.BeaconConfiguration;
import com.midarel.beacon.kit.connection.BluetoothLEHelper4;
import com.midarel.beacon.kit.connection.CmdReadConfigurationResponse;
import com.midarel.beacon.kit.connection.CmdResponse;
import com.midarel.beacon.kit.connection.CmdResponse01;
import com.midarel.beacon.kit.connection.CmdUpdateSensorResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MidarelBeaconConnectionV4 {

    private final static String TAG = MidarelBeaconConnectionV4.class.getSimpleName();

    /**
     * Ten seconds, in milliseconds. This is the time allowed from starting the GATT connection to
     * a finished configuration read before connectTimeoutRunnable fails the connect.
     */
    private final static long CONNECT_TIME_OUT = 10 * 1000;

    private Context context;

    /**
     * Made with the no-argument Handler, so it posts to the Looper of the thread that runs the
     * constructor, and that thread must have a Looper.
     */
    private Handler handler;

    /**
     * Shared state: connect() reads its MAC address and flags, and the configuration read and
     * sensor notifications write their values back into its fields.
     */
    private Beacon beacon;

    private BluetoothLEHelper4 bluetoothLEHelper4;

    /**
     * Stored only after connect() passes its early checks and stays null until then, which is why
     * disconnect() checks it.
     */
    private BeaconConnectionCallback beaconConnectionCallback;

    /**
     * Optional, and sensor notifications are dropped while it is null.
     */
    private SensorListener sensorListener;

    /**
     * Set when connect() receives a non-null password. Once read notifications are on, it decides
     * whether authorization is written before the configuration read.
     */
    private boolean isConnectingWithPassword;

    private String password;

    /**
     * True from onConnectedSuccess until disconnect(), so a dropped link can tell a failed connect
     * from a lost connection.
     */
    private boolean isConnected;

    /**
     * Keys are command numbers: 1 configuration, 2 password, 3 flash light, 4 factory reset, 5
     * sensor reload, 6 accelerometer reset, 7 broadcast key. A response whose type equals the key
     * selects the callback, and a later call with the same key replaces the earlier callback.
     */
    private Map<Integer, WriteCallback> writeCallbackHashMap;

    /**
     * Records which notification-enable descriptor write is pending, so onDescriptorWrite knows
     * the next step. It stays UNKNOWN until services have been found.
     */
    private ListenType listenType = ListenType.UNKNOWN;

    /**
     * Creates the helper and the callback map but does not touch Bluetooth; only connect() starts
     * a session.
     */
    public MidarelBeaconConnectionV4(Context context, Beacon beacon) {
        this.context = context;
        this.handler = new Handler();
        this.beacon = beacon;
        this.bluetoothLEHelper4 = new BluetoothLEHelper4(context);
        writeCallbackHashMap = new HashMap<>();
    }

    /**
     * The checks run in this order, and each rejection reports its code through the callback
     * passed in and then calls disconnect(). The method returns before any link exists, and the
     * outcome arrives later as onConnectedSuccess or onConnectedFailure.
     */
    public void connect(String password, BeaconConnectionCallback beaconConnectionCallback) throws Exception {
        if (context == null) {
            throw new Exception("Context is null");
        }

        if (beacon == null) {
            throw new Exception("Beacon is null");
        }

        if (beaconConnectionCallback == null) {
            throw new Exception("BeaconConnectionCallback is null");
        }

        if (beacon.isEddystoneOnly()) {
            beaconConnectionCallback.onConnectedFailure(34304);
            disconnect();
            return;
        }

        if (!VersionUtils.isAbove4_0(beacon)) {
            beaconConnectionCallback.onConnectedFailure(33536);
            disconnect();
            return;
        }

        // A null password leaves the flag unchanged, so a beacon with password protection enabled
        // is rejected just below without a link ever being opened.
        if (password != null) {
            this.isConnectingWithPassword = true;
            this.password = password;
        }

        if (this.beacon.isPasswordEnabled && !isConnectingWithPassword) {
            beaconConnectionCallback.onConnectedFailure(33792);
            disconnect();
            return;
        }

        // Stored only at this point, so the checks above report through the parameter while the
        // field may still be null.
        this.beaconConnectionCallback = beaconConnectionCallback;

        if (! bluetoothLEHelper4.initialize()) {
            beaconConnectionCallback.onConnectedFailure(32768);
            disconnect();
            return;
        }

        // The timeout runs until the configuration read ends connect(); any failure removes it.
        handler.postDelayed(connectTimeoutRunnable, CONNECT_TIME_OUT);
        // If the helper refuses the connection immediately, the disconnect() call also removes the
        // timeout that was just posted.
        if (! bluetoothLEHelper4.connect(this.beacon.getMacAddress(), bluetoothGattCallback)) {
            beaconConnectionCallback.onConnectedFailure(1536);
            disconnect();
        }
    }


    /**
     * A result of 0 means the command was handed off, and success or failure then comes from the
     * beacon's response through processReadCharSuccess. Any other result goes straight to
     * onWriteFailure, and the callback stays in the map.
     */
    public void writeBeaconConfiguration(BeaconConfiguration beaconConfiguration, WriteCallback writeCallback) {
        writeCallbackHashMap.put(1, writeCallback);
        int result = bluetoothLEHelper4.writeBeaconConfiguration(beaconConfiguration);
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    /**
     * Follows the same pattern as the public writes under key 2, and disablePassword passes null
     * through it.
     */
    private void writePassword(String newPassword, WriteCallback writeCallback) {
        writeCallbackHashMap.put(2, writeCallback);
        int result = bluetoothLEHelper4.setPassword(newPassword);
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    private void disablePassword(WriteCallback writeCallback) {
        writePassword(null, writeCallback);
    }

    /**
     * Stored under key 3; only a nonzero hand-off result is reported here, and the rest arrives
     * with the response.
     */
    public void flashLightWitCommand(byte flicker, int brightness, WriteCallback writeCallback) {
        writeCallbackHashMap.put(3, writeCallback);
        int result = bluetoothLEHelper4.flashLightWitCommand(flicker, brightness);
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    /**
     * Stored under key 4, so a response of type 4 reaches this callback.
     */
    public void resetToFactorySettings(WriteCallback writeCallback) {
        writeCallbackHashMap.put(4, writeCallback);
        int result = bluetoothLEHelper4.resetToFactorySettings();
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    /**
     * Stored under key 5, and the outcome arrives as a type 5 response.
     */
    public void reloadSensorData(WriteCallback writeCallback) {
        writeCallbackHashMap.put(5, writeCallback);
        int result = bluetoothLEHelper4.reloadSensorData();
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    /**
     * Stored under key 6, and the outcome arrives as a type 6 response.
     */
    public void resetAcceleratorCount(WriteCallback writeCallback) {
        writeCallbackHashMap.put(6, writeCallback);
        int result = bluetoothLEHelper4.resetAcceleratorCount();
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    /**
     * Stored under key 7, and disableBroadcastKey sends null through it.
     */
    private void writeBroadcastKey(String broadcastKey, WriteCallback writeCallback) {
        writeCallbackHashMap.put(7, writeCallback);
        int result = bluetoothLEHelper4.writeBroadcastKey(broadcastKey);
        if (result != 0) {
            writeCallback.onWriteFailure(result);
        }
    }

    private void disableBroadcastKey(WriteCallback writeCallback) {
        writeBroadcastKey(null, writeCallback);
    }

    /**
     * Runs CONNECT_TIME_OUT after connect() posts it, unless a successful configuration read or
     * disconnect() removes it first. When it runs, it reports 33280 and closes the session.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            beaconConnectionCallback.onConnectedFailure(33280);
            disconnect();
        }
    };

    /**
     * Each connect step is started only from the callback of the step before it, so during connect
     * one GATT operation is in flight at a time.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Services are discovered only after a successful connect, and
                    // onServicesDiscovered carries on from there.
                    gatt.discoverServices();
                } else {
                    beaconConnectionCallback.onConnectedFailure(32768);
                    disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link lost while connecting fails the connect; a lost connection only
                // disconnects. Either way the client is closed.
                if (!isConnected) {
                    beaconConnectionCallback.onConnectedFailure(32768);
                }
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
                // checkGattServices decides whether the expected services exist. listenSensorChar
                // then starts the first notification enable, and its descriptor write completes in
                // onDescriptorWrite.
                if (bluetoothLEHelper4.checkGattServices(bluetoothGattServices)) {
                    bluetoothLEHelper4.listenSensorChar();
                    listenType = ListenType.SENSOR_CHAR;
                } else {
                    beaconConnectionCallback.onConnectedFailure(33024);
                    disconnect();
                }
            } else {
                beaconConnectionCallback.onConnectedFailure(33024);
                disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            // Only client characteristic configuration writes are handled here, one for each
            // notification being turned on.
            if (descriptor.getUuid().equals(BluetoothLEHelper4.GattInfo.CLIENT_CHARACTERISTIC_CONFIG)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    switch (listenType) {
                        case SENSOR_CHAR:
                            // The read characteristic is enabled only after the sensor one has
                            // finished, so the two descriptor writes never overlap.
                            bluetoothLEHelper4.listenReadChar();
                            listenType = ListenType.READ_CHAR;
                            break;

                        case READ_CHAR:
                            // With a password, authorization is written first and its write
                            // completion starts the configuration read. Without a password, the
                            // read starts here.
                            if (isConnectingWithPassword) {
                                int result = bluetoothLEHelper4.requireWritePermission(password);
                                if (result != 0) {
                                    beaconConnectionCallback.onConnectedFailure(result);
                                    disconnect();
                                }
                            } else {
                                int result = bluetoothLEHelper4.readConfiguration(beacon);
                                if (result != 0) {
                                    beaconConnectionCallback.onConnectedFailure(result);
                                    disconnect();
                                }
                            }
                            break;

                        // UNKNOWN here means a descriptor write arrived before services were set
                        // up.
                        default:
                            beaconConnectionCallback.onConnectedFailure(33024);
                            disconnect();
                            break;
                    }
                } else {
                    beaconConnectionCallback.onConnectedFailure(33024);
                    disconnect();
                }
            }
        }

        // Reads are not used, because every response comes in as a notification.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Handles the completion of the authorization write. Success moves on to reading the
            // configuration, while GATT_WRITE_NOT_PERMITTED and any other status each fail the
            // connect with their own code.
            if (characteristic.getUuid().equals(BluetoothLEHelper4.GattInfo.MIDAREL_AUTHORIZATION_CHAR_UUID)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    int result = bluetoothLEHelper4.readConfiguration(beacon);
                    if (result != 0) {
                        beaconConnectionCallback.onConnectedFailure(result);
                        disconnect();
                    }
                } else if(status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                    beaconConnectionCallback.onConnectedFailure(34048);
                    disconnect();
                } else {
                    beaconConnectionCallback.onConnectedFailure(1536);
                    disconnect();
                }
            }

            if (characteristic.getUuid().equals(BluetoothLEHelper4.GattInfo.MIDAREL_WRITE_CHAR_UUID)) {
                Logger.debug(TAG, "onCharacteristicWrite success");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // On success the characteristic goes back to the helper so it can carry on
                    // with its outgoing packet.
                    bluetoothLEHelper4.sendPacket(characteristic);
                } else {
                    Logger.debug(TAG, "onCharacteristicWrite failure"+status);
                    // The helper's current command type decides who hears about the failure. Type
                    // 0 fails the connect, type 1 goes to the configuration write callback, and
                    // other types report nothing. The helper's send state is reset in every case.
                    int sendCmdType = bluetoothLEHelper4.getSendCmdType();
                    switch (sendCmdType) {
                        case 0:
                            beaconConnectionCallback.onConnectedFailure(33024);
                            disconnect();
                            break;
                        case 1:
                            writeCallbackHashMap.get(sendCmdType).onWriteFailure(33024);
                            break;
                    }
                    bluetoothLEHelper4.resetSendPacket();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            
            // Only results 2 and 3 lead to any handling. Result 2 is treated as success and result
            // 3 as failure, and only for the sensor or read characteristic; any other result
            // leaves the notification unhandled here.
            int result = bluetoothLEHelper4.receivePacket(characteristic);
            
            if (result == 2) {
                if (characteristic.getUuid().equals(BluetoothLEHelper4.GattInfo.MIDAREL_SENSOR_CHAR_UUID)) {
                    if (sensorListener != null) {
                        processSensorChar();
                    }
                } else if (characteristic.getUuid().equals(BluetoothLEHelper4.GattInfo.MIDAREL_READ_CHAR_UUID)) {
                    processReadCharSuccess(true);
                }
            } else if (result == 3) {
                if (characteristic.getUuid().equals(BluetoothLEHelper4.GattInfo.MIDAREL_READ_CHAR_UUID)) {
                    processReadCharSuccess(false);
                }
            }
        }

        // Forwards the parsed response only when it is a CmdUpdateSensorResponse. Anything else is
        // logged and dropped without ending the connection.
        private void processSensorChar() {
            CmdResponse cmdResponse = bluetoothLEHelper4.getResponse();
            if (cmdResponse == null) {
                Logger.error(TAG, "System Error: Parse CmdSensorCharResponse Error: cmdResponse is null");
                return;
            }

            if (cmdResponse instanceof CmdResponse01) {
                CmdResponse01 cmdResponse01 = (CmdResponse01) cmdResponse;
                if (cmdResponse01 != null && cmdResponse01 instanceof CmdUpdateSensorResponse) {
                    callbackSensorListener((CmdUpdateSensorResponse) cmdResponse01);
                } else {
                    Logger.error(TAG, "System Error: Parse CmdUpdateSensorResponse Error");
                }
            } else {
                Logger.error(TAG, "System Error: Parse CmdReadCharResponse Error: Invalid CmdResponse Version");
            }
        }

        private void callbackSensorListener(CmdUpdateSensorResponse cmdSensorCharResponse) {
            // A nonzero result code drops the update silently. Only sensor types 0 to 3 are
            // handled, and other types are ignored.
            if (cmdSensorCharResponse.getResultCode() != 0) {
                return;
            }

            byte[] sensorValue = cmdSensorCharResponse.getSensorValue();

            int sensorType = cmdSensorCharResponse.getSensorType();
            switch (sensorType) {
                case 0:
                    // Byte 1 is the exponent byte and byte 0 the mantissa. An exponent byte of
                    // 0xff marks no reading and sets light to null.
                    int exponent = sensorValue[1]&0xff;
                    int mantissa = sensorValue[0]&0xff;
                    if (exponent == 0xff) {
                        beacon.light = null;
                    } else {
                        beacon.light = calculateLux(exponent, mantissa);
                    }
                    sensorListener.onUpdateLightData(beacon, beacon.light);
                    break;

                case 1:
                    int temperature = sensorValue[0]&0xff;
                    if (temperature == 0xff) {
                        beacon.temperature = null;
                    } else {
                        // For example, a byte of 35 gives 25, and 0xff gives null instead.
                        beacon.temperature = (temperature - 10);
                    }
                    sensorListener.onUpdateTemperatureData(beacon, beacon.temperature);
                    break;

                case 2:
                    // The raw byte is mapped by Beacon.MovingState, and the listener receives
                    // whatever that mapping returns.
                    Beacon.MovingState movingState = Beacon.MovingState.getMovingState(sensorValue[0]&0xff);
                    beacon.movingState = movingState;
                    sensorListener.onUpdateMovingState(beacon, beacon.movingState);
                    break;

                case 3:
                    // Three bytes, least significant first: {0x10, 0x02, 0x00} gives 16 + 512 =
                    // 528.
                    int accelerometerCount = (sensorValue[0]&0xff) + ((sensorValue[1]&0xff)<<8) + ((sensorValue[2]&0xff)<<16);
                    beacon.accelerometerCount = accelerometerCount;
                    sensorListener.onUpdateAccelerometerCount(beacon, beacon.accelerometerCount);
                    break;
            }
        }

        // The parameter is true for receivePacket result 2 and false for result 3. Type 0 is the
        // configuration read that ends connect(), and any other type is a command response routed
        // to the WriteCallback stored under that type number.
        private void processReadCharSuccess(boolean successOrFailure) {
            CmdResponse cmdResponse = bluetoothLEHelper4.getResponse();
            if (cmdResponse == null) {
                Logger.error(TAG, "System Error: Parse CmdReadCharResponse Error: cmdResponse is null");
                beaconConnectionCallback.onConnectedFailure(33024);
                disconnect();
            } else {
                if (cmdResponse instanceof CmdResponse01) {
                    CmdResponse01 cmdResponse01 = (CmdResponse01) cmdResponse;
                    int commandNo = cmdResponse01.getType();
                    switch (commandNo) {
                        case 0:
                            // A refusal comes as a plain CmdResponse01 carrying the beacon's code.
                            if (cmdResponse01 != null && (cmdResponse01 instanceof CmdReadConfigurationResponse || cmdResponse01.getResultCode() != 0)) {
                                if (successOrFailure) {
                                    int resultCode = cmdResponse01.getResultCode();
                                    // The cast below is reached only when the result code is 0,
                                    // and by the condition above that means the response is a
                                    // CmdReadConfigurationResponse.
                                    if (resultCode == 0) {
                                        assignValue2Beacon(beacon, (CmdReadConfigurationResponse) cmdResponse01);
                                        // Removing the timeout first stops it from failing a
                                        // connect that has finished. isConnected then makes a
                                        // later link drop send only onDisconnected.
                                        handler.removeCallbacks(connectTimeoutRunnable);
                                        isConnected = true;
                                        beaconConnectionCallback.onConnectedSuccess(beacon);
                                    } else {
                                        beaconConnectionCallback.onConnectedFailure(resultCode);
                                        disconnect();
                                    }
                                } else {
                                    beaconConnectionCallback.onConnectedFailure(33024);
                                    disconnect();
                                }
                            } else {
                                Logger.error(TAG, "System Error: Parse CmdReadCharResponse Error: cmdReadConfigurationResponse result code is" + cmdResponse01.getResultCode());
                                beaconConnectionCallback.onConnectedFailure(33024);
                                disconnect();
                            }
                            break;

                        default:
                            if (cmdResponse01 == null) {
                                Logger.error(TAG, "System Error: Parse CmdResponse01 Error");
                            } else {
                                int resultCode = cmdResponse01.getResultCode();
                                // Needs a callback stored under commandNo: resetToFactorySettings
                                // stores under 4, and a response of type 4 reaches it. A nonzero
                                // code and a result-3 packet both go to onWriteFailure with the
                                // beacon's code.
                                if (successOrFailure) {
                                    if (resultCode == 0) {
                                        writeCallbackHashMap.get(commandNo).onWriteSuccess();
                                    } else {
                                        writeCallbackHashMap.get(commandNo).onWriteFailure(resultCode);
                                    }
                                } else {
                                    writeCallbackHashMap.get(commandNo).onWriteFailure(resultCode);
                                }
                            }
                            break;
                    }
                } else {
                    Logger.error(TAG, "System Error: Parse CmdReadCharResponse Error: Invalid CmdResponse Version");
                }
            }
        }


        // Copies the read configuration onto the shared Beacon. The base values are also grouped
        // into a new BaseSettings and the sensor intervals into a new SensorSettings, replacing
        // any earlier objects.
        private void assignValue2Beacon(Beacon beacon, CmdReadConfigurationResponse cmdReadConfigurationResponse) {
            beacon.transmitPower = cmdReadConfigurationResponse.getTransmitPower();
            beacon.advertisingInterval = cmdReadConfigurationResponse.getAdvertisingInterval();
            beacon.measuredPower = cmdReadConfigurationResponse.getMeasuredPower();
            beacon.energySavingMode = cmdReadConfigurationResponse.getEnergySavingMode();

            beacon.isShakingEnabled = cmdReadConfigurationResponse.isShakingEnabled();

            beacon.isIBeaconEnabled = cmdReadConfigurationResponse.isIBeaconEnabled();
            beacon.proximityUUID = cmdReadConfigurationResponse.getProximityUUID();
            beacon.major = cmdReadConfigurationResponse.getMajor();
            beacon.minor = cmdReadConfigurationResponse.getMinor();

            beacon.secureBroadcastInterval = cmdReadConfigurationResponse.getSecureBroadcastInterval();

            beacon.isBackgroundEnhancementEnabled = cmdReadConfigurationResponse.isBackgroundEnhancementEnabled();
            SensorSettings sensorSettings = new SensorSettings();
            sensorSettings.setTemperatureSamplingInterval(cmdReadConfigurationResponse.getTemperatureSamplingInterval());
            sensorSettings.setLightSamplingInterval(cmdReadConfigurationResponse.getLightSamplingInterval());
            sensorSettings.setAccelerometerSensitivity(cmdReadConfigurationResponse.getAccelerometerSensitivity());
            beacon.sensorSettings = sensorSettings;

            beacon.isEddystoneUIDEnabled = cmdReadConfigurationResponse.isEddystoneUIDEnabled();
            beacon.isEddystoneURLEnabled = cmdReadConfigurationResponse.isEddystoneURLEnabled();
            beacon.isEddystoneTLMEnabled = cmdReadConfigurationResponse.isEddystoneTLMEnabled();
            // The getEddystoneNID and getEddystoneBID strings joined with no separator.
            beacon.eddystoneUID = cmdReadConfigurationResponse.getEddystoneNID() + cmdReadConfigurationResponse.getEddystoneBID();
            beacon.eddystoneURL = cmdReadConfigurationResponse.getEddystoneURL();
            beacon.eddystoneTLMInterval = cmdReadConfigurationResponse.getEddystoneTLMInterval();
            beacon.eddystoneTLMInterval = cmdReadConfigurationResponse.getEddystoneTLMInterval();
            beacon.eddystoneTLMInterval = cmdReadConfigurationResponse.getEddystoneTLMInterval();

            beacon.isEddystoneEIDEnable = cmdReadConfigurationResponse.isEddystoneEIDEnabled();

            beacon.isAliBeaconEnabled = cmdReadConfigurationResponse.isAliBeaconEnabled();

            BaseSettings baseSettings = new BaseSettings();
            baseSettings.setTransmitPower(cmdReadConfigurationResponse.getTransmitPower());
            baseSettings.setAdvertisingInterval(cmdReadConfigurationResponse.getAdvertisingInterval());
            baseSettings.setEnergySavingMode(cmdReadConfigurationResponse.getEnergySavingMode());
            baseSettings.setMeasuredPower(cmdReadConfigurationResponse.getMeasuredPower());
            beacon.baseSettings = baseSettings;
        }
    };

    public void setSensorListener(SensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    /**
     * Cancels the timeout, clears isConnected and closes the helper, and can be called more than
     * once. Early rejections in connect() call it before the callback is stored, so a first
     * attempt that fails there sends no onDisconnected.
     */
    public void disconnect() {
        handler.removeCallbacks(connectTimeoutRunnable);
        isConnected = false;
        bluetoothLEHelper4.close();
        if (beaconConnectionCallback != null) {
            beaconConnectionCallback.onDisconnected();
        }
    }

    /**
     * The exponent byte's high nibble is a power of two, and its low nibble together with the
     * mantissa's low nibble forms an 8-bit multiplier. The product is scaled by 0.045 and rounded
     * half up to three decimals through its decimal string. Example: 0x23 and 0x05 give 2^2 = 4
     * and 3*16 + 5 = 53, so 4 * 53 * 0.045 = 9.54.
     */
    private double calculateLux(int exponent, int mantissa) {
        double powerOfTwo = Math.pow(2.0, exponent/16);
        double multiplier = (exponent%16)*16 + (mantissa%16);
        String calStr = Double.toString(powerOfTwo*multiplier*0.045);
        BigDecimal bigDecimal = new BigDecimal(calStr);
        return bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Tracks the order of notification enables: sensor first, then read, with UNKNOWN before
     * discovery.
     */
    enum ListenType implements Serializable {
        SENSOR_CHAR,
        READ_CHAR,
        UNKNOWN
    }


    /**
     * Receives each sensor update after the matching Beacon field is set. Light and temperature
     * are null when the beacon sent 0xff.
     */
    public interface SensorListener {
        /**
         * 更新光照数据
         * @param beacon beacon
         * @param light 光照数值
         */
        void onUpdateLightData(Beacon beacon, Double light);

        /**
         * 更新温度数据
         * @param beacon beacon
         * @param temperature 温度数值
         */
        void onUpdateTemperatureData(Beacon beacon, Integer temperature);

        /**
         * 更新移动状态
         * @param beacon beacon
         * @param movingState 移动状态
         */
        void onUpdateMovingState(Beacon beacon, Beacon.MovingState movingState);

        /**
         * 更新加速计数
         * @param beacon beacon
         * @param accelerometerCount 加速计数
         */
        void onUpdateAccelerometerCount(Beacon beacon, int accelerometerCount);
    }

    /**
     * Every failure path calls disconnect() after onConnectedFailure, so once the callback has
     * been stored a failure is followed by onDisconnected.
     */
    public interface BeaconConnectionCallback {
        /**
         * 连接成功
         * @param beacon 连接成功的beacon
         */
        void onConnectedSuccess(Beacon beacon);

        /**
         * 连接失败
         * @param errorCode 错误代码
         */
        void onConnectedFailure(int errorCode);

        /**
         * 断开连接
         */
        void onDisconnected();
    }


    /**
     * onWriteFailure receives either the helper's nonzero send result, the beacon's result code,
     * or 33024 when a configuration write packet fails.
     */
    public interface WriteCallback {
        /**
         * 写入成功
         */
        void onWriteSuccess();

        /**
         * 写入失败
         * @param error 错误代码
         */
        void onWriteFailure(int error);
    }
}
