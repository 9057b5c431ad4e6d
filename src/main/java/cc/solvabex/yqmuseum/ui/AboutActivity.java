/*
 * Shows the app's icon and name from the layout and its version name, read from the package info
 * of this app, under the normal title bar.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

/**
 * @describe 关于界面
 */
public class AboutActivity extends AbsTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        useNormalTitleBarStyle(getResources().getString(R.string.about_title));
        TextView versionTv = (TextView) findViewById(R.id.about_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTv.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
