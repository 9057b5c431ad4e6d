/*
 * Checks which of the requested runtime permissions are still missing and, if any are, asks for
 * just those. When the user has refused one of them before, the callback first gets
 * showPermissionRationale with a request object and must call requestPermission on it to go on;
 * otherwise the request starts at once. The fragment receives the system answer, removes itself
 * and reports either onPermissionGranted or onPermissionDenied with the refused names.
 */
package cc.solvabex.yqmuseum.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 运行时权限申请。申请和结果都经过一个无界面的Fragment，宿主Activity不必转发onRequestPermissionsResult
 */
public class PermissionHandler {
    private static final String FRAGMENT_TAG = "permission_handler";
    /**
     * Results with any other request code are ignored by RequestFragment.
     */
    private static final int REQUEST_CODE = 0x7e01;

    public interface PermissionRequestCallback {
        /**
         * 用户曾拒绝过，需要说明理由；调用request.requestPermission()继续申请
         */
        void showPermissionRationale(PermissionRequestInterface request);

        void onPermissionGranted();

        /**
         * @param permissions 被拒绝的权限
         */
        void onPermissionDenied(String[] permissions);
    }

    public interface PermissionRequestInterface {
        void requestPermission();
    }

    /**
     * 缺少权限时申请权限
     *
     * @return true 正在申请，结果通过callback返回；false 已经拥有全部权限
     */
    public static boolean requestPermissionsIfNeed(final Activity activity, final PermissionRequestCallback callback, String... permissions) {
        // 6.0以下安装时已授予
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        List<String> needList = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needList.add(permission);
                // One permission that needs an explanation is enough to route the whole request
                // through showPermissionRationale.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    showRationale = true;
                }
            }
        }
        if (needList.isEmpty()) {
            return false;
        }
        final String[] needPermissions = needList.toArray(new String[needList.size()]);
        PermissionRequestInterface request = new PermissionRequestInterface() {
            @Override
            public void requestPermission() {
                RequestFragment fragment = new RequestFragment();
                fragment.callback = callback;
                FragmentManager fm = activity.getFragmentManager();
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                // Runs the add now, so the fragment is attached before requestPermissions, which
                // needs an attached fragment.
                fm.executePendingTransactions();
                fragment.requestPermissions(needPermissions, REQUEST_CODE);
            }
        };
        if (showRationale) {
            callback.showPermissionRationale(request);
        } else {
            request.requestPermission();
        }
        return true;
    }

    /**
     * 无界面Fragment，接收申请结果后移除自己
     */
    public static class RequestFragment extends Fragment {
        private PermissionRequestCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment removes itself before anything else, even when it has no callback to
            // report to.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // 重建后的Fragment没有回调
            if (callback == null) {
                return;
            }
            List<String> deniedList = new ArrayList<>();
            // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted gives
            // onPermissionDenied with just RECORD_AUDIO.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            // 申请被打断时结果为空，按拒绝处理
            if (deniedList.isEmpty() && permissions.length > 0) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied(deniedList.toArray(new String[deniedList.size()]));
            }
        }
    }
}
