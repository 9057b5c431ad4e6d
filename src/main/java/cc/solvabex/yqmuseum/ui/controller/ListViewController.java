/*
 * Binds a paged list to a LoadMoreListView. loadingData fetches page 1 and replaces the adapter
 * contents, while onLoadMore appends the page held in lastPage. requestHandle is the shared guard:
 * while it is non-null, any new refresh, retry or load-more is ignored, and each handler's
 * onFinish clears it. A failed refresh shows an error hint that the user can tap to retry, and an
 * empty-data view is attached when the server reports no rows.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.content.Context;
import android.text.TextUtils;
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
import cc.solvabex.yqmuseum.view.LoadMoreListView;
import cc.solvabex.yqmuseum.view.OnLoadMoreListener;

import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

public class ListViewController<E> implements View.OnClickListener, OnLoadMoreListener {
    private Context context;
    private LoadMoreListView listView;
    private AbstractAdapter<E> adapter;
    private RequestHandle requestHandle;
    /**
     * Next page to fetch on load more. A successful refresh sets it to 2, and each appended page
     * adds one, so after a refresh and two load-mores it is 4.
     */
    private int lastPage = 1;
    private TextView errorHint;
    private TextView noDataHint;
    private String noDataHintStr;
    private LoadingDialog loadingDialog;

    private DataRequestImpl requestImpl; //请求数据的接口
    private Type resultType; //解析类型
    /**
     * One refresh handler is reused for every refresh; only its showLoadingDialog flag changes
     * between calls.
     */
    public RefreshResponseHandler mResponseHandler;

    public ListViewController(Context context, View rootView, AbstractAdapter<E> adapter, DataRequestImpl requestImpl, Type resultType) {
        this.context = context;
        this.adapter = adapter;
        this.requestImpl = requestImpl;
        this.resultType = resultType;

        mResponseHandler = new RefreshResponseHandler(resultType, true);
        // Created up front, so onFinish and onDestroy use it without null checks.
        loadingDialog = new LoadingDialog(context);

        init(rootView);
    }

    private void init(View rootView) {
        // rootView must contain list_view, list_error_hint and list_no_data_hint with these view
        // types, or the casts and listener calls fail.
        listView = (LoadMoreListView) rootView.findViewById(R.id.list_view);
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);

        errorHint = (TextView) rootView.findViewById(R.id.list_error_hint);
        errorHint.setOnClickListener(this);
        noDataHint = (TextView) rootView.findViewById(R.id.list_no_data_hint);
    }

    public void loadingData() {
        loadingData(true);
    }

    public void loadingData(boolean showDialog) {
        // A request already in flight, whether a refresh or a load more, makes this call a no-op.
        if (requestHandle == null) {
            lastPage = 1;
            mResponseHandler.showLoadingDialog = showDialog;
            requestHandle = requestImpl.onRequest(lastPage, mResponseHandler);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == errorHint && requestHandle == null) {
            loadingData();
        }
    }

    @Override
    public void onLoadMore() {
        if (requestHandle == null) {
            // A new handler is made for each load more. lastPage only advances in its onSuccess,
            // so a failed page is requested again on the next attempt.
            requestHandle = requestImpl.onRequest(lastPage, new MoreResponseHandler(resultType));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void addTopData(E data) {
        if (data == null) {
            return;
        }
        // A newly added item means the list is no longer in the error state, so the hint is
        // hidden.
        if (errorHint.getVisibility() == View.VISIBLE) {
            errorHint.setVisibility(View.GONE);
        }
        adapter.addTopData(data);
    }

    public void onDestroy() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        // A cancelled refresh never reaches onFinish, so its loading dialog is dismissed here.
        loadingDialog.dismiss();
    }

    public void setNoDataHint(String hint) {
        this.noDataHintStr = hint;
    }

    private class MoreResponseHandler extends ResponseHandler<PagerBean<E>> {

        private MoreResponseHandler(Type dataType) {
            super(dataType);
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String error) {
            showToast(error);
            listView.loadMoreComplete(false);
        }

        @Override
        public void onSuccess(PagerBean<E> data) {
            adapter.addData(data.list);
            if (data.lastPage) {
                listView.finish();
            } else {
                listView.loadMoreComplete(true);
            }
            lastPage++;
        }

        @Override
        public void onFinish() {
            requestHandle = null;
        }
    }

    public class RefreshResponseHandler extends ResponseHandler<PagerBean<E>> {

        public boolean showLoadingDialog;

        private RefreshResponseHandler(Type dataType, boolean showDialog) {
            super(dataType);
            showLoadingDialog = showDialog;
        }

        @Override
        public void onStart() {
            listView.resetStatus();
            if (showLoadingDialog) {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String error) {
            showToast(error);
            // The old rows are cleared so only the error hint remains, and tapping it retries
            // through onClick.
            adapter.clearData();
            if (errorHint.getVisibility() == View.GONE) {
                errorHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(PagerBean<E> data) {
            adapter.setData(data.list);
            if (data.lastPage) {
                listView.finish();
            }
            // Page 1 is now loaded, so the next load more asks for page 2.
            lastPage = 2;
            if (errorHint.getVisibility() == View.VISIBLE) {
                errorHint.setVisibility(View.GONE);
            }
            //显示空数据提示
            if (data.totalRow <= 0 && listView.getEmptyView() == null) {
                if (!TextUtils.isEmpty(noDataHintStr)) {
                    noDataHint.setText(noDataHintStr);
                }
                listView.setEmptyView(noDataHint);
            }
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            // The dialog is not showing when this refresh ran with showLoadingDialog false.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
