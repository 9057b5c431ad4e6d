/*
 * A ListView that adds a paging footer and calls OnLoadMoreListener when the user scrolls onto
 * that footer or taps its result text. It installs itself as the real scroll listener and forwards
 * every scroll callback to the listener set through setOnScrollListener, so the paging check runs
 * first. setAdapter adds the footer once and watches the adapter, so the footer shows only while
 * the adapter has items. After a load starts, the caller ends it with loadMoreComplete or finish,
 * and can start over with resetStatus.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /* 加载更多的ListView Scroller事件处理
     * data changed 自动显示隐藏loadmore
     */

    private View mLoadMoreView;
    private View mLoadingLayout;
    private TextView mResultTv; //成功，失败，更多，footer
    /**
     * True from onLoadMore until loadMoreComplete, finish or resetStatus is called, and blocks a
     * second load while one is pending.
     */
    private boolean mIsLoading;
    /**
     * Set by finish and cleared only by resetStatus; while it is true, neither scrolling nor
     * tapping starts a load.
     */
    private boolean mIsFinish;       //全部加载完成

    //用户设置的滑动监听
    private OnScrollListener mExternalScrollListener;
    //加载更多监听
    private OnLoadMoreListener mLoadMoreListener;
    //adapter
    private ListAdapter mAdapter;
    //adapter观察者
    private DataObserver mObserver = new DataObserver();
    //滑动状态
    private int mScrollState;
    //上次可视的最后一个item位置
    private int mLastVisiblePosition;
    private boolean mHasAddFooter;//是否已经添加Footer

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLoadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more, this, false);
        mLoadingLayout = mLoadMoreView.findViewById(R.id.load_more_loading);
        mResultTv = mLoadMoreView.findViewById(R.id.load_more_result);

        // The result text doubles as a load button. The super call installs this view directly
        // because the overridden setOnScrollListener only stores an external listener.
        mResultTv.setOnClickListener(LoadMoreListView.this);
        //設置内部监听滑动的事件，然后在内部完会首先执行加载更多的内部逻辑，然后再回调外部的监听方法
        //基本上做到了Scroller过程上的不侵入，只有adapter的更新进行了侵入（为了控制footer的显隐）
        super.setOnScrollListener(this);
    }

    /**
     * Stores the listener instead of installing it, because this view must stay the installed
     * listener; onScroll and onScrollStateChanged forward to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mExternalScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before super.setAdapter and with isSelectable false, so
        // ListView wraps every later adapter with it and the row cannot be selected.
        if (!mHasAddFooter) {
            mHasAddFooter = true;
            addFooterView(mLoadMoreView, null, false);
        }
        // Moves the observer from the old adapter to the new one, so only the current adapter's
        // changes toggle the footer.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        //显隐FootView
        updateLoadViewVisibility();
        super.setAdapter(adapter);
    }

    //监听adapter数据变化
    private class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            //显隐FootView
            updateLoadViewVisibility();
        }
    }

    private void updateLoadViewVisibility() {
        // A null or empty adapter hides the footer, so an empty list shows no loading row.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            mLoadMoreView.setVisibility(VISIBLE);
        } else {
            mLoadMoreView.setVisibility(GONE);
        }
    }

    @Override
    public boolean removeFooterView(View v) {
        if (v == mLoadMoreView) {
            //v == loadmore的footer，不移除
            return false;
        }
        return super.removeFooterView(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so onScroll can ignore callbacks that arrive while the list is idle.
        mScrollState = scrollState;
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //获取当前滑动到最底下，状态是滑动状态，且最后的位置发生改变
        if (!mIsLoading && !mIsFinish && mScrollState != SCROLL_STATE_IDLE
                && getLastVisiblePosition() == totalItemCount - 1 && mLastVisiblePosition != getLastVisiblePosition()) {
            onLoadMore();
        }

        //改变后的paosition
        mLastVisiblePosition = getLastVisiblePosition();
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    //加载更多
    private void onLoadMore() {
        // Switches the footer to its spinner before calling the listener. The listener must end
        // the load with loadMoreComplete or finish, or no further load can start.
        mIsLoading = true;
        mResultTv.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    //返回是否加载中
    public boolean isLoading() {
        return mIsLoading;
    }

    //加载结束，显示结果
    public void loadMoreComplete(boolean success) {
        // Does nothing unless a load is pending, so a late call after finish or resetStatus does
        // not overwrite their text.
        if (mIsLoading) {
            if (success) {
                mResultTv.setText(R.string.load_more_success);
            } else {
                mResultTv.setText(R.string.load_more_fail);
            }
            mLoadingLayout.setVisibility(GONE);
            mResultTv.setVisibility(VISIBLE);
            mIsLoading = false;
        }
    }

    //状态重置
    public void resetStatus() {
        // Clears both flags so loading can start again, and shows the success text rather than the
        // finish text.
        mIsFinish = false;
        mIsLoading = false;
        mLoadingLayout.setVisibility(GONE);
        mResultTv.setText(R.string.load_more_success);
        mResultTv.setVisibility(VISIBLE);
    }

    public boolean isFinish() {
        return mIsFinish;
    }

    public void finish() {
        if (!mIsFinish) {
            mIsFinish = true;
            mIsLoading = false;
            mLoadingLayout.setVisibility(GONE);
            mResultTv.setText(R.string.load_more_finish);
            mResultTv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // After a failure or a completed page, tapping the text starts the next load, as long as
        // paging is not finished.
        if (view == mResultTv && !mIsLoading && !mIsFinish) {
            onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
