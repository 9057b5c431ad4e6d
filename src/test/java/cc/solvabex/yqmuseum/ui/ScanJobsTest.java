package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dao.SQLiteHelper;
import cc.solvabex.yqmuseum.http.CommonApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lime.umeng.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36 QR scan and J35 photo recognition, from the main screen's buttons (the device is English). */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> mainScreen;

    /** Ends the main screen (off the event bus) and drops the app's database that it filled with beacons. */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("yqmuseum.camera.image");
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        Field helper = SQLiteHelper.class.getDeclaredField("sqliteHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private Activity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** J36: scan button, CAMERA granted, a product code opens that product's page. */
    @Test
    public void scanOpensTheProductOfTheCode() throws Exception {
        Activity main = startMain();
        main.findViewById(R.id.main_scan_btn).performClick();
        answerPrompt(main, true);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        scan(scan, "1_1501");
        server.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        SpotDetailActivity page = Robolectric.buildActivity(SpotDetailActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.scenic_detail_name);
        server.await(() -> name.getText().length() > 0);
        assertEquals("Bronze Ding Bookmark", name.getText().toString());
    }

    /** J36: a spot code and a scenic-area code open their pages with the kind the code gives. */
    @Test
    public void spotAndScenicCodesOpenTheirPages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRScanActivity> controller = Robolectric.buildActivity(QRScanActivity.class).setup();
        QRScanActivity scan = controller.get();
        scan(scan, "2_52");
        server.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent spot = shadowOf(scan).getNextStartedActivity();
        BaseScenicBean bean = (BaseScenicBean) spot.getSerializableExtra("scenic_bean");
        assertEquals(SpotDetailActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("Hero's Slope", bean.name);
        assertEquals(2, bean.type);

        controller.pause().resume(); // back from the spot's page
        scan(scan, "3_2_1_6");
        server.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent area = shadowOf(scan).getNextStartedActivity();
        bean = (BaseScenicBean) area.getSerializableExtra("scenic_bean");
        assertEquals(ScenicDetailActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("Yanqing Museum", bean.name);
        assertEquals(1, bean.is_main);
        assertEquals("2", area.getStringExtra("scenic_type"));
    }

    /** J36: no code, a code of no known kind and an unknown id are refused; scanning resumes 2 s later. */
    @Test
    public void otherTextIsRefusedAndScanningResumes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        for (String text : new String[]{"hello", "12345", "2_999"}) {
            ShadowToast.reset();
            scan(scan, text);
            server.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("结果错误", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    /** J35: camera button, CAMERA and storage granted, a photo of a product opens its page, which collects and shares it. */
    @Test
    public void photoOfAProductOpensItsPage() throws Exception {
        server.login("j35", null);
        Activity main = startMain();
        main.findViewById(R.id.main_camera_btn).performClick();
        answerPrompt(main, true);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        answerPrompt(camera, true);

        takePicture(camera, Color.rgb(184, 115, 51)); // img/pr1.png, the bronze ding bookmark
        server.await(() -> shadowOf(camera).peekNextStartedActivity() != null);
        SpotDetailActivity page = Robolectric.buildActivity(SpotDetailActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.scenic_detail_name);
        server.await(() -> name.getText().length() > 0);
        assertEquals("Bronze Ding Bookmark", name.getText().toString());
        assertEquals("Bronze Ding", ((TextView) page.findViewById(R.id.scenic_addr)).getText().toString());

        page.findViewById(R.id.titlebar_right_btn_2).performClick();
        server.await(() -> page.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.titlebar_right_btn_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
        assertEquals(CommonApi.getShareUrl(1501, 7), ShareUtils.getLastShare().url);
    }

    /** J35: with neither permission held, one prompt asks for both; a photo far from every product shows the failure toast. */
    @Test
    public void photoOfNothingShowsFailure() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // the platform drops a second request made while the first prompt is open
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(camera).peekNextStartedActivity().getStringArrayExtra(NAMES)));
        answerPrompt(camera, true);
        takePicture(camera, Color.WHITE);
        server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("识别失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    /** ExhibitsDetectActivity shows the picture at the path it is given; an empty path starts nothing. */
    @Test
    public void detectScreenShowsThePicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExhibitsDetectActivity.startSelf(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        ExhibitsDetectActivity.startSelf(host, jpeg(Color.RED).getPath());
        ExhibitsDetectActivity detect = Robolectric.buildActivity(ExhibitsDetectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ImageView img = detect.findViewById(R.id.detect_img);
        server.await(() -> img.getDrawable() != null);
    }

    /** The user answers the system's permission prompt that the activity opened last. */
    private static void answerPrompt(Activity activity, boolean grant) {
        Intent prompt = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            prompt = i;
        }
        String[] names = prompt.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Hands the scanner a decoded code as the library does: takes its handler off, stops the preview, delivers. */
    private static void scan(QRScanActivity activity, String text) throws Exception {
        ZXingScannerView view = activity.findViewById(R.id.scanner_view);
        Field field = ZXingScannerView.class.getDeclaredField("mResultHandler");
        field.setAccessible(true);
        ZXingScannerView.ResultHandler handler = (ZXingScannerView.ResultHandler) field.get(view);
        assertNotNull("scanner not scanning", handler);
        field.set(view, null);
        view.stopCameraPreview();
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** Points the camera at a one-colour photo and taps the shutter once the camera is open. */
    private void takePicture(CameraActivity camera, int color) throws Exception {
        System.setProperty("yqmuseum.camera.image", jpeg(color).getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        camera.findViewById(R.id.camera_take_pic).performClick();
    }

    private File jpeg(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
