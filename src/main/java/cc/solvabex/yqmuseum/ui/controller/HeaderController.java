/*
 * Drives an avatar change. Tapping headerIv opens a two-item chooser, and the gallery image or
 * camera photo the user picks comes back through onActivityResult. It then goes to a crop screen,
 * and the cropped file is shown at once and uploaded. takePhotoPath and cropPhotoPath carry file
 * locations from the launch of one external screen to its result, which is why they are saved and
 * restored with the activity state. The upload handle is kept so onDestroy can cancel it, and
 * ModifyHeaderRH updates the stored avatar and reloads headerIv on success.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.UserApi;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.utils.MediaStoreUtils;

import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the user replace the avatar shown in headerIv by picking a gallery image or taking a photo,
 * cropping it and uploading the result. The host activity must forward onActivityResult,
 * onDestroy and its saved state to this controller.
 */
public class HeaderController implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the three external screens apart; they only
     * need to differ from each other.
     */
    private static final int REQUEST_PICK_PICTURE = 9801;
    private static final int REQUEST_TAKE_PHOTO = 9802;
    private static final int REQUEST_CROP = 9803;

    private Activity context;
    private ImageView headerIv;
    private Dialog selectPhotoDialog;
    /**
     * Handle of the upload in flight, null when none is running; cleared by
     * ModifyHeaderRH.onFinish or when the cropped file is missing.
     */
    private RequestHandle requestHandle;
    /**
     * File the camera writes to; set just before the camera is launched and read when
     * REQUEST_TAKE_PHOTO returns.
     */
    private String takePhotoPath;
    private String cropPhotoPath;
    /**
     * Created on the first upload start and reused for later uploads.
     */
    private LoadingDialog loadingDialog;

    public HeaderController(Activity activity, ImageView headerIv) {
        this.context = activity;
        this.headerIv = headerIv;
        headerIv.setOnClickListener(this);
        // With no stored avatar the bundled placeholder is shown and the loader is not called.
        if (TextUtils.isEmpty(UserInfoManager.getAvatar())) {
            headerIv.setImageResource(R.mipmap.ic_avatar);
        } else {
            ImageLoader.displayImage(activity, UserInfoManager.getAvatar(), headerIv, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headerIv) {
            showSelectPhotoDialog();
        }
    }

    private void showSelectPhotoDialog() {
        // The dialog is built once and reused, so later taps only show it again.
        if (selectPhotoDialog != null) {
            selectPhotoDialog.show();
            return;
        }
        String[] items = context.getResources().getStringArray(R.array.choose_pic_array);

        selectPhotoDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.choose_pic))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into choose_pic_array: 0 picks from the gallery, 1
                        // takes a photo, and any other index does nothing.
                        if (which == 0) {
                            MediaStoreUtils.pickImage(context, REQUEST_PICK_PICTURE);
                        } else if (which == 1) {
                            // The camera needs an app-specific pictures directory; when external
                            // storage is unavailable this is null and the camera is not launched.
                            File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            if (cacheDir == null) {
                                Toast.makeText(context, "外部存储目录不可用，不能进行拍照", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The millisecond timestamp in the name keeps successive photos from
                            // overwriting each other.
                            String fileName = "take" + System.currentTimeMillis() + ".jpg";
                            takePhotoPath = cacheDir.getPath() + File.separator + fileName;
                            MediaStoreUtils.takePhoto(context, REQUEST_TAKE_PHOTO, takePhotoPath);

                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                .setCancelable(true)
                .create();
        selectPhotoDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the avatar stays as it was.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_PICK_PICTURE) {
            // For a gallery pick, the chosen image's Uri arrives as the result Intent's data.
            cropImage(data.getData());
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // Assumes takePhotoPath was set before the camera launched. If the activity is
            // recreated while the camera is open, the host restores it from its saved state.
            cropImage(MediaStoreUtils.getIntentUri(context, new File(takePhotoPath)));
        } else if (requestCode == REQUEST_CROP) {
            // The cropped file is shown locally before the upload starts, so the new avatar
            // appears while the request is still pending.
            ImageLoader.displayImage(context, cropPhotoPath, headerIv, false);
            try {
                requestHandle = UserApi.modifyHeader(cropPhotoPath, new ModifyHeaderRH());
            } catch (FileNotFoundException e) {
                // No upload is running, so the handle is cleared and onDestroy has nothing to
                // cancel.
                requestHandle = null;
                e.printStackTrace();
                Toast.makeText(context, "裁剪后的头像不存在，不能上传", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void cropImage(Uri uri) {
        File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (cacheDir == null) {
            Toast.makeText(context, "外部存储目录不可用，不能进行照片裁剪", Toast.LENGTH_LONG).show();
            return;
        }
        String fileName = "crop" + System.currentTimeMillis() + ".jpg";
        cropPhotoPath = cacheDir.getPath() + File.separator + fileName;
        // Requests a 400 by 400 crop written to cropPhotoPath; its result returns as REQUEST_CROP.
        MediaStoreUtils.cropImage(context, uri, 400, 400, REQUEST_CROP, cropPhotoPath);
    }

    /**
     * Upload callbacks: onStart shows the loading dialog, onSuccess stores the returned string as
     * the new avatar and reloads headerIv from it, onFailure shows the error text, and onFinish
     * clears the handle and hides the dialog.
     */
    private class ModifyHeaderRH extends ResponseHandler<String> {
        @Override
        public void onStart() {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.show(context, true);
            } else {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String error) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(String data) {
            UserInfoManager.updateHeader(data);
            ImageLoader.displayImage(context, UserInfoManager.getAvatar(), headerIv, false);
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    public void onDestroy() {
        // Cancels an upload still in flight when the host goes away.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    /**
     * The host keeps both paths in its saved state and hands them back when it is recreated, since
     * the camera and crop results may come back to a new activity.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("take_photo_path", takePhotoPath);
        outState.putString("crop_photo_path", cropPhotoPath);
    }

    /**
     * A null Bundle means a fresh start, so both paths keep their current values.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            takePhotoPath = savedInstanceState.getString("take_photo_path");
            cropPhotoPath = savedInstanceState.getString("crop_photo_path");
        }
    }
}
