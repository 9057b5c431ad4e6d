/*
 * Tests the event screens on Robolectric against the ServerRule server. It covers the list reached
 * from the main menu, an event's detail with collect and share, an organizer's month timeline,
 * applying for a date with a count, and the user's own applications. Screens are reached by
 * clicking, and ServerRule.open builds the activity that the previous one started. Setup and
 * read-back on the server go through ActivityApi with a Got handler, and await blocks until that
 * handler has its answer. main() keeps the MainActivity controller so logout can destroy it.
 */
package cc.solvabex.yqmuseum.ui;

import static cc.solvabex.yqmuseum.ServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.ActivityDateBean;
import cc.solvabex.yqmuseum.bean.ApplyBean;
import cc.solvabex.yqmuseum.dialog.ActivityApplySuccessDialog;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;
import cc.solvabex.yqmuseum.view.SelectCountWidget;

import com.lime.umeng.ShareUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J18-J22: the event list, an event's detail, an organizer's timeline, applying and my
 * applications. The app runs in English here, so the server answers with its English events
 * (13 takes no sign-ups; 15 is over, and the data's user "visitor-1" went to it).
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Stays null in tests that never open the main screen, which logout checks for.
     */
    private ActivityController<MainActivity> main;

    @After
    public void logout() {
        UserInfoManager.onUserLogout();
        // the main screen stays registered on the EventBus until it is destroyed
        if (main != null) main.destroy();
    }

    private MainActivity main() {
        // The controller is stored, not just the activity, so logout can take the screen through
        // destroy.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Keeps the answer of one request; an error fails the test. */
    private abstract static class Got<T> extends ResponseHandler<T> {
        /**
         * Written by onSuccess on the main looper. done, not data, marks the answer, because a
         * Void request's data is null.
         */
        T data;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            fail(msg);
        }
    }

    /**
     * A failed request has already failed the test through fail, so await only ever returns a
     * success's data.
     */
    private <T> T await(Got<T> got) {
        server.await(() -> got.done);
        return got.data;
    }

    private ActivityDetailAct detail(int id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty third argument is what startSelf gets. The detail is then opened from the
        // intent the host fired.
        ActivityDetailAct.startSelf(host, id, "");
        ActivityDetailAct detail = open(host, ActivityDetailAct.class);
        TextView title = detail.findViewById(R.id.activity_detail_title);
        server.await(() -> title.length() > 0);
        return detail;
    }

    private ListView loaded(Activity act) {
        ListView list = act.findViewById(R.id.list_view);
        // Waits until the list has laid out at least one row view and holds more items than its
        // footers.
        server.await(() -> list.getChildCount() > 0 && list.getCount() > list.getFooterViewsCount());
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void menuListsEventsAndOneOpensItsDetail() {
        main().findViewById(R.id.mine_huodong).performClick();
        ActivityAct act = open(main.get(), ActivityAct.class);
        ListView list = loaded(act);
        // The English data has five events in the list, not counting footers.
        assertEquals(5, list.getCount() - list.getFooterViewsCount());
        View row = list.getChildAt(0);
        ActivityBean first = (ActivityBean) list.getItemAtPosition(0);
        assertEquals("Ice and Snow Festival", text(row, R.id.activity_item_title));
        // The time row joins the bean's start and end dates with a single dash after the "Time: "
        // prefix.
        assertEquals("Time: " + first.startDate + "-" + first.endDate, text(row, R.id.activity_item_start_time));
        ImageView img = row.findViewById(R.id.activity_item_img);
        // The placeholder resource is swapped once the picture loads, so waiting for the change
        // waits for the image.
        server.await(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.image_placeholder);

        list.performItemClick(row, 0, 0);
        ActivityDetailAct detail = open(act, ActivityDetailAct.class);
        // The clicked row's id travels to the detail as the int extra activity_id.
        assertEquals(first.id, detail.getIntent().getIntExtra("activity_id", -1));
    }

    @Test
    public void detailShowsTheEventAndItsTitleButtonsWork() {
        // Logging in first makes the collect button collect instead of opening the login screen.
        server.login("j19", null);
        ActivityDetailAct detail = detail(14);
        View d = detail.getWindow().getDecorView();
        assertEquals("Ice and Snow Festival", text(d, R.id.activity_detail_title));
        // 21 characters of digits and dashes fit two ten-character dates in yyyy-MM-dd form joined
        // by one dash.
        assertTrue(text(d, R.id.activity_detail_start_time).matches("Time: [-0-9]{21}"));
        assertEquals("Address: Longqing Gorge", text(d, R.id.activity_detail_addr));
        assertEquals("Organizer: Yanqing Cultural Centre", text(d, R.id.activity_detail_organizer));
        WebView web = detail.findViewById(R.id.activity_detail_web);
        // The description reaches the web view as HTML data through loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ice lanterns"));
        AutoSwitchPager album = detail.findViewById(R.id.activity_detail_asp);
        assertEquals(1, album.getViewPager().getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_detail_apply).getVisibility());

        // The second title-bar button collects the event. The first, below, opens ShareDialog.
        detail.findViewById(R.id.titlebar_right_btn_2).performClick();
        server.await(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.titlebar_right_btn_1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.share_dialog_qq).performClick();
        // Choosing QQ shares the URL CommonApi builds for target 14 with type 3, the type the
        // collections tab uses for events.
        assertEquals(CommonApi.getShareUrl(14, 3), ShareUtils.getLastShare().url);

        // 13 takes no sign-ups: no apply button
        assertEquals(View.GONE, detail(13).findViewById(R.id.activity_detail_apply).getVisibility());
    }

    @Test
    public void organizerShowsItsEventsByMonth() {
        // No login is needed to open an organizer's timeline from the detail.
        ActivityDetailAct detail = detail(14);
        detail.findViewById(R.id.activity_detail_organizer).performClick();
        ActivityTimelineAct timeline = open(detail, ActivityTimelineAct.class);
        ListView list = loaded(timeline);
        // 14 in its own month, then 15 and 13 in the same earlier month
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        assertEquals("Ice and Snow Festival", text(list.getChildAt(0), R.id.activity_timeline_item_name));
        // the first row takes its own layout (TYPE_FIRST), a later month the month layout
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // The first row and the first row of a new month both show a month label.
        assertFalse(text(list.getChildAt(0), R.id.activity_timeline_item_month).isEmpty());
        assertFalse(text(list.getChildAt(1), R.id.activity_timeline_item_month).isEmpty());
        // The third row shares the second row's month, so its layout has no month view at all.
        assertNull(list.getChildAt(2).findViewById(R.id.activity_timeline_item_month));

        // The third row is event 13, which the click opens.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(13, open(timeline, ActivityDetailAct.class).getIntent().getIntExtra("activity_id", -1));
    }

    @Test
    public void loggedInUserEnrolsOnAFreeDate() {
        server.login("j21", null);
        ActivityAct list = Robolectric.buildActivity(ActivityAct.class).setup().get();
        ListView listView = loaded(list);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        ActivityDetailAct detail = open(list, ActivityDetailAct.class);
        int id = detail.getIntent().getIntExtra("activity_id", -1);
        View applyBtn = detail.findViewById(R.id.activity_detail_apply);
        // The apply button is shown only once the detail has loaded and the event takes sign-ups.
        server.await(() -> applyBtn.getVisibility() == View.VISIBLE);
        applyBtn.performClick();

        ActivityApplyAct apply = open(detail, ActivityApplyAct.class);
        GridView dates = apply.findViewById(R.id.activity_apply_dates);
        server.await(() -> dates.getChildCount() > 0);
        // Skips dates the adapter disables until the first free one. The loop relies on the event
        // having at least one.
        int free = 0;
        while (!dates.getAdapter().isEnabled(free)) free++;
        // The bean is kept from before enrolling, so its enrollNum is the count before this
        // application.
        ActivityDateBean chosen = (ActivityDateBean) dates.getItemAtPosition(free);
        dates.performItemClick(dates.getChildAt(free), free, free);
        SelectCountWidget countWidget = apply.findViewById(R.id.activity_apply_count);
        // One click on child 2 of the count widget takes the count to 2.
        countWidget.getChildAt(2).performClick();
        assertEquals(2, countWidget.getCount());
        apply.findViewById(R.id.activity_apply_submit).performClick();
        server.await(() -> ShadowDialog.getLatestDialog() instanceof ActivityApplySuccessDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog's message names the chosen date, and its OK button finishes the apply
        // screen.
        assertTrue(text(done.getWindow().getDecorView(), R.id.msg).contains(chosen.date));
        done.findViewById(R.id.btn_ok).performClick();
        assertTrue(apply.isFinishing());

        // The empty braces make an anonymous subclass, because Got is abstract.
        Got<List<ActivityDateBean>> after = new Got<List<ActivityDateBean>>() {};
        ActivityApi.activityDate(id, after);
        // Reads the dates again from the server. The chosen date is now marked as enrolled and its
        // count has risen by the 2 places applied for.
        for (ActivityDateBean d : await(after)) {
            if (d.date.equals(chosen.date)) {
                assertEquals(1, d.isEnroll);
                assertEquals(chosen.enrollNum + 2, d.enrollNum);
            }
        }
    }

    @Test
    public void countStopsAtThePlacesLeftAndAFullDateCannotBeChosen() {
        // Both requests are in flight at once. Each await below waits only for its own handler.
        Got<ActivityBean> event = new Got<ActivityBean>() {};
        ActivityApi.activityDetail(12, event);
        Got<List<ActivityDateBean>> dates = new Got<List<ActivityDateBean>>() {};
        ActivityApi.activityDate(12, dates);
        List<ActivityDateBean> list = await(dates);
        // another user takes all but one place of the first date and every place of the second
        server.login("group", null);
        Got<Void> most = new Got<Void>() {};
        // number is the places per date. The first date gets number - 1 places, leaving 1, and the
        // second gets all of them, leaving none.
        ActivityApi.enroll(12, list.get(0).date, await(event).number - 1, most);
        Got<Void> all = new Got<Void>() {};
        // event.data is read directly because await(event) has already returned above.
        ActivityApi.enroll(12, list.get(1).date, event.data.number, all);
        await(most);
        await(all);
        // The screens run as another user, so the group's places count as taken.
        server.login("j21", null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityApplyAct.startSelf(host, event.data);
        ActivityApplyAct apply = open(host, ActivityApplyAct.class);
        GridView grid = apply.findViewById(R.id.activity_apply_dates);
        // Waits until at least two date cells exist before looking at the second one.
        server.await(() -> grid.getChildCount() > 1);
        // The second date has no places left, so the adapter disables it.
        assertFalse(grid.getAdapter().isEnabled(1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SelectCountWidget count = apply.findViewById(R.id.activity_apply_count);
        // With one place left, the count starts at 1 and the plus child is disabled, so it cannot
        // go higher.
        assertEquals(1, count.getCount());
        assertFalse(count.getChildAt(2).isEnabled());
    }

    @Test
    public void loggedOutApplyAsksToLogInFirst() {
        ActivityDetailAct detail = detail(14);
        detail.findViewById(R.id.activity_detail_apply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myApplicationsShowTheNewOneAndThePastOne() {
        // visitor-1 already went to the past event 15 in the data. An application for event 14 is
        // added here.
        server.login("visitor-1", null);
        Got<List<ActivityDateBean>> dates = new Got<List<ActivityDateBean>>() {};
        ActivityApi.activityDate(14, dates);
        Got<Void> enrolled = new Got<Void>() {};
        // Applies for one place on event 14's first date and waits for the server to take it.
        ActivityApi.enroll(14, await(dates).get(0).date, 1, enrolled);
        await(enrolled);

        main().findViewById(R.id.mine_baoming).performClick();
        MyApplyAct my = open(main.get(), MyApplyAct.class);
        ListView list = loaded(my);
        // The new application is listed first as Registered, and the past one second as Outdate.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals("Ice and Snow Festival", text(list.getChildAt(0), R.id.my_apply_item_name));
        assertEquals("Registered", text(list.getChildAt(0), R.id.my_apply_item_status));
        assertEquals("Mid-Autumn Folk Fair", text(list.getChildAt(1), R.id.my_apply_item_name));
        assertEquals("Outdate", text(list.getChildAt(1), R.id.my_apply_item_status));

        // The clicked row's ApplyBean gives the activity_id that the detail page receives.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(((ApplyBean) list.getItemAtPosition(1)).activityId,
                open(my, ActivityDetailAct.class).getIntent().getIntExtra("activity_id", -1));
    }
}
