/*
 * Walks through the kit's public calls and prints results instead of asserting them. One listener,
 * set once, stores each newly found beacon in found and prints its identity. scan() runs the
 * manager around a single advertisement and returns that field. The V4 part connects, writes major
 * and minor, disconnects and connects again so the read-back is printed. The older part does the
 * same with a proxy that prints every callback, then rescans to see the new values.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.BeaconManagerListener;
import com.midarel.beacon.kit.MidarelBeaconConnection;
import com.midarel.beacon.kit.MidarelBeaconConnectionV4;
import com.midarel.beacon.kit.MidarelBeaconManager;
import com.midarel.beacon.kit.connection.BeaconConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import beacon.StandInBeacon;

/**
 * 示例：kit之外的调用者，只用kit的公开成员。扫描到beacon，连接并读取配置，写入新的major/minor后重新连接读回：
 * 固件4.0的beacon用MidarelBeaconConnectionV4，4.0以前的用MidarelBeaconConnection。
 * 运行：mvn -B test -Dtest=BeaconKitExample（beacon为stubs/robolectric中的替身设备）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconKitExample {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the listener. If a scan sees no new beacon, scan returns the previous value, or
     * null before any beacon was found.
     */
    private Beacon found;

    @Test
    public void run() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Registered once, so both scans below report through this listener.
        MidarelBeaconManager.getInstance(app).setBeaconManagerListener(new BeaconManagerListener() {
            @Override
            public void onNewBeacon(Beacon beacon) {
                found = beacon;
                System.out.println("found " + beacon.getSerialNumber() + " at " + beacon.getMacAddress()
                        + ", model " + beacon.getHardwareModelName() + ", firmware " + beacon.getFirmwareVersion());
            }

            @Override
            public void onGoneBeacon(Beacon beacon) {
            }

            @Override
            public void onUpdateBeacon(ArrayList<Beacon> beacons) {
            }
        });

        // firmware 4.0
        StandInBeacon standIn = new StandInBeacon("C0:FF:EE:00:01:01", "YQ101");
        MidarelBeaconConnectionV4 connection = new MidarelBeaconConnectionV4(app, scan(standIn));
        MidarelBeaconConnectionV4.BeaconConnectionCallback callback = new MidarelBeaconConnectionV4.BeaconConnectionCallback() {
            @Override
            public void onConnectedSuccess(Beacon beacon) {
                print(beacon);
            }

            @Override
            public void onConnectedFailure(int errorCode) {
                System.out.println("connect failed: " + errorCode);
            }

            @Override
            public void onDisconnected() {
                System.out.println("disconnected");
            }
        };
        // A null password connects without authenticating, and the callback prints the
        // configuration read on success.
        connection.connect(null, callback);
        // Each step is followed by idle so its callbacks have run before the next step.
        idle();

        BeaconConfiguration configuration = new BeaconConfiguration();
        configuration.major = 10;
        configuration.minor = 101;
        connection.writeBeaconConfiguration(configuration, new MidarelBeaconConnectionV4.WriteCallback() {
            @Override
            public void onWriteSuccess() {
                System.out.println("wrote major 10, minor 101");
            }

            @Override
            public void onWriteFailure(int error) {
                System.out.println("write failed: " + error);
            }
        });
        idle();
        connection.disconnect();

        // Reconnecting with the same callback prints the configuration again, now with major 10
        // and minor 101.
        connection.connect(null, callback);
        idle();
        connection.disconnect();

        // firmware before 4.0: every callback is printed; the iBeacon values come with the advertisement
        StandInBeacon older = new StandInBeacon("C0:FF:EE:00:03:03", "YQ303", true);
        // Prints every callback with its arguments after the beacon, including sensor updates.
        MidarelBeaconConnection.BeaconConnectionCallback printer = (MidarelBeaconConnection.BeaconConnectionCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MidarelBeaconConnection.BeaconConnectionCallback.class},
                (proxy, method, args) -> {
                    System.out.println(method.getName() + " " + Arrays.asList(args).subList(1, args.length));
                    return null;
                });
        Beacon beacon = scan(older);
        MidarelBeaconConnection olderConnection = new MidarelBeaconConnection(app, beacon, printer);
        olderConnection.connect();
        idle();
        // For this firmware the UUID, major and minor printed are the ones from the advertisement,
        // not read over GATT.
        print(beacon);
        olderConnection.writeMajorMinor(30, 303);
        idle();
        olderConnection.disconnect();

        // A fresh scan is needed to see 30 and 303, because these values come back in the new
        // advertisement.
        beacon = scan(older);
        olderConnection = new MidarelBeaconConnection(app, beacon, printer);
        olderConnection.connect();
        idle();
        print(beacon);
        olderConnection.disconnect();
    }

    /**
     * Returns the found field, which the listener sets while the main looper is idled.
     */
    private Beacon scan(StandInBeacon standIn) {
        MidarelBeaconManager manager = MidarelBeaconManager.getInstance(app);
        manager.startService();
        standIn.advertise();
        idle();
        manager.stopService();
        return found;
    }

    private static void print(Beacon beacon) {
        System.out.println("read: UUID " + beacon.getProximityUUID() + ", major " + beacon.getMajor() + ", minor " + beacon.getMinor()
                + ", transmit power " + beacon.getTransmitPower() + ", advertising interval " + beacon.getAdvertisingInterval()
                + ", temperature sampled every " + beacon.getSensorSettings().getTemperatureSamplingInterval() + " ms");
    }

    /**
     * Runs every task queued on the main looper now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
