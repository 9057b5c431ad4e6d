/*
 * Drives the startup and main screens on Robolectric to check the request to turn on Bluetooth and
 * the exhibit offers that nearby beacons trigger. Before each test, the SpotRecommendController
 * singleton is reset by reflection and bound to this test's application. The device is also made
 * to report BLE support and a granted fine-location permission. Tests wait through ServerRule
 * until IBeaconManager knows the beacons, then answer the Bluetooth prompt with allowBluetooth.
 * After that, StandInBeacon advertisements reach the scan, and idleFor moves main-looper time on
 * so delayed offers run. tearDown stops recommending and empties the beacon table.
 */
package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dao.IBeaconDao;
import cc.solvabex.yqmuseum.dao.SQLiteHelper;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.utils.IBeaconManager;
import cc.solvabex.yqmuseum.utils.SPCache;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import beacon.StandInBeacon;

/** J1's Bluetooth gate, and J37 with the map's getSn: beacons in range on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BeaconJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The controller is a process singleton: bind it to this test's App, as App.onCreate does,
        // with no screens of earlier tests counted as shown.
        Field manager = SpotRecommendController.class.getDeclaredField("beaconManager");
        manager.setAccessible(true);
        // With beaconManager cleared and the shown-screen count at zero, init starts from the
        // state a fresh process would have.
        manager.set(SpotRecommendController.getInstance(), null);
        Field shown = SpotRecommendController.class.getDeclaredField("activityShowCount");
        shown.setAccessible(true);
        ((AtomicInteger) shown.get(SpotRecommendController.getInstance())).set(0);
        SpotRecommendController.getInstance().init(app);
        // Gives the screens a device that can scan for BLE beacons with location access already
        // granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Stops the scanning and offers started in this test so they do not reach the next one.
        SpotRecommendController.getInstance().stopRecommend();
        // Removes the beacons the main screen stored from the server's data, so the next test
        // starts with none.
        SQLiteHelper.getInstance(app).getWritableDatabase().delete(IBeaconDao.TABLE_NAME, null, null);
    }

    /** Turns Bluetooth on, as the system screen does, and answers the request with OK. */
    private static void allowBluetooth(Activity host) {
        // The next screen started for a result must be the enable-Bluetooth request with code 589,
        // otherwise the helper fails the test.
        IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(589, request.requestCode);
        // The adapter is switched on before the OK result is delivered, so the screen's result
        // handling sees Bluetooth already enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static void idleFor(long seconds) {
        // Advances the main looper clock by whole seconds and runs every task posted to fall
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void enterAsksForBluetoothThenGoesOn() {
        // Presets the cached values as they would be after an earlier start with a language
        // chosen.
        SPCache.getInstance().putBoolean("first_startup", false);
        SPCache.getInstance().putString("language", "zh");
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Waits until the beacon list from the server is in IBeaconManager before the enter button
        // is pressed.
        server.await(IBeaconManager::hasIBeacon);

        startup.findViewById(R.id.btn_enter).performClick();
        // With Bluetooth off, enter asks for it and the startup screen stays open until the
        // request is answered.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(startup).getNextStartedActivity().getAction());
        assertFalse(startup.isFinishing());
        allowBluetooth(startup);
        // Once the answer is OK, MainActivity starts, the startup screen finishes and a BLE scan
        // callback is registered.
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // A second startup screen, with Bluetooth now on, goes straight to MainActivity with no
        // request in between.
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        again.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beaconInRangeOffersItsExhibitAndMarksTheMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen loads the beacons itself. Waiting for YQ101 makes sure the serial the
        // test advertises is known.
        server.await(() -> IBeaconManager.getIBeaconBySn("YQ101") != null);
        // Bluetooth is off: the main screen asks for it and scans once it is on.
        allowBluetooth(main);

        // YQ999 is a serial the server does not hold, so a second of looper time brings no dialog.
        new StandInBeacon("C0:FF:EE:00:09:99", "YQ999").advertise();
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());

        // The known serial YQ101 brings the recommend dialog within 3 seconds and is passed to the
        // map as getSn('YQ101').
        new StandInBeacon("C0:FF:EE:00:01:01", "YQ101").advertise();
        idleFor(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You are near Bronze Ding now", ((TextView) dialog.findViewById(R.id.recommend_dialog_name)).getText().toString());
        WebVieWidget map = main.findViewById(R.id.webview);
        assertEquals("javascript:getSn('YQ101')", shadowOf(map.getWebView()).getLastEvaluatedJavascript());

        // The dialog's look button opens the exhibit page with the bean of exhibit 1101, the one
        // tied to YQ101.
        dialog.findViewById(R.id.recommend_dialog_look).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ExhibitDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1101, ((BaseScenicBean) page.getSerializableExtra("scenic_bean")).id);
    }

    @Test
    public void noOfferWhileTheAppIsHidden() {
        // Keeps the controller so the test can pause, resume and stop the screen by hand.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        server.await(() -> IBeaconManager.getIBeaconBySn("YQ101") != null);
        // The system's Bluetooth prompt covers the main screen: paused, not stopped.
        main.pause();
        // Bluetooth is allowed while the screen is paused, then the screen is resumed, as happens
        // after the real prompt closes.
        allowBluetooth(main.get());
        main.resume();
        // The user leaves the app.
        main.pause().stop();

        // Once the screen is stopped, the same beacon that brings an offer in the test above
        // brings no dialog.
        new StandInBeacon("C0:FF:EE:00:01:01", "YQ101").advertise();
        idleFor(3);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
