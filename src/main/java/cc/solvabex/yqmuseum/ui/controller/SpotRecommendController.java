/*
 * Turns iBeacon sightings into spot recommendation dialogs, through one shared instance. init
 * creates the beacon manager, the queue, the handler and the activity lifecycle listener, so it
 * must run before any other method. startRecommend either asks the user to turn on Bluetooth, with
 * the result coming back through onActivityResult, or starts scanning at once. BeaconScanListener
 * queues the beans matched to spots, and handleMessage takes them from the queue one at a time,
 * keeping dialogs at least 15 seconds apart and showing them only while an activity is started.
 * stopRecommend stops the scan and clears the queue, any pending messages and the last
 * recommendation.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.bean.IBeaconBean;
import cc.solvabex.yqmuseum.dialog.RecommendDialog;
import cc.solvabex.yqmuseum.utils.ActivityRecord;
import cc.solvabex.yqmuseum.utils.IBeaconManager;
import cc.solvabex.yqmuseum.utils.JLog;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.StringUtils;

import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.BeaconManagerListener;
import com.midarel.beacon.kit.Logger;
import com.midarel.beacon.kit.MidarelBeaconManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 景点推荐帮助类，使用单例模式
 *
 */
public class SpotRecommendController implements Handler.Callback {
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult only reacts to this code, so
     * the host activity must forward its result with it.
     */
    public static final int REQUEST_ENABLE_BT = 589;
    /**
     * Minimum gap, in milliseconds, between the start of one dialog and the next.
     */
    private static final long RECOMMEND_MIX_INTERVAL = 15000L;
    /**
     * Serializes start, stop and the Bluetooth result, so a start and a stop cannot interleave.
     */
    private static final Object LOCKED = new Object();
    private static final String TAG = "SpotRecommend";
    private static final int MSG_SHOW_SPOT_RECOMMEND = 1;
    private MidarelBeaconManager beaconManager;
    private Handler handler;
    /**
     * Beans waiting to be shown, oldest first: the scan listener adds at the tail and
     * handleMessage polls the head.
     */
    private LinkedList<IBeaconBean> iBeaconList;
    /**
     * The last shown recommendation; it is used both to space out dialogs and to skip a spot that
     * was just shown.
     */
    private SpotRecommend lastRecommend;
    private AtomicBoolean hasStartRecommend = new AtomicBoolean(false);
    /**
     * Count of activities that are started and not yet stopped, kept by ActivityLifecycleListener;
     * a value of 1 or more counts as foreground.
     */
    private AtomicInteger activityShowCount = new AtomicInteger(0);
    private AtomicBoolean isForegroundMode = new AtomicBoolean(true);
    /**
     * The last beacon reported by the scan, kept even when it maps to no spot.
     */
    private Beacon mLastBeacon;

    private SpotRecommendController() {

    }

    /**
     * The holder class creates the instance the first time this is called.
     */
    public static SpotRecommendController getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_SPOT_RECOMMEND) {
            // Messages that arrive after stopRecommend are consumed and do nothing.
            if (!hasStartRecommend.get()) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            // Example: the last dialog was at t=100000 and this message runs at t=106000; only
            // 6000 ms have passed, so the message is reposted after 15000 - 106000 + 100000 = 9000
            // ms, exactly when the gap ends.
            if (lastRecommend != null && currentTime - lastRecommend.recommendTime < RECOMMEND_MIX_INTERVAL) {
                // Pending messages are dropped first, so only one show message is ever waiting.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_SHOW_SPOT_RECOMMEND, RECOMMEND_MIX_INTERVAL - currentTime + lastRecommend.recommendTime);
                return true;
            }
            if (lastRecommend != null && lastRecommend.recommendDialog != null) {
                //关闭掉上一个弹窗
                if (lastRecommend.recommendDialog.isShowing()) {
                    lastRecommend.recommendDialog.dismiss();
                }
            }
            // The bean is removed even when no dialog follows (app in background, or the language
            // check fails), so it is dropped, not retried.
            IBeaconBean beaconBean = iBeaconList.pollFirst();
            if (beaconBean != null) {
                //显示推荐弹窗
                if (isForegroundShow()) {
                    Activity ctx = ActivityRecord.getInstance().getCurrentActivity();
                    // lastRecommend is replaced even when the language check below skips the
                    // dialog, so the 15 s gap and the repeat check still apply to this bean.
                    lastRecommend = new SpotRecommend();
                    lastRecommend.beaconBean = beaconBean;
                    lastRecommend.recommendTime = System.currentTimeMillis();
                    String english = StringUtils.isEnglish(beaconBean.name);
                    // The dialog is shown only when the string from StringUtils.isEnglish equals
                    // LanguageUtil.language or is "-1".
                    if (LanguageUtil.language.equals(english) || english.equals("-1")) {
                        // Passes 6 when the bean has a floor and 2 when floor is empty.
                        lastRecommend.recommendDialog = RecommendDialog.showDialog(ctx, beaconBean.name, beaconBean.spId, TextUtils.isEmpty(beaconBean.floor) ? 2 : 6);
                    }
                }
            }
            // Another show is scheduled only while beans remain; once the queue is empty, the
            // listener's next sendEmptyMessage restarts the cycle.
            if (!iBeaconList.isEmpty()) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_SPOT_RECOMMEND, RECOMMEND_MIX_INTERVAL);
            }

            return true;
        }
        // Returning false leaves any other message code to the Handler's default handling.
        return false;
    }

    /**
     * Only the first call does any work, and later calls are ignored. The application context is
     * stored so that the singleton holds no activity.
     */
    public void init(Context context) {
        if (beaconManager == null) {
            beaconManager = MidarelBeaconManager.getInstance(context.getApplicationContext());
            Logger.setEnable(false);
            com.android.scanner.Logger.setEnable(false);
            // Registered once, so the count only tracks activities started after init.
            App.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            iBeaconList = new LinkedList<>();
            handler = new Handler(this);
        }
    }

    /**
     * Does nothing if already running. On a phone without BLE it shows a toast and stops. With
     * Bluetooth off it only shows the prompt, and scanning then starts from onActivityResult.
     */
    public void startRecommend(Activity ctx) {
        synchronized (LOCKED) {
            if (hasStartRecommend.get()) {
                return;
            }
            if (!beaconManager.isBLESuppotred()) {
                Toast.makeText(ctx, "手机不支持蓝牙4.0 ，不能使用景点推荐功能", Toast.LENGTH_LONG).show();
                return;
            }
            if (!beaconManager.isBluetoothEnabled()) {
                ctx.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            } else {
                startService();
            }
        }

    }

    /**
     * 判断当前蓝牙是否开启
     *
     * @return true 开启 false 没有开启
     */
    public boolean isBluetoothEnabled() {
        // Returns false if the manager throws instead of passing the exception on.
        boolean is = false;
        try {
            is = beaconManager.isBluetoothEnabled();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Only shows the prompt; scanning starts only if the caller later passes a successful result
     * to onActivityResult.
     */
    public void openBluetooth(Activity ctx) {
        if (!beaconManager.isBLESuppotred()) {
            return;
        }
        if (!beaconManager.isBluetoothEnabled()) {
            ctx.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Needs init to have run. It resets hasStartRecommend, so a later startRecommend can start
     * again.
     */
    public void stopRecommend() {
        synchronized (LOCKED) {
            beaconManager.stopService();
            beaconManager.setBeaconManagerListener(null);
            hasStartRecommend.set(false);
            lastRecommend = null;
            handler.removeCallbacksAndMessages(null);
            iBeaconList.clear();
            JLog.d(TAG, "关闭iBeacon服务");
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        synchronized (LOCKED) {
            // A cancelled prompt or any other request code leaves recommendations stopped.
            if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
                startService();
            }
        }
    }

    /**
     * Clears state left from an earlier run, then attaches a new listener and starts scanning. The
     * flag is set only after startService returns, so if it throws the flag stays false and
     * startRecommend can try again.
     */
    private void startService() {
        try {
            iBeaconList.clear();
            handler.removeCallbacksAndMessages(null);
            lastRecommend = null;
            beaconManager.setBeaconManagerListener(new BeaconScanListener());
            beaconManager.startService();
            hasStartRecommend.set(true);
            isForegroundMode.set(true);
            JLog.d(TAG, "开启iBeacon服务");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Beacon getLastBeacon() {
        return mLastBeacon;
    }

    private boolean isForegroundShow() {

        // True while at least one activity is started and not yet stopped.
        return activityShowCount.get() >= 1;

    }

    /**
     * Holder idiom: the instance is created lazily and once, when getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        private static final SpotRecommendController instance = new SpotRecommendController();
    }

    /**
     * One shown recommendation: its dialog, the bean behind it, and when it was created.
     */
    private class SpotRecommend {
        private Dialog recommendDialog;
        private IBeaconBean beaconBean;
        private long recommendTime;
    }

    private class BeaconScanListener implements BeaconManagerListener {

        @Override
        public void onNewBeacon(Beacon beacon) {
            if (beacon == null) {
                return;
            }
            JLog.d(TAG, "检测到新的iBeacon:: " + beacon.getSerialNumber());
            // Recorded before the spot lookup, so getLastBeacon also returns beacons that have no
            // spot.
            mLastBeacon = beacon;
            IBeaconBean iBeaconBean = IBeaconManager.getIBeaconBySn(beacon.getSerialNumber());
            if (iBeaconBean == null) {
                JLog.d(TAG, "新的iBeacon没有对应的景点");
                return;
            }
            // Repeat check: with an empty queue the new spot is compared with the one last shown,
            // otherwise with the queue's tail. Example: queue [A] plus A is skipped, and queue [A,
            // B] plus A becomes [A, B, A].
            if (iBeaconList.isEmpty()) {
                if (lastRecommend != null && lastRecommend.beaconBean.spId == iBeaconBean.spId) {
                    JLog.d(TAG, "新的iBeacon关联景点和之前显示的一样，不添加到队列");
                    //上一个已经显示的景点和刚检测到的景点一样
                    return;
                }
            } else {
                IBeaconBean lastIBean = iBeaconList.peekLast();
                if (lastIBean != null && lastIBean.spId == iBeaconBean.spId) {
                    JLog.d(TAG, "新的iBeacon关联景点和队列中最后一个一样，不添加到队列");
                    return;
                }
            }
            iBeaconList.addLast(iBeaconBean);
            // Replaces any delayed message with an immediate one; handleMessage then enforces the
            // 15 s gap itself.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MSG_SHOW_SPOT_RECOMMEND);
        }

        @Override
        public void onGoneBeacon(Beacon beacon) {
            JLog.d(TAG, "iBeacon消失:: " + beacon.getSerialNumber());
        }

        @Override
        public void onUpdateBeacon(ArrayList<Beacon> arrayList) {
            // Only logs the updated beacons; the queue is not touched.
            for (Beacon beacon : arrayList) {
                JLog.d(TAG, "更新iBeacon信息:: " + beacon.getSerialNumber());
            }
        }
    }

    /**
     * Keeps activityShowCount in step with start and stop; the other callbacks do nothing.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counted on start, which pairs with stop: a pause and resume without a stop (a
            // system prompt over the activity) leaves the count as it is. Clamps back to 1 if
            // earlier stops pushed the count below zero.
            if (activityShowCount.incrementAndGet() < 1) {
                activityShowCount.set(1);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {


        }

        @Override
        public void onActivityPaused(Activity activity) {


        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Can go negative when stops outnumber starts. The clamp in onActivityStarted
            // corrects this.
            activityShowCount.decrementAndGet();

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
