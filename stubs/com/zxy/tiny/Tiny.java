/*
 * Replacement for the Tiny image compressor, which no registry serves: decodes a picture file,
 * scales it down so its longer side is at most 1280 pixels, writes it as a JPEG to a new file in
 * the application's cache folder on a worker thread, and reports the new path on the main thread.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 75;
    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Request source(String path) {
        return new Request(path);
    }

    public class Request {

        private final String path;

        Request(String path) {
            this.path = path;
        }

        /**
         * The result is a file, the only kind made here.
         */
        public Request asFile() {
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String outfile = compressToFile(path);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns the new file's path, or null when the picture cannot be read or written.
     */
    private String compressToFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        // Decodes at the largest power-of-two reduction that still leaves at least MAX_SIDE.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        try {
            File dir = new File(application.getCacheDir(), "tiny");
            dir.mkdirs();
            File out = File.createTempFile("tiny_", ".jpg", dir);
            FileOutputStream os = new FileOutputStream(out);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os) ? out.getPath() : null;
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
