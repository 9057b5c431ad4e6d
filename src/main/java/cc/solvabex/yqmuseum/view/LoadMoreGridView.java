/*
 * A grid that requests the next page when scrolled to its last item, with a footer that switches
 * between a loading layout and a result text. It receives its own scroll events and forwards them
 * to any listener set from outside, and it watches the adapter so the footer is hidden while the
 * adapter is empty. Callers answer each onLoadMore with loadMoreComplete, or with finish when no
 * pages remain; resetStatus reopens loading.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.view.loadmore.GridViewWithHeaderAndFooter;

/**
 * 可自动加载更多的GridView
 */

public class LoadMoreGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Registered on whichever adapter is current, so adapter changes update the footer's
     * visibility.
     */
    private DataObserver mObserver = new DataObserver();
    /**
     * setOnScrollListener stores into this instead of replacing the grid's own listener.
     */
    private AbsListView.OnScrollListener mExternalScrollListener;
    private View mLoadingLayout;
    private TextView mResultTv;
    private View mLoadMoreView;
    private boolean mHasAddFooter;
    /**
     * Loading triggers only while the grid is touch-scrolling or flinging, never when this holds
     * the idle state.
     */
    private int mScrollState;
    private ListAdapter mAdapter;
    private boolean mIsFinish; // 是否已经加载完全
    private boolean mIsLoading; // 正在加载
    private OnLoadMoreListener mLoadMoreListener; // 加载更多事件监听器
    /**
     * Last visible position seen by the previous onScroll, so a load fires once per arrival at the
     * end.
     */
    private int mLastVisiblePosition;

    public LoadMoreGridView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated against this grid for its layout params but not attached; setAdapter adds it as
        // a footer.
        mLoadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more, this, false);
        mLoadingLayout = mLoadMoreView.findViewById(R.id.load_more_loading);
        mResultTv = mLoadMoreView.findViewById(R.id.load_more_result);
        mResultTv.setOnClickListener(this);
        // Calls the super method because the override below only saves the listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mExternalScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first call, and before super.setAdapter.
        if (!mHasAddFooter) {
            mHasAddFooter = true;
            // Not selectable; taps are handled by mResultTv's own listener.
            addFooterView(mLoadMoreView, null, false);
        }
        // The old adapter is unregistered so it no longer changes this footer.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Set from the new adapter before the grid receives it; a null or empty adapter hides the
        // footer.
        updateLoadViewVisibility();
        super.setAdapter(adapter);
    }

    /**
     * 根据内容设置加载更多视图是否显示
     */
    private void updateLoadViewVisibility() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            mLoadMoreView.setVisibility(GONE);
        } else {
            mLoadMoreView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean removeFooterView(View v) {
        // The load-more footer cannot be removed; false is returned without touching the footer
        // list.
        if (v == mLoadMoreView) {// 禁止删除加载更多视图
            return false;
        }
        return super.removeFooterView(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only when not already loading or finished, the grid is scrolling, and the last
        // visible position equals totalItemCount - 1.
        if (!mIsLoading && !mIsFinish && mScrollState != SCROLL_STATE_IDLE
                && getLastVisiblePosition() == totalItemCount - 1) { // 如果滑动到底部则加载
            // Further callbacks at the same end position do not fire again; after a failed load
            // the user must scroll away and back, or tap the result text.
            if (mLastVisiblePosition != getLastVisiblePosition()) {
                onLoadMore();
            }
        }
        // Updated on every call, even while loading, so the check above compares against the
        // latest position.
        mLastVisiblePosition = getLastVisiblePosition();
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * The flag is set before the listener runs, so a scroll during the callback cannot start a
     * second load.
     */
    private void onLoadMore() {
        mIsLoading = true;
        mResultTv.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 是否正在加载
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete(boolean isSuccess) {
        // Ignored unless a load is in progress, so a stray call leaves the footer unchanged.
        if (mIsLoading) {
            if (isSuccess) {
                mResultTv.setText(R.string.load_more_success);
            } else {
                mResultTv.setText(R.string.load_more_fail);
            }
            mLoadingLayout.setVisibility(GONE);
            mResultTv.setVisibility(VISIBLE);
            mIsLoading = false;
        }
    }

    /**
     * 重置加载更多状态
     */
    public void resetStatus() {
        // Clears both flags and restores the success text as the footer's resting state.
        mIsFinish = false;
        mIsLoading = false;
        mLoadingLayout.setVisibility(GONE);
        mResultTv.setText(R.string.load_more_success);
        mResultTv.setVisibility(VISIBLE);
    }

    /**
     * 判断是否已经加载完全
     */
    public boolean isFinish() {
        return mIsFinish;
    }

    /**
     * 加载完全
     */
    public void finish() {
        // Repeated calls do nothing; the first also ends any load in progress.
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;
        mIsLoading = false;
        mLoadingLayout.setVisibility(GONE);
        mResultTv.setText(R.string.load_more_finish);
        mResultTv.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the result text, for example after a failure, starts a load unless one is
        // running or all pages are loaded.
        if (v == mResultTv) {
            if (!mIsLoading && !mIsFinish) {
                onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    private class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Hides the footer when the adapter becomes empty and shows it again once items
            // arrive.
            updateLoadViewVisibility();
        }
    }

}
