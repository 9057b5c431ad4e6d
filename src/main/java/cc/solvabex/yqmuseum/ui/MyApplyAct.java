/*
 * Lists the user's enrolment records a page at a time. ListViewController drives paging and calls
 * back onRequest with a page number, which goes to ActivityApi.myEnroll. The responses are parsed
 * as PagerBean<ApplyBean> to fill MyApplyAdapter, and tapping a row opens that activity's detail
 * screen.
 */
package cc.solvabex.yqmuseum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ApplyBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.ActivityApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.MyApplyAdapter;
import cc.solvabex.yqmuseum.ui.controller.ListViewController;
import cc.solvabex.yqmuseum.view.DataRequestImpl;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

/**
 * 我的报名
 */
public class MyApplyAct extends AbsTitleActivity
        implements DataRequestImpl, AdapterView.OnItemClickListener {

    private MyApplyAdapter applyAdapter;
    private ListViewController<ApplyBean> listViewController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply);
        useNormalTitleBarStyle(getResources().getString(R.string.lm_baoming));

        View pageView = findViewById(R.id.my_apply_list_layout);
        applyAdapter = new MyApplyAdapter(this);
        // The anonymous TypeToken subclass keeps the generic type PagerBean<ApplyBean> at runtime,
        // so the response can be parsed into typed items.
        Type type = new TypeToken<PagerBean<ApplyBean>>(){}.getType();
        listViewController = new ListViewController<>(this, pageView, applyAdapter, this, type);
        listViewController.loadingData();
        listViewController.setOnItemClickListener(this);
        listViewController.setNoDataHint(getResources().getString(R.string.no_registration_record));
    }

    @Override
    public RequestHandle onRequest(int page, ResponseHandler responseHandler) {
        // The handle is returned so the controller can keep hold of the running request.
        return ActivityApi.myEnroll(page, responseHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to the adapter, so it has to index the adapter's own items.
        ApplyBean applyBean = applyAdapter.getItem(position);
        ActivityDetailAct.startSelf(this, applyBean.activityId, applyBean.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller gets its own onDestroy when the screen closes.
        listViewController.onDestroy();
    }
}
