package cc.solvabex.yqmuseum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.UserApi;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.MuseumServer;

/**
 * Starts the museum-server stand-in (server.MuseumServer) on a free loopback port for each test,
 * points the system property yqmuseum.server at it and stops it afterwards; FileProvider forgets
 * the folders of earlier tests.
 */
public class ServerRule extends ExternalResource {

    public MuseumServer server;

    @Override
    protected void before() throws Throwable {
        server = MuseumServer.start(0);
        System.setProperty("yqmuseum.server", "http://127.0.0.1:" + server.port() + "/api/");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        System.clearProperty("yqmuseum.server");
        server.stop();
    }

    /**
     * Runs the main looper (where the http callbacks arrive) until the condition holds; fails the
     * test after 10 seconds.
     */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Logs a user in as the app does after a third-party sign-in: the stand-in's thirdLogin, then
     * UserInfoManager.onUserLogin. The open id is the nickname too.
     */
    public void login(String openId, String avatar) {
        final UserBean[] user = new UserBean[1];
        UserApi.thirdLogin("2", openId, openId, avatar, new ResponseHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                user[0] = data;
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                fail(msg);
            }
        });
        await(() -> user[0] != null);
        UserInfoManager.onUserLogin(user[0]);
    }

    /** Opens the screen that the activity started last, which must be of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
