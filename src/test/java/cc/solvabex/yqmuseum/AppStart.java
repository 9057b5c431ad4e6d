/*
 * Each screen is reached by reading the Intent the previous one started from its shadow, then
 * building that activity through create, start, resume and visible. show and print walk the decor
 * view and print the non-empty texts of shown TextViews. Steps that wait on http answers go
 * through server.await, which runs the main looper until a condition holds.
 */
package cc.solvabex.yqmuseum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solvabex.yqmuseum.view.AutoSwitchPager;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start with Robolectric as the host (README: "Start"): the museum-server stand-in
 * on loopback, then the app from its launcher as a new user opens it: the welcome pages, Enter,
 * Bluetooth turned on at the system's request, the language dialog, the main screen. Each screen's
 * visible texts are printed. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks Bluetooth LE as a system feature on the shadow package manager before any screen
        // starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        System.out.println("server stand-in: " + System.getProperty("yqmuseum.server"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity startup = open(launch);
        show(startup);
        // The Intent the startup screen started leads to the welcome screen.
        Activity welcome = open(shadowOf(startup).getNextStartedActivity());
        AutoSwitchPager pager = welcome.findViewById(R.id.view_pager);
        System.out.println("== WelcomeActivity: " + pager.getViewPager().getAdapter().getCount() + " pages, swiped to the last");
        // Page index 2 is the third page of the pager's adapter.
        pager.getViewPager().setCurrentItem(2);
        show(welcome);

        welcome.findViewById(R.id.btn_enter).performClick();
        // Enter starts an activity for result. Its Intent's action is printed, and the same Intent
        // is used to answer it.
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        System.out.println("== system: " + request.getAction());
        // Enabled before the result arrives, so the welcome screen sees the adapter on when it
        // handles RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, null);
        // The dialog shown last, read through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("LanguageDialog", dialog);
        dialog.findViewById(R.id.lang_chinese).performClick();

        Activity main = open(shadowOf(welcome).getNextStartedActivity());
        show(main);
        WebVieWidget map = main.findViewById(R.id.webview);
        // await idles the main looper until the WebView records a loaded URL, and fails after 10
        // seconds.
        server.await(() -> shadowOf(map.getWebView()).getLastLoadedUrl() != null);
        System.out.println("map page: " + shadowOf(map.getWebView()).getLastLoadedUrl());
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the component's class name to an Activity subclass, so Robolectric can build it
        // with the Intent.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        server.await(() -> true);
        return activity;
    }

    private void show(Activity activity) {
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen + ":" + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // isShown is false for a view that is hidden itself, under a hidden ancestor, or not
        // attached; its whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels appear, giving lines like "== Screen: [text]
        // [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
