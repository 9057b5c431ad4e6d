/*
 * Checks that a request to an address where nothing listens reports failure through onFailure with
 * status 0, and that the callback runs on the main looper.
 */
package cc.solvabex.yqmuseum.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void noServerReachesOnFailure() throws Exception {
        // Port 0 makes the system pick a free port. Closing the socket at once leaves a local port
        // where a connection is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // Sets the server base URL to that closed port by way of a system property, before the
        // request is made.
        System.setProperty("yqmuseum.server", "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
        // One-element arrays let the anonymous handler hand results back to the test body. -1
        // means no answer yet, because 0 is the status the test expects.
        final int[] status = {-1};
        final boolean[] onMain = new boolean[1];
        ScenicAreaApi.spotDetail(11, new ResponseHandler<ScenicDetailBean>() {
            @Override
            public void onSuccess(ScenicDetailBean data) {
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String message) {
                status[0] = statusCode;
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });

        // Waits through the rule until onFailure has written a status.
        server.await(() -> status[0] != -1);
        assertEquals(0, status[0]);
        assertTrue(onMain[0]);
    }
}
