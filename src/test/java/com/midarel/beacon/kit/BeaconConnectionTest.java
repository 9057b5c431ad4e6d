/*
 * Tests the kit's two connection classes against a StandInBeacon found by a real scan through
 * MidarelBeaconManager. MidarelBeaconConnectionV4 is tested with the 4.0 firmware beacon and
 * MidarelBeaconConnection with the older-firmware one. Each callback appends a string to events:
 * Recorder does this for V4, and a dynamic proxy does it for the older interface. Tests then
 * compare the whole list, so the count and order of callbacks both count. All Bluetooth work goes
 * through the main looper, so each step is followed by idle() before the next one depends on its
 * result.
 */
package com.midarel.beacon.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.midarel.beacon.kit.connection.BeaconConfiguration;
import com.midarel.beacon.kit.constants.SecureBroadcastInterval;
import com.midarel.beacon.kit.constants.TransmitPower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beacon.StandInBeacon;

/**
 * The V4 connection against the stand-in beacon, and the one for firmware before 4.0 against the
 * older stand-in, found by scanning as a caller of the kit finds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconConnectionTest {

    /**
     * Every callback appends here, and each test asserts the full list, so an extra or reordered
     * callback fails it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private StandInBeacon standIn;

    @Before
    public void setUp() {
        // Bluetooth is switched on before every test, ahead of any scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each test starts with a fresh 4.0 beacon; tests for older firmware replace it before
        // they scan.
        standIn = new StandInBeacon("C0:FF:EE:00:01:01", "YQ101");
    }

    @Test
    public void connectReadsTheConfiguration() throws Exception {
        Beacon beacon = scan();
        // A null password connects without authenticating; the values asserted below are what the
        // StandInBeacon reports.
        new MidarelBeaconConnectionV4(app, beacon).connect(null, recorder);
        idle();

        assertEquals(Arrays.asList("connected"), events);
        assertEquals("4.0", beacon.getFirmwareVersion());
        assertEquals("8D3F0000-1A2B-4C5D-8E9F-000000000001", beacon.proximityUUID);
        assertEquals(1, beacon.major);
        assertEquals(-59, beacon.measuredPower);
    }

    @Test
    public void writtenConfigurationIsReadBack() throws Exception {
        Beacon beacon = scan();
        MidarelBeaconConnectionV4 connection = new MidarelBeaconConnectionV4(app, beacon);
        connection.connect(null, recorder);
        idle();
        BeaconConfiguration configuration = new BeaconConfiguration();
        configuration.major = 7;
        configuration.minor = 513;
        // outside the URL pattern, but 3 bytes once encoded: valid
        configuration.eddystoneURL = "https://yq";
        connection.writeBeaconConfiguration(configuration, recorder);
        idle();
        connection.disconnect();
        // The same connection connects again after disconnect, and this second read overwrites the
        // fields of the same Beacon object, so the asserts see the values read back.
        connection.connect(null, recorder);
        idle();

        assertEquals(Arrays.asList("connected", "written", "disconnected", "connected"), events);
        assertEquals(7, beacon.major);
        assertEquals(513, beacon.minor);
        assertEquals("https://yq", beacon.eddystoneURL);
    }

    @Test
    public void passwordNotDerivedByThisKitIsRefused() throws Exception {
        // The beacon's password is a raw 16-byte value, so what the kit sends for "123456" does
        // not match. The connect is refused with 34048 and then disconnects.
        standIn.password = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        new MidarelBeaconConnectionV4(app, scan()).connect("123456", recorder);
        idle();

        assertEquals(Arrays.asList("failure 34048", "disconnected"), events);
    }

    @Test
    public void refusedReadReachesTheCallback() throws Exception {
        Beacon beacon = scan();
        // a password set since the scan: the beacon refuses the configuration read
        standIn.password = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        new MidarelBeaconConnectionV4(app, beacon).connect(null, recorder);
        idle();

        // Code 3 here, not 34048: no password was given, so it is the configuration read that
        // fails.
        assertEquals(Arrays.asList("failure 3", "disconnected"), events);
    }

    @Test
    public void connectEndsWhenTheBeaconIsSilentOrRefusesNotifications() throws Exception {
        Beacon beacon = scan();
        // The silent beacon never answers, so advancing the clock 10 s lets the connect give up,
        // which is recorded as failure 33280.
        standIn.silent = true;
        new MidarelBeaconConnectionV4(app, beacon).connect(null, recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        standIn.silent = false;
        // A refused notification descriptor ends the V4 connect with 33024.
        standIn.descriptorStatus = BluetoothGatt.GATT_FAILURE;
        new MidarelBeaconConnectionV4(app, beacon).connect(null, recorder);
        idle();
        // The third argument makes the older-firmware beacon, whose connection reports a failed
        // descriptor as onConnectedState with 0 and 1.
        standIn = new StandInBeacon("C0:FF:EE:00:03:03", "YQ303", true);
        standIn.descriptorStatus = BluetoothGatt.GATT_FAILURE;
        new MidarelBeaconConnection(app, scan(), olderCallback(false)).connect();
        idle();

        assertEquals(Arrays.asList("failure 33280", "disconnected", "failure 33024", "disconnected", "onConnectedState[0, 1]"), events);
    }

    @Test
    public void droppedLinkIsReportedAndCommandsWaitForAReconnect() throws Exception {
        MidarelBeaconConnectionV4 connection = new MidarelBeaconConnectionV4(app, scan());
        connection.connect(null, recorder);
        idle();
        // Dropping the link must reach the callback as "disconnected" without any call from the
        // test.
        standIn.drop();
        // the client is closed: the command fails at once and holds nothing back
        connection.resetToFactorySettings(recorder);
        // The same connection object must be able to connect again after the drop.
        connection.connect(null, recorder);
        idle();

        assertEquals(Arrays.asList("connected", "disconnected", "write failure 33024", "connected"), events);
    }

    @Test
    public void olderFirmwareWritesAreReadBackAndNeedThePassword() throws Exception {
        // The older-firmware beacon; the asserts below are the values read over GATT on connect.
        standIn = new StandInBeacon("C0:FF:EE:00:03:03", "YQ303", true);
        MidarelBeaconConnection.BeaconConnectionCallback callback = olderCallback(false);
        Beacon beacon = scan();
        MidarelBeaconConnection connection = new MidarelBeaconConnection(app, beacon, callback);
        connection.connect();
        idle();
        assertEquals(TransmitPower.LEVEL2, beacon.getTransmitPower());
        assertEquals(1000, beacon.getSensorSettings().getTemperatureSamplingInterval());
        assertEquals("8D3F0000-1A2B-4C5D-8E9F-000000000002", beacon.getSecondProximityUUID());
        assertEquals(SecureBroadcastInterval.SECURE_BROADCAST_INTERVAL_1_MINUTE, beacon.getSecureBroadcastInterval());
        assertEquals(Integer.valueOf(25), beacon.getTemperature());
        connection.writeMajorMinor(7, 513);
        idle();
        connection.writeProximityUUID("8d3f0000-1a2b-4c5d-8e9f-0000000000aa");
        idle();
        connection.writePassword("123456");
        idle();
        // Reported as onConnectedState[1, 0], the state after a disconnect.
        connection.disconnect();

        // this connection reads no iBeacon values over GATT: they come back with the advertisement
        beacon = scan();
        connection = new MidarelBeaconConnection(app, beacon, callback);
        connection.connect();
        idle();
        // Written in lower case, the UUID comes back in upper case.
        assertEquals("8D3F0000-1A2B-4C5D-8E9F-0000000000AA", beacon.getProximityUUID());
        assertEquals(7, beacon.getMajor());
        assertEquals(513, beacon.getMinor());
        // a password is set: refused until the right one is given
        connection.writeMajorMinor(8, 1);
        connection.requireWritePermission("123456");
        idle();
        connection.writeMajorMinor(8, 1);
        idle();

        assertEquals(Arrays.asList("onConnectedState[0, 0]", "onWriteMajorMinor[0]", "onWriteProximityUUID[0]", "onWritePassword[0]",
                "onConnectedState[1, 0]", "onConnectedState[0, 0]", "onWriteMajorMinor[3]", "onRequireWritePermission[0]",
                "onWriteMajorMinor[0]"), events);
    }

    @Test
    public void olderConnectionConnectsAgain() throws Exception {
        standIn = new StandInBeacon("C0:FF:EE:00:03:03", "YQ303", true);
        MidarelBeaconConnection connection = new MidarelBeaconConnection(app, scan(), olderCallback(true));
        connection.connect();
        idle();
        connection.disconnect();
        // Copied because events is cleared before the second round.
        List<String> first = new ArrayList<>(events);
        events.clear();
        connection.connect();
        idle();
        connection.disconnect();

        // A second connect and disconnect on the same object must give exactly the callbacks of
        // the first.
        assertEquals(first, events);
    }

    /** Records each callback with its arguments after the beacon; sensor updates too if updates. */
    private MidarelBeaconConnection.BeaconConnectionCallback olderCallback(final boolean updates) {
        // A proxy covers every callback method of the interface. Each call is recorded as its name
        // plus its arguments after the first, the beacon, so (beacon, 0, 0) becomes
        // "onConnectedState[0, 0]". onUpdate calls are skipped unless updates is true, which keeps
        // periodic sensor reports out of exact list comparisons.
        return (MidarelBeaconConnection.BeaconConnectionCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MidarelBeaconConnection.BeaconConnectionCallback.class},
                (proxy, method, args) -> {
                    if (updates || !method.getName().startsWith("onUpdate")) {
                        events.add(method.getName() + Arrays.asList(args).subList(1, args.length));
                    }
                    return null;
                });
    }

    /**
     * Finds the current StandInBeacon as a caller of the kit would. The listener only collects new
     * beacons, and found.get(0) fails the test if none was seen.
     */
    private Beacon scan() {
        final List<Beacon> found = new ArrayList<>();
        MidarelBeaconManager manager = MidarelBeaconManager.getInstance(app);
        manager.setBeaconManagerListener(new BeaconManagerListener() {
            @Override
            public void onNewBeacon(Beacon beacon) {
                found.add(beacon);
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> beacons) {
            }
        });
        manager.startService();
        // The advertisement is sent after the scan has started, and idle delivers it to the
        // listener before scanning stops.
        standIn.advertise();
        idle();
        manager.stopService();
        return found.get(0);
    }

    /**
     * Runs every task due now on the main looper without advancing the clock, so timeouts never
     * fire here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records V4 connection and write callbacks as short strings, with error codes in decimal.
     */
    private class Recorder implements MidarelBeaconConnectionV4.BeaconConnectionCallback, MidarelBeaconConnectionV4.WriteCallback {
        @Override
        public void onConnectedSuccess(Beacon beacon) {
            events.add("connected");
        }

        @Override
        public void onConnectedFailure(int errorCode) {
            events.add("failure " + errorCode);
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onWriteSuccess() {
            events.add("written");
        }

        @Override
        public void onWriteFailure(int error) {
            events.add("write failure " + error);
        }
    }
}
