/*
 * A WebView with JavaScript on that shows HTML strings; loadContent passes the text as data, with
 * no base URL and no history URL.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @describe 显示服务器返回的html内容的WebView
 */
public class LocalWebView extends WebView {

    public LocalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 内容加载完后会执行脚本（暂停媒体）
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * @param html html内容，null时显示空白
     */
    public void loadContent(String html) {
        loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
