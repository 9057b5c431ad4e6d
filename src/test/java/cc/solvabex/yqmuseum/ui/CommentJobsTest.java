/*
 * Checks the comments tab on a scenic-area page and on a spot page. It covers loading ten comments
 * per page, loading more, putting a new post at the top, refusing empty or logged-out posts, and
 * how a drag is split between the header and the list. postEleven seeds comments straight through
 * CommonApi, one more than a page. The pages open by replaying the intent their startSelf fired
 * from a plain host activity. rows leaves the load-more footer out of the count. Each test logs
 * out at the end.
 */
package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.CommentBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J26: the comments tab of a scenic-area page (Badaling Great Wall, scenic area 7, type 5) and of
 * a spot page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void logout() {
        UserInfoManager.onUserLogout();
    }


    /** Opens the page as a search result does, waits for it and shows its comments tab. */
    private ScenicDetailActivity openCommentsTab() {
        BaseScenicBean bean = new BaseScenicBean();
        bean.id = 7;
        bean.type = 5;
        bean.name = "Badaling Great Wall";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScenicDetailActivity.startSelf(host, bean, "2");
        ScenicDetailActivity page = Robolectric.buildActivity(ScenicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // fragments stays null until the page has built its tabs, so tab 2 can only be chosen
        // after that.
        server.await(() -> page.fragments != null);
        // Index 2 of the pager is the comments tab of a scenic-area page.
        page.viewPager.setCurrentItem(2);
        return page;
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Posts eleven comments on the target through the server, logged in as "commenter". */
    private void postEleven(int targetId, int type) {
        server.login("commenter", null);
        // Eleven is one page of ten plus one, so load-more has exactly one row to add. left counts
        // the answers still due.
        final int[] left = {11};
        for (int i = 1; i <= 11; i++) {
            CommonApi.comment(targetId, type, "comment " + i, new ResponseHandler<Void>() {
                @Override
                public void onSuccess(Void data) {
                    left[0]--;
                }

                @Override
                public void onFailure(int statusCode, int errorCode, String msg) {
                    fail(msg);
                }
            });
        }
        server.await(() -> left[0] == 0);
    }

    /** A vertical drag on the view, from one height to another. */
    private static void drag(View view, int fromY, int toY) {
        // Every event shares the start time t and is 10 ms after the one before, all at x = 100:
        // down, a short move, a move to the end height, then up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // signum gives +1 or -1 in the drag's direction, so a drag from 400 to 0 first moves to
        // 380.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + Integer.signum(toY - fromY) * 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the work the gesture posted to the main looper, such as scrolling, before the
        // caller reads positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsLoadOnTheirTabPageMoreAndAPostShowsAtTheTop() {
        postEleven(7, 5);

        ScenicDetailActivity page = openCommentsTab();
        ListView list = page.fragments[2].getView().findViewById(R.id.list_view);
        server.await(() -> rows(list) == 10);
        // The last position of the header/footer adapter is the footer that holds the load-more
        // button.
        View more = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        more.findViewById(R.id.load_more_result).performClick();
        server.await(() -> rows(list) == 11);

        EditText edit = page.findViewById(R.id.comment_edit);
        // The assertions below show the surrounding spaces are trimmed before posting and the edit
        // box is cleared afterwards.
        edit.setText("  Great view  ");
        page.findViewById(R.id.comment_btn).performClick();
        // The new comment brings the count from 11 to 12, and it appears at position 0, not at the
        // end.
        server.await(() -> rows(list) == 12);
        assertEquals(page.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Great view", ((CommentBean) list.getItemAtPosition(0)).content);
        assertEquals("", edit.getText().toString());
    }

    /** On a spot page's comments tab (Hero's Slope, spot 52, type 2) a drag down scrolls the list back before the header. */
    @Test
    public void spotCommentsScrollBackBeforeTheHeader() {
        postEleven(52, 2);
        BaseScenicBean bean = new BaseScenicBean();
        bean.id = 52;
        bean.type = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpotDetailActivity.startSelf(host, bean);
        SpotDetailActivity page = Robolectric.buildActivity(SpotDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // On a spot page, the comments tab is index 1.
        page.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager settles on the tab
        ListView list = page.fragments[1].getView().findViewById(R.id.list_view);
        server.await(() -> rows(list) == 10);

        View layout = page.findViewById(R.id.scenic_detail_scrollable_layout);
        drag(layout, 400, 0); // the header scrolls away
        // Moving the list to row 5 leaves it able to scroll up, which canScrollVertically(-1)
        // confirms.
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.canScrollVertically(-1));
        int headerAway = layout.getScrollY();
        // A downward drag while the list can still scroll up goes to the list. The layout's scroll
        // stays where the header was pushed away.
        drag(layout, 100, 300);
        assertEquals(headerAway, layout.getScrollY());
    }

    @Test
    public void postingNeedsLoginAndRefusesAnEmptyComment() {
        ScenicDetailActivity page = openCommentsTab();
        EditText edit = page.findViewById(R.id.comment_edit);
        edit.setText("Great view");
        page.findViewById(R.id.comment_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        server.login("commenter", null);
        // Text of only spaces counts as empty after trimming: a toast appears and nothing reaches
        // the server.
        edit.setText("   ");
        page.findViewById(R.id.comment_btn).performClick();
        assertEquals(page.getString(R.string.comment_err_empty), ShadowToast.getTextOfLatestToast());
        // The wildcard array holds the server's answer and stays null until onSuccess runs, which
        // the wait below relies on.
        final PagerBean<?>[] comments = new PagerBean<?>[1];
        CommonApi.commentList(7, 5, 1, new ResponseHandler<PagerBean<CommentBean>>() {
            @Override
            public void onSuccess(PagerBean<CommentBean> data) {
                comments[0] = data;
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                fail(msg);
            }
        });
        server.await(() -> comments[0] != null);
        // totalRow of 0 shows that neither the logged-out post nor the blank post was stored.
        assertEquals(0, comments[0].totalRow);
    }
}
