/*
 * The sign-up form of one activity, passed whole in the launching intent. onCreate shows its
 * title, time and address and asks for its dates; each date is shown in the grid and can be chosen
 * while it still has places (enrolled fewer than the activity's number) and this user has not
 * enrolled on it. Choosing a date limits the count widget to 1..remaining places. Submit sends the
 * chosen date and count; on success ActivityApplySuccessDialog shows the enrolment, whose buttons
 * close this screen, and a failure toasts the server's message.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.ActivityDateBean;
import cc.solvabex.yqmuseum.dialog.ActivityApplySuccessDialog;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.view.NoScrollGridView;
import cc.solvabex.yqmuseum.view.SelectCountWidget;

import com.loopj.android.http.RequestHandle;

import java.util.List;

/**
 * @describe 活动报名界面
 */
public class ActivityApplyAct extends AbsTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * startSelf writes the whole ActivityBean under this key and onCreate reads it back.
     */
    private static final String EXTRA_ACTIVITY = "activity";

    /**
     * After a successful enrolment, joinTime and number are overwritten, so number then holds the
     * count just enrolled.
     */
    private ActivityBean activityBean;
    private ActivityDateBean selectedDate; // 选中的报名日期，未选时为null

    private NoScrollGridView dateGrid;
    private SelectCountWidget countWidget;
    private LoadingDialog loadingDialog;
    private RequestHandle requestHandle;

    /**
     * 进入活动报名界面
     *
     * @param from         跳转发起方所在上下文Context
     * @param activityBean 报名的活动
     */
    public static void startSelf(Context from, ActivityBean activityBean) {
        Intent selfIntent = new Intent(from, ActivityApplyAct.class);
        // The bean must be Serializable, because onCreate reads it with getSerializableExtra.
        selfIntent.putExtra(EXTRA_ACTIVITY, activityBean);
        from.startActivity(selfIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_apply);
        useNormalTitleBarStyle(getResources().getString(R.string.activity_apply_title));
        activityBean = (ActivityBean) getIntent().getSerializableExtra(EXTRA_ACTIVITY);

        ((TextView) findViewById(R.id.activity_apply_title)).setText(activityBean.title);
        ((TextView) findViewById(R.id.activity_apply_time)).setText(activityBean.getTime());
        ((TextView) findViewById(R.id.activity_apply_addr)).setText(activityBean.getAddress());
        dateGrid = (NoScrollGridView) findViewById(R.id.activity_apply_dates);
        // Single-choice mode lets the grid mark one chosen date.
        dateGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        dateGrid.setOnItemClickListener(this);
        countWidget = (SelectCountWidget) findViewById(R.id.activity_apply_count);
        findViewById(R.id.activity_apply_submit).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // The dates request starts right away, and its handle is kept so onDestroy can cancel it.
        requestHandle = ActivityApi.activityDate(activityBean.id, new DateRH());
    }

    /**
     * 该日期剩余名额，已报名的日期没有名额
     */
    private int leftCount(ActivityDateBean date) {
        // For example, number 20 with enrollNum 17 leaves 3. A date this user already enrolled on
        // leaves 0 whatever the counts.
        return date.isEnroll == 1 ? 0 : activityBean.number - date.enrollNum;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with no places left are disabled by DateAdapter.isEnabled, so clicks from them are
        // not delivered.
        selectedDate = (ActivityDateBean) parent.getItemAtPosition(position);
        // With 3 places left, for example, this passes max 3 and min 1.
        countWidget.setMaxMinCount(leftCount(selectedDate), 1);
    }

    @Override
    public void onClick(View v) {
        // Without a chosen date the screen only shows a hint and sends nothing.
        if (selectedDate == null) {
            showToast(R.string.activity_apply_no_date);
            return;
        }
        int count = countWidget.getCount();
        // The date and count are copied into EnrollRH, so the success dialog shows exactly what
        // was sent even if the selection changes while the request runs.
        requestHandle = ActivityApi.enroll(activityBean.id, selectedDate.date, count, new EnrollRH(selectedDate.date, count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever request is still running. The handle is null when none is, because
        // each onFinish clears it.
        if (requestHandle != null) requestHandle.cancel(true);
    }

    /**
     * 日期列表，没有名额的日期不可选
     */
    private class DateAdapter extends ArrayAdapter<ActivityDateBean> {

        DateAdapter(List<ActivityDateBean> dates) {
            // The built-in single-choice row has a CheckedTextView as its root, which the cast in
            // getView relies on.
            super(ActivityApplyAct.this, android.R.layout.simple_list_item_single_choice, dates);
        }

        @Override
        public boolean isEnabled(int position) {
            return leftCount(getItem(position)) > 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            ActivityDateBean date = getItem(position);
            // An enrolled date shows only its date, while an open date also shows the places left,
            // such as 3.
            if (date.isEnroll == 1) {
                view.setText(getString(R.string.activity_apply_date_enrolled, date.date));
            } else {
                view.setText(getString(R.string.activity_apply_date_left, date.date, leftCount(date)));
            }
            // Greys out the row so it looks the same as the disabled state reported by isEnabled.
            view.setEnabled(isEnabled(position));
            return view;
        }
    }

    private class DateRH extends ResponseHandler<List<ActivityDateBean>> {

        @Override
        public void onStart() {
            // The loading dialog opens when each request starts and is dismissed in onFinish,
            // which follows both success and failure.
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            showToast(msg);
        }

        @Override
        public void onSuccess(List<ActivityDateBean> dates) {
            // Each reply replaces the adapter with a new one built from that list.
            dateGrid.setAdapter(new DateAdapter(dates));
        }

        @Override
        public void onFinish() {
            // Clearing the handle tells onDestroy that nothing is pending.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    private class EnrollRH extends ResponseHandler<Void> {
        /**
         * These hold the date and count of the request this handler answers.
         */
        private String date;
        private int num;

        EnrollRH(String date, int num) {
            this.date = date;
            this.num = num;
        }

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            showToast(msg);
        }

        @Override
        public void onSuccess(Void data) {
            // 报名信息：参与时间为报名日期，参与人数为报名人数
            activityBean.joinTime = date;
            activityBean.number = num;
            ActivityApplySuccessDialog.showDialog(ActivityApplyAct.this, activityBean.getDetail());
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }
}
