/*
 * Launches the app from its package's launch intent and follows each started intent by building
 * the activity class it names. On a first run StartupActivity finishes at once and starts a
 * welcome pager; Enter on its third page shows the language dialog, choosing English saves "en",
 * sets LanguageUtil.language to "2", clears first_startup and starts the main screen, which loads
 * the floor-one map page. On a later run the saved flags and language are written first,
 * App.onCreate is run again so resources follow the saved language, and Enter goes straight to
 * MainActivity.
 */
package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.dialog.LanguageDialog;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch from the manifest's launcher: a first run, then a run with the language saved. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application under test, shared by the setup and both tests.
     */
    private Application app;

    /**
     * Reports Bluetooth LE as present and the adapter as on, so startup sees a phone with
     * Bluetooth ready.
     */
    @Before
    public void phoneWithBluetoothOn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; Class.forName throws if no such class
        // exists, and asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras and flags for the built activity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstRunShowsWelcomeThenLanguageThenMainScreen() throws Exception {
        Activity startup = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(startup instanceof StartupActivity);
        // On a first run the startup screen hands off at once instead of waiting for Enter.
        assertTrue(startup.isFinishing());

        Activity welcome = open(shadowOf(startup).getNextStartedActivity());
        AutoSwitchPager pager = welcome.findViewById(R.id.view_pager);
        // Enter is clicked with the pager on index 2, its third page.
        pager.getViewPager().setCurrentItem(2);
        welcome.findViewById(R.id.btn_enter).performClick();
        // The dialog's decor view is searched for the English row, since the row is not part of
        // the welcome screen.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.lang_english).performClick();
        assertEquals("en", SPCache.getInstance().getString("language", ""));
        assertEquals("2", LanguageUtil.language);
        assertFalse(SPCache.getInstance().getBoolean("first_startup", true));

        Activity main = open(shadowOf(welcome).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        WebVieWidget map = main.findViewById(R.id.webview);
        assertEquals("file:///android_asset/yqmap/p1/android_index.html", shadowOf(map.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void laterRunEntersStraightToTheMainScreen() throws Exception {
        // Written before onCreate so App reads them as on a restart.
        SPCache.getInstance().putBoolean("first_startup", false);
        SPCache.getInstance().putString("language", "zh");
        // the process starts again: App.onCreate applies the saved language to the app's own resources
        app.onCreate();
        assertEquals("进入", app.getString(R.string.startup_enter));
        Activity startup = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Unlike the first run, nothing is started until Enter is pressed.
        assertNull(shadowOf(startup).getNextStartedActivity());

        startup.findViewById(R.id.btn_enter).performClick();
        // With a language saved, Enter shows no LanguageDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LanguageDialog);
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }
}
