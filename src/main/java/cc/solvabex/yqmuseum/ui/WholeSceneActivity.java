/*
 * Loads the url of a ScenicDetailBean into a web widget under a normal title bar with empty text.
 * startSelf passes the bean as a Serializable extra, and onCreate reads it back under the same
 * key. The widget's resume and pause follow the activity's. onConfigurationChanged only logs and
 * then keeps the default handling.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.view.WebVieWidget;

public class WholeSceneActivity extends AbsTitleActivity {
    private static final String EXTRA_SPOT = "spot";
    private WebVieWidget webView;

    public static void startSelf(Context context, ScenicDetailBean spot) {
        Intent intent = new Intent(context, WholeSceneActivity.class);
        // onCreate reads this with getSerializableExtra under the same EXTRA_SPOT key.
        intent.putExtra(EXTRA_SPOT, spot);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("OOOO", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_scene);
        useNormalTitleBarStyle("");
        // Start this screen through startSelf: spot.url is read with no null check, so the extra
        // is required.
        ScenicDetailBean spot = (ScenicDetailBean) getIntent().getSerializableExtra(EXTRA_SPOT);
        webView = (WebVieWidget) findViewById(R.id.whole_scene_web);
        webView.loadUrl(spot.url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Logs under the tag "OOOO" and then defers fully to the superclass.
        Log.d("OOOO", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the widget after the activity's own callbacks.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
