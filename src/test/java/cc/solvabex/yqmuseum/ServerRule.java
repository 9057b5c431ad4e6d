package cc.solvabex.yqmuseum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import server.MuseumServer;

/**
 * Starts the museum-server stand-in (server.MuseumServer) on a free loopback port for each test,
 * points the system property yqmuseum.server at it and stops it afterwards.
 */
public class ServerRule extends ExternalResource {

    public MuseumServer server;

    @Override
    protected void before() throws Throwable {
        server = MuseumServer.start(0);
        System.setProperty("yqmuseum.server", "http://127.0.0.1:" + server.port() + "/api/");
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
}
