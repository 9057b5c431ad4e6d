/*
 * Covers the settings hub, the About and language pages, recommending the app, and sharing an
 * exhibit opened by a map tap. openSettings logs a user in through the static UserInfoManager and
 * reaches SettingActivity from the "mine" tab. The @After method logs that user out, so no test
 * inherits a login. share() presses one platform button on the newest dialog and returns the share
 * that ShareUtils last recorded. Each test then checks the media, title and url of that share. The
 * exhibit test reaches its page as the map's script would, by calling the WebView's JavaScript
 * interface.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import com.lime.umeng.ShareBean;
import com.lime.umeng.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * J33, J34, J39: the settings hub from the menu with About, recommending the app, and sharing an
 * exhibit opened from the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void logout() {
        // Login state lives in the static UserInfoManager, so without this a later test in the
        // same run would start logged in.
        UserInfoManager.onUserLogout();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Shares through the screen's open share dialog to the platform's button. */
    private static ShareBean share(int platform) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(platform).performClick();
        // Picking a platform must also dismiss the dialog; a dialog left showing fails here.
        assertFalse(dialog.isShowing());
        return ShareUtils.getLastShare();
    }

    private static SettingActivity openSettings() {
        UserBean user = new UserBean();
        user.id = 7;
        user.token = "t";
        // The login comes before MainActivity is built, so the screen starts with user 7 already
        // set.
        UserInfoManager.onUserLogin(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        main.findViewById(R.id.mine_setting).performClick();
        return open(main, SettingActivity.class);
    }

    @Test
    public void settingsHubOpensAboutAndLanguage() {
        SettingActivity setting = openSettings();
        assertEquals(setting.getString(R.string.menu_setting), title(setting));
        setting.findViewById(R.id.setting_about).performClick();
        AboutActivity about = open(setting, AboutActivity.class);
        // The expected text is the about_version string formatted with "1.0", so the page must
        // show exactly that version.
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The language page is reached from the same hub after About was started, and its title
        // must match the hub's item label.
        setting.findViewById(R.id.setting_language).performClick();
        SwitchLanActivity language = open(setting, SwitchLanActivity.class);
        assertEquals(setting.getString(R.string.setting_item_language), title(language));
    }

    @Test
    public void recommendSharesInviteLink() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_recommend).performClick();
        ShareBean shared = share(R.id.share_dialog_wechat);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareUtils.getLastShareMedia());
        assertEquals("延庆文博", shared.title);
        // The double slash is part of the expected value, so the invite url must be built exactly
        // this way.
        assertEquals("http://app.museum.example/api//enjoy/invite", shared.url);
    }

    @Test
    public void exhibitFromMapSharesItsLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView map = ((WebVieWidget) main.findViewById(R.id.webview)).getWebView();
        // The map WebView exposes a JavaScript interface named "android", and the test calls its
        // mapClick(int) by reflection with exhibit id 1101.
        Object page = shadowOf(map).getJavascriptInterface("android");
        Method mapClick = page.getClass().getMethod("mapClick", int.class);
        // Lets the call through even when the interface class or method is not public.
        mapClick.setAccessible(true);
        mapClick.invoke(page, 1101);
        // Runs the work that mapClick posted to the main looper, so ExhibitDetailActivity has been
        // started before open looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ExhibitDetailActivity exhibit = open(main, ExhibitDetailActivity.class);
        TextView name = exhibit.findViewById(R.id.scenic_detail_name);
        server.await(() -> name.getText().length() > 0);

        exhibit.findViewById(R.id.titlebar_right_btn_1).performClick();
        ShareBean shared = share(R.id.share_dialog_qq);
        assertEquals(SHARE_MEDIA.QQ, ShareUtils.getLastShareMedia());
        assertEquals(name.getText().toString(), shared.title);
        // The description shared must be non-empty and must be the end of the text shown, for
        // example "…built in 1900." shared as "built in 1900.".
        assertTrue(shared.desc.length() > 0
                && ((TextView) exhibit.findViewById(R.id.scenic_desc)).getText().toString().endsWith(shared.desc));
        // Type 6 is the exhibit type, as in the search results, and the base comes from the
        // yqmuseum.server system property.
        assertEquals(System.getProperty("yqmuseum.server") + "share?type=6&id=1101", shared.url);
    }
}
