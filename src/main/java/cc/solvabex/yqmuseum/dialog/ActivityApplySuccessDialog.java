/*
 * Shows a dialog that cannot be dismissed, with the given title as its message; both of its
 * buttons finish the host activity. showDialog builds and shows it in one call and returns it to
 * the caller.
 */
package cc.solvabex.yqmuseum.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.DisplayUtils;

public class ActivityApplySuccessDialog extends Dialog implements View.OnClickListener {
    private Activity hostActivity;
    private String title;

    private ActivityApplySuccessDialog(@NonNull Activity context, String title) {
        super(context, R.style.NormalDimDialog);
        // Neither an outside touch nor the back key closes it, so OK or close is the only way out,
        // and both end the host activity.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.hostActivity = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_apply_success);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window is made 96 narrower than the screen width; for a width of 1080 that gives
            // 984.
            layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - 96;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        TextView msg = findViewById(R.id.msg);
        msg.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and do the same thing.
        hostActivity.finish();
    }

    public static Dialog showDialog(Activity context, String title) {
        Dialog dialog = new ActivityApplySuccessDialog(context, title);
        dialog.show();
        return dialog;
    }
}
