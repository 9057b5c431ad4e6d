/*
 * Drives a GATT connection to a beacon, turning configuration commands into characteristic writes
 * and turning the beacon's replies back into response objects. The expected order is: initialize
 * gets the adapter, connect opens the link with the caller's callback, then checkGattServices and
 * checkEddystoneServices record the discovered services, and the listen methods enable
 * notifications. Only after that can the command methods find their characteristics. Commands
 * longer than 20 bytes are split into packets: the first is written at once, and sendPacket must
 * be called for each later one, while writePackets acts as a lock allowing one command at a time.
 * Incoming values go through receivePacket, which buffers fragments per characteristic and parses
 * a finished reply that getResponse hands out once.
 */
package com.midarel.beacon.kit.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.MidarelUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Keeps all per-connection state, so one instance serves one beacon link at a time; command
 * methods return 0 once the first write is queued, or a numeric error code.
 */
public class BluetoothLEHelper4 implements Serializable {

    private Context context = null;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private String bluetoothDeviceAddress = null;
    private BluetoothGatt bluetoothGatt = null;
    /**
     * Index of the next packet sendPacket will write; it starts at 1 because writeCharAllBytes
     * writes packet 0 itself.
     */
    private int sendPacketNumber = 1;
    /**
     * Non-null while a multi-packet command is still being sent; writeCharAllBytes refuses new
     * commands with 256 until resetSendPacket clears it.
     */
    private ArrayList<byte[]> writePackets;
    /**
     * Partial replies, keyed by the characteristic UUID they arrive on, so fragments from
     * different characteristics never mix.
     */
    private Map<UUID, ReceivePacket> packetMap;
    private CmdResponse cmdResponse;
    /**
     * Stays -1 until the first command; the Eddystone writes set it to 1.
     */
    private int sendCmdType = -1;
    /**
     * Stays null until checkGattServices finds the service; every vendor command returns 33024
     * while it is null.
     */
    private BluetoothGattService midarelService = null;
    private BluetoothGattService eddyStoneService = null;

    /**
     * HMAC key used by convertPassword2Bytes; the beacon and the app must derive the same 16 bytes
     * from a password.
     */
    private static final String PASSWORD_KEY = "YOUR_PASSWORD_KEY";
    /**
     * AES key used to decrypt 90-character broadcast keys in isExpired and writeBroadcastKey.
     */
    private static final String BROADCAST_KEY_SECRET = "YOUR_BROADCAST_KEY_SECRET";

    /**
     * Set only by readConfiguration and passed into every later request, so readConfiguration
     * should run before the other vendor commands.
     */
    private Beacon beacon;

    public BluetoothLEHelper4(Context context) {
        this.context = context;
        this.packetMap = new HashMap<UUID, ReceivePacket>();
    }

    public boolean initialize() {
        // The manager is fetched once and reused; the adapter is re-read on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address, BluetoothGattCallback bluetoothGattCallback) {
        // Returns false if initialize has not produced an adapter.
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // Reconnecting to the same address reuses the existing BluetoothGatt instead of opening a
        // second one; close() sets bluetoothGatt to null, which forces a fresh connectGatt.
        if (bluetoothDeviceAddress != null && address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            return bluetoothGatt.connect();
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        bluetoothDeviceAddress = address;
        // autoConnect is false, so Android makes a direct connection attempt instead of waiting in
        // the background; results arrive on the given callback.
        bluetoothGatt = device.connectGatt(context, false, bluetoothGattCallback);
        System.out.println("device.getBondState==" + device.getBondState());
        return true;
    }

    public int readConfiguration(Beacon beacon) {
        this.beacon = beacon;
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic writeCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (writeCharacteristic == null) {
            return 33024;
        }
        CmdReadConfigurationRequest request = new CmdReadConfigurationRequest(beacon);
        // The request bytes may exceed one packet; only the first is sent here and the rest follow
        // through sendPacket.
        return writeCharAllBytes(writeCharacteristic, request.getBytes(), request.getCmdType());
    }

    /**
     * @param password 经过 HmacSHA512 方法加密
     */
    public int requireWritePermission(String password) {
        // Writes straight to the authorization characteristic as a single write, bypassing the
        // packet queue, so the derived 16 bytes must fit in one 20-byte write.
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic authCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_AUTHORIZATION_CHAR_UUID);
        if (authCharacteristic == null) {
            return 33024;
        }
        byte[] writeBytes = convertPassword2Bytes(password);
        if (writeBytes == null) {
            return 1536;
        }
        return writeCharacteristic(authCharacteristic, writeBytes);
    }

    public int writeEddystoneResetConfiguration() {
        if (eddyStoneService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic eddyStoneResetCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_FACTORY_RESET_CHAR_UUID);
        // The single byte written is fixed; a missing characteristic is caught by
        // writeCharacteristic's null check and gives 33024.
        return writeCharSingleBytes(eddyStoneResetCharacteristic, new byte[]{0x02}, 1);
    }

    public int writeEddystoneLockConfiguration() {
        if (eddyStoneService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic eddyStoneLockCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_LOCK_STATE_CHAR_UUID);
        return writeCharSingleBytes(eddyStoneLockCharacteristic, new byte[]{0x00}, 1);
    }

    public int writeEddystoneUnlockConfiguration(byte[] challenge) {
        if (eddyStoneService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic eddyStoneUnlockCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_UNLOCK_CHAR_UUID);
        // The caller's challenge is written as is; anything longer than 20 bytes is rejected with
        // 33024.
        return writeCharSingleBytes(eddyStoneUnlockCharacteristic, challenge, 1);
    }

    public int writeBeaconConfiguration(BeaconConfiguration configuration) {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic writeCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (writeCharacteristic == null) {
            return 33024;
        }
        // Validation runs before anything is written, and the first failing field's code is
        // returned.
        int ret = checkBeaconConfiguration(configuration);
        if (ret != 0) {
            return ret;
        }
        CmdWriteConfigurationRequest request = new CmdWriteConfigurationRequest(beacon, configuration);
        return writeCharAllBytes(writeCharacteristic, request.getBytes(), request.getCmdType());
    }

    private int checkBeaconConfiguration(BeaconConfiguration configuration) {
        // Each check applies only when the field is non-null, so null fields pass untouched.
        if (configuration.measuredPower != null && (configuration.measuredPower > 128 || configuration.measuredPower < -127)) {
            return 1539;
        }
        if (configuration.proximityUUID != null && !checkUUIDLegal(configuration.proximityUUID)) {
            return 1554;
        }
        if (configuration.major != null && (configuration.major > 65535 || configuration.major < 0)) {
            return 1555;
        }
        if (configuration.minor != null && (configuration.minor > 65535 || configuration.minor < 0)) {
            return 1556;
        }
        // By operator precedence this reads as (length not 0, 40 or 90) or expired: an empty key
        // passes, a 40-character key passes, and a 90-character key passes only if isExpired says
        // false.
        if (configuration.broadcastKey != null && (configuration.broadcastKey.length() != 0 && configuration.broadcastKey.length() != 40
                && configuration.broadcastKey.length() != 90 || isExpired(configuration.broadcastKey))) {
            return 1559;
        }
        // Zero passes, as does any value from 1000 to 65535; for example 500 gives 1569 and 70000
        // gives 1569.
        if (configuration.temperatureSamplingInterval != null && (configuration.temperatureSamplingInterval < 1000 && configuration.temperatureSamplingInterval != 0 || configuration.temperatureSamplingInterval > 65535)) {
            return 1569;
        }
        if (configuration.lightSamplingInterval != null && (configuration.lightSamplingInterval < 1000 && configuration.lightSamplingInterval != 0 || configuration.lightSamplingInterval > 65535)) {
            return 1570;
        }
        // The same eddystoneUID string is checked twice: its first 20 characters as the namespace
        // part, then its last 12 as the instance part.
        if (configuration.eddystoneUID != null && isNIDInValid(configuration.eddystoneUID)) {
            return 1588;
        }
        if (configuration.eddystoneUID != null && isBIDInValid(configuration.eddystoneUID)) {
            return 1589;
        }
        if (configuration.eddystoneURL != null && isURLInValid(configuration.eddystoneURL)) {
            return 1590;
        }
        // The EID identity key must be exactly 16 bytes.
        if (configuration.eddystoneEIDIKey != null && configuration.eddystoneEIDIKey.length != 16) {
            return 1593;
        }
        if (configuration.eddystoneEIDRotK != null && isEddystoneEIDRotKInValid(configuration.eddystoneEIDRotK)) {
            return 1594;
        }
        if (configuration.eddystoneEIDCounter != null && isEddystoneEIDCounterInValid(configuration.eddystoneEIDCounter)) {
            return 1595;
        }
        return 0;
    }

    private boolean isEddystoneEIDCounterInValid(int counter) {
        if (counter < 0) {
            return true;
        }
        return false;
    }

    private boolean isEddystoneEIDRotKInValid(int rotationExponent) {
        // Valid rotation values run from 0 to 15 inclusive.
        if (rotationExponent < 0) {
            return true;
        }
        if (rotationExponent > 15) {
            return true;
        }
        return false;
    }

    private boolean isNIDInValid(String nid) {
        // Only the first 20 characters are checked as hex; the remaining 12 are left to
        // isBIDInValid.
        if (nid.length() != 32) {
            return true;
        }

        String regex_hex = "[a-f0-9A-F]{20}";
        return !Pattern.matches(regex_hex, nid.substring(0, 20));
    }

    private boolean isBIDInValid(String bid) {
        // Example: a 32-character string ending in "0123456789ab" passes; one ending in
        // "0123456789zz" returns true.
        if (bid.length() != 32) {
            return true;
        }

        String regex_hex = "[a-f0-9A-F]{12}";
        return !Pattern.matches(regex_hex, bid.substring(20, 32));
    }

    private boolean isURLInValid(String url) {
        // A URL matching this scheme-host pattern counts as valid at once.
        String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        if (Pattern.matches(regex, url)) {
            return false;
        }
        byte[] encodedBytes = MidarelUtils.encodeUrl(url);
        return encodedBytes == null || encodedBytes.length > 17;
    }

    // A 90-character key carries an encrypted 40-character key followed by a hex expiry time in seconds.
    private boolean isExpired(String key) {
        // Keys of any other length are never treated as expired here; only the 90-character form
        // carries a time.
        int len = key.length();
        if (len == 90) {
            // The first two characters are skipped before decryption.
            String realKey = key.substring(2, len);
            String decodeStr = MidarelUtils.decrypt_AES_256(realKey, BROADCAST_KEY_SECRET);
            if (decodeStr == null) {
                return true;
            } else {
                // The decrypted text's first 40 characters are the key and the rest is hex
                // seconds; for example a suffix of "10" gives 16 seconds, which is 16000 ms, so
                // the key counts as expired.
                Long keyExpir = Long.valueOf(Integer.parseInt(decodeStr.substring(40, decodeStr.length()), 16));
                // The time is stored in seconds, so it is scaled by 1000 to compare with the
                // millisecond clock.
                if (System.currentTimeMillis() > keyExpir * 1000) {
                    return true;
                }
            }
        }
        return false;
    }

    public int flashLightWitCommand(byte flicker, int cycle) {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic flashCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (flashCharacteristic == null) {
            return 33024;
        }
        byte[] writeBytes = new byte[3];
        // The three bytes are filled in place and then wrapped in the vendor request.
        createLEDBytes(flicker, cycle, writeBytes);
        CmdFlashLightWitCommandRequest request = new CmdFlashLightWitCommandRequest(beacon, writeBytes);
        return writeCharAllBytes(flashCharacteristic, request.getBytes(), request.getCmdType());
    }

    private void createLEDBytes(byte flicker, int cycle, byte[] writeBytes) {
        writeBytes[0] = 0x00;
        writeBytes[1] = flicker;
        // Only the low 8 bits of cycle survive; for example cycle 300 becomes 300 & 0xff = 44.
        writeBytes[2] = (byte) (cycle & 0xff);
    }

    public int resetToFactorySettings() {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic writeCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (writeCharacteristic == null) {
            return 33024;
        }
        CmdResetToFactoryRequest request = new CmdResetToFactoryRequest(beacon);
        return writeCharAllBytes(writeCharacteristic, request.getBytes(), request.getCmdType());
    }

    public int reloadSensorData() {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic reloadSensorDataCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (reloadSensorDataCharacteristic == null) {
            return 33024;
        }
        CmdReloadSensorDataRequest request = new CmdReloadSensorDataRequest(beacon);
        return writeCharAllBytes(reloadSensorDataCharacteristic, request.getBytes(), request.getCmdType());
    }

    public int resetAcceleratorCount() {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic resetAcceleratorCountCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (resetAcceleratorCountCharacteristic == null) {
            return 33024;
        }
        CmdResetAcceleratorCountRequest request = new CmdResetAcceleratorCountRequest(beacon);
        return writeCharAllBytes(resetAcceleratorCountCharacteristic, request.getBytes(), request.getCmdType());
    }

    public int writeBroadcastKey(String broadcastKey) {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic broadcastKeyCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (broadcastKeyCharacteristic == null) {
            return 33024;
        }
        // A null key is allowed and means "clear"; otherwise only the 40-character hex form and
        // the 90-character encrypted form are accepted.
        if (broadcastKey != null && broadcastKey.length() != 40 && broadcastKey.length() != 90) {
            return 1536;
        }
        byte[] broadcastKeyBytes;
        if (broadcastKey == null) {
            // A null key is sent as 20 zero bytes.
            broadcastKeyBytes = new byte[20];
        } else {
            int len = broadcastKey.length();
            if (len == 90) {
                String realKey = broadcastKey.substring(2, len);
                String decodeStr = MidarelUtils.decrypt_AES_256(realKey, BROADCAST_KEY_SECRET);
                if (decodeStr == null) {
                    return 1536;
                } else {
                    Long keyExpir = Long.valueOf(Integer.parseInt(decodeStr.substring(40, decodeStr.length()), 16));
                    if (System.currentTimeMillis() > keyExpir * 1000) {
                        return 1536;
                    }
                    // After decryption and the expiry check, only the 40 hex characters of the
                    // real key are kept, giving the 20 bytes the length check below expects.
                    broadcastKey = decodeStr.substring(0, 40);
                }
            }
            broadcastKeyBytes = MidarelUtils.HexString2Bytes(broadcastKey);
        }
        // Also catches a 40-character string that HexString2Bytes cannot turn into exactly 20
        // bytes.
        if (broadcastKeyBytes == null || broadcastKeyBytes.length != 20) {
            return 1536;
        }
        CmdWriteBroadcastKeyRequest request = new CmdWriteBroadcastKeyRequest(beacon, broadcastKeyBytes);
        return writeCharAllBytes(broadcastKeyCharacteristic, request.getBytes(), request.getCmdType());
    }

    public int setPassword(String password) {
        if (midarelService == null) {
            return 33024;
        }
        BluetoothGattCharacteristic setPasswordCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_WRITE_CHAR_UUID);
        if (setPasswordCharacteristic == null) {
            return 33024;
        }
        byte[] passwordBytes;
        if (password == null) {
            // A null password is sent as 16 zero bytes.
            passwordBytes = new byte[16];
        } else {
            passwordBytes = convertPassword2Bytes(password);
        }
        if (passwordBytes == null) {
            return 1536;
        }
        CmdSetPasswordRequest request = new CmdSetPasswordRequest(beacon, passwordBytes);
        return writeCharAllBytes(setPasswordCharacteristic, request.getBytes(), request.getCmdType());
    }

    // The first 16 bytes of the password's HMAC-SHA512.
    private byte[] convertPassword2Bytes(String password) {
        // The same derivation serves both requireWritePermission and setPassword, so a password
        // set here matches a later permission request.
        byte[] passwordBytes = new byte[16];
        try {
            // UTF-8 is always available on Java, so the catch path is not expected to run in
            // practice.
            byte[] input = password.getBytes("UTF-8");
            System.arraycopy(MidarelUtils.HMacSHA512(input, PASSWORD_KEY), 0, passwordBytes, 0, 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return passwordBytes;
    }

    public boolean close() {
        // A command cut off by the close gets no more callbacks, so its lock is released.
        resetSendPacket();
        if (bluetoothGatt != null) {
            // After close, connect() opens a new GATT client even for the same address, since
            // bluetoothGatt is null.
            bluetoothGatt.close();
            bluetoothGatt = null;
            return true;
        }
        return false;
    }

    public boolean checkGattServices(List<BluetoothGattService> gattServices) {
        // If several services match, the last one wins; if none match, a service found by an
        // earlier call is kept.
        for (BluetoothGattService gattService : gattServices) {
            UUID serviceUuid = gattService.getUuid();
            if (serviceUuid.equals(GattInfo.MIDAREL_SERVICE_UUID)) {
                midarelService = gattService;
            }
        }
        return midarelService != null;
    }

    public boolean checkEddystoneServices(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            UUID serviceUuid = gattService.getUuid();
            if (serviceUuid.equals(GattInfo.EDDYSTONE_SERVICE_UUID)) {
                eddyStoneService = gattService;
            }
        }
        return eddyStoneService != null;
    }

    public void listenSensorChar() {
        // Needs checkGattServices and connect to have succeeded first; both fields are used
        // without null checks.
        BluetoothGattCharacteristic sensorCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_SENSOR_CHAR_UUID);
        bluetoothGatt.setCharacteristicNotification(sensorCharacteristic, true);
        BluetoothGattDescriptor gattDescriptor = sensorCharacteristic.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
        // Enabling the notification locally does not make the beacon send; the Client
        // Characteristic Configuration descriptor must also be written on the remote side.
        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(gattDescriptor);
    }

    public boolean listenLockStateChar() {
        // A one-off read, not a subscription; the value arrives through the caller's GATT
        // callback.
        BluetoothGattCharacteristic lockStateCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_LOCK_STATE_CHAR_UUID);
        return bluetoothGatt.readCharacteristic(lockStateCharacteristic);
    }

    public boolean listenUnLockChar() {
        BluetoothGattCharacteristic unLockCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_UNLOCK_CHAR_UUID);
        return bluetoothGatt.readCharacteristic(unLockCharacteristic);
    }

    public boolean listenResetChar() {
        BluetoothGattCharacteristic resetCharacteristic = eddyStoneService.getCharacteristic(GattInfo.EDDYSTONE_FACTORY_RESET_CHAR_UUID);
        return bluetoothGatt.readCharacteristic(resetCharacteristic);
    }

    public void listenReadChar() {
        BluetoothGattCharacteristic readCharacteristic = midarelService.getCharacteristic(GattInfo.MIDAREL_READ_CHAR_UUID);
        bluetoothGatt.setCharacteristicNotification(readCharacteristic, true);
        BluetoothGattDescriptor gattDescriptor = readCharacteristic.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
        // Uses indications, which the remote side must acknowledge, unlike the plain notifications
        // on the sensor characteristic.
        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        bluetoothGatt.writeDescriptor(gattDescriptor);
    }

    public void resetSendPacket() {
        // Clearing the list releases the one-command lock used by writeCharAllBytes.
        writePackets = null;
        sendPacketNumber = 1;
    }

    public int getSendCmdType() {
        return sendCmdType;
    }

    /**
     * Meant to be called once per finished write: with three packets, writeCharAllBytes sends
     * packet 0, two calls send packets 1 and 2, and a third call sees 3 == size and resets.
     */
    public void sendPacket(BluetoothGattCharacteristic writeCharacteristic) {
        if (writePackets == null || sendPacketNumber == writePackets.size()) {
            resetSendPacket();
        } else {
            writeCharacteristic(writeCharacteristic, writePackets.get(sendPacketNumber));
            sendPacketNumber++;
        }
    }

    public CmdResponse getResponse() {
        // Hands out the response once and clears it, so a second call returns null until another
        // reply is complete.
        CmdResponse result = cmdResponse;
        cmdResponse = null;
        return result;
    }

    public int receivePacket(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        ReceivePacket packet;
        if (!packetMap.containsKey(uuid)) {
            // A new buffer is created for the first fragment on a characteristic and is stored in
            // the map only if more fragments are expected.
            packet = new ReceivePacket();
        } else {
            packet = packetMap.get(uuid);
        }
        int ret = packet.appendPacketBytes(characteristic.getValue());
        // 1: more packets expected, 2: packet complete, 3: error
        if (ret == 1) {
            packetMap.put(uuid, packet);
        } else if (ret == 2) {
            packetMap.remove(uuid);
            // The finished bytes are parsed right away, and the result replaces any response not
            // yet collected by getResponse.
            convertPacketBytes2CmdResponse(packet.getReceivedPacketBytes());
        } else if (ret == 3) {
            packetMap.remove(uuid);
        }
        return ret;
    }

    private void convertPacketBytes2CmdResponse(byte[] packetBytes) {
        CmdResponse response = new CmdResponse(packetBytes);
        // Only version 1 replies are parsed further; any other version keeps the generic
        // CmdResponse.
        if (response.getVersion() == 1) {
            CmdResponse01 response01 = new CmdResponse01(packetBytes);
            // Typed parsing happens only when the result code is 0; a non-zero code keeps the
            // CmdResponse01 so the caller can read the code.
            if (response01.getResultCode() == 0) {
                switch (response01.getType()) {
                    case 0:
                        cmdResponse = new CmdReadConfigurationResponse(packetBytes);
                        break;
                    case 64:
                        cmdResponse = new CmdUpdateSensorResponse(packetBytes);
                        break;
                    default:
                        cmdResponse = response01;
                        break;
                }
            } else {
                cmdResponse = response01;
            }
        } else {
            cmdResponse = response;
        }
    }

    private boolean checkUUIDLegal(String charSequence) {
        if (charSequence.length() != 36) {
            return false;
        }
        // The hyphens must sit at positions 8, 13, 18 and 23, as in the canonical 8-4-4-4-12 form.
        if (!(charSequence.charAt(8) == '-' && charSequence.charAt(13) == '-' && charSequence.charAt(18) == '-' && charSequence.charAt(23) == '-')) {
            return false;
        }
        // Lowercasing lets both "A" and "a" pass the hex check below.
        charSequence = charSequence.toLowerCase();
        for (int i = 0; i < charSequence.length(); i++) {
            if (!(!(charSequence.charAt(i) < 'a' || charSequence.charAt(i) > 'f')
                    || (charSequence.charAt(i) <= '9' && charSequence.charAt(i) >= '0')
                    || charSequence.charAt(i) == '-')) {
                return false;
            }
        }
        return true;
    }

    private int writeCharAllBytes(BluetoothGattCharacteristic writeCharacteristic, byte[] bytes, int cmdType) {
        if (writeCharacteristic == null || bytes == null || bytes.length < 0) {
            return 33024;
        }
        // A command still being sent blocks new ones; resetSendPacket or the last sendPacket call
        // releases it.
        if (writePackets != null) {
            return 256;
        }
        sendCmdType = cmdType;
        // Empty input gives an empty list, which falls to the 33024 branch below with writePackets
        // left as an empty list.
        writePackets = createWritePackets(bytes);
        if (writePackets != null && writePackets.size() != 0) {
            int result = writeCharacteristic(writeCharacteristic, writePackets.get(0));
            if (result != 0) {
                // A first packet that was not sent holds no command, so the lock is released.
                resetSendPacket();
            }
            return result;
        } else {
            return 33024;
        }
    }

    private int writeCharSingleBytes(BluetoothGattCharacteristic writeCharacteristic, byte[] bytes, int cmdType) {
        // Bypasses the packet queue and never touches writePackets, so it does not wait for a
        // pending multi-packet command.
        sendCmdType = cmdType;
        return writeCharacteristic(writeCharacteristic, bytes);
    }

    // Splits the bytes into packets of at most 20 bytes.
    private ArrayList<byte[]> createWritePackets(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ArrayList<byte[]> result = new ArrayList<byte[]>();
        // Example: 45 bytes give packets of 20, 20 and 5; exactly 40 bytes give two packets of 20.
        for (int i = 0; i < bytes.length; i += 20) {
            if (bytes.length <= i + 20) {
                byte[] packet = new byte[bytes.length - i];
                System.arraycopy(bytes, i, packet, 0, bytes.length - i);
                result.add(packet);
            } else {
                byte[] packet = new byte[20];
                System.arraycopy(bytes, i, packet, 0, 20);
                result.add(packet);
            }
        }
        return result;
    }

    private int writeCharacteristic(BluetoothGattCharacteristic writeCharacteristic, byte[] bytes) {
        // 20 bytes is the largest value written at once, matching the packet size used by
        // createWritePackets.
        if (writeCharacteristic == null || bytes == null || bytes.length < 0 || bytes.length > 20) {
            return 33024;
        }
        writeCharacteristic.setValue(bytes);
        // The write is only queued; it completes later through the GATT callback, which is where
        // sendPacket should be driven from. A write the stack refuses (busy, or no client after
        // close) gives 33024.
        if (bluetoothGatt == null || !bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
            return 33024;
        }
        return 0;
    }

    public static class GattInfo {
        public static final UUID MIDAREL_SERVICE_UUID = UUID.fromString("DEAE0200-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID MIDAREL_AUTHORIZATION_CHAR_UUID = UUID.fromString("DEAE0201-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID MIDAREL_WRITE_CHAR_UUID = UUID.fromString("DEAE0202-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID MIDAREL_READ_CHAR_UUID = UUID.fromString("DEAE0203-7A4E-1BA2-834A-50A30CCAE0E4");
        public static final UUID MIDAREL_SENSOR_CHAR_UUID = UUID.fromString("DEAE0204-7A4E-1BA2-834A-50A30CCAE0E4");
        /**
         * Standard Client Characteristic Configuration descriptor, written to turn notifications
         * or indications on.
         */
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        public static final UUID EDDYSTONE_SERVICE_UUID = UUID.fromString("a3c87500-8ed3-4bdf-8a39-a01bebede295");
        public static final UUID EDDYSTONE_UNLOCK_CHAR_UUID = UUID.fromString("a3c87507-8ed3-4bdf-8a39-a01bebede295");
        public static final UUID EDDYSTONE_LOCK_STATE_CHAR_UUID = UUID.fromString("a3c87506-8ed3-4bdf-8a39-a01bebede295");
        public static final UUID EDDYSTONE_FACTORY_RESET_CHAR_UUID = UUID.fromString("a3c8750b-8ed3-4bdf-8a39-a01bebede295");
    }
}
