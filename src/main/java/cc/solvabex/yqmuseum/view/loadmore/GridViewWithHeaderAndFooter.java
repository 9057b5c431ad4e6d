/*
 * setAdapter wraps the caller's adapter in FooterViewGridAdapter, which reads the shared
 * mFooterViewInfos list for every position and forwards the wrapped adapter's change events to the
 * grid. addFooterView and removeFooterView edit that list and then notify the wrapper. Footer
 * cells are FullWidthLayout containers measured to the grid's inner width, and padding cells are
 * EmptyCell views that copy their left neighbour's height. Positions are recomputed from the
 * grid's current column count on each call.
 */
package cc.solvabex.yqmuseum.view.loadmore;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * @describe 可以添加底部视图（footer）的GridView，每个footer独占一整行
 * <p>
 * setAdapter时把原adapter包一层：最后一行数据用空白格补满，每个footer再占一行（第一格放footer并撑满整行，其余为空白格）
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<>();
    private FooterViewGridAdapter mFooterAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加footer
     *
     * @param v          footer视图
     * @param data       footer位置上getItem返回的数据
     * @param selectable footer是否可以点击选中
     */
    public void addFooterView(View v, Object data, boolean selectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The grid shows the container, not v itself, so v must not already have a parent.
        info.container = new FullWidthLayout(getContext());
        info.container.addView(v);
        info.view = v;
        info.data = data;
        info.selectable = selectable;
        mFooterViewInfos.add(info);
        // Before any adapter is set the footer is only stored; the wrapper made by setAdapter
        // picks it up.
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View v) {
        for (int i = 0; i < mFooterViewInfos.size(); i++) {
            FixedViewInfo info = mFooterViewInfos.get(i);
            // Matched by identity: only the first entry holding v is removed, and false means v
            // was never added.
            if (info.view == v) {
                mFooterViewInfos.remove(i);
                info.container.removeView(v);
                if (mFooterAdapter != null) {
                    mFooterAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mFooterAdapter != null) {
            // Unhooks the old wrapper from its adapter, so that adapter's later changes no longer
            // reach this grid.
            mFooterAdapter.release();
        }
        mFooterAdapter = adapter == null ? null : new FooterViewGridAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    /**
     * 当前列数，布局之前按1列算
     */
    private int getColumnCount() {
        // A count below 1 is raised to 1, so the row arithmetic never divides by zero.
        return Math.max(getNumColumns(), 1);
    }

    private static class FixedViewInfo {
        FrameLayout container;
        View view;
        Object data;
        boolean selectable;
    }

    /**
     * footer的容器，宽度撑满GridView
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // The grid's width less its padding. Before the grid is measured this is not positive,
            // and the given spec is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                // EXACTLY overrides the column width the grid passes to each cell, so the footer
                // spans the whole row.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 补位的空白格，高度与同一行左边的格子相同，这样下一行从正确的位置开始
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            // The left neighbour's height keeps a padding cell level with its row; a cell at index
            // 0, or with no parent, gets height 0.
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FooterViewGridAdapter implements WrapperListAdapter {
        private ListAdapter mAdapter;
        private DataSetObservable mObservable = new DataSetObservable();
        private DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mObservable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                mObservable.notifyInvalidated();
            }
        };

        FooterViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Registered here and removed by release, so a wrapper forwards changes only while it
            // is the grid's adapter.
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        /**
         * 数据加上补满最后一行的空白格
         */
        private int getDataCellCount() {
            int count = mAdapter.getCount();
            int columns = getColumnCount();
            // Rounds the data count up to whole rows: 5 items in 3 columns give (5+2)/3*3 = 6
            // cells, and 6 items stay 6.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            if (mFooterViewInfos.isEmpty()) {
                return mAdapter.getCount();
            }
            // Example: with 5 items, 3 columns and 2 footers this gives 6 + 2*3 = 12 positions,
            // with the footers at 6 and 9.
            return getDataCellCount() + mFooterViewInfos.size() * getColumnCount();
        }

        @Override
        public boolean isEmpty() {
            // Reports only the wrapped data, so a grid with footers but no data still counts as
            // empty.
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False, so the grid asks isEnabled for each position, which turns padding cells off.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.isEnabled(position);
            }
            // Past the data, footer is the offset into the footer rows. It is negative for padding
            // in the last data row, and a footer sits where it is a multiple of the column count.
            // With 5 items in 3 columns, position 5 gives -1 (padding), 6 gives 0 (first footer)
            // and 9 gives 3 (second footer).
            int footer = position - getDataCellCount();
            return footer >= 0 && footer % getColumnCount() == 0
                    && mFooterViewInfos.get(footer / getColumnCount()).selectable;
        }

        @Override
        public Object getItem(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getItem(position);
            }
            int footer = position - getDataCellCount();
            if (footer >= 0 && footer % getColumnCount() == 0) {
                return mFooterViewInfos.get(footer / getColumnCount()).data;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // All footer and padding positions share id -1.
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footer = position - getDataCellCount();
            if (footer >= 0 && footer % getColumnCount() == 0) {
                return mFooterViewInfos.get(footer / getColumnCount()).container;
            }
            // Each padding position gets a new EmptyCell; because its view type is ignored,
            // nothing is recycled into it.
            return new EmptyCell(parent.getContext());
        }

        /**
         * footer和空白格不参与复用
         */
        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            // Footer and padding positions use ITEM_VIEW_TYPE_IGNORE, which needs no slot of its
            // own, so the wrapped adapter's count is enough.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }
    }
}
