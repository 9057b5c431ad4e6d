/*
 * A startup screen that fetches the iBeacon list as soon as it is built and lets the user enter
 * the app from its button. While the fetch runs, the loading dialog and failure toasts appear only
 * when no beacons are stored yet. Entering needs Bluetooth on, then either asks for a language or
 * opens MainActivity and finishes the host. The context must be an Activity, because several paths
 * cast it.
 */
package cc.solvabex.yqmuseum.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.IBeaconBean;
import cc.solvabex.yqmuseum.dialog.LanguageDialog;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.MainActivity;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.utils.IBeaconManager;
import cc.solvabex.yqmuseum.utils.SPCache;

import java.util.List;

public class StartupWidget extends RelativeLayout implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private boolean beaconsLoadEnd = true;
    private boolean hasIBeacons;
    Dialog languageDialog;


    public StartupWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_startup, this);
        findViewById(R.id.btn_enter).setOnClickListener(this);

        loadingDialog = new LoadingDialog(getContext(), false);
        // Read before the request so the handler knows whether stored beacons already exist and
        // can run the fetch quietly.
        hasIBeacons = IBeaconManager.hasIBeacon();
        ScenicAreaApi.iBeaconList(new IBeaconRH());
    }

    @Override
    public void onClick(View v) {
        openBluetoothGotoMain();

    }

    public void openBluetoothGotoMain() {
        // With Bluetooth off, this only asks the controller to turn it on and does not navigate.
        if (SpotRecommendController.getInstance().isBluetoothEnabled()) {
            // Written before the language check, so the flag is cleared on both paths.
            SPCache.getInstance().putBoolean("first_startup", false);
            // With no stored language, the language dialog appears and this activity stays open;
            // otherwise MainActivity starts and the host finishes.
            if(TextUtils.isEmpty(SPCache.getInstance().getString("language", ""))){
                languageDialog =LanguageDialog.showDialog((Activity) getContext());

            }else{
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                ((Activity) getContext()).finish();
            }


        } else {
            SpotRecommendController.getInstance().openBluetooth((Activity) getContext());
        }
    }

    protected void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * The host must call this so the language and loading dialogs are dismissed with the screen.
     */
    public void onDestroy(){
        if(languageDialog!=null&&languageDialog.isShowing()){
            languageDialog.dismiss();
        }
        // loadingDialog is created in the constructor, so it needs no null check, unlike
        // languageDialog, which exists only after a language prompt.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private class IBeaconRH extends ResponseHandler<List<IBeaconBean>> {
        @Override
        public void onStart() {
            beaconsLoadEnd = false;
            // Blocks the screen only when no beacons are stored.
            if (!hasIBeacons && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorNo, String failMsg) {
            if (!hasIBeacons) {
                showToast(failMsg);
            }
        }

        @Override
        public void onSuccess(List<IBeaconBean> beacons) {
            // A null or empty list leaves the stored beacons and hasIBeacons unchanged.
            if (beacons != null && !beacons.isEmpty()) {
                boolean success = IBeaconManager.updateIBeacon(beacons);
                // The toast appears only when no beacons were stored before.
                if (!success && !hasIBeacons) {
                    showToast("初始化IBeacon数据失败");
                }
                if (success) {
                    hasIBeacons = true;
                }
            }
        }

        @Override
        public void onFinish() {
            beaconsLoadEnd = true;
            if (loadingDialog.isShowing()) {
                Activity activity = (Activity) StartupWidget.this.getContext();
                // The response can arrive after the activity has finished or been destroyed, and
                // then the dismiss is skipped; onDestroy dismisses it instead.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

}
