package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dialog.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The title bar's right button 1 (share) reaches the screen's onClick.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void shareButtonOpensShareDialog() {
        BaseScenicBean bean = new BaseScenicBean();
        bean.id = 2;
        bean.name = "八达岭长城";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScenicDetailActivity.startSelf(host, bean, "1");
        final ScenicDetailActivity activity = Robolectric.buildActivity(ScenicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.scenic_detail_name);
        server.await(() -> name.getText().length() > 0);

        activity.findViewById(R.id.titlebar_right_btn_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
    }
}
