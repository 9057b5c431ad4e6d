/*
 * Displays a scenic area's introduction. Its HTML content goes into a LocalWebView inside a
 * ScrollView, and getScrollableView hands that ScrollView to the ScrollableHelper container. The
 * detail bean can arrive through refreshData before or after the view exists: it is stored either
 * way, then applied in onViewCreated or at once. A comparison entry appears only when both old and
 * new pictures exist, and clicking it opens ContrastActivity. After each page load a script stops
 * page media, and the WebView's pause and resume follow the fragment lifecycle.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.ui.ContrastActivity;
import cc.solvabex.yqmuseum.ui.WholeSceneActivity;
import cc.solvabex.yqmuseum.view.LocalWebView;

import com.scrollablelayout.ScrollableHelper;

/**
 * 景区简介页面
 */
public class ScenicIntroduceFragment extends BaseFragment implements
        ScrollableHelper.ScrollableContainer, View.OnClickListener {

  private LocalWebView webView;
  private ScrollView scrollView;
  private View mViewVs;
  private ScenicDetailBean scenicAreaBean;

  /**
   * Run after every page load so no media element in the loaded content keeps playing; it
   * pauses every audio and video element.
   */
  private String pauseMediaScript = "var audios = document.querySelectorAll('audio, video');\n" +
          "     for (var i=0;i < audios.length;i++){\n" +
          "         audios[i].pause();\n" +
          "     }";

  public static ScenicIntroduceFragment newInstance() {
    return new ScenicIntroduceFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           Bundle savedInstanceState) {
     return inflater.inflate(R.layout.fragment_scenic_introduce, container, false);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    mViewVs = view.findViewById(R.id.scenic_introduce_vs);
    mViewVs.setOnClickListener(this);

    webView = (LocalWebView) view.findViewById(R.id.scenic_introduce_web);

    if (scenicAreaBean != null) {
      webView.loadContent(scenicAreaBean.content);
    }

    scrollView = (ScrollView) view.findViewById(R.id.scenic_introduce_scroll);

    // The bean may have been stored before the view existed; calling refreshData now sets the
    // comparison entry's visibility. It returns early if no bean has arrived yet.
    refreshData(scenicAreaBean);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A javascript: URL runs pauseMediaScript inside the loaded page instead of navigating
        // away from it.
        webView.loadUrl("javascript:" + pauseMediaScript + " ");
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }
    });
  }

  @Override
  public View getScrollableView() {
    return scrollView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes the WebView's own processing together with the fragment; onPause below suspends it.
    webView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    webView.onPause();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.scenic_introduce_360) {
      if (scenicAreaBean != null) {
        WholeSceneActivity.startSelf(getActivity(), scenicAreaBean);
      }
    } else if (id == R.id.scenic_introduce_vs) {
      if (scenicAreaBean != null) {
        // new_pic is passed before old_pic to ContrastActivity.
        ContrastActivity.startSelf(getActivity(), scenicAreaBean.new_pic, scenicAreaBean.old_pic);
      }
    }
  }

  /**
   * Can be called at any time. The bean is always kept, but the views are updated only once
   * onViewCreated has found them.
   */
  public void refreshData(ScenicDetailBean scenicAreaBean) {
    this.scenicAreaBean = scenicAreaBean;

    // Before onViewCreated, mViewVs is still null, so only the field is set. onViewCreated later
    // calls this method again with the stored bean.
    if (scenicAreaBean == null || mViewVs == null) {
      return;
    }

    // The comparison needs both images. For example, old_pic set with new_pic empty hides the
    // entry.
    if (!TextUtils.isEmpty(scenicAreaBean.old_pic)
            && !TextUtils.isEmpty(scenicAreaBean.new_pic)) {
      mViewVs.setVisibility(View.VISIBLE);
    } else {
      mViewVs.setVisibility(View.GONE);
    }

    if (webView != null) {
      webView.loadContent(scenicAreaBean.content);
    }
  }
}
