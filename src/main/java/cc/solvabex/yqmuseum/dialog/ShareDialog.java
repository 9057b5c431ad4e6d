/*
 * Shows share targets for a ShareBean. Each of the four platform buttons dismisses the dialog and
 * then passes the activity and bean to ShareUtils.shareTo with its SHARE_MEDIA value, while the
 * close button only dismisses. show builds the dialog, displays it and returns it.
 */
package cc.solvabex.yqmuseum.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.DisplayUtils;

import com.lime.umeng.ShareBean;
import com.lime.umeng.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ShareBean shareBean;

    private ShareDialog(@NonNull Activity context, ShareBean shareBean) {
        super(context, R.style.NormalDimDialog);
        this.activity = context;
        this.shareBean = shareBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setListener runs, because its findViewById calls look up
        // buttons inside this layout.
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is the screen width less 96; for example, 1080 gives 984.
            layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - 96;
            window.setAttributes(layoutParams);
        }
        setListener();
    }

    private void setListener() {
        findViewById(R.id.share_dialog_weibo).setOnClickListener(this);
        findViewById(R.id.share_dialog_wechat_circle).setOnClickListener(this);
        findViewById(R.id.share_dialog_wechat).setOnClickListener(this);
        findViewById(R.id.share_dialog_qq).setOnClickListener(this);
        findViewById(R.id.share_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mapping is qq to QQ, wechat to WEIXIN, wechat_circle to WEIXIN_CIRCLE and weibo to
        // SINA. Any id that is not listed does nothing.
        switch (v.getId()) {
            case R.id.share_dialog_close:
                dismiss();
                break;
            case R.id.share_dialog_qq:
                // Each share case dismisses before it calls shareTo, so the dialog is gone
                // whatever the share call does next.
                dismiss();
                ShareUtils.shareTo(activity, SHARE_MEDIA.QQ, shareBean);
                break;
            case R.id.share_dialog_wechat:
                dismiss();
                ShareUtils.shareTo(activity, SHARE_MEDIA.WEIXIN, shareBean);
                break;
            case R.id.share_dialog_wechat_circle:
                dismiss();
                ShareUtils.shareTo(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareBean);
                break;
            case R.id.share_dialog_weibo:
                dismiss();
                ShareUtils.shareTo(activity, SHARE_MEDIA.SINA, shareBean);
                break;
        }
    }

    public static Dialog show(Activity context, ShareBean shareBean) {
        Dialog dialog = new ShareDialog(context, shareBean);
        dialog.show();
        return dialog;
    }
}
