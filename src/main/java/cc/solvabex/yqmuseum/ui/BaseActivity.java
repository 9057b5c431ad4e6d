/*
 * Base for the app's screens: it records each created activity in ActivityRecord and removes it on
 * destroy, and on Android N and later swaps the base context for one whose configuration uses the
 * language saved in SPCache. The swap happens in attachBaseContext, before onCreate, so resources
 * loaded later follow the saved language. It also gives subclasses long-duration toasts.
 */
package cc.solvabex.yqmuseum.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.solvabex.yqmuseum.utils.ActivityRecord;
import cc.solvabex.yqmuseum.utils.JLog;
import cc.solvabex.yqmuseum.utils.SPCache;

import java.util.Locale;

/**
 * @describe 基Activity，主要是填充多语言支持代码
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRecord.getInstance().addActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context must be replaced before super attaches it, since the attached context is
        // what resource lookups use.
        newBase = createContext(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * 创建应用上下文
     *
     * @param base 原上下文
     * @return 应用内上下文
     */
    public Context createContext(Context base) {
        // Below Android N the base context is returned unchanged, so the saved language is not
        // applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(base);
        }
        return base;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResources(Context context) {
        Resources resources = context.getResources();

        String lang = SPCache.getInstance().getString("language", "");
        String country = SPCache.getInstance().getString("country", "");
        Locale locale = null;
        // An empty saved language falls back to the device default and ignores the country; for
        // example language "en" with country "" gives new Locale("en", "").
        if(TextUtils.isEmpty(lang)) locale = Locale.getDefault();
        else locale = new Locale(lang, country);

        Log.e("ttt", getClass().getSimpleName() + "----lang:" + locale.getLanguage());

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        // Returns a new context built from the adjusted configuration.
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActivityRecord, then flushes JLog.
        ActivityRecord.getInstance().removeActivity(this);
        JLog.flush();
    }

    /**
     * 提示显示处理
     *
     * @param str 提示内容
     */
    protected void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
}
