/*
 * Lets the user switch the app between Chinese and English. A tap on either option applies the
 * matching Locale to the resource configuration, saves its language and country in SPCache and
 * hands the language to LanguageUtil. It then dismisses the dialog and restarts the app through
 * MainActivity.
 */
package cc.solvabex.yqmuseum.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.MainActivity;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;

import java.util.Locale;

public class LanguageDialog extends Dialog implements View.OnClickListener {
    private LanguageDialog(@NonNull Activity context) {
        super(context, R.style.NormalDimDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is the screen width less 144; for example, 1080 gives 936.
            layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - 144;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.lang_chinese).setOnClickListener(this);
        findViewById(R.id.lang_english).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than lang_english, which in this layout means lang_chinese, selects
        // Locale.CHINA.
        Locale locale = Locale.CHINA;
        if (v.getId() == R.id.lang_english) {
            locale = Locale.ENGLISH;
        }
        Configuration configuration = v.getResources().getConfiguration();
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale exists from API 17; earlier versions have only the public locale field.
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // From API 24 the configuration is passed to createConfigurationContext. Older versions
        // update the application's Resources in place using the current display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            App.getInstance().createConfigurationContext(configuration);
        } else {
            App.getInstance().getResources().updateConfiguration(configuration, dm);
        }

        // Both the language code and the country code are stored, for example zh and CN for
        // Locale.CHINA.
        SPCache.getInstance().putString("language", locale.getLanguage());
        SPCache.getInstance().putString("country", locale.getCountry());

        LanguageUtil.setLanguage(locale.getLanguage());
        dismiss();
        MainActivity.restartApp(v.getContext());
    }

    public static Dialog showDialog(Activity context) {
        Dialog dialog = new LanguageDialog(context);
        dialog.show();
        return dialog;
    }
}
