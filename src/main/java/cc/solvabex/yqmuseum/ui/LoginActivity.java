/*
 * Handles sign-in by phone number with an SMS code, or through a QQ, WeChat or Weibo account.
 * Button taps from the data-bound layout go to onClick, which either validates the form fields and
 * sends a request or starts a social authorization. Its result comes back in onComplete and is
 * sent on as a third-party login. GetCodeRH and LoginRH share the loading dialog and the
 * request-handle fields with the activity, and they clear those handles when done. A successful
 * code request starts a once-per-second countdown through the Handler that keeps the send-code
 * button disabled, and onDestroy stops both the countdown and any pending requests.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.ActivityLoginBinding;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.UserApi;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import com.lime.umeng.ShareUtils;
import com.loopj.android.http.RequestHandle;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends AbsTitleActivity implements View.OnClickListener, Handler.Callback, UMAuthListener {

    /**
     * The only message this activity posts to itself; each delivery is one countdown tick.
     */
    private static final int MSG_GET_CODE_COUNT_DOWN = 666;

    /**
     * Login type codes sent to UserApi.thirdLogin; onComplete chooses one of them from the
     * platform that authorized the user.
     */
    private static final String TYPE_WX = "1";
    private static final String TYPE_QQ = "2";
    private static final String TYPE_WB = "3";

    /**
     * Number of seconds the send-code button stays disabled after a code is sent successfully.
     */
    private static final int GET_CODE_TIME_INTERVAL = 30;

    private Handler handler;

    /**
     * Seconds left in the countdown; GetCodeRH.onSuccess sets it and handleMessage counts it down.
     */
    private int countDown;

    /**
     * Handles of in-flight requests, kept so onDestroy can cancel them; each handler's onFinish
     * sets its handle back to null.
     */
    private RequestHandle getCodeRequestHandle, loginRequestHandle;
    private LoadingDialog loadingDialog;

    private ActivityLoginBinding mBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        mBinding.setPresenter(this);
        // The activity itself is the Handler callback, so the delayed countdown messages arrive in
        // handleMessage on the main thread.
        handler = new Handler(this);
        loadingDialog = new LoadingDialog(this);
        useNormalTitleBarStyle("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_get_code) {
            getCode();
        } else if (v.getId() == R.id.login_btn) {
            login();
        } else if (v.getId() == R.id.btn_qq) {
            // The result of these authorizations arrives in onComplete, onError or onCancel,
            // because this activity is passed as the listener.
            ShareUtils.getUserInfo(this, SHARE_MEDIA.QQ, this);
        } else if (v.getId() == R.id.btn_wx) {
            ShareUtils.getUserInfo(this, SHARE_MEDIA.WEIXIN, this);
        } else if (v.getId() == R.id.btn_weibo) {
            ShareUtils.getUserInfo(this, SHARE_MEDIA.SINA, this);
        }
    }

    /**
     * Checks the phone field before asking for a code; on empty or badly formed input it shows a
     * toast and sends nothing.
     */
    private void getCode() {
        String phone = mBinding.loginPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            this.showToast(R.string.login_err_phone_empty);
            return;
        }
        // Accepts exactly 11 digits that start with 1 followed by 3, 4, 5, 7 or 8. For example,
        // 13800000000 passes, while 12800000000 and the 10-digit 1380000000 fail.
        if (!phone.matches("^1[34578]\\d{9}$")) {
            this.showToast(R.string.login_err_phone_err);
            return;
        }
        getCodeRequestHandle = UserApi.getCode(phone, new GetCodeRH());
    }

    /**
     * Only checks that both fields are non-empty; the phone format check in getCode is not
     * repeated here.
     */
    private void login() {
        String phone = mBinding.loginPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            this.showToast(R.string.login_err_phone_empty);
            return;
        }
        String code = mBinding.loginCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            this.showToast(R.string.login_err_code_empty);
            return;
        }
        loginRequestHandle = UserApi.login(phone, code, new LoginRH());
    }


    @Override
    public boolean handleMessage(Message msg) {
        // A message other than the countdown tick that arrives while finishing is left unhandled;
        // any other message is treated as a tick.
        if (isFinishing() && msg.what != MSG_GET_CODE_COUNT_DOWN) {
            return false;
        }
        // Trace from 30: each tick lowers the count and shows 29S, 28S and so on down to 1S. The
        // tick that finds 1 restores the label and enables the button, about 30 seconds after the
        // code was sent.
        if (countDown == 1) {
            mBinding.loginGetCode.setText(getResources().getString(R.string.send_code));
            mBinding.loginGetCode.setEnabled(true);
        } else {
            countDown -= 1;
            mBinding.loginGetCode.setText(countDown + "S");
            handler.sendEmptyMessageDelayed(MSG_GET_CODE_COUNT_DOWN, 1000);
        }
        return true;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Reads the uid, name and iconurl entries of the authorization result; a missing key gives
        // null, which is passed on unchanged.
        String openId = map.get("uid");
        String nickName = map.get("name");
        String avatar = map.get("iconurl");

        // WEIXIN maps to TYPE_WX and SINA to TYPE_WB; every other platform, which here can only be
        // QQ, falls through to TYPE_QQ.
        String type = share_media == SHARE_MEDIA.WEIXIN ? TYPE_WX : (share_media == SHARE_MEDIA.SINA ? TYPE_WB : TYPE_QQ);

        loginRequestHandle = UserApi.thirdLogin(type, openId, nickName, avatar, new LoginRH());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to ShareUtils, because the social sign-in flows started in onClick
        // report back through this activity's result.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so that none of them touches the binding after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (getCodeRequestHandle != null)
            getCodeRequestHandle.cancel(true);
        if (loginRequestHandle != null)
            loginRequestHandle.cancel(true);
    }

    private class GetCodeRH extends ResponseHandler<Void> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            showToast(message);
        }

        @Override
        public void onSuccess(Void data) {
            // Disables the button first and shows the full count at once, so the label reads 30S
            // during the first second before any tick arrives.
            mBinding.loginGetCode.setEnabled(false);
            countDown = GET_CODE_TIME_INTERVAL;
            mBinding.loginGetCode.setText(countDown + "S");
            handler.sendEmptyMessageDelayed(MSG_GET_CODE_COUNT_DOWN, 1000);
            showToast(R.string.send_code_success);
        }

        @Override
        public void onFinish() {
            getCodeRequestHandle = null;
            loadingDialog.dismiss();
        }
    }

    private class LoginRH extends ResponseHandler<UserBean> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            showToast(message);
        }

        @Override
        public void onSuccess(UserBean data) {
            // Stores the signed-in user through UserInfoManager before closing the screen. Both
            // the phone login and the third-party login end here.
            UserInfoManager.onUserLogin(data);
            showToast(R.string.login_success);
            finish();
        }

        @Override
        public void onFinish() {
            loginRequestHandle = null;
            loadingDialog.dismiss();
        }
    }

}
