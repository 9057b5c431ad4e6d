/*
 * Shows a live camera preview, saves a captured frame as a temporary JPEG and sends it for
 * recognition, then opens a detail screen for the URL that comes back. The activity lifecycle
 * drives the preview: onResume clears pending work and posts a delayed start, while onPause sets
 * mIsPause, cancels that start and stops the camera. mIsPause is shared by the start task and the
 * picture callback, so nothing starts or gets processed after a pause. A capture flows from
 * onClick to takePicture to onPictureTaken, then savePictureAndDetect fetches the recognition
 * settings, and cognitive runs the blocking upload on a worker thread.
 */
package cc.solvabex.yqmuseum.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cc.solvabex.yqmuseum.Config;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.CognitiveConfig;
import cc.solvabex.yqmuseum.databinding.ActivityCameraBinding;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.CognitiveApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.utils.FileUtils;
import cc.solvabex.yqmuseum.utils.JLog;

import com.google.android.cameraview.CameraView;

import java.io.File;

public class CameraActivity extends AbsTitleActivity implements View.OnClickListener {

    private static final String TAG = "CameraActivity";
    private ActivityCameraBinding mBinding;
    private Handler mHandler = new Handler();
    /**
     * Posted 150 ms after each onResume. It skips the start if the activity has paused in the
     * meantime. If the camera cannot be opened, it shows a toast and closes the activity instead
     * of leaving a dead preview.
     */
    private Runnable mStartCameraTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsPause) {
                try {
                    mBinding.cameraView.start();
                } catch (Exception e) {//  初始化相机失败处理
                    e.printStackTrace();
                    Toast.makeText(CameraActivity.this, R.string.camera_failed, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };
    private boolean mIsPause;
    /**
     * The shutter button is enabled only between the camera opening and closing, so takePicture
     * cannot be requested on a closed camera. Frames delivered after a pause are dropped rather
     * than saved and uploaded.
     */
    private CameraView.Callback mCameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            JLog.d(TAG, "onCameraOpened");
            mBinding.cameraTakePic.setEnabled(true);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            JLog.d(TAG, "onCameraClosed");
            mBinding.cameraTakePic.setEnabled(false);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            JLog.d(TAG, "onPictureTaken：" + bytes.length);
            if (!mIsPause) {
                savePictureAndDetect(bytes);
            }
        }
    };
    /**
     * These request codes tell the two permission prompts apart in onRequestPermissionsResult.
     * Only CAMERA_REQUEST_CODE is acted on there.
     */
    private static final int CAMERA_REQUEST_CODE = 111;
    private static final int STORAGE_REQUEST_CODE = 112;
    /**
     * Shown while a recognition is in progress, and hidden on every outcome: config failure, empty
     * result, or success.
     */
    private LoadingDialog mLoadingDialog;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_camera);

        mBinding.cameraView.addCallback(mCameraCallback);
        mBinding.cameraTakePic.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);

        useNormalTitleBarStyle(getResources().getString(R.string.title_recog));
        // Runtime permission prompts exist only from API 23. Below that, the permissions come from
        // the manifest at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
    }

    /**
     * Checks camera and storage. A missing camera permission is asked for together with storage,
     * since the platform drops a second request made while one is pending; storage alone has its
     * own request code. For the camera, if the system says a rationale should be shown, a dialog
     * explains first and the system prompt follows only when its button is pressed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (check != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this).setMessage("申请相机权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(CameraActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
            }
        }

        check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Only the camera result is handled. A denial where no rationale should be shown (the user
     * chose not to be asked again) closes the activity. A plain denial keeps it open. A denied
     * storage permission shows up later as the save-failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, so it is treated as no
        // answer.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意权限
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //选择禁止
                Toast.makeText(this, "相机权限已被禁止", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        // Clearing first ensures that at most one start task is pending, even if resume happens
        // again before the 150 ms delay runs out.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mStartCameraTask, 150);
    }

    @Override
    protected void onPause() {
        // The flag is set before stopping, so a picture callback arriving during shutdown is
        // ignored.
        mIsPause = true;
        mHandler.removeCallbacksAndMessages(null);
        mBinding.cameraView.stop();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view == mBinding.cameraTakePic) {
            JLog.d(TAG, "开始拍照");
            mBinding.cameraView.takePicture();
        }
    }

    /**
     * Writes the bytes to Config.TEMP_DIR as camera_<current millis>.jpg, so each capture gets its
     * own name. Only a successful write triggers recognition. The failure toast goes through
     * runOnUiThread so it works whatever thread delivers the callback.
     */
    private void savePictureAndDetect(final byte[] data) {
        final File picFile = new File(Config.TEMP_DIR, "camera_" + System.currentTimeMillis() + ".jpg");
        if (FileUtils.writeDataToFile(picFile, data)) {
            mLoadingDialog.show();
            // The recognition settings are fetched first because cognitive needs their projectId,
            // iterationId and predictionKey. If this fetch fails, the dialog is hidden here, since
            // cognitive never runs.
            CognitiveApi.getInfo(new ResponseHandler<CognitiveConfig>() {

                @Override
                public void onSuccess(final CognitiveConfig cognitiveConfig) {
                    cognitive(picFile, cognitiveConfig);
                }

                @Override
                public void onFailure(int code, int subcode, String error) {
                    mLoadingDialog.hide();
                    Toast.makeText(CameraActivity.this, "识别失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            JLog.e(TAG, "照片保存失败");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CameraActivity.this, "照片保存失败,请检查存储权限", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * cognitive2 returns its result directly, so it runs on a new thread to keep the UI
     * responsive. A null or empty URL counts as failure and shows a toast. Otherwise
     * SpotDetailActivity opens with that URL. The dialog is hidden on the UI thread afterwards in
     * both cases.
     */
    private void cognitive(final File file, final CognitiveConfig config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String hrefUrl = CognitiveApi.cognitive2(config.projectId, config.iterationId, config.predictionKey, file);
                if (TextUtils.isEmpty(hrefUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CameraActivity.this, "识别失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    SpotDetailActivity.startSelf(CameraActivity.this, hrefUrl);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.hide();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback so the view stops calling into this destroyed activity.
        mBinding.cameraView.removeCallback(mCameraCallback);
    }
}
