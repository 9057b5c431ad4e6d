/*
 * Replacement for MagicIndicator's CommonNavigator, which no registry serves: a row of equally
 * wide tabs made by the adapter, with the adapter's line (if any) drawn behind them. The selected
 * page's tab gets onSelected and the others onDeselected; the line follows the finger while the
 * pager is dragged and rests under the selected tab otherwise. Taps on a tab are the caller's own
 * click listeners.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selectedIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int linePosition;
    private float lineOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(selectedIndex);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            moveLine(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        moveLine(position, 0);
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            moveLine(selectedIndex, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveLine(linePosition, lineOffset);
    }

    /**
     * Puts the line offset of the way from tab position to the next one, and tells each clip
     * title which part of it the line covers.
     */
    private void moveLine(int position, float offset) {
        linePosition = position;
        lineOffset = offset;
        int count = titleContainer == null ? 0 : titleContainer.getChildCount();
        if (count == 0) {
            return;
        }
        View from = titleContainer.getChildAt(Math.min(position, count - 1));
        View to = titleContainer.getChildAt(Math.min(position + 1, count - 1));
        float left = from.getLeft() + (to.getLeft() - from.getLeft()) * offset;
        float right = from.getRight() + (to.getRight() - from.getRight()) * offset;
        if (indicator != null) {
            indicator.moveTo(left, right);
        }
        for (int i = 0; i < count; i++) {
            View title = titleContainer.getChildAt(i);
            if (title instanceof ClipPagerTitleView) {
                ((ClipPagerTitleView) title).clip(left - title.getLeft(), right - title.getLeft());
            }
        }
    }
}
