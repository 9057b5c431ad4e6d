package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The load-more footer of the treasure grid: a full row under the items, telling the list is
 * complete.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureGridTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void footerSpansRowUnderItems() {
        TreasureActivity activity = Robolectric.buildActivity(TreasureActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        server.await(() -> !grid.getAdapter().isEmpty());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);

        TextView result = (TextView) activity.findViewById(R.id.load_more_result);
        assertTrue(result.isShown());
        assertEquals(activity.getString(R.string.load_more_finish), result.getText().toString());
        View footer = (View) result.getParent();
        View footerCell = (View) footer.getParent();
        assertEquals(grid.getWidth(), footerCell.getWidth());
        int items = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
        assertTrue(footerCell.getTop() >= grid.getChildAt(items - 1).getBottom());
    }
}
