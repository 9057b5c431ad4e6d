/*
 * Shows one event's details: onCreate reads the id and name from the launching intent, wires the
 * title bar, banner and text views, registers a local broadcast receiver and starts a detail
 * request whose handler DetailRH stores the returned ActivityBean and fills the screen.
 * activityBean stays null until that request succeeds, so every click and broadcast handler checks
 * it first and does nothing before then. Collect state lives in two places, the bean's isCollect
 * field and collectController, and both are updated together on load and when a matching collect
 * or cancel-collect broadcast arrives. onDestroy cancels a still-pending request and unregisters
 * the receiver.
 */
package cc.solvabex.yqmuseum.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.controller.BannerController;
import cc.solvabex.yqmuseum.ui.controller.CollectController;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;
import cc.solvabex.yqmuseum.view.LocalWebView;

import com.lime.umeng.ShareBean;
import com.lime.umeng.ShareUtils;
import com.loopj.android.http.RequestHandle;

/**
 * @describe 活动详情界面
 */
public class ActivityDetailAct extends AbsTitleActivity implements View.OnClickListener {

    /**
     * Drives the auto-switching pager; it follows the activity's resume and pause and gets the
     * album list once the detail loads.
     */
    private BannerController bannerController;
    private CollectController collectController;

    /**
     * Null until DetailRH.onSuccess runs; every reader checks for null first.
     */
    private ActivityBean activityBean;
    /**
     * Handle of the in-flight detail request; DetailRH.onFinish clears it, so onDestroy only
     * cancels a request that has not finished.
     */
    private RequestHandle requestHandle;

    private TextView titleTv, startTimeTv, addrTv, organizerTv;
    private View applyBtn;

    private LocalWebView webView;
    private LoadingDialog loadingDialog;

    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private static final String EXTRA_ACTIVITY_NAME = "activity_name";
    private CollectReceiver collectReceiver;

    /**
     * 进入活动详情界面
     *
     * @param from 跳转发起方所在上下文Context
     * @param id   活动ID
     * @param name 活动名称
     */
    public static void startSelf(Context from, int id, String name) {
        // The id is used for the detail request and the name becomes the title bar text before any
        // data arrives.
        Intent selfIntent = new Intent(from, ActivityDetailAct.class);
        selfIntent.putExtra(EXTRA_ACTIVITY_ID, id);
        selfIntent.putExtra(EXTRA_ACTIVITY_NAME, name);
        from.startActivity(selfIntent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        // A missing id extra yields -1, which is still passed to the controller and the request.
        int id = getIntent().getIntExtra(EXTRA_ACTIVITY_ID, -1);
        String name = getIntent().getStringExtra(EXTRA_ACTIVITY_NAME);

        // 收藏类型 3 表示活动
        collectController = new CollectController(this, id, 3, 0);
        // The share icon gets this activity as listener, so its click arrives in onClick as
        // titlebar_right_btn_1; the collect icon's clicks go to collectController.
        useNormalTitleBarStyle(name, R.mipmap.ic_share, this, R.mipmap.ic_collect_normal, collectController);
        AutoSwitchPager viewPager = (AutoSwitchPager) findViewById(R.id.activity_detail_asp);
        bannerController = new BannerController(this, viewPager);

        titleTv = (TextView) findViewById(R.id.activity_detail_title);
        startTimeTv = (TextView) findViewById(R.id.activity_detail_start_time);
        addrTv = (TextView) findViewById(R.id.activity_detail_addr);
        addrTv.setOnClickListener(this);
        organizerTv = (TextView) findViewById(R.id.activity_detail_organizer);
        organizerTv.setOnClickListener(this);
        applyBtn = findViewById(R.id.activity_detail_apply);
        applyBtn.setOnClickListener(this);
        webView = (LocalWebView) findViewById(R.id.activity_detail_web);

        registerBroadcast();
        loadingDialog = new LoadingDialog(this);
        // loadingDialog must exist before this call because DetailRH.onStart shows it.
        requestHandle = ActivityApi.activityDetail(id, new DetailRH());
    }

    private void registerBroadcast() {
        collectReceiver = new CollectReceiver();
        IntentFilter filter = new IntentFilter();
        // Both actions go to one receiver, which tells them apart by action to set or clear the
        // collected flag.
        filter.addAction("digitaldaxing.action.ACTIVITY_COLLECT");
        filter.addAction("digitaldaxing.action.CANCEL_ACTIVITY_COLLECT");
        // Registered with the in-process LocalBroadcastManager; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(collectReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_detail_addr:
                if (activityBean != null) {
                    MapActivity.startSelf(this, activityBean.lng, activityBean.lat, activityBean.title, activityBean.address);
                }
                break;
            case R.id.activity_detail_apply:
                // Login is checked before the bean, so a logged-out user is sent to login even
                // while the detail is still loading.
                if (UserInfoManager.isLogin()) {
                    if (activityBean != null) {
                        ActivityApplyAct.startSelf(this, activityBean);
                    }
                } else UserInfoManager.gotoLogin(this);

                break;
            case R.id.activity_detail_organizer:
                if (activityBean != null) {
                    ActivityTimelineAct.startSelf(this, activityBean.organizer);
                }
                break;
            // Share uses the title, the address as description, the launcher icon, and a URL built
            // from the activity id with type 3.
            case R.id.titlebar_right_btn_1:
                if (activityBean != null) {
                    ShareBean bean = new ShareBean();
                    bean.title = activityBean.title;
                    bean.desc = activityBean.address;
                    bean.thumbResId = R.mipmap.ic_launcher;
                    bean.url = CommonApi.getShareUrl(activityBean.id, 3);
                    ShareDialog.show(this, bean);
                }
                break;
        }
    }

    private void updateShowContent() {
        // Returns early when called with no loaded bean.
        if (activityBean == null) return;
        titleTv.setText(activityBean.title);
        startTimeTv.setText(activityBean.getTime());
        addrTv.setText(activityBean.getAddress());
        organizerTv.setText(activityBean.getOrganizer());
        updateCollectShow();
        // Web content is loaded only when non-empty; otherwise the web view is left as it was.
        if (!TextUtils.isEmpty(activityBean.content))
            webView.loadContent(activityBean.content);
    }

    /**
     * Needs a non-null activityBean; only the value 1 counts as collected, any other value shows
     * the normal icon.
     */
    private void updateCollectShow() {
        if (activityBean.isCollect == 1)
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_checked, 0, 0, 0);
        else
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_normal, 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        bannerController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        bannerController.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only while the request is still running, because onFinish clears it.
        if (requestHandle != null) requestHandle.cancel(true);
        collectController.onDestroy();
        ShareUtils.release();
        // Matches the registration in registerBroadcast; without it the receiver would outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collectReceiver);
    }

    private class DetailRH extends ResponseHandler<ActivityBean> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int responseCode, String responseString) {
            // Shows the server's message; activityBean stays null, so the screen stays empty and
            // clicks do nothing.
            showToast(responseString);
        }

        @Override
        public void onSuccess(ActivityBean bean) {
            activityBean = bean;
            // The controller gets the collected state before the icon is redrawn in
            // updateShowContent.
            collectController.setCollectedStatus(activityBean.isCollect);
            updateShowContent();
            bannerController.setAlbumList(bean.albumList);
            // isSign 0 hides the apply button; any other value shows it.
            if (bean.isSign == 0) {
                applyBtn.setVisibility(View.GONE);
            } else {
                applyBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Clearing the handle stops onDestroy from cancelling a request that has already
            // finished.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    private class CollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityBean == null) return;
            String action = intent.getAction();
            if ("digitaldaxing.action.ACTIVITY_COLLECT".equals(action) || "digitaldaxing.action.CANCEL_ACTIVITY_COLLECT".equals(action)) {
                int type = intent.getIntExtra("type", -1);
                int id = intent.getIntExtra("target", -1);
                // Only broadcasts for type 3 and this bean's id apply; for example type 3 with
                // target 12 on the page for id 12 sets isCollect to 1 for the collect action and 0
                // for the cancel action, and other targets are ignored.
                if (type == 3 && id == activityBean.id) {
                    activityBean.isCollect = "digitaldaxing.action.ACTIVITY_COLLECT".equals(action) ? 1 : 0;
                    collectController.setCollectedStatus(activityBean.isCollect);
                    updateCollectShow();
                }
            }
        }
    }
}
