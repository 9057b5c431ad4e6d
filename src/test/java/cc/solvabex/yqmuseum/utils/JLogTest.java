/*
 * Checks that JLog.clearLogFile deletes a file in Config.LOG_DIR named like its own logs, "main_"
 * plus a date plus ".log", and keeps an unrelated file beside it.
 */
package cc.solvabex.yqmuseum.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.solvabex.yqmuseum.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The log App configures at start (Config.LOG_DIR, prefix "main"). */
@RunWith(RobolectricTestRunner.class)
public class JLogTest {

    @Test
    public void clearLogFileDeletesOnlyItsOwnLogs() throws Exception {
        File dir = new File(Config.LOG_DIR);
        // mkdirs returns false when the directory already exists, so its result is ignored here.
        dir.mkdirs();
        File log = new File(dir, "main_20260101.log");
        File other = new File(dir, "notes.txt");
        log.createNewFile();
        other.createNewFile();
        JLog.clearLogFile();
        assertFalse(log.exists());
        assertTrue(other.exists());
    }
}
