package cc.solvabex.yqmuseum.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.widget.EditText;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.ui.AboutActivity;
import cc.solvabex.yqmuseum.ui.CameraActivity;
import cc.solvabex.yqmuseum.ui.ExhibitsDetectActivity;
import cc.solvabex.yqmuseum.ui.FeedBackActivity;
import cc.solvabex.yqmuseum.ui.LoginActivity;
import cc.solvabex.yqmuseum.ui.MainActivity;
import cc.solvabex.yqmuseum.ui.QRScanActivity;
import cc.solvabex.yqmuseum.ui.SettingActivity;
import cc.solvabex.yqmuseum.ui.SwitchLanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Creates the screen and checks that the view lies in a layout bound by the given class. */
    private static Activity assertBound(Class<? extends Activity> screen, int viewId, Class<?> binding) {
        Activity activity = Robolectric.buildActivity(screen).create().get();
        assertTrue(binding.isInstance(DataBindingUtil.findBinding(activity.findViewById(viewId))));
        return activity;
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void screensBindTheirLayouts() {
        assertBound(CameraActivity.class, R.id.camera_take_pic, ActivityCameraBinding.class);
        assertBound(ExhibitsDetectActivity.class, R.id.detect_img, ActivityExhibitsDetectBinding.class);
        assertBound(LoginActivity.class, R.id.login_phone, ActivityLoginBinding.class);
        assertBound(QRScanActivity.class, R.id.scanner_view, ActivityQrScanBinding.class);
        assertBound(SettingActivity.class, R.id.setting_about, ActivitySettingBinding.class);
        assertBound(SettingActivity.class, R.id.txt_title, LayoutTitleBarBinding.class);
        assertBound(SwitchLanActivity.class, R.id.english, ActivitySwitchlanBinding.class);
        // The drawer holds both fragments, each of which binds its own layout.
        Activity main = assertBound(MainActivity.class, R.id.drawer_layout, ActivityMainBinding.class);
        assertTrue(DataBindingUtil.findBinding(main.findViewById(R.id.webview)) instanceof FragmentMainBinding);
        assertTrue(DataBindingUtil.findBinding(main.findViewById(R.id.mine_setting)) instanceof FragmentMainMenuBinding);
    }

    @Test
    public void boundClicksReachTheirListeners() {
        // setup() attaches the screen, which lets the pending bindings set the click listeners.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_language).performClick();
        assertEquals(SwitchLanActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.setting_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.setting_recommend).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        setting.findViewById(R.id.btn_logout).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.btn_back).performClick();
        assertTrue(setting.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("123");
        login.findViewById(R.id.login_get_code).performClick();
        assertEquals(login.getString(R.string.login_err_phone_err), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.login_err_code_empty), ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.btn_qq, R.id.btn_wx, R.id.btn_weibo}) {
            assertTrue(login.findViewById(id).hasOnClickListeners());
        }
    }
}
