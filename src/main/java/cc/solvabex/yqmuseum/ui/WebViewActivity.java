/*
 * Shows one web page under a normal title bar. Callers use startSelf, which stores the url and
 * title in Intent extras. onCreate reads them back, and the WebVieWidget is resumed and paused
 * together with the activity.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.view.WebVieWidget;

public class WebViewActivity extends AbsTitleActivity {
    private WebVieWidget webVieWidget;

    /**
     * The extra keys "url" and "title" must match the ones read in onCreate; a missing title
     * reaches useNormalTitleBarStyle as null.
     */
    public static void startSelf(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra("url");
        useNormalTitleBarStyle(getIntent().getStringExtra("title"));
        webVieWidget = (WebVieWidget) findViewById(R.id.webview);
        webVieWidget.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The widget is told of each resume and pause right after the activity's own.
        webVieWidget.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webVieWidget.onPause();
    }
}
