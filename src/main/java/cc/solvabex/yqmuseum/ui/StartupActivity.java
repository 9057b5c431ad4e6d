/*
 * Shows StartupWidget as the launch screen. On the first launch it opens WelcomeActivity instead
 * and closes itself. The first_startup flag is read with a default of true, so the welcome path
 * repeats until another part of the app stores false.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.utils.SPCache;
import cc.solvabex.yqmuseum.view.StartupWidget;

public class StartupActivity extends BaseActivity {

    StartupWidget mWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWidget = new StartupWidget(this);
        setContentView(mWidget);

        boolean firstStartup = SPCache.getInstance().getBoolean("first_startup", true);
        if (firstStartup) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SpotRecommendController.getInstance().onActivityResult(requestCode, resultCode);
        // Every result goes to SpotRecommendController first; only REQUEST_ENABLE_BT with RESULT_OK
        // makes the widget move on through openBluetoothGotoMain.
        if (requestCode == SpotRecommendController.REQUEST_ENABLE_BT
                && resultCode == Activity.RESULT_OK) {
            mWidget.openBluetoothGotoMain();
        }
    }

    @Override
    protected void onDestroy() {
        mWidget.onDestroy();
        super.onDestroy();
    }
}
