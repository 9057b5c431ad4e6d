package com.midarel.beacon.kit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.midarel.beacon.kit.connection.BeaconConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import beacon.StandInBeacon;

/**
 * 示例：扫描到beacon，连接并读取配置，写入新的major/minor后重新连接读回。
 * 运行：mvn -B test -Dtest=BeaconKitExample（beacon为stubs/robolectric中的替身设备）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconKitExample {

    private Beacon found;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInBeacon standIn = new StandInBeacon("C0:FF:EE:00:01:01", "YQ101");

        MidarelBeaconManager manager = MidarelBeaconManager.getInstance(app);
        manager.setBeaconManagerListener(new BeaconManagerListener() {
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
        manager.startService();
        standIn.advertise();
        idle();
        manager.stopService();

        MidarelBeaconConnectionV4 connection = new MidarelBeaconConnectionV4(app, found);
        MidarelBeaconConnectionV4.BeaconConnectionCallback callback = new MidarelBeaconConnectionV4.BeaconConnectionCallback() {
            @Override
            public void onConnectedSuccess(Beacon beacon) {
                System.out.println("read: UUID " + beacon.proximityUUID + ", major " + beacon.major + ", minor " + beacon.minor);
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
        connection.connect(null, callback);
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

        connection.connect(null, callback);
        idle();
        connection.disconnect();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
