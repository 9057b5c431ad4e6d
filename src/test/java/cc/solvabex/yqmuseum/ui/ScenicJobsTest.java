/*
 * Drives the museum, heritage-site, scenic-area, spot, exhibit, product, map, panorama,
 * photo-comparison and treasure screens under Robolectric against the local server held by
 * ServerRule, checking the text, lists, intents and loaded URLs each screen shows. A test starts
 * from the main screen, from a bare host Activity or from a screen built directly, clicks as a
 * user would, builds whichever screen the click started, and uses server.await to wait until the
 * server's data lands. The main-screen controller lives in a field so the @After step can end it
 * and clear the shared database before the next test.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dao.IBeaconDao;
import cc.solvabex.yqmuseum.dao.SQLiteHelper;
import cc.solvabex.yqmuseum.dialog.RecommendDialog;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.view.ImageContrastWidget;
import cc.solvabex.yqmuseum.view.WebVieWidget;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * J8-J17: the museum, heritage sites and scenic areas, their spots, exhibits and products, the
 * map, the panorama, the photo comparison and the treasures, each reached as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicJobsTest {
    /**
     * A fresh rule runs for each test; the expected image URLs are built from
     * server.server.port(), so they follow whatever port this run's server took.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Only startMain sets this; tests that begin from a host Activity leave it null.
     */
    private ActivityController<MainActivity> mainScreen;

    /** Ends the main screen (off the event bus) and empties the beacon table it filled. */
    @After
    public void endMainScreen() {
        // The null check makes the teardown skip tests that never built the main screen, since
        // they have no controller to end and no beacons to drop.
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
            // Deleting the rows through the app's own SQLiteHelper instance keeps the helper and
            // table alive and only clears the contents the main screen wrote.
            SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .delete(IBeaconDao.TABLE_NAME, null, null);
        }
    }

    private MainActivity startMain() {
        // setup() carries the activity through create, start and resume, and the controller is
        // kept so teardown can pause, stop and destroy it in that order.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** Opens the next screen and waits for its detail to arrive. */
    private <T extends Activity> T openDetail(Activity from, Class<T> cls) {
        // open is the static import from ServerRule, so how the started screen is found and built
        // lives there.
        T detail = open(from, cls);
        // Every detail screen used here fills R.id.scenic_detail_name from its response, so a
        // non-empty name is the sign that the detail request has returned.
        server.await(() -> text(detail, R.id.scenic_detail_name).length() > 0);
        // Idling the main looper runs whatever the response posted after setting the name, such as
        // tab pages, before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String text(Activity a, int id) {
        // A missing id or a view that is not a TextView fails the test with a NullPointerException
        // or ClassCastException rather than an assertion message.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity a, int widgetId) {
        return shadowOf(((WebVieWidget) a.findViewById(widgetId)).getWebView()).getLastLoadedUrl();
    }

    private static ListView listOfPage(ViewPager pager, int page) {
        // Selecting the page and idling lets the pager create that page's view before it is looked
        // up.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt(page) takes the child at the page's index, which relies on the pager having
        // added its page views in page order.
        return (ListView) pager.getChildAt(page).findViewById(R.id.list_view);
    }

    @Test
    public void j8MuseumPageFromMainScreen() {
        MainActivity main = startMain();
        // On the main screen, the view with id location is the way into the museum page.
        main.findViewById(R.id.location).performClick();
        MuseumDetailActivity museum = openDetail(main, MuseumDetailActivity.class);

        assertEquals("Yanqing Museum", text(museum, R.id.scenic_detail_name));
        assertEquals("Address: East Outer Street, Yanqing District, Beijing", text(museum, R.id.scenic_addr));
        assertEquals("Time: 9:00-17:00 (closed on Mondays)", text(museum, R.id.scenic_time));
        assertEquals("Price: Free", text(museum, R.id.scenic_price));
        WebView intro = museum.findViewById(R.id.scenic_introduce_web);
        // The introduction is handed to the WebView as data with a base URL, not loaded from a
        // URL, so the check reads that data.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("Three floors of relics"));
        // The banner widget wraps a ViewPager as its first child; its adapter count is the number
        // of album images.
        ViewPager banner = (ViewPager) ((ViewGroup) museum.findViewById(R.id.scenic_detail_asp)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ImageView album = (ImageView) banner.getChildAt(0);
        // Waiting for a bitmap exactly as wide as the ImageView checks that the loaded album image
        // has been fitted to the view's width, not just that some drawable was set.
        server.await(() -> album.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) album.getDrawable()).getBitmap().getWidth() == album.getWidth());

        museum.findViewById(R.id.titlebar_right_btn_2).performClick();
        // No user is logged in for this test, so the collect button sends the user to the login
        // screen instead of collecting.
        assertEquals(LoginActivity.class.getName(), shadowOf(museum).getNextStartedActivity().getComponent().getClassName());
        museum.findViewById(R.id.titlebar_right_btn_1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j9BothListsFromMenu() {
        MainActivity main = startMain();
        main.findViewById(R.id.mine_jingqu).performClick();
        ScenicActivity scenic = open(main, ScenicActivity.class);
        ViewPager pager = scenic.findViewById(R.id.view_pager);

        ListView sites = listOfPage(pager, 0);
        server.await(() -> sites.getCount() == 3);
        assertEquals("Dazhuangke Liao Smelting Site", ((BaseScenicBean) sites.getItemAtPosition(1)).name);
        // The footer showing the load-more-finished text means the list took everything in one
        // page and will ask for no more.
        assertEquals(scenic.getString(R.string.load_more_finish),
                ((TextView) sites.findViewById(R.id.load_more_result)).getText().toString());

        ListView areas = listOfPage(pager, 1);
        server.await(() -> areas.getChildCount() > 1);
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        Intent next = shadowOf(scenic).getNextStartedActivity();
        assertEquals(HumanityScenicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The area's id travels inside the serialized bean, while the kind goes as the string "2"
        // under scenic_type, not as an int.
        assertEquals(6, ((BaseScenicBean) next.getSerializableExtra("scenic_bean")).id);
        assertEquals("2", next.getStringExtra("scenic_type"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void j10ScenicAreaFromListWithComments() {
        ScenicActivity scenic = Robolectric.buildActivity(ScenicActivity.class).setup().get();
        ListView areas = listOfPage((ViewPager) scenic.findViewById(R.id.view_pager), 1);
        server.await(() -> areas.getCount() == 4);
        // The second row, position 1, is clicked here, unlike the first row used in j9.
        areas.performItemClick(areas.getChildAt(1), 1, 0);
        HumanityScenicDetailActivity area = openDetail(scenic, HumanityScenicDetailActivity.class);

        assertEquals("八达岭长城", text(area, R.id.scenic_detail_name));
        assertEquals("地址：北京市延庆区八达岭镇", text(area, R.id.scenic_addr));
        assertEquals("时间：旺季 6:30-19:00 淡季 7:30-18:00", text(area, R.id.scenic_time));
        ViewPager banner = (ViewPager) ((ViewGroup) area.findViewById(R.id.scenic_detail_asp)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ViewPager pager = area.findViewById(R.id.scenic_detail_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 of the detail pager holds the comments; more than one child means rows have
        // arrived beside the list's other views.
        ListView comments = listOfPage(pager, 1);
        server.await(() -> comments.getChildCount() > 1);
        assertEquals("秋天来最好。", text(area, R.id.comment_item_content));
    }

    /** J10, J11 opened with no bean, only a type: the page opens under its own title and asks for its detail. */
    @Test
    public void j10j11PagesOpenWithoutABean() {
        for (Class<? extends Activity> cls : Arrays.asList(HumanityScenicDetailActivity.class, ScenicDetailActivity.class)) {
            // Resetting before each pass stops the first page's "Not found" toast from satisfying
            // the second page's wait.
            ShadowToast.reset();
            // The intent carries only scenic_type and no scenic_bean, which is the case this test
            // checks.
            Activity page = Robolectric.buildActivity(cls, new Intent().putExtra("scenic_type", "2")).setup().get();
            assertEquals("景区详情", text(page, R.id.titlebar_title));
            server.await(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void j11MuseumFromRecommendationListsItsExhibits() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog.showDialog(host, "Yanqing Museum", 6, 5).findViewById(R.id.recommend_dialog_look).performClick();
        ScenicDetailActivity museum = openDetail(host, ScenicDetailActivity.class);
        ViewPager pager = museum.findViewById(R.id.scenic_detail_pager);
        // This page has three tabs; the exhibits sit on page 1.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The user drags the header away: the tab's list then fills the page down to its bottom.
        View layout = museum.findViewById(R.id.scenic_detail_scrollable_layout);
        // Each pass sends a down at y 400, a 20 px move, a move to y 0 and an up, all stamped from
        // the same start time t; the gesture is sent twice.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 380, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // If the pager's bottom, less the layout's scroll, equals the layout's height, the header
        // has scrolled fully out and the pager ends exactly at the visible bottom.
        assertEquals(layout.getHeight(), pager.getBottom() - layout.getScrollY());

        ListView exhibits = (ListView) pager.getChildAt(1).findViewById(R.id.relative_spot_list);
        assertEquals("Bronze Ding", ((TextView) exhibits.getChildAt(0).findViewById(R.id.spot_item_name)).getText().toString());
        exhibits.performItemClick(exhibits.getChildAt(0), 0, 0);
        // Clicking the first exhibit row opens its exhibit page, whose detail is again waited on
        // by name.
        ExhibitDetailActivity exhibit = openDetail(museum, ExhibitDetailActivity.class);
        assertEquals("Bronze Ding", text(exhibit, R.id.scenic_detail_name));
        assertEquals("Hall: Yanqing Museum", text(exhibit, R.id.scenic_addr));
    }

    @Test
    public void j12ExhibitListsItsProducts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog.showDialog(host, "Painted Pottery Jar", 1102, 6).findViewById(R.id.recommend_dialog_look).performClick();
        ExhibitDetailActivity exhibit = openDetail(host, ExhibitDetailActivity.class);
        assertEquals("About: A Neolithic painted jar.", text(exhibit, R.id.scenic_desc));
        ViewPager pager = exhibit.findViewById(R.id.scenic_detail_pager);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Idling after the page change lets the products tab build its list before its first row
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = (ListView) pager.getChildAt(1).findViewById(R.id.relative_spot_list);
        products.performItemClick(products.getChildAt(0), 0, 0);
        Intent next = shadowOf(exhibit).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), next.getComponent().getClassName());
        BaseScenicBean product = (BaseScenicBean) next.getSerializableExtra("scenic_bean");
        assertEquals("Pottery Pattern Scarf", product.name);
        // A product's bean carries type 7, the same type j13 gives its hand-built product bean.
        assertEquals(7, product.type);
    }

    @Test
    public void j13ProductPageOpensItsModel() {
        // The bean is built by hand with only id, name and type, so the page must fetch the rest
        // of the product itself.
        BaseScenicBean bean = new BaseScenicBean();
        bean.id = 1501;
        bean.name = "Bronze Ding Bookmark";
        bean.type = 7;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpotDetailActivity.startSelf(host, bean);
        SpotDetailActivity product = openDetail(host, SpotDetailActivity.class);
        assertEquals("Bronze Ding", text(product, R.id.scenic_addr));

        product.findViewById(R.id.btn_3d).performClick();
        WebViewActivity model = open(product, WebViewActivity.class);
        // The model opens the server's panorama image URL on this run's port, and the model
        // screen's title is the product's name.
        assertEquals("http://127.0.0.1:" + server.server.port() + "/api/img/pano.png", loadedUrl(model, R.id.webview));
        assertEquals("Bronze Ding Bookmark", text(model, R.id.titlebar_title));
    }

    /** J13: the 3D button of a product whose page did not load does nothing. */
    @Test
    public void j13ModelOfAProductThatDidNotLoadOpensNothing() {
        BaseScenicBean bean = new BaseScenicBean();
        // No product with id 1599 is served, so the page reports "Not found"; open is used instead
        // of openDetail, whose wait on a name would never end.
        bean.id = 1599;
        bean.type = 7;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpotDetailActivity.startSelf(host, bean);
        SpotDetailActivity product = open(host, SpotDetailActivity.class);
        server.await(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
        product.findViewById(R.id.btn_3d).performClick();
        // With no product loaded the 3D button starts no screen at all.
        assertNull(shadowOf(product).getNextStartedActivity());
    }

    @Test
    public void j14SpotOnMapHandsOffToNavigation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog.showDialog(host, "Hero's Slope", 52, 2).findViewById(R.id.recommend_dialog_look).performClick();
        SpotDetailActivity spot = openDetail(host, SpotDetailActivity.class);
        // Clicking the spot's address is what opens the map screen.
        spot.findViewById(R.id.scenic_addr).performClick();
        MapActivity map = open(spot, MapActivity.class);

        MapView mapView = map.findViewById(R.id.map_view);
        Marker marker = mapView.getMap().getMapScreenMarkers().get(0);
        assertEquals("Hero's Slope", marker.getTitle());
        // The tight 1e-9 delta means the marker must sit at exactly the coordinates the spot's
        // detail gave.
        assertEquals(40.3620, marker.getPosition().latitude, 1e-9);
        assertEquals(116.0180, marker.getPosition().longitude, 1e-9);
        mapView.performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The geo URI repeats the coordinates and puts the place text in q, percent-encoded: %20
        // for each space and %2C for the comma.
        assertEquals("geo:40.3620,116.0180?q=North%20line%2C%20Badaling%20Great%20Wall", navigation.getData().toString());
    }

    @Test
    public void j15PanoramaOfTheMuseum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startSelf takes no id here; the museum page fetches its detail on its own.
        MuseumDetailActivity.startSelf(host);
        MuseumDetailActivity museum = openDetail(host, MuseumDetailActivity.class);
        museum.findViewById(R.id.scenic_introduce_360).performClick();
        WholeSceneActivity panorama = open(museum, WholeSceneActivity.class);
        assertEquals("http://127.0.0.1:" + server.server.port() + "/api/img/pano.png",
                loadedUrl(panorama, R.id.whole_scene_web));
    }

    @Test
    public void j16ExhibitComparesOldAndNewPhotos() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog.showDialog(host, "Great Wall Brick", 1202, 6).findViewById(R.id.recommend_dialog_look).performClick();
        ExhibitDetailActivity exhibit = openDetail(host, ExhibitDetailActivity.class);
        exhibit.findViewById(R.id.scenic_introduce_vs).performClick();
        ContrastActivity contrast = open(exhibit, ContrastActivity.class);
        ImageContrastWidget widget = contrast.findViewById(R.id.contrast_widget);
        // The widget turns visible once both photos have loaded, and by then the loading dialog
        // must be closed.
        server.await(() -> widget.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // dragging the divider 100 px right moves the handle and the split; a relayout keeps both
        int width = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        widget.measure(width, width);
        long t = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 260, 100, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 260, 100, 0));
        assertEquals(100f, widget.getChildAt(2).getTranslationX(), 0f);
        widget.requestLayout();
        widget.measure(width, width);
        assertEquals(260, widget.getLeftImageView().getClipBounds().right);
    }

    @Test
    public void j16NewPhotoFailingSaysNew() {
        String img = "http://127.0.0.1:" + server.server.port() + "/api/img/";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first URL names an image the server lacks, and the toast reports the new photo
        // failing, so the first argument is the new photo.
        ContrastActivity.startSelf(host, img + "missing.png", img + "spot.png");
        open(host, ContrastActivity.class);
        // The loading dialog closing marks the end of loading; only then is the failure toast
        // checked.
        server.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载新图片失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j17TreasureFromMenuOpensItsPage() {
        MainActivity main = startMain();
        main.findViewById(R.id.mine_baobei).performClick();
        TreasureActivity treasures = open(main, TreasureActivity.class);
        GridView grid = treasures.findViewById(R.id.grid_view);
        server.await(() -> grid.getChildCount() > 1);
        // the load-more footer spans the row under the items
        View root = treasures.getWindow().getDecorView();
        // Measuring and laying out the decor view at 480 by 1600 px gives the grid and its footer
        // real sizes to compare.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        // The load-more text view sits two levels inside the footer, so its grandparent is the
        // footer's root view.
        View footer = (View) treasures.findViewById(R.id.load_more_result).getParent().getParent();
        assertEquals(grid.getWidth(), footer.getWidth());
        // The wrapped adapter's count excludes the footer, so count minus one is the last
        // treasure; the footer must start at or below that item's bottom.
        assertTrue(footer.getTop() >= grid.getChildAt(((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() - 1).getBottom());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        WebViewActivity page = open(treasures, WebViewActivity.class);
        // The treasure page is a web page titled with the treasure's name and loading the server's
        // panorama image.
        assertEquals("Shanrong Culture", text(page, R.id.titlebar_title));
        assertEquals("http://127.0.0.1:" + server.server.port() + "/api/img/pano.png", loadedUrl(page, R.id.webview));
    }
}
