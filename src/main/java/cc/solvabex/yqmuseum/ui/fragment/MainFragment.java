/*
 * Home screen that shows an indoor map in a WebView and sends taps on to detail, scan, camera,
 * search and menu screens. The floor radio buttons either show a static image, whose three
 * horizontal bands each open a detail page, or load one of three bundled HTML map pages. After
 * each page loads, the current language is pushed into it through JavaScript. A repeating runnable
 * sends the serial number of the last beacon seen by the shared SpotRecommendController into the
 * page. The page calls back through the JSInterface bridge when a map item is tapped, and
 * ScenicRecommendController is created in onViewCreated, then driven by the resume, pause and
 * destroy callbacks.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.databinding.FragmentMainBinding;
import cc.solvabex.yqmuseum.ui.CameraActivity;
import cc.solvabex.yqmuseum.ui.ExhibitDetailActivity;
import cc.solvabex.yqmuseum.ui.MainActivity;
import cc.solvabex.yqmuseum.ui.MainExhibitDetailActivity;
import cc.solvabex.yqmuseum.ui.MuseumDetailActivity;
import cc.solvabex.yqmuseum.ui.QRScanActivity;
import cc.solvabex.yqmuseum.ui.SearchActivity;
import cc.solvabex.yqmuseum.ui.controller.ScenicRecommendController;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.PermissionHandler;
import cc.solvabex.yqmuseum.utils.SPCache;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.midarel.beacon.kit.Beacon;

public class MainFragment extends BaseFragment implements View.OnClickListener, ScenicRecommendController.ScenicRecommendListener,
        RadioGroup.OnCheckedChangeListener, WebVieWidget.WebLoadListener, AMapLocationListener {


    private SpotRecommendController          spotRecommend;
    private ScenicRecommendController        scenicRecommend;
    private FragmentMainBinding mBinding;
    /**
     * Indexes 0 to 2 are loaded by floor buttons 1 to 3; index 0 is also the page loaded first in
     * onViewCreated.
     */
    private String[] mUrls = {"file:///android_asset/yqmap/p1/android_index.html",
                              "file:///android_asset/yqmap/p2/android_index.html",
                              "file:///android_asset/yqmap/p3/android_index.html"};
    /**
     * Reschedules itself every 3000 ms, independent of whether a beacon was found, until
     * onDestroy removes it.
     */
    private Runnable mGetSnRunnable = new Runnable() {
        @Override
        public void run() {
            setSn();
            mBinding.webview.postDelayed(mGetSnRunnable, 3000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
        mBinding.setPresenter(this);

        // The stored flag defaults to true when absent and is flipped to false the first time it
        // reads true, so later creations read false.
        if (SPCache.getInstance().getBoolean("showguide", true)) {
            SPCache.getInstance().putBoolean("showguide", false);
        }
        mBinding.webview.setWebLoadListener(this);
        // Splits the static image into three equal horizontal bands by the touch's y on
        // ACTION_DOWN and opens MainExhibitDetailActivity with a fixed id per band, using a second
        // set of ids when LanguageUtil.language is "2". Returning true on down consumes the
        // gesture; every other action returns false.
        mBinding.imgMainDefault.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float y = event.getY();
                    BaseScenicBean baseScenicBean = new BaseScenicBean();
                    boolean topIsEnvironment = false;
                    // Integer division sets the band edges: for a height of 900, y 250 is in the
                    // top band (below 300), y 400 in the middle (below 600) and y 700 in the
                    // bottom. Only the top band sets topIsEnvironment.
                    if (y < v.getHeight() / 3) { //环境
                        baseScenicBean.id = 34;
                        if (LanguageUtil.language.equals("2")) {
                            baseScenicBean.id = 86;
                        }
                        topIsEnvironment = true;
                    } else if (y < v.getHeight() / 3 * 2) { //展品
                        baseScenicBean.id = 31;
                        if (LanguageUtil.language.equals("2")) {
                            baseScenicBean.id = 68;
                        }
                    } else { // 建筑
                        baseScenicBean.id = 35;
                        if (LanguageUtil.language.equals("2")) {
                            baseScenicBean.id = 87;
                        }
                    }
                    MainExhibitDetailActivity.startSelf(getActivity(), baseScenicBean,
                            getResources().getString(R.string.yq_museum), topIsEnvironment);
                    return true;
                }
                return false;
            }
        });
        // The first run is scheduled 3000 ms after the view is created; after that the runnable
        // keeps re-posting itself on the same view.
        mBinding.webview.postDelayed(mGetSnRunnable, 3000);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The controller is created here, not in onCreateView, so onResume, onPause and onDestroy
        // depend on onViewCreated having run.
        scenicRecommend = new ScenicRecommendController(getActivity());
        scenicRecommend.setRecommendListener(this);
        scenicRecommend.requestRecommend();
        mBinding.radioGroup.setOnCheckedChangeListener(this);
        // The checkbox only shows or hides the four floor buttons; hiding them does not change
        // which floor is checked.
        mBinding.cbxFloor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mBinding.rbFloor0.setVisibility(View.VISIBLE);
                    mBinding.rbFloor1.setVisibility(View.VISIBLE);
                    mBinding.rbFloor2.setVisibility(View.VISIBLE);
                    mBinding.rbFloor3.setVisibility(View.VISIBLE);
                } else {
                    mBinding.rbFloor0.setVisibility(View.GONE);
                    mBinding.rbFloor1.setVisibility(View.GONE);
                    mBinding.rbFloor2.setVisibility(View.GONE);
                    mBinding.rbFloor3.setVisibility(View.GONE);
                }
            }
        });
        // Interfaces added to a WebView take effect on the next page load, so the bridge has to be
        // registered before loadUrl.
        mBinding.webview.addJavascriptInterface(new JSInterface(), "android");
        mBinding.webview.loadUrl(mUrls[0]);
        // Shared singleton; startRecommend here is paired with stopRecommend in onDestroy, and
        // setSn reads its last beacon.
        spotRecommend = SpotRecommendController.getInstance();
        spotRecommend.startRecommend(getActivity());
        scenicRecommend.setLocationListener(this);
    }

    @Override
    public void scenicRecommendComplete() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Floor 0 shows the static image over the map without loading a page; floors 1 to 3 hide
        // the image and load mUrls[0], [1] and [2]. Any other id is ignored.
        switch (checkedId) {
            case R.id.rb_floor0:
                mBinding.imgMainDefault.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_floor1:
                mBinding.imgMainDefault.setVisibility(View.GONE);
                mBinding.webview.loadUrl(mUrls[0]);
                break;
            case R.id.rb_floor2:
                mBinding.imgMainDefault.setVisibility(View.GONE);
                mBinding.webview.loadUrl(mUrls[1]);
                break;
            case R.id.rb_floor3:
                mBinding.imgMainDefault.setVisibility(View.GONE);
                mBinding.webview.loadUrl(mUrls[2]);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The code treats a true result as a request in progress and leaves the launch to the
        // callback once the user answers; on false the scanner is started directly below.
        if (v == mBinding.mainScanBtn) {
            if (PermissionHandler.requestPermissionsIfNeed(getActivity(),
                    new PermissionHandler.PermissionRequestCallback() {
                        @Override
                        public void showPermissionRationale(PermissionHandler.PermissionRequestInterface requestInterface) {
                            requestInterface.requestPermission();
                        }

                        @Override
                        public void onPermissionGranted() {
                            QRScanActivity.startSelf(getActivity());
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions) {
                            showToast("没有相机权限不能使用二维码扫描");
                        }
                    }, Manifest.permission.CAMERA))
                return;
            QRScanActivity.startSelf(getActivity());
        } else if (v == mBinding.mainCameraBtn) {
            if (PermissionHandler.requestPermissionsIfNeed(getActivity(),
                    new PermissionHandler.PermissionRequestCallback() {
                        @Override
                        public void showPermissionRationale(PermissionHandler.PermissionRequestInterface requestInterface) {
                            requestInterface.requestPermission();
                        }

                        @Override
                        public void onPermissionGranted() {
                            CameraActivity.startSelf(getActivity());
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions) {
                            showToast("没有相机权限不能使用图片识别");
                        }
                    }, Manifest.permission.CAMERA))
                return;
            CameraActivity.startSelf(getActivity());
        } else if (v == mBinding.btnMine) {
            // Logged-out users go to login; otherwise the host is cast to MainActivity, so this
            // fragment must be hosted by it.
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.gotoLogin(getActivity());
            } else {
                ((MainActivity) getActivity()).openDrawer();
            }
        } else if (v == mBinding.btnSearch) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v == mBinding.location) {
            MuseumDetailActivity.startSelf(getActivity());
        } else if (v == mBinding.layoutGuide) {
            // The guide overlay is hidden only for this view's lifetime; nothing here stores that
            // it was dismissed.
            mBinding.layoutGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scenicRecommend.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        scenicRecommend.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating beacon push; without this the runnable would keep re-posting itself
        // on the WebView widget after destruction.
        mBinding.webview.removeCallbacks(mGetSnRunnable);
        // Stops the shared singleton's recommending, then shuts down the scenic controller and
        // detaches this fragment as its location listener.
        spotRecommend.stopRecommend();
        scenicRecommend.onDestroy();
        scenicRecommend.setLocationListener(null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every page finish, including each floor switch. It calls the page's indoorInfo
        // with 5, 1 and the LanguageUtil.language value appended as written, and the result is
        // only logged.
        view.evaluateJavascript(
                "javascript:indoorInfo(5,1," + LanguageUtil.language + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        Log.e("www", value.toString());
                    }
                });
    }

    @Override
    public void onPageSuccess(WebView view, String url) {
        Log.i("TAG", "onPageSuccess: " + url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * x and y are written with Java's default double-to-string form and passed to the page's
     * setLoc; the result is only logged.
     */
    private void locate(double x, double y) {
        mBinding.webview.getWebView().evaluateJavascript("javascript:setLoc(" + x + "," + y + ")",
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        Log.e("www", value.toString());
                    }
                });
    }

    /**
     * Called from mGetSnRunnable every 3000 ms. It sends nothing while the shared controller has
     * no last beacon; otherwise it passes the beacon's serial number to the page's getSn as a
     * single-quoted string. Exceptions are caught so the runnable still re-posts itself
     * afterwards.
     */
    public void setSn() {
        Beacon beacon = SpotRecommendController.getInstance().getLastBeacon();
        if (beacon != null) {
            try {
                if (mBinding.webview != null) {
                    mBinding.webview.getWebView().evaluateJavascript("javascript:getSn('" + beacon.getSerialNumber() + "')",
                            new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                    Log.e("www", value.toString());
                                }
                            });
                }
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    private class JSInterface {

        @JavascriptInterface
        public void mapClick(final int id) {
            //进入展品
            Log.i("TAG", "mapClick: " + id);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseScenicBean baseScenicBean = new BaseScenicBean();
                    baseScenicBean.id = id;
                    baseScenicBean.type = 6;
                    ExhibitDetailActivity.startSelf(getActivity(), baseScenicBean, "");
                }
            });
        }

    }
}
