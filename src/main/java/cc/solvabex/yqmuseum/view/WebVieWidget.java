/*
 * Wraps a WebView that fills this FrameLayout and relays its page events to one optional
 * WebLoadListener; each relay checks for a null listener. onPageStarted clears the loadError flag
 * and onReceivedError sets it, so onPageFinished follows its own callback with onPageSuccess only
 * when no error came in between. Hosts must forward onResume and onPause.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * @describe 网页控件，内含一个WebView（开启JavaScript），把加载过程回调给WebLoadListener
 */
public class WebVieWidget extends FrameLayout {
    private WebView webView;
    private WebLoadListener webLoadListener;
    /**
     * 当前页面是否加载出错，onPageStarted时清除
     */
    private boolean loadError;

    public WebVieWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing here scopes the flag to the page now loading, so a new page after a
                // failed one can still succeed.
                loadError = false;
                if (webLoadListener != null) {
                    webLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the URL itself.
                return webLoadListener != null && webLoadListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webLoadListener != null) {
                    webLoadListener.onPageFinished(view, url);
                    // onPageSuccess always comes after onPageFinished for the same page, never in
                    // place of it.
                    if (!loadError) {
                        webLoadListener.onPageSuccess(view, url);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Set before the listener runs, so a later onPageFinished for this page skips
                // onPageSuccess.
                loadError = true;
                if (webLoadListener != null) {
                    webLoadListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webLoadListener != null) {
                    webLoadListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void setWebLoadListener(WebLoadListener listener) {
        webLoadListener = listener;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Exposes the inner WebView for settings and calls that this wrapper does not relay.
     */
    public WebView getWebView() {
        return webView;
    }

    public interface WebLoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        /**
         * 页面加载完成且没有出错
         */
        void onPageSuccess(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}
