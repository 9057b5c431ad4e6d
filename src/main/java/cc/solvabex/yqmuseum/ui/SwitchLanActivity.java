/*
 * Lets the user switch the app between Chinese and English, then restarts the app so the new
 * locale applies everywhere. The layout's click listener is bound through data binding. A click
 * picks a locale and writes it into the resource configuration. It saves the language and country
 * to SPCache and passes the language to LanguageUtil. After a short delay it restarts MainActivity
 * and ends the current process, so every screen is rebuilt under the new locale.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.ActivitySwitchlanBinding;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;

import java.util.Locale;

public class SwitchLanActivity extends BaseActivity implements View.OnClickListener {
    private ActivitySwitchlanBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_switchlan);
        mBinding.setClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Any clicked view other than the english button falls back to Locale.CHINA, so the layout
        // needs no separate check for the Chinese choice.
        Locale locale = Locale.CHINA;
        if (v.getId() == R.id.english) {
            locale = Locale.ENGLISH;
        }
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // setLocale exists only from API 17, so older releases assign the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            App.getInstance().createConfigurationContext(config);
        } else {
            App.getInstance().getResources().updateConfiguration(config, dm);
        }
        // Both parts are saved, for example "zh" and "CN" for Locale.CHINA, or "en" and an empty
        // country for Locale.ENGLISH.
        SPCache.getInstance().putString("language", locale.getLanguage());
        SPCache.getInstance().putString("country", locale.getCountry());
        LanguageUtil.setLanguage(locale.getLanguage());
        // The restart is posted 500 ms later on the english view's queue instead of running inside
        // the click callback.
        mBinding.english.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.restartApp(SwitchLanActivity.this);
                int process_id = android.os.Process.myPid();
                android.os.Process.killProcess(process_id);
                System.exit(0);
            }
        }, 500);
    }
}
