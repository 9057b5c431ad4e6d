/*
 * Manages a paged grid backed by an AbstractAdapter. Refresh loads page 1 and replaces the data,
 * and load-more fetches the next page and appends it; DataRequestImpl fetches each page, which is
 * parsed into PagerBean using resultType. A single requestHandle serializes both flows, so any
 * refresh or load-more call made while a request runs is ignored. A failed refresh clears the list
 * and shows an error hint that retries when tapped.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.AbstractAdapter;
import cc.solvabex.yqmuseum.view.DataRequestImpl;
import cc.solvabex.yqmuseum.view.LoadMoreGridView;
import cc.solvabex.yqmuseum.view.OnLoadMoreListener;

import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

/**
 * 带有刷新和上拉加载更多的GridView控制器
 */
public class GridViewController<E> implements View.OnClickListener, OnLoadMoreListener {

    private LoadMoreGridView gridView;
    /**
     * 加载网络发生错误提示
     */
    private TextView errorHint;
    /**
     * 加载网络没有数据提示
     */
    private TextView noDataHint;
    private DataRequestImpl requestImpl;
    private AbstractAdapter<E> adapter;
    /**
     * 用于解析数据
     */
    private Type resultType;

    private LoadingDialog loadingDialog;
    private RequestHandle requestHandle;
    private Context context;

    /**
     * Number of the next page for load-more. A successful refresh sets it to 2 and each successful
     * load-more adds one, so refresh fetches 1, then load-more fetches 2, then 3. A failed
     * load-more leaves it unchanged, so the next attempt asks for the same page.
     */
    private int lastPage = 1;

    public GridViewController(Context context, View root, AbstractAdapter<E> adapter, DataRequestImpl requestImpl, Type resultType) {
        this.context = context;
        this.adapter = adapter;
        this.requestImpl = requestImpl;
        this.resultType = resultType;

        loadingDialog = new LoadingDialog(context);
        init(root);
    }

    private void init(View root) {
        gridView = (LoadMoreGridView) root.findViewById(R.id.grid_view);
        gridView.setOnLoadMoreListener(this);
        gridView.setAdapter(adapter);

        errorHint = (TextView) root.findViewById(R.id.list_error_hint);
        errorHint.setOnClickListener(this);

        noDataHint = (TextView) root.findViewById(R.id.list_no_data_hint);
    }

    public void loadingData() {
        loadingData(true);
    }

    public void loadingData(boolean showLoadingDialog) {
        // While a request is in flight this does nothing, and the page is not reset.
        if (requestHandle == null) {
            lastPage = 1;
            requestHandle = requestImpl.onRequest(lastPage, new RefreshResponseHandler(resultType, showLoadingDialog));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the error hint retries the refresh with the loading dialog, unless a request is
        // already running.
        if (v == errorHint && requestHandle == null) {
            loadingData();
        }
    }

    @Override
    public void onLoadMore() {
        if (requestHandle == null) {
            requestHandle = requestImpl.onRequest(lastPage, new MoreResponseHandler(resultType));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Null is ignored. A non-null item hides the error hint before it is added at the top.
     */
    public void addTopData(E data) {
        if (data == null) {
            return;
        }
        if (errorHint.getVisibility() == View.VISIBLE) {
            errorHint.setVisibility(View.GONE);
        }
        adapter.addTopData(data);
    }

    public void onDestroy() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    /**
     * 刷新处理
     */
    private class RefreshResponseHandler extends ResponseHandler<PagerBean<E>> {

        private boolean showLoadingDialog;

        private RefreshResponseHandler(Type resultType, boolean showLoadingDialog) {
            super(resultType);
            this.showLoadingDialog = showLoadingDialog;
        }

        @Override
        public void onStart() {
            gridView.resetStatus();
            if (showLoadingDialog) {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            showToast(message);
            // Clearing the adapter drops rows from the previous load, so only the error hint
            // remains.
            adapter.clearData();

            // 显示错误提示
            if (errorHint.getVisibility() == View.GONE) {
                errorHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(PagerBean<E> result) {
            adapter.setData(result.list);
            if (result.lastPage) {
                gridView.finish();
            }
            lastPage = 2;
            if (errorHint.getVisibility() == View.VISIBLE) {
                errorHint.setVisibility(View.GONE);
            }

            // The no-data hint becomes the grid's empty view only when the server reports no rows
            // and no empty view is set yet. Once set it stays, and the grid shows or hides it as
            // the adapter empties or fills.
            if (result.totalRow <= 0) {
                if (gridView.getEmptyView() == null) {
                    // 显示无数据提示
                    gridView.setEmptyView(noDataHint);
                }
            }
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            // The dialog was never shown when showLoadingDialog was false, hence the check.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * 上拉加载更多
     */
    private class MoreResponseHandler extends ResponseHandler<PagerBean<E>> {

        /**
         * There is no onStart override, so load-more runs without the loading dialog. The grid's
         * load-more state is ended by loadMoreComplete or finish.
         */
        private MoreResponseHandler(Type resultType) {
            super(resultType);
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            showToast(message);
            gridView.loadMoreComplete(false);
        }

        @Override
        public void onSuccess(PagerBean<E> result) {
            adapter.addData(result.list);
            if (result.lastPage) {
                gridView.finish();
            } else {
                gridView.loadMoreComplete(true);
            }
            lastPage++;
        }

        @Override
        public void onFinish() {
            requestHandle = null;
        }
    }

}
