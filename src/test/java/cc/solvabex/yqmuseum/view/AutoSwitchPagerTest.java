/*
 * Builds an AutoSwitchPager in a bare Activity with two indicator drawables and feeds it albums
 * through BannerController. After pages are changed and the album list is set again, it checks
 * which dot holds the focus drawable. It also shrinks the list below the current page. It then
 * advances the main looper by one switch interval and checks that the pager wraps to the first
 * page.
 */
package cc.solvabex.yqmuseum.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cc.solvabex.yqmuseum.bean.AlbumBean;
import cc.solvabex.yqmuseum.ui.controller.BannerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The detail pages' banner: its dots follow the current page when the album list is set again. */
@RunWith(RobolectricTestRunner.class)
public class AutoSwitchPagerTest {

    private static List<AlbumBean> albums(int n) {
        List<AlbumBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new AlbumBean());
        }
        return list;
    }

    /** The index of the one dot drawn with the focus drawable. */
    private static int focusedDot(AutoSwitchPager pager, Drawable focus) {
        // Depends on the pager's layout: its second child is a group whose first child holds one
        // view per dot. If that layout changes, these casts fail.
        ViewGroup dots = (ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        int focused = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Compares by identity, so the very drawable passed to setIndicatorDrawable must be
            // set as the background, not a copy.
            if (dots.getChildAt(i).getBackground() == focus) {
                // Fails if a second dot also holds the focus drawable, so at most one dot may be
                // focused.
                assertEquals(-1, focused);
                focused = i;
            }
        }
        // Gives -1 when no dot is focused.
        return focused;
    }

    @Test
    public void dotsFollowThePageWhenTheAlbumsAreSetAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSwitchPager pager = new AutoSwitchPager(host);
        Drawable focus = new ColorDrawable(0xffffffff);
        pager.setIndicatorDrawable(new ColorDrawable(0xff888888), focus);
        BannerController banner = new BannerController(host, pager);
        host.setContentView(pager);

        banner.setAlbumList(albums(3));
        // Gives the pager a 320 by 320 px size and layout before its current item is changed.
        int spec = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        pager.measure(spec, spec);
        pager.layout(0, 0, 320, 320);
        pager.getViewPager().setCurrentItem(2, false);
        banner.setAlbumList(albums(3));
        assertEquals(2, focusedDot(pager, focus));
        pager.getViewPager().setCurrentItem(1, false);
        assertEquals(1, focusedDot(pager, focus));

        // fewer albums than the current page: the next tick wraps to the first page
        banner.setAlbumList(albums(4));
        pager.getViewPager().setCurrentItem(3, false);
        banner.setAlbumList(albums(2));
        // With 4 albums on page 3, shrinking the list to 2 leaves 2 dots, and the focus must sit
        // on the last one, index 1.
        assertEquals(1, focusedDot(pager, focus));
        // Advancing the clock by exactly one switch interval lets one automatic switch run, which
        // goes from the last page back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pager.getSwitchInterval()));
        assertEquals(0, pager.getViewPager().getCurrentItem());
        assertEquals(0, focusedDot(pager, focus));
    }
}
