/*
 * Lists the activities of one organizer passed in the launching intent, closing at once when that
 * organizer is missing or empty. Otherwise onCreate hands the list view, adapter, this class as
 * data source and the type PagerBean<ActivityBean> to ListViewController, which calls back
 * onRequest with a page id for each page it loads. Tapping a row opens ActivityDetailAct for that
 * row's activity.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.ActivityTimelineAdapter;
import cc.solvabex.yqmuseum.ui.controller.ListViewController;
import cc.solvabex.yqmuseum.view.DataRequestImpl;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

/**
 * @describe 在该页面可以查看某一主办方的活动列表
 */
public class ActivityTimelineAct extends AbsTitleActivity implements DataRequestImpl, AdapterView.OnItemClickListener {

    private static final String TAG = "ActivityTimelineAct";

    private ListViewController<ActivityBean> listViewController;
    private ActivityTimelineAdapter timelineAdapter;

    private static final String EXTRA_ORGANIZER = "organizer";

    /**
     * Set once in onCreate and non-empty whenever setup continues; every page request filters by
     * it.
     */
    private String organizer;           // 活动主办方

    /**
     * 进入主办方活动界面
     *
     * @param from      跳转发起方所在上下文Context
     * @param organizer 活动主办方
     */
    public static void startSelf(Context from, String organizer) {
        Intent selfIntent = new Intent(from, ActivityTimelineAct.class);
        selfIntent.putExtra(EXTRA_ORGANIZER, organizer);
        from.startActivity(selfIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_timeline);
        organizer = getIntent().getStringExtra(EXTRA_ORGANIZER);
        // TextUtils.isEmpty treats both null and "" as empty; finish and return skip all setup,
        // which leaves listViewController null.
        if (TextUtils.isEmpty(organizer)) {
            Log.e(TAG, "活动举办方为空，强制关闭活动时间轴界面");
            finish();
            return;
        }
        useNormalTitleBarStyle("主办方活动");
        View listView = findViewById(R.id.activity_timeline_list);
        timelineAdapter = new ActivityTimelineAdapter(this);
        // The anonymous subclass keeps the full generic type PagerBean<ActivityBean> at runtime,
        // which type erasure would otherwise lose.
        Type type = new TypeToken<PagerBean<ActivityBean>>() {
        }.getType();
        listViewController = new ListViewController<>(this, listView, timelineAdapter, this, type);
        listViewController.setOnItemClickListener(this);
        // Starts loading the first page, which reaches the server through onRequest.
        listViewController.loadingData();
    }

    @Override
    public RequestHandle onRequest(int requestPageId, ResponseHandler handler) {
        // Each page request combines the page id chosen by the controller with this screen's
        // organizer.
        return ActivityApi.activityList(requestPageId, organizer, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityBean bean = timelineAdapter.getItem(position);
        // The detail screen gets the tapped item's id for its request and its title for the title
        // bar.
        ActivityDetailAct.startSelf(this, bean.id, bean.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, where the controller is never
        // created.
        if (listViewController != null) listViewController.onDestroy();
    }
}
