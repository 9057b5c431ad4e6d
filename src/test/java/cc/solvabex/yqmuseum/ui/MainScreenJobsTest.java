/*
 * Reaches the main screen as a launcher would after the first run, through StartupActivity's
 * Enter, then drives one job per test: switching language through Settings and restarting in
 * English, floor switching and beacon updates on the indoor map WebView plus a tap through its
 * JavaScript bridge, a touch on the zone image opening a hall with its exhibits, the side drawer
 * with the user and each row's screen, nearby scenic recommendation from simulated GPS locations,
 * and the camera-permission denial toasts. launch saves the language, country and startup flag,
 * sets LanguageUtil and turns Bluetooth on before building StartupActivity, so every test starts
 * from the same saved state. mainWithFix grants location, reaches MainFragment's scenicRecommend
 * field by reflection to hook a listener, then feeds one location. reset clears the login and the
 * shared recommend controller after each test.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dialog.RecommendDialog;
import cc.solvabex.yqmuseum.ui.controller.ScenicRecommendController;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.ui.fragment.MainFragment;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import beacon.StandInBeacon;

/**
 * The jobs of the main screen, each from the launcher: J4 switch the language, J5 indoor map, J6
 * zones to a hall page, J7 side menu, J38 nearby scenic area; and the camera/QR permission toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void reset() {
        // getInstance hands out one shared controller, so it is stopped here to keep its
        // recommending out of the next test.
        UserInfoManager.onUserLogout();
        SpotRecommendController.getInstance().stopRecommend();
    }

    /** Launcher, not the first run, language saved (App.onCreate sets it from there), Bluetooth on, Enter. */
    private static ActivityController<MainActivity> launch(String lang) {
        SPCache.getInstance().putBoolean("first_startup", false);
        SPCache.getInstance().putString("language", lang);
        // Country is CN only for Chinese; launch("en") would save an empty country.
        SPCache.getInstance().putString("country", "zh".equals(lang) ? "CN" : "");
        LanguageUtil.setLanguage(lang);
        // Startup is given Bluetooth on, matching a later run on a ready phone.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        startup.findViewById(R.id.btn_enter).performClick();
        // Enter must start MainActivity; its intent is passed on so the main screen is built as
        // launched.
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchLanguageRestartsMainInEnglish() {
        // server.login signs in a user whose menu phone is the first argument, as the side menu
        // test shows with j7.
        server.login("j4", null);
        MainActivity main = launch("zh").get();
        // The location label reads in Chinese before the switch.
        assertEquals("博物馆", text(main, R.id.location));
        main.findViewById(R.id.btn_mine).performClick();
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity setting = open(main, SettingActivity.class);
        setting.findViewById(R.id.setting_language).performClick();
        SwitchLanActivity lan = open(setting, SwitchLanActivity.class);
        lan.findViewById(R.id.english).performClick();
        // Choosing English saves "en" and sets LanguageUtil.language to "2" at once, before any
        // restart.
        assertEquals("en", SPCache.getInstance().getString("language", ""));
        assertEquals("2", LanguageUtil.language);

        // The click posts, 500 ms on, restartApp and then the process kill: the looper is not run
        // that far here; the restart it does first is done by hand.
        MainActivity.restartApp(lan);
        // peekNextStartedActivity leaves the intent in place for open; the restart clears the task
        // so older screens go.
        assertTrue((shadowOf(lan).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity again = open(lan, MainActivity.class);
        // The rebuilt main screen and the museum page the server returns are both in English.
        assertEquals("Museum", text(again, R.id.location));
        again.findViewById(R.id.location).performClick();
        MuseumDetailActivity museum = open(again, MuseumDetailActivity.class);
        server.await(() -> "Yanqing Museum".equals(text(museum, R.id.scenic_detail_name)));
    }

    @Test
    public void indoorMapFloorsExhibitTapAndBeacon() throws Exception {
        // Reporting Bluetooth LE lets the main screen scan for the beacon used below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = launch("zh").get();
        ShadowWebView web = shadowOf(((WebVieWidget) main.findViewById(R.id.webview)).getWebView());
        assertEquals("file:///android_asset/yqmap/p1/android_index.html", web.getLastLoadedUrl());
        // Runs the client's page-loaded callbacks, since the page never really loads here.
        web.performSuccessfulPageLoadClientCallbacks();

        // The floor box reveals the floor buttons, floor 3 among them.
        main.findViewById(R.id.cbx_floor).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_floor3).getVisibility());
        main.findViewById(R.id.rb_floor2).performClick();
        // Floor 2 loads its own page at once; the indoorInfo call is only evaluated after the
        // looper runs.
        assertEquals("file:///android_asset/yqmap/p2/android_index.html", web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:indoorInfo(5,1,1)", web.getLastEvaluatedJavascript());
        main.findViewById(R.id.rb_floor3).performClick();
        assertEquals("file:///android_asset/yqmap/p3/android_index.html", web.getLastLoadedUrl());
        // Once on floor 3 the default image is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.img_main_default).getVisibility());

        // A beacon with this address and name advertises; three seconds of looper time later the
        // page receives getSn with that name.
        new StandInBeacon("00:11:22:33:44:55", "YQ301").advertise();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("javascript:getSn('YQ301')", web.getLastEvaluatedJavascript());

        // the page's tap on an exhibit: window.android.mapClick(302)
        Object bridge = web.getJavascriptInterface("android");
        Method mapClick = bridge.getClass().getMethod("mapClick", int.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        mapClick.setAccessible(true);
        mapClick.invoke(bridge, 302);
        // Tapping exhibit 302 opens its detail page, whose name comes from the server.
        ExhibitDetailActivity exhibit = open(main, ExhibitDetailActivity.class);
        server.await(() -> "城楼斗拱".equals(text(exhibit, R.id.scenic_detail_name)));
    }

    @Test
    public void zoneImageOpensHallWithExhibits() {
        MainActivity main = launch("zh").get();
        // The decor view is measured and laid out by hand at 480 by 900 so the image has a real
        // size to touch.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 900);
        View image = main.findViewById(R.id.img_main_default);
        // A single ACTION_DOWN at x 100, half the image height, is enough to open the hall.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, image.getHeight() / 2, 0));

        MainExhibitDetailActivity hall = open(main, MainExhibitDetailActivity.class);
        server.await(() -> "馆藏展品".equals(text(hall, R.id.scenic_detail_name)));
        ListView exhibits = hall.findViewById(R.id.relative_spot_list);
        // The hall's related list holds the six exhibits the server returns.
        assertEquals(6, exhibits.getAdapter().getCount());
    }

    @Test
    public void sideMenuShowsUserAndOpensEachRow() {
        ActivityController<MainActivity> controller = launch("zh");
        MainActivity main = controller.get();
        ImageView avatar = main.findViewById(R.id.mine_header);
        // Logged out, the menu shows an empty phone and the avatar from R.mipmap.ic_avatar.
        assertEquals("", text(main, R.id.mine_phone));
        assertEquals(R.mipmap.ic_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.btn_mine).performClick();
        // With no user the menu button starts login instead of opening the drawer.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back from the login screen, logged in
        server.login("j7", System.getProperty("yqmuseum.server") + "img/hall.png");
        // Pause and resume act as the return from login, so main picks up the new user.
        controller.pause().resume();
        main.findViewById(R.id.btn_mine).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // the frames that slide the drawer in (nothing draws here)
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            // Each step moves the clock 20 ms and lets computeScroll advance the slide, giving at
            // most 50 steps or one second.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("j7", text(main, R.id.mine_phone));
        // The avatar becomes a BitmapDrawable once the image from the server's hall.png has
        // loaded.
        server.await(() -> avatar.getDrawable() instanceof BitmapDrawable);

        // rows and screens are paired by index; each click's started activity is taken and checked
        // in turn.
        int[] rows = {R.id.mine_setting, R.id.mine_jingqu, R.id.mine_huodong, R.id.mine_baobei, R.id.mine_baoming, R.id.mine_favorite};
        Class<?>[] screens = {SettingActivity.class, ScenicActivity.class, ActivityAct.class, TreasureActivity.class, MyApplyAct.class, CollectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Main screen with location allowed; the fix comes after it starts (GPS has none before). */
    private MainActivity mainWithFix(double lat, double lng, ScenicRecommendController.ScenicRecommendListener done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the screen can register for location when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch("zh").get();
        // The listener is set only when one is given; the far-location test uses it to know the
        // pass has finished.
        if (done != null) {
            Field scenicRecommend = MainFragment.class.getDeclaredField("scenicRecommend");
            scenicRecommend.setAccessible(true);
            ((ScenicRecommendController) scenicRecommend.get(main.getFragmentManager().findFragmentById(R.id.main_fragment)))
                    .setRecommendListener(done);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The location is delivered after the screen has started, as the main screen gets none
        // before.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return main;
    }

    @Test
    public void fixNearScenicAreaRecommendsIt() throws Exception {
        // This location is near scenic area 2, so a RecommendDialog appears naming it.
        MainActivity main = mainWithFix(40.3600, 116.0195, null);
        server.await(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.recommend_dialog_name)).getText().toString().contains("八达岭长城"));
        // Its look button starts ScenicDetailActivity with the bean of id 2 and scenic_type "2".
        dialog.findViewById(R.id.recommend_dialog_look).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((BaseScenicBean) next.getSerializableExtra("scenic_bean")).id);
        assertEquals("2", next.getStringExtra("scenic_type"));
    }

    @Test
    public void fixFarFromAllRecommendsNothing() throws Exception {
        boolean[] done = {false};
        // At 0, 0 no area is near; the listener only records that the pass ended, after which no
        // RecommendDialog may be showing.
        mainWithFix(0, 0, () -> done[0] = true);
        server.await(() -> done[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecommendDialog);
    }

    @Test
    public void cameraAndScanDenialToastsNameTheirFeature() {
        MainActivity main = launch("zh").get();
        int[] buttons = {R.id.main_scan_btn, R.id.main_camera_btn};
        String[] toasts = {"没有相机权限不能使用二维码扫描", "没有相机权限不能使用图片识别"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button asks for the camera through the fragment tagged permission_handler,
            // which is then handed a denial for CAMERA with request code 0x7e01.
            main.findViewById(buttons[i]).performClick();
            android.app.Fragment request = main.getFragmentManager().findFragmentByTag("permission_handler");
            request.onRequestPermissionsResult(0x7e01, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            // The denial toast names the feature of the button pressed, scanning or image
            // recognition.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
