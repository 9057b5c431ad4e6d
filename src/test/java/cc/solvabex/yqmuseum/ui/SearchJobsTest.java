/*
 * Drives the search flow from the main screen, checking results through the SearchActivity
 * instance instead of a server reply. Clicking the search button must start SearchActivity, which
 * is then built from that same intent. A keyword sent with the keyboard's search action fills the
 * list, and every row is clicked in turn to check the page it starts. The later steps reuse the
 * same activity, field and list, so their order matters. The "xyz" step can only see the list
 * empty because the first search filled it.
 */
package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * J23: search from the main screen; each kind of result opens its own page, no match toasts, an
 * empty field closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void keywordListsEveryKindAndEachOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent passes on whatever extras MainActivity
        // put into it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.edit_input);
        ListView list = search.findViewById(R.id.listview);

        // the app runs in English here (device locale); "ng" names places, spots, exhibits, products, events
        input.setText("ng");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(() -> list.getCount() > 0);
        // Indexed by bean.type, so a result of type 0 or 4 would give a name ending in "null" and
        // fail. Type 6 gives ExhibitDetailActivity, while types 1 and 5 both give
        // ScenicDetailActivity and are told apart by scenic_type.
        String[] pageOfType = {null, "ScenicDetailActivity", "SpotDetailActivity", "ActivityDetailAct",
                null, "ScenicDetailActivity", "ExhibitDetailActivity", "SpotDetailActivity"};
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            BaseScenicBean bean = (BaseScenicBean) list.getItemAtPosition(i);
            assertTrue(bean.name, bean.name.toLowerCase().contains("ng"));
            // No row view is passed; position and id are both i.
            list.performItemClick(null, i, i);
            Intent page = shadowOf(search).getNextStartedActivity();
            assertEquals(bean.name, "cc.solvabex.yqmuseum.ui." + pageOfType[bean.type], page.getComponent().getClassName());
            // Events (type 3) carry only an int id, while every other type carries the whole bean
            // as a serializable extra.
            if (bean.type == 3) {
                assertEquals(bean.id, page.getIntExtra("activity_id", -1));
            } else {
                assertEquals(bean.id, ((BaseScenicBean) page.getSerializableExtra("scenic_bean")).id);
            }
            if (bean.type == 1 || bean.type == 5) {
                assertEquals(bean.type == 1 ? "1" : "2", page.getStringExtra("scenic_type"));
            }
            types.add(bean.type);
        }
        // Compared as a set, so each of the six types must appear at least once and no other type
        // may appear.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 5, 6, 7)), types);

        input.setText("xyz");
        // The same button searches when the field has text and closes the screen when it is empty,
        // as the last step checks.
        search.findViewById(R.id.btn_ok_cancel).performClick();
        server.await(() -> list.getCount() == 0);
        assertEquals("没有搜索到数据", ShadowToast.getTextOfLatestToast());

        input.setText("");
        search.findViewById(R.id.btn_ok_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
