/*
 * Stand-in for the CameraView library, which no registry serves; a camera is a device, so this is
 * a plain black view. start() "opens" it and stop() "closes" it (the callbacks are told), and
 * takePicture() on an open camera delivers, on the main thread, the bytes of the JPEG file named
 * by the system property yqmuseum.camera.image. With no such file it logs and delivers nothing.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    private static final String TAG = "CameraView";
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void start() {
        if (!opened) {
            opened = true;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        String image = System.getProperty("yqmuseum.camera.image");
        final byte[] data;
        try {
            RandomAccessFile file = new RandomAccessFile(String.valueOf(image), "r");
            try {
                data = new byte[(int) file.length()];
                file.readFully(data);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "no picture: yqmuseum.camera.image = " + image, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
