/*
 * Checks collecting and uncollecting a scenic area from its page, and the tabs of the user's
 * collections, on Robolectric against the ServerRule server. The helpers call the server directly
 * through CommonApi. collected reads back the ids of a type, and collectElsewhere collects ids as
 * another device would; each blocks in server.await until its callbacks have run. openScenicArea
 * starts the detail page from a plain host activity and waits for its name to load. icon tells the
 * collect button's states apart by the resource its left drawable came from. Each test logs out at
 * the end.
 */
package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.fragment.CollectFragment;
import cc.solvabex.yqmuseum.user.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * J24 collect/uncollect on a scenic-area page, J25 my collections from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void logout() {
        UserInfoManager.onUserLogout();
    }


    /** Target ids the server holds as collected under the type, sorted. */
    private List<Integer> collected(int type) {
        // Only page 1 of the server's list is requested, which is enough for the one or two items
        // these tests collect.
        final List<Integer> ids = new ArrayList<>();
        final boolean[] done = new boolean[1];
        CommonApi.collectList(type, 1, new ResponseHandler<PagerBean<BaseScenicBean>>() {
            @Override
            public void onSuccess(PagerBean<BaseScenicBean> data) {
                for (BaseScenicBean b : data.list) ids.add(b.target_id);
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                fail(msg);
            }
        });
        server.await(() -> done[0]);
        // A TreeSet sorts the ids and drops repeats, so the server's order does not matter: [9, 1,
        // 9] becomes [1, 9].
        return new ArrayList<>(new TreeSet<>(ids));
    }

    /** Collects through the server as another device of the same user would. */
    private void collectElsewhere(int[] typeAndIds) {
        // Index 0 of typeAndIds holds the type and the rest hold target ids. left starts at the
        // number of ids, so {5, 7} sends one request and waits for one answer.
        final int[] left = {typeAndIds.length - 1};
        for (int i = 1; i < typeAndIds.length; i++) {
            // CommonApi.collect takes the target id first and the type second. All requests go out
            // before the wait, so they may finish in any order.
            CommonApi.collect(typeAndIds[i], typeAndIds[0], new ResponseHandler<Void>() {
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

    /** Badaling Great Wall (scenic area 7, type 5) as a search result opens it. */
    private ScenicDetailActivity openScenicArea() {
        BaseScenicBean bean = new BaseScenicBean();
        bean.id = 7;
        bean.type = 5;
        bean.name = "Badaling Great Wall";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument becomes the page's scenic_type extra, which the collections test
        // expects to be "2" for type 5.
        ScenicDetailActivity.startSelf(host, bean, "2");
        // Replays the intent startSelf fired into a new ScenicDetailActivity, so the page gets the
        // same extras a real launch would.
        ScenicDetailActivity page = Robolectric.buildActivity(ScenicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.scenic_detail_name);
        // The name is filled from the server's answer, so a non-empty name means the detail has
        // loaded.
        server.await(() -> name.getText().length() > 0);
        return page;
    }

    private static int icon(TextView button) {
        // Index 0 of the compound drawables is the left one. Its source resource id is
        // ic_collect_checked or ic_collect_normal.
        return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void collectNeedsLoginThenCollectsAndUncollects() {
        ScenicDetailActivity page = openScenicArea();
        TextView collect = page.getRightBtn2();
        collect.performClick();
        // When logged out, the click opens LoginActivity instead of collecting.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        server.login("collector", null);
        collect.performClick();
        // After logging in, the click collects: the icon turns checked and the server holds id 7
        // under type 5.
        server.await(() -> icon(collect) == R.mipmap.ic_collect_checked);
        assertEquals(Arrays.asList(7), collected(5));

        // A click on the checked button uncollects, and the server's list for type 5 becomes
        // empty.
        collect.performClick();
        server.await(() -> icon(collect) == R.mipmap.ic_collect_normal);
        assertEquals(Arrays.asList(), collected(5));
    }

    @Test
    public void collectingWhatIsAlreadyCollectedCountsAsCollected() {
        server.login("collector", null);
        ScenicDetailActivity page = openScenicArea();
        TextView collect = page.getRightBtn2();
        assertEquals(R.mipmap.ic_collect_normal, icon(collect));
        // The target is collected on the server while the page still shows the normal icon.
        collectElsewhere(new int[]{5, 7});

        // Collecting it again from the page still ends with the checked icon and the success
        // toast, and the server keeps a single entry.
        collect.performClick();
        server.await(() -> icon(collect) == R.mipmap.ic_collect_checked);
        assertEquals(page.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(7), collected(5));
    }

    @Test
    public void myCollectionsListEachTabLoadMoreAndOpenItems() {
        server.login("collector", null);
        // tabs in CollectActivity's order: spots (12, more than a page), products, heritage sites, scenic areas, events
        int[][] tabs = {{2, 11, 12, 13, 14, 15, 16, 51, 52, 53, 54, 55, 56}, {7, 1501}, {1, 9}, {5, 7}, {3, 11}};
        // Every tab's collections are set up on the server before the collections screen opens.
        for (int[] tab : tabs) collectElsewhere(tab);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_favorite).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
        CollectActivity act = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
        ViewPager pager = act.findViewById(R.id.view_pager);

        // Indexed by type: types 1 and 5 open ScenicDetailActivity, 2 and 7 SpotDetailActivity,
        // and 3 ActivityDetailAct. The null slots are types no tab here uses.
        String[] pageOfType = {null, "ScenicDetailActivity", "SpotDetailActivity", "ActivityDetailAct",
                null, "ScenicDetailActivity", null, "SpotDetailActivity"};
        for (int i = 0; i < tabs.length; i++) {
            int type = tabs[i][0];
            pager.setCurrentItem(i);
            ListView list = listOfTab(act, type);
            // A first page shows at most 10 rows. The spots tab has 12 ids, so it shows 10; the
            // products tab shows its 1.
            int firstPage = Math.min(tabs[i].length - 1, 10);
            server.await(() -> rows(list) == firstPage);
            if (type == 2) {
                // The adapter counts the load-more footer, so position getCount() - 1 is that
                // footer. Its button loads the last 2 spots.
                View more = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
                more.findViewById(R.id.load_more_result).performClick();
                server.await(() -> rows(list) == tabs[0].length - 1);
            }
            List<Integer> shown = new ArrayList<>();
            for (int j = 0; j < rows(list); j++) {
                BaseScenicBean item = (BaseScenicBean) list.getItemAtPosition(j);
                assertEquals(type, item.type);
                shown.add(item.target_id);
            }
            List<Integer> ids = new ArrayList<>();
            for (int j = 1; j < tabs[i].length; j++) ids.add(tabs[i][j]);
            // The ids in each tab row are written in ascending order, so they match the sorted set
            // of what is shown.
            assertEquals(ids, new ArrayList<>(new TreeSet<>(shown)));

            int target = shown.get(0);
            list.performItemClick(null, 0, 0);
            Intent page = shadowOf(act).getNextStartedActivity();
            assertEquals("cc.solvabex.yqmuseum.ui." + pageOfType[type], page.getComponent().getClassName());
            // An event page gets only its int activity_id. The other pages get the whole bean,
            // whose id and type must match the row.
            if (type == 3) {
                assertEquals(target, page.getIntExtra("activity_id", -1));
            } else {
                BaseScenicBean sent = (BaseScenicBean) page.getSerializableExtra("scenic_bean");
                assertEquals(target, sent.id);
                assertEquals(type, sent.type);
            }
            // The scenic_type extra is "1" for type 1 and "2" for type 5.
            if (type == 1 || type == 5) {
                assertEquals(type == 1 ? "1" : "2", page.getStringExtra("scenic_type"));
            }
        }
    }

    /** J25: a collected exhibit (type 6) is listed under spots and opens its exhibit page. */
    @Test
    public void collectedExhibitIsListedUnderSpots() {
        server.login("collector", null);
        // A type 6 exhibit has no tab of its own, so the test looks for it under the spots tab,
        // type 2.
        collectElsewhere(new int[]{6, 1101});
        CollectActivity act = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = listOfTab(act, 2);
        server.await(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        ExhibitDetailActivity page = Robolectric.buildActivity(ExhibitDetailActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.scenic_detail_name);
        server.await(() -> name.getText().length() > 0);
        assertEquals("Bronze Ding", name.getText().toString());
    }

    private static int rows(ListView list) {
        // getCount includes footer views such as load-more, so they are subtracted to count data
        // rows only.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static ListView listOfTab(Activity act, int type) {
        for (Fragment f : act.getFragmentManager().getFragments()) {
            // Tabs are told apart by the type in each CollectFragment's arguments, not by their
            // position in the pager.
            if (f instanceof CollectFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        // A missing tab fails the test with the type named.
        throw new AssertionError("no tab of type " + type);
    }
}
