/*
 * A dialog showing the loading layout in the LoadingDialog style. It never cancels on an outside
 * touch, and the cancelable flag only decides whether the back key can close it.
 */
package cc.solvabex.yqmuseum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cc.solvabex.yqmuseum.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.LoadingDialog);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog show(final Context context, boolean cancelable) {
        // Uses the one-argument constructor and then sets cancelable, which gives the same result
        // as the two-argument constructor.
        LoadingDialog ld = new LoadingDialog(context);
        ld.setCancelable(cancelable);
        ld.show();
        return ld;
    }
}
