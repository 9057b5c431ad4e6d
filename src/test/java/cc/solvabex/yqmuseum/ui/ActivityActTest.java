package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.ActivityBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the event list shows the server's events, and a row opens that event's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityActTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listsTheServersEventsAndOpensOne() {
        ActivityAct act = Robolectric.buildActivity(ActivityAct.class).setup().get();
        ListView list = act.findViewById(R.id.list_view);
        server.await(() -> list.getCount() > list.getFooterViewsCount() && list.getChildCount() > 0);

        ActivityBean first = (ActivityBean) list.getItemAtPosition(0);
        TextView title = list.getChildAt(0).findViewById(R.id.activity_item_title);
        assertFalse(TextUtils.isEmpty(first.title));
        assertEquals(first.title, title.getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals(first.id, next.getIntExtra("activity_id", -1));
    }
}
