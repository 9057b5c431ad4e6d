/*
 * Starts the app's shared services once per process and applies the saved language to its
 * resources. onCreate runs in a fixed order: the static instance is set first so getInstance works
 * for everything started after it, and logging is set up before the other services. SPCache is
 * initialised before setLanguage because that method reads the stored language and country from
 * it.
 */
package cc.solvabex.yqmuseum;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.utils.JLog;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;

import com.lime.umeng.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class App extends Application {
  private final static String TAG = "App";
  private static App mApp;

  static {
    // Runs when the class is loaded, so the share platform keys are set before onCreate
    // initialises sharing.
    ShareUtils.configPlatformKey();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mApp = this;
    configLog();
    ShareUtils.initShare(this);
    SpotRecommendController.getInstance().init(this);
    markDirNoMedia();
    SPCache.init(this);
    setLanguage();
  }

  public static App getInstance() {
    return mApp;
  }

  /**
   * 标记目录文件，避免被系统扫描到
   */
  private void markDirNoMedia() {
    // If the folder neither exists nor can be created, nothing is written; an IOException on the
    // marker file is only printed.
    File nomedia = new File(Config.APP_FILE_DIR);
    if (nomedia.exists() || nomedia.mkdirs()) {
      nomedia = new File(nomedia, ".nomedia");
      if (!nomedia.exists()) {
        try {
          nomedia.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void configLog() {
    final JLog.Option option = JLog.Option.getDefaultOption();
    option.logDir = Config.LOG_DIR;
    option.printPriority = JLog.NONE; // 是否打印到控制台
    option.recordPriority = JLog.VERBOSE; // 是否写到本地
    JLog.init(this, option);
  }

  private void setLanguage() {
    String lang = SPCache.getInstance().getString("language", "");
    String cty = SPCache.getInstance().getString("country", "");
    JLog.d(TAG, "setLanguage: lang = " + lang + ", country = " + cty);
    // An empty stored language keeps the device default; for example language "en" with country ""
    // gives a locale with no region.
    Locale locale = TextUtils.isEmpty(lang) ? Locale.getDefault() : new Locale(lang, cty);
    Configuration config = getResources().getConfiguration();
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // setLocale exists from API 17; older versions assign the public locale field directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      config.setLocale(locale);
    } else {
      config.locale = locale;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // On API 24 and up createConfigurationContext only returns a new context, so this
      // application's own resources are updated with the new locale as well.
      createConfigurationContext(config);
      getResources().updateConfiguration(config, dm);
    } else {
      getResources().updateConfiguration(config, dm);
    }
    // Only the language code is passed on; the country is dropped here.
    LanguageUtil.setLanguage(locale.getLanguage());
  }
}
