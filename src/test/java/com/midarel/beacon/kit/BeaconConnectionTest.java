package com.midarel.beacon.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.midarel.beacon.kit.connection.BeaconConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beacon.StandInBeacon;

/**
 * The V4 connection against the stand-in beacon, found by scanning as a caller of the kit finds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconConnectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private StandInBeacon standIn;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        standIn = new StandInBeacon("C0:FF:EE:00:01:01", "YQ101");
    }

    @Test
    public void connectReadsTheConfiguration() throws Exception {
        Beacon beacon = scan();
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
        connection.connect(null, recorder);
        idle();

        assertEquals(Arrays.asList("connected", "written", "disconnected", "connected"), events);
        assertEquals(7, beacon.major);
        assertEquals(513, beacon.minor);
        assertEquals("https://yq", beacon.eddystoneURL);
    }

    @Test
    public void passwordNotDerivedByThisKitIsRefused() throws Exception {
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

        assertEquals(Arrays.asList("failure 33024", "disconnected"), events);
    }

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
        standIn.advertise();
        idle();
        manager.stopService();
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
