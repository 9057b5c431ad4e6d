/*
 * Toggles whether one target is collected. Each click sends either a collect or a cancel-collect
 * request through CommonApi, chosen by collectedStatus, and users who are not logged in are sent
 * to login instead. The inner response handlers show a loading dialog while a request runs and
 * update collectedStatus when it succeeds. They then announce the change with a local broadcast
 * carrying the type and target id.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import com.loopj.android.http.RequestHandle;

/**
 * 收藏、取消收藏控制器
 */
public class CollectController implements View.OnClickListener {

    private Context context;
    /**
     * 当前收藏状态
     */
    private int collectedStatus;
    /**
     * Id of the item being collected. It is sent with each request and broadcast together with
     * type.
     */
    private int targetId;
    private int type;

    private LoadingDialog loadingDialog;
    /**
     * Handle of the request in flight, or null when none. Each handler's onFinish clears it.
     */
    private RequestHandle requestHandle;

    public CollectController(Context context, int targetId, int type, int collectedStatus) {
        this.context = context;
        this.targetId = targetId;
        this.type = type;
        this.collectedStatus = collectedStatus;
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public void onClick(View v) {
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.gotoLogin(context);
            return;
        }

        // Only the value 1 counts as collected; any other value sends a collect request.
        if (collectedStatus == 1) {
            requestHandle = CommonApi.cancelCollect(targetId, type, new CancelCollectRH());
        } else {
            requestHandle = CommonApi.collect(targetId, type, new CollectRH());
        }
    }

    public int getCollectedStatus() {
        return collectedStatus;
    }

    /**
     * Replaces the state the next click uses to choose between collect and cancel. No request or
     * broadcast is sent.
     */
    public void setCollectedStatus(int collectedStatus) {
        this.collectedStatus = collectedStatus;
    }

    private void sendCollectBroadcast() {
        // The collect and cancel broadcasts use different actions but the same extras, type and
        // target.
        Intent intent = new Intent("digitaldaxing.action.ACTIVITY_COLLECT");
        intent.putExtra("type", type);
        intent.putExtra("target", targetId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendCancelCollectBroadcast() {
        Intent intent = new Intent("digitaldaxing.action.CANCEL_ACTIVITY_COLLECT");
        intent.putExtra("type", type);
        intent.putExtra("target", targetId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels a collect or cancel request still in flight. A cancelled request never reaches
     * onFinish, so its loading dialog is dismissed here.
     */
    public void onDestroy() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        loadingDialog.dismiss();
    }

    private class CollectRH extends ResponseHandler<Void> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            // A 200 response with error code 103 is handled as already collected: the state
            // becomes 1, followed by the same broadcast and toast as onSuccess. Any other failure
            // shows the server message and leaves collectedStatus unchanged.
            if (statusCode == 200 && errorCode == 103) {
                // 已收藏
                collectedStatus = 1;
                sendCollectBroadcast();
                showToast(R.string.collect_success);
            } else {
                showToast(message);
            }
        }

        @Override
        public void onSuccess(Void result) {
            collectedStatus = 1;
            // 发送广播
            sendCollectBroadcast();
            showToast(R.string.collect_success);
        }

        @Override
        public void onFinish() {
            // Runs after success or failure. It clears the handle and closes the dialog opened in
            // onStart.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    private class CancelCollectRH extends ResponseHandler<Void> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            // In the cancel flow the same 103 code is handled as already cancelled, so the state
            // becomes 0 and the UI acts as if cancelling succeeded.
            if (statusCode == 200 && errorCode == 103) {
                collectedStatus = 0;
                sendCancelCollectBroadcast();
                showToast(R.string.cancel_collect_success);
            } else {
                showToast(message);
            }
        }

        @Override
        public void onSuccess(Void result) {
            // 已取消收藏
            collectedStatus = 0;
            sendCancelCollectBroadcast();
            showToast(R.string.cancel_collect_success);
        }

        @Override
        public void onFinish() {
            // Same cleanup as the collect flow: the handle is cleared and the dialog closed.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }
}
