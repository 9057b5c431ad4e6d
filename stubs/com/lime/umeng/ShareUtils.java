/*
 * Stand-in for ShareUtils of the in-house share wrapper com.lime.umeng (over Umeng Share), which
 * no registry serves. A share and sign-in service, so it contacts nothing and holds no keys:
 * shareTo keeps and logs the last share; getUserInfo answers, on the main thread, with the
 * identity set by setUserInfo, or cancels when none is set.
 */
package com.lime.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class ShareUtils {

    private static final String TAG = "ShareUtils";
    private static SHARE_MEDIA lastShareMedia;
    private static ShareBean lastShare;
    private static Map<String, String> userInfo;

    /**
     * No platform keys: nothing is contacted.
     */
    public static void configPlatformKey() {
    }

    public static void initShare(Application application) {
    }

    public static void shareTo(Activity activity, SHARE_MEDIA platform, ShareBean bean) {
        lastShareMedia = platform;
        lastShare = bean;
        Log.i(TAG, "share to " + platform + ": " + bean.title + ", " + bean.desc + ", " + bean.url);
    }

    public static SHARE_MEDIA getLastShareMedia() {
        return lastShareMedia;
    }

    public static ShareBean getLastShare() {
        return lastShare;
    }

    /**
     * The identity every platform signs in as; a null uid means the user cancels.
     */
    public static void setUserInfo(String uid, String name, String iconurl) {
        if (uid == null) {
            userInfo = null;
            return;
        }
        userInfo = new HashMap<>();
        userInfo.put("uid", uid);
        userInfo.put("name", name);
        userInfo.put("iconurl", iconurl);
    }

    public static void getUserInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = userInfo == null ? null : new HashMap<>(userInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The action code is not read by the app.
                if (data == null) {
                    listener.onCancel(platform, 0);
                } else {
                    listener.onComplete(platform, 0, data);
                }
            }
        });
    }

    /**
     * Nothing is started in another activity, so no result is waited for.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void release() {
    }
}
