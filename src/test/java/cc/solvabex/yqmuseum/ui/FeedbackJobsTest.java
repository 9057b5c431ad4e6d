/*
 * Exercises the feedback screen against the ServerRule test server, answering gallery and camera
 * requests the way those apps would. The first test goes there from Settings, sees the
 * empty-content toast, adds three photos, fills both text fields and checks what the server kept.
 * The second opens the screen directly, adds two gallery photos, browses them from the second
 * thumbnail and removes the first. addPhoto is the shared path: it clicks the grid cell after the
 * last picture, picks a source in the dialog, returns a result to the started activity, then waits
 * for the grid to hold one more picture. LoginJobsTest reuses photo and choose.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

/**
 * J27-J28: feedback from Settings with photos from the gallery and the camera, and the chosen
 * photos browsed full screen and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * Each test gets its own server; what the screens post is read back through server.server.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Writes a real picture to the file. */
    static File photo(File file) throws IOException {
        // The directory may not exist yet, as with the external Pictures directory on a first
        // camera answer; the result is ignored because it may already exist.
        file.getParentFile().mkdirs();
        // A real PNG from the stub server's images lets later decoding succeed; REPLACE_EXISTING
        // lets a name be written twice without an exception.
        Files.copy(Paths.get("stubs/server/img/ex1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Chooses the item of the photo source dialog: 0 gallery, 1 camera. */
    static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Answers the camera the host started as a camera app does: the photo written where the intent points. */
    static void takePhoto(Activity host) throws IOException {
        // The camera intent must be the next unconsumed started activity, so any earlier intent
        // left unread would fail the action check.
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the last path segment of EXTRA_OUTPUT is used, so the file is written under that
        // name in the app's external Pictures directory.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        // A null data intent matches a camera app that wrote to EXTRA_OUTPUT and returns nothing
        // else.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void addPhoto(FeedBackActivity host, PictureSelectGridView grid, int which) throws IOException {
        // before is both the index of the add cell and the count to grow from: on the third call
        // it is 2, the click hits child 2 and the wait is for size 3.
        int before = grid.getPictures().size();
        // Runs pending main-looper work so the grid's children exist before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(before).performClick();
        choose(which);
        if (which == 1) {
            takePhoto(host);
        } else {
            Intent gallery = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // Including before in the name gives each gallery pick its own file, such as
            // gallery0.png and gallery2.png in the first test.
            File picked = photo(new File(host.getCacheDir(), "gallery" + before + ".png"));
            shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // The new picture is not in the grid when receiveResult returns, so the test waits for the
        // count instead of asserting at once.
        server.await(() -> grid.getPictures().size() == before + 1);
    }

    @Test
    public void feedbackWithPhotosIsPosted() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_feedback).performClick();
        FeedBackActivity feedback = open(setting, FeedBackActivity.class);
        // Submitting with no content only shows feedback_empty_content.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_content), ShadowToast.getTextOfLatestToast());

        PictureSelectGridView grid = feedback.findViewById(R.id.feedback_pics);
        // Gallery, camera, gallery: three pictures, which the adapter count then confirms.
        addPhoto(feedback, grid, 0);
        addPhoto(feedback, grid, 1);
        addPhoto(feedback, grid, 0);
        assertEquals(3, grid.getAdapter().getCount());
        // Every kept path lies under the cache's tiny directory, so the grid holds copies made
        // there rather than the picked or camera files.
        for (String path : grid.getPictures()) {
            assertTrue(path.startsWith(new File(feedback.getCacheDir(), "tiny").getPath()));
        }
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("讲解很清楚");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000000");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // A successful post finishes the screen, which is what the wait watches.
        server.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The first recorded feedback is this test's post; its photos array holds one entry per
        // added picture.
        JsonObject kept = server.server.feedbacks().get(0);
        assertEquals("讲解很清楚", kept.get("content").getAsString());
        assertEquals("13800000000", kept.get("contact").getAsString());
        assertEquals(3, kept.getAsJsonArray("photos").size());
    }

    @Test
    public void chosenPhotosAreBrowsedAndOneRemoved() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        PictureSelectGridView grid = feedback.findViewById(R.id.feedback_pics);
        addPhoto(feedback, grid, 0);
        addPhoto(feedback, grid, 0);
        // Taken before the removal so the expected survivor can be named afterwards.
        List<String> chosen = grid.getPictures();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();

        // Clicking the image of the second cell opens the browser on that picture, hence two pages
        // and current item 1.
        PhotoBrowseActivity browse = open(feedback, PhotoBrowseActivity.class);
        ViewPager pager = browse.findViewById(R.id.photo_browse_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waits until the last pager child has a drawable, since the image loads after the screen
        // opens.
        server.await(() -> ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the first cell removes that picture, leaving only the second path chosen
        // earlier.
        assertEquals(Collections.singletonList(chosen.get(1)), grid.getPictures());
    }
}
