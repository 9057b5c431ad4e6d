/*
 * Starts the system gallery picker, the camera and the crop screen through startActivityForResult,
 * so each result comes back to the caller's onActivityResult under the request code it passed. The
 * camera and crop screens write into a path the caller chooses. getIntentUri turns a file into a
 * Uri another app may open, and getMediaPath turns a picked Uri back into a file path.
 */
package cc.solvabex.yqmuseum.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * @describe 系统相册、相机、裁剪
 */
public class MediaStoreUtils {

    /**
     * 从相册选择图片，结果的data为图片Uri
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片保存到outputPath
     */
    public static void takePhoto(Activity activity, int requestCode, String outputPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to this Uri instead of returning it. On Android 7.0 and
        // later it is a content Uri, because handing a file Uri to another app there throws
        // FileUriExposedException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getIntentUri(activity, new File(outputPath)));
        // Without these grants the camera app could not write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 媒体Uri对应的文件路径
     *
     * @return 路径，查不到时为null
     */
    public static String getMediaPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Content Uris are resolved by asking their provider for the DATA column; an empty result
        // leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 文件给其他应用使用的Uri，7.0及以上通过FileProvider（见res/xml/file_paths.xml）
     */
    public static Uri getIntentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the one the app's FileProvider is declared with, and the
            // file must lie under a folder listed for it.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 系统裁剪，裁剪结果保存到outputPath
     */
    public static void cropImage(Activity activity, Uri src, int outX, int outY, int requestCode, String outputPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // outX and outY serve both as aspect ratio and as output size: 300 and 200 give a 3:2 crop
        // of exactly 300×200 pixels.
        intent.putExtra("aspectX", outX);
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        // The crop is written to outputPath rather than returned as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }
}
