/*
 * Main screen that hosts a navigation drawer and a menu fragment. When created, it subscribes to
 * EventBus so it can rebuild itself on a RecreateEvent. It also fetches the beacon list for
 * IBeaconManager and asks for the fine-location permission. Results delivered to the activity are
 * forwarded to the menu fragment, and the back key closes an open drawer before it leaves the
 * screen.
 */
package cc.solvabex.yqmuseum.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.IBeaconBean;
import cc.solvabex.yqmuseum.bean.RecreateEvent;
import cc.solvabex.yqmuseum.databinding.ActivityMainBinding;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.ui.fragment.MainMenuFragment;
import cc.solvabex.yqmuseum.utils.IBeaconManager;
import cc.solvabex.yqmuseum.utils.JLog;
import cc.solvabex.yqmuseum.utils.PermissionHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private ActivityMainBinding mBinding;
    private MainMenuFragment mainMenuFragment;

    /**
     * Starts MainActivity as the root of a fresh task. FLAG_ACTIVITY_CLEAR_TASK together with
     * NEW_TASK removes every activity already in the task, so the app restarts from this screen.
     */
    public static void restartApp(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }


    /**
     * Runs on the main thread because recreate() must be called on the UI thread; an event whose
     * isRecreate() is false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreateEvent event) {
        if (event.isRecreate()) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        JLog.d("MainActivity", "onCreate");
        // Paired with unregister in onDestroy; without it, the bus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // The menu fragment is declared in the layout, so it exists once setContentView has
        // returned and can be looked up by id.
        mainMenuFragment = (MainMenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment);
        ScenicAreaApi.iBeaconList(new IBeaconRH());
        getPermissions();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is already closed does the
        // default back behavior run.
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JLog.d("MainActivity", "onDestroy");
    }

    public void openDrawer() {
        mBinding.drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the menu fragment, whatever the request code, so a result the
        // fragment asked for reaches it.
        mainMenuFragment.onActivityResult(requestCode, resultCode, data);
        SpotRecommendController.getInstance().onActivityResult(requestCode, resultCode);
    }

    private class IBeaconRH extends ResponseHandler<List<IBeaconBean>> {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {

        }

        @Override
        public void onSuccess(List<IBeaconBean> iBeaconBeanList) {
            // A null or empty list leaves IBeaconManager untouched, and so does a failed request,
            // whose callback is empty.
            if (iBeaconBeanList != null && !iBeaconBeanList.isEmpty()) {
                IBeaconManager.updateIBeacon(iBeaconBeanList);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    private void getPermissions() {
        PermissionHandler.requestPermissionsIfNeed(this, new PermissionHandler.PermissionRequestCallback() {

            @Override
            public void showPermissionRationale(PermissionHandler.PermissionRequestInterface request) {
                // Asks again straight away without showing any explanation to the user first.
                request.requestPermission();
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                showToast("没有定位权限不能准确定位");
            }

            @Override
            public void onPermissionGranted() {
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION
        );
    }


}
