/*
 * Gets a location fix, sends its coordinates to the scenic recommendation service and shows the
 * returned spot in a RecommendDialog. A result can arrive while the activity is paused, so it is
 * parked in recommendBean and shown by onResume once canShowRecommend is true. No location, a
 * location error, a failed or empty response, and the dialog's dismissal each report to
 * ScenicRecommendListener so the caller can move on. An optional AMapLocationListener also
 * receives each successful fix.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dialog.RecommendDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.RequestHandle;

public class ScenicRecommendController implements AMapLocationListener {
    private static final String TAG = "ScenicRecommend";
    private Activity activity;
    private AMapLocationClient locationClient;
    private BaseScenicBean recommendBean;
    private RequestHandle requestHandle;
    private ScenicRecommendListener recommendListener;
    /**
     * True only between onResume and onPause; it gates showing the dialog.
     */
    private boolean canShowRecommend;
    private AMapLocationListener listener;

    public ScenicRecommendController(Activity activity) {
        this.activity = activity;
        initLocation();
    }

    private void initLocation() {
        // Uses the application context, so the client is not tied to this activity instance.
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocationLatest(true);
        // No address lookup is needed because only latitude and longitude are sent.
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
    }

    public void requestRecommend() {
        // Skips starting again while the client is already locating.
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
    }

    public void onResume() {
        canShowRecommend = true;
        showRecommendDialog();
    }

    public void onPause() {
        canShowRecommend = false;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            Log.e(TAG, "定位返回信息为空");
            if (recommendListener != null) {
                recommendListener.scenicRecommendComplete();
            }
            return;
        }
        // Error code 0 marks a successful fix; any other code ends the flow with
        // scenicRecommendComplete.
        if (location.getErrorCode() == 0) {
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            Log.d(TAG, "定位结果, lat = " + lat + ", lng = " + lng);
            // Only one recommendation request runs at a time; a further fix during it still
            // reaches listener but is not sent.
            if (requestHandle == null) {
                requestHandle = ScenicAreaApi.ScenicRecommend(lat, lng, new RecommendRH());
            }
        } else {
            Log.e(TAG, "定位错误, errCode:: " + location.getErrorCode() + ", errInfo:: " + location.getErrorInfo());
            if (recommendListener != null) {
                recommendListener.scenicRecommendComplete();
            }
        }
    }

    public void setRecommendListener(ScenicRecommendListener listener) {
        this.recommendListener = listener;
    }

    private class RecommendRH extends ResponseHandler<BaseScenicBean> {

        @Override
        public void onFailure(int statusCode, int errorCode, String error) {
            if (recommendListener != null) {
                recommendListener.scenicRecommendComplete();
            }
        }

        @Override
        public void onSuccess(BaseScenicBean data) {
            if (data == null) {
                if (recommendListener != null) {
                    recommendListener.scenicRecommendComplete();
                }
                return;
            }
            // A finishing activity gets no dialog, and the response is dropped.
            if (!activity.isFinishing()) {
                recommendBean = data;
                showRecommendDialog();
            }
        }

        @Override
        public void onFinish() {
            requestHandle = null;
        }
    }

    private void showRecommendDialog() {
        if (!canShowRecommend || recommendBean == null) {
            return;
        }
        // The bean is cleared before showing, so a later onResume does not show the same spot
        // again.
        BaseScenicBean bean = recommendBean;
        recommendBean = null;
        RecommendDialog.showDialog(activity, bean.name, bean.id, 5)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (recommendListener != null) {
                            recommendListener.scenicRecommendComplete();
                        }
                    }
                });
    }

    public void onDestroy() {
        // Cleared first, so callbacks arriving after teardown do not reach the caller.
        recommendListener = null;
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    public interface ScenicRecommendListener {
        void scenicRecommendComplete();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }
}
