/*
 * Lists every activity, a page at a time: ListViewController drives the list in view_list and
 * calls back onRequest with a page id, which asks for that page without an organizer. Tapping a
 * row opens ActivityDetailAct for that row's activity.
 */
package cc.solvabex.yqmuseum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.ActivityAdapter;
import cc.solvabex.yqmuseum.ui.controller.ListViewController;
import cc.solvabex.yqmuseum.view.DataRequestImpl;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

/**
 * @describe 活动列表界面
 */
public class ActivityAct extends AbsTitleActivity implements DataRequestImpl, AdapterView.OnItemClickListener {

    /**
     * ActivityAct lists every activity a page at a time; ListViewController drives the list.
     */
    private ListViewController<ActivityBean> listViewController;
    private ActivityAdapter activityAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view_list layout must be set before the title bar call, so the bar can shift this
        // page down.
        setContentView(R.layout.view_list);
        useNormalTitleBarStyle(getResources().getString(R.string.activity_list_title));
        // The content frame, holding both the page and the title bar, is what the controller
        // receives.
        View listView = findViewById(android.R.id.content);
        activityAdapter = new ActivityAdapter(this);
        // The anonymous TypeToken subclass keeps the full generic type PagerBean<ActivityBean>,
        // which erasure would otherwise lose, so it can be passed on as a Type.
        Type type = new TypeToken<PagerBean<ActivityBean>>() {
        }.getType();
        // This activity is both the context and the DataRequestImpl whose onRequest the controller
        // calls for each page.
        listViewController = new ListViewController<>(this, listView, activityAdapter, this, type);
        listViewController.setOnItemClickListener(this);
        // Starts the first page request as soon as the screen is built.
        listViewController.loadingData();
    }

    /**
     * requestPageId comes from the controller and is forwarded unchanged.
     */
    @Override
    public RequestHandle onRequest(int requestPageId, ResponseHandler handler) {
        // 不限主办方，列出全部活动
        return ActivityApi.activityList(requestPageId, null, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes into the adapter that holds the loaded rows.
        ActivityBean bean = activityAdapter.getItem(position);
        ActivityDetailAct.startSelf(this, bean.id, bean.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super so the controller is told the screen has ended.
        listViewController.onDestroy();
    }
}
