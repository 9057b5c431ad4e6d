/*
 * Scans QR codes with the camera, splits each decoded text on underscores, looks the item up
 * through CommonApi and opens SpotDetailActivity or ScenicDetailActivity with the returned bean.
 * The decoded tokens are kept in mScanStrs so the ScanRH callback can read them again when the
 * response arrives. mIsPause and mHandler tie scanning to the lifecycle: onPause stops the camera
 * and drops any queued resume, and a failed scan resumes the preview only after a two-second delay
 * and only if the screen is still in front.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.databinding.ActivityQrScanBinding;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.utils.JLog;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScanActivity extends AbsTitleActivity implements ZXingScannerView.ResultHandler{
    private static final String TAG = "QRScanActivity";

    private ActivityQrScanBinding mBinding;
    /**
     * Set in onPause and cleared in onResume; handleResult and the delayed resume both check it so
     * neither acts on a stopped camera.
     */
    private boolean mIsPause;
    private Handler mHandler = new Handler();

    private String[] mScanStrs;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, QRScanActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_qr_scan);
        mBinding.scannerView.setAspectTolerance(0.5f);

        useNormalTitleBarStyle(getResources().getString(R.string.title_scan));
        // Opening and at once releasing the camera checks whether it can be used; if the open
        // throws, the user sees a toast and the screen closes before any scanning starts.
        try {
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        mBinding.scannerView.setResultHandler(this);
        mBinding.scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        // Drops a pending resumeScan runnable so it cannot run after the camera is stopped.
        mHandler.removeCallbacksAndMessages(null);
        mBinding.scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        JLog.d(TAG, "二维码扫描结果：Contents = " + rawResult.getText() + ", Format = " + rawResult.getBarcodeFormat().toString());
        if(mIsPause) {
            return;
        }
        try {
            // The first token selects the lookup. For example "3_a_1_b" calls qrcodeJingqu("b",
            // "a", "1"), and onSuccess later sets is_main to 1 and passes "a" as the detail type.
            // A non-numeric or unknown first token or too few tokens throws and lands in the
            // catch, which shows a toast and resumes scanning.
            mScanStrs = rawResult.getText().split("_");
            int type = Integer.parseInt(mScanStrs[0]);
            if(type == 1) { // 艺术品
                CommonApi.qrcodeProduct(mScanStrs[1], new ScanRH());
            } else if(type == 2){ // 艺术点
                CommonApi.qrcodeSpot(mScanStrs[1], new ScanRH());
            } else if(type == 3) { // 景区（博物馆）
                CommonApi.qrcodeJingqu(mScanStrs[3], mScanStrs[1], mScanStrs[2], new ScanRH());
            } else {
                throw new IllegalArgumentException(rawResult.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "结果错误", Toast.LENGTH_SHORT).show();
            resumeScan();
        }
    }

    private class ScanRH extends ResponseHandler<BaseScenicBean> {
        @Override
        public void onSuccess(BaseScenicBean baseScenicBean) {
            int type = Integer.parseInt(mScanStrs[0]);
            if(type == 1) { // 艺术品
                baseScenicBean.type = 7;
                SpotDetailActivity.startSelf(QRScanActivity.this, baseScenicBean);
            } else if(type == 2){ // 艺术点
                baseScenicBean.type = 2;
                SpotDetailActivity.startSelf(QRScanActivity.this, baseScenicBean);
            } else if(type == 3) { // 景区（博物馆）
                baseScenicBean.is_main = Integer.parseInt(mScanStrs[2]);
                ScenicDetailActivity.startSelf(QRScanActivity.this, baseScenicBean, mScanStrs[1]);
            }

        }

        @Override
        public void onFailure(int statusCode, int errorCode, String failMsg) {
            Toast.makeText(QRScanActivity.this, "结果错误", Toast.LENGTH_SHORT).show();
            resumeScan();
        }
    }

    private void resumeScan() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mIsPause) {
                    mBinding.scannerView.resumeCameraPreview(QRScanActivity.this);
                }
            }
        }, 2000);
    }

}
