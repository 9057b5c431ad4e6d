package cc.solvabex.yqmuseum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.ActivityDateBean;
import cc.solvabex.yqmuseum.dialog.ActivityApplySuccessDialog;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.UserApi;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.view.SelectCountWidget;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J21: logged in, the first listed event's apply button opens the form; a free date and a count
 * are chosen and submitted, the success dialog shows and the server counts the enrolment.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityApplyActTest {

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void logout() {
        UserInfoManager.onUserLogout();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void loggedInUserEnrolsOnAFreeDate() {
        final UserBean[] user = new UserBean[1];
        UserApi.thirdLogin("2", "j21-open-id", "j21", null, new ResponseHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                user[0] = data;
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                fail(msg);
            }
        });
        server.await(() -> user[0] != null);
        UserInfoManager.onUserLogin(user[0]);

        ActivityAct list = Robolectric.buildActivity(ActivityAct.class).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        server.await(() -> listView.getChildCount() > 0 && listView.getCount() > listView.getFooterViewsCount());
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        ActivityDetailAct detail = open(list, ActivityDetailAct.class);
        int id = detail.getIntent().getIntExtra("activity_id", -1);
        View applyBtn = detail.findViewById(R.id.activity_detail_apply);
        server.await(() -> applyBtn.getVisibility() == View.VISIBLE);
        applyBtn.performClick();

        ActivityApplyAct apply = open(detail, ActivityApplyAct.class);
        GridView dates = apply.findViewById(R.id.activity_apply_dates);
        server.await(() -> dates.getChildCount() > 0);
        int free = 0;
        while (!dates.getAdapter().isEnabled(free)) free++;
        ActivityDateBean chosen = (ActivityDateBean) dates.getItemAtPosition(free);
        dates.performItemClick(dates.getChildAt(free), free, free);
        SelectCountWidget countWidget = apply.findViewById(R.id.activity_apply_count);
        View plus = countWidget.getChildAt(2);
        if (plus.isEnabled()) plus.performClick();
        int count = countWidget.getCount();
        apply.findViewById(R.id.activity_apply_submit).performClick();
        server.await(() -> ShadowDialog.getLatestDialog() instanceof ActivityApplySuccessDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        final ActivityDateBean[] after = new ActivityDateBean[1];
        ActivityApi.activityDate(id, new ResponseHandler<List<ActivityDateBean>>() {
            @Override
            public void onSuccess(List<ActivityDateBean> data) {
                for (ActivityDateBean d : data) if (d.date.equals(chosen.date)) after[0] = d;
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                fail(msg);
            }
        });
        server.await(() -> after[0] != null);
        assertEquals(1, after[0].isEnroll);
        assertEquals(chosen.enrollNum + count, after[0].enrollNum);
    }
}
