/*
 * Keeps one SharedPreferences file behind a static instance that init creates; getInstance returns
 * null until init has run.
 */
package cc.solvabex.yqmuseum.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @describe 应用设置缓存（SharedPreferences），保存 language、country、first_startup、showguide 等
 */
public class SPCache {
    private static final String SP_NAME = "sp_cache";
    private static SPCache instance;
    private SharedPreferences sp;

    private SPCache(Context context) {
        // The application context is taken so the static instance holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 在Application的onCreate中调用，之后才能使用getInstance
     */
    public static void init(Context context) {
        instance = new SPCache(context);
    }

    public static SPCache getInstance() {
        return instance;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    /**
     * 同步写入：切换语言后会立即重启进程
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes to disk before returning, like putString; its boolean result is dropped.
        sp.edit().putBoolean(key, value).commit();
    }
}
