/*
 * Covers logging in from the main screen's menu button, logging out from Settings and changing the
 * avatar, each against ServerRule. The SMS test checks the phone-format toast, the 30-second
 * countdown on the get-code button driven by the main looper's clock, a wrong code, then the code
 * the server issued, and the phone shown by the resumed main screen. Account login is steered by
 * ShareUtils.setUserInfo: with nothing set a WeChat tap does nothing, with a QQ uid the tap logs
 * in with the given nickname. The avatar tests answer the source dialog, the gallery or camera,
 * then the crop request, one of them across a recreated main screen. The @After clears both
 * UserInfoManager and ShareUtils so each test starts logged out.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import com.lime.umeng.ShareUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * J29-J32: logging in from the menu button by SMS code or a QQ/WeChat/Weibo account, out from
 * Settings, and changing the avatar in the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void logout() {
        // Logs out and clears the account info, so no test sees a user from the one before.
        UserInfoManager.onUserLogout();
        ShareUtils.setUserInfo(null, null, null);
    }

    /** The menu button of a logged-out main screen opens the login screen. */
    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.btn_mine).performClick();
        // open takes the LoginActivity the click started; a logged-in main screen would start
        // nothing there.
        return open(main, LoginActivity.class);
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        // The controller is kept so main can be paused while login is in front and resumed after
        // it.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = openLogin(mainController.get());
        mainController.pause();
        EditText phone = login.findViewById(R.id.login_phone);
        TextView getCode = login.findViewById(R.id.login_get_code);
        EditText code = login.findViewById(R.id.login_code);
        phone.setText("12800000000");
        // The number fails the phone check and only the login_err_phone_err toast appears.
        getCode.performClick();
        assertEquals(login.getString(R.string.login_err_phone_err), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000000");
        getCode.performClick();
        // Waits until the server has issued a code for the number and the button is disabled for
        // the countdown.
        server.await(() -> server.server.code("13800000000") != null && !getCode.isEnabled());
        assertEquals("30S", getCode.getText().toString());
        // One second of looper time moves the label from 30S to 29S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29S", getCode.getText().toString());
        // Thirty more seconds run the countdown out, re-enabling the button with the send_code
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getCode.isEnabled());
        assertEquals(login.getString(R.string.send_code), getCode.getText().toString());

        // Appending a 0 yields a code one digit longer than the issued one, which the server
        // rejects.
        code.setText(server.server.code("13800000000") + "0");
        login.findViewById(R.id.login_btn).performClick();
        // The server's message is shown as a toast and the user stays logged out.
        server.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManager.isLogin());

        code.setText(server.server.code("13800000000"));
        login.findViewById(R.id.login_btn).performClick();
        server.await(login::isFinishing);
        assertTrue(UserInfoManager.isLogin());
        // Resuming main lets it refresh the menu from the logged-in user before the phone label is
        // read.
        mainController.resume();
        TextView menuPhone = mainController.get().findViewById(R.id.mine_phone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000000", menuPhone.getText().toString());
    }

    @Test
    public void accountLogInAndCancel() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        // With no account info set, the WeChat tap neither logs in nor closes the screen.
        login.findViewById(R.id.btn_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfoManager.isLogin() || login.isFinishing());

        // With a uid set, the QQ tap posts that account and the server's user takes its nickname.
        ShareUtils.setUserInfo("qq-uid", "小李", "");
        login.findViewById(R.id.btn_qq).performClick();
        server.await(login::isFinishing);
        assertTrue(UserInfoManager.isLogin());
        assertEquals("小李", UserInfoManager.getUserInfo().nickname);
    }

    @Test
    public void logoutRestartsLoggedOut() {
        // Logs a user in directly through onUserLogin, with no server round trip.
        UserBean user = new UserBean();
        user.id = 7;
        user.token = "t";
        user.phone = "13800000000";
        UserInfoManager.onUserLogin(user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity setting = open(main, SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserInfoManager.isLogin());
        // Logout also empties the user_info preferences, not only the in-memory user.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getAll().isEmpty());

        // Logout starts MainActivity again, which shows an empty phone and whose menu button leads
        // to login.
        MainActivity restarted = open(setting, MainActivity.class);
        assertEquals("", ((TextView) restarted.findViewById(R.id.mine_phone)).getText().toString());
        openLogin(restarted);
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        // A QQ login first gives the upload a logged-in user.
        ShareUtils.setUserInfo("qq-uid", "小李", "");
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.btn_qq).performClick();
        server.await(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        main.findViewById(R.id.mine_header).performClick();
        // Item 0 of the source dialog is the gallery.
        FeedbackJobsTest.choose(0);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        File picked = FeedbackJobsTest.photo(new File(main.getCacheDir(), "picked.png"));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the gallery result the screen asks for a crop, and a real image is written where
        // the crop intent's EXTRA_OUTPUT points, as a crop app would.
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        FeedbackJobsTest.photo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // An empty data intent is enough, since the cropped image is read from EXTRA_OUTPUT.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar ends up as a URL under the server's upload/ path, the server base coming from
        // the yqmuseum.server system property.
        server.await(() -> UserInfoManager.getAvatar().startsWith(System.getProperty("yqmuseum.server") + "upload/"));
    }

    @Test
    public void avatarPhotoComesBackToARecreatedScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.mine_header).performClick();
        FeedbackJobsTest.choose(1);
        // The ForResult variant keeps the request code, needed to deliver the result to the new
        // instance.
        IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the screen is rotated while the camera app is open
        MainActivity main = controller.recreate().get();
        // The result reaches the recreated screen; the crop intent's data must equal the camera's
        // EXTRA_OUTPUT, so the new instance still knows where the photo was written.
        shadowOf(main).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }
}
