/*
 * Builds the app's storage paths once, at class load, from the external storage root; the log and
 * temp folders sit inside the app folder.
 */
package cc.solvabex.yqmuseum;

import android.os.Environment;

import java.io.File;

public class Config {
  private final static String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
  public final static String APP_FILE_DIR = SDCARD + File.separator + "yqmuseum";
  public final static String LOG_DIR = APP_FILE_DIR + File.separator + "log";
  public final static String TEMP_DIR = APP_FILE_DIR + File.separator + "temp";
}
