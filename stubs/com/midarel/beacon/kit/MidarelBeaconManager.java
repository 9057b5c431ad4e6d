/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: the scanning service, written from its one caller
 * (SpotRecommendController). It scans with Android's BluetoothLeScanner and turns each
 * advertisement of a kit beacon into a Beacon.
 *
 * Advertisement format (chosen here; the first commit does not hold it): manufacturer-specific data
 * of company id 0xFFFF, laid out as
 *   bytes 0-1  hardware model name, 2 ASCII characters, e.g. "C1"
 *   byte  2    firmware version: major in the high nibble, minor in the low one (0x40 is "4.0")
 *   byte  3    flags: bit 0 password enabled, bit 1 Eddystone only
 *   bytes 4-   serial number in ASCII, e.g. "YQ101"
 * An iBeacon frame beside it (manufacturer data of company id 0x004C: 0x02 0x15, proximity UUID,
 * major and minor big-endian, measured power) gives those values and marks iBeacon enabled; a
 * beacon that sends none has iBeacon off. Other advertisements are ignored. A beacon is new at its
 * first advertisement and gone once it has sent none for 10 s; every second the beacons in range go
 * to onUpdateBeacon. All callbacks run on the main thread.
 */
package com.midarel.beacon.kit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MidarelBeaconManager {

    static final int MANUFACTURER_ID = 0xFFFF;
    private static final int IBEACON_ID = 0x004C;
    private static final long GONE_TIME = 10 * 1000;
    private static final long UPDATE_INTERVAL = 1000;
    private static final String TAG = "MidarelBeaconManager";
    private static MidarelBeaconManager instance;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private BeaconManagerListener beaconManagerListener;
    private BluetoothLeScanner scanner;
    /**
     * 范围内的beacon，以MAC地址为键
     */
    private HashMap<String, Beacon> beacons = new HashMap<>();
    /**
     * 每个beacon最后一次收到广播的时间
     */
    private HashMap<String, Long> lastSeen = new HashMap<>();

    private MidarelBeaconManager(Context context) {
        this.context = context;
    }

    public static synchronized MidarelBeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new MidarelBeaconManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBLESuppotred() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setBeaconManagerListener(BeaconManagerListener beaconManagerListener) {
        this.beaconManagerListener = beaconManagerListener;
    }

    /**
     * 开始扫描；蓝牙未开启时抛出IllegalStateException
     */
    public void startService() {
        if (scanner != null) {
            return;
        }
        if (!isBluetoothEnabled()) {
            throw new IllegalStateException("Bluetooth is off");
        }
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("No Bluetooth LE scanner");
        }
        scanner.startScan(scanCallback);
        handler.postDelayed(updateRunnable, UPDATE_INTERVAL);
    }

    public void stopService() {
        handler.removeCallbacks(updateRunnable);
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                // 蓝牙已关闭，扫描随之停止
            }
            scanner = null;
        }
        beacons.clear();
        lastSeen.clear();
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdvertisement(result);
                }
            });
        }
    };

    private void onAdvertisement(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(MANUFACTURER_ID);
        if (scanner == null || data == null || data.length < 5) {
            return;
        }
        Charset ascii = Charset.forName("US-ASCII");
        String mac = result.getDevice().getAddress();
        Beacon beacon = beacons.get(mac);
        boolean isNew = beacon == null;
        if (isNew) {
            beacon = new Beacon();
            beacon.macAddress = mac;
        }
        beacon.hardwareModelName = new String(data, 0, 2, ascii);
        beacon.firmwareVersion = (data[2] >> 4 & 0x0f) + "." + (data[2] & 0x0f);
        beacon.isPasswordEnabled = (data[3] & 1) != 0;
        beacon.isEddystoneOnly = (data[3] & 2) != 0;
        beacon.serialNumber = new String(data, 4, data.length - 4, ascii);
        byte[] iBeacon = record.getManufacturerSpecificData(IBEACON_ID);
        beacon.isIBeaconEnabled = iBeacon != null && iBeacon.length >= 23 && iBeacon[0] == 2 && iBeacon[1] == 0x15;
        if (beacon.isIBeaconEnabled) {
            ByteBuffer frame = ByteBuffer.wrap(iBeacon, 2, 21);
            beacon.proximityUUID = new UUID(frame.getLong(), frame.getLong()).toString().toUpperCase();
            beacon.major = frame.getShort() & 0xffff;
            beacon.minor = frame.getShort() & 0xffff;
            beacon.measuredPower = frame.get();
        }
        com.android.scanner.Logger.debug(TAG, "advertisement " + mac + " " + beacon.serialNumber + " rssi " + result.getRssi());
        lastSeen.put(mac, SystemClock.elapsedRealtime());
        if (isNew) {
            beacons.put(mac, beacon);
            if (beaconManagerListener != null) {
                beaconManagerListener.onNewBeacon(beacon);
            }
        }
    }

    /**
     * 每秒一次：报告离开范围的beacon，再报告范围内的beacon
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            ArrayList<Beacon> gone = new ArrayList<>();
            Iterator<Map.Entry<String, Beacon>> iterator = beacons.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Beacon> entry = iterator.next();
                if (now - lastSeen.get(entry.getKey()) >= GONE_TIME) {
                    iterator.remove();
                    lastSeen.remove(entry.getKey());
                    gone.add(entry.getValue());
                }
            }
            if (beaconManagerListener != null) {
                for (Beacon beacon : gone) {
                    beaconManagerListener.onGoneBeacon(beacon);
                }
                if (!beacons.isEmpty()) {
                    beaconManagerListener.onUpdateBeacon(new ArrayList<>(beacons.values()));
                }
            }
            if (scanner != null) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };
}
