/*
 * Replacement for ScrollableLayout's ScrollableLayout, which no registry serves: a vertical
 * LinearLayout whose first child is a header. The children below the header get the layout's
 * whole height (give the last one layout_weight 1), so once the header has scrolled away they
 * fill the layout. A vertical drag upwards first scrolls the header away and then goes on to the
 * children (the current container's list scrolls); a drag downwards first scrolls the current
 * container's view back to its top and then brings the header back.
 */
package com.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** The children were sent a cancel and have not seen a new down since. */
    private boolean childrenCancelled;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The header gets its whole height, even when that is more than the layout's.
        if (getChildCount() > 0) {
            measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getMaxScrollY(), MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, Math.min(getScrollY(), getMaxScrollY()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = y;
                lastY = y;
                dragging = false;
                childrenCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = Math.abs(y - downY);
                    // Only a drag that is more vertical than horizontal is taken; a sideways one
                    // stays with the pager.
                    if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                        dragging = true;
                        lastY = y;
                    }
                    break;
                }
                int dy = (int) (lastY - y);
                lastY = y;
                // A still finger keeps the move with whoever had it.
                boolean headerScrolls = dy == 0 ? childrenCancelled
                        : dy > 0 ? getScrollY() < getMaxScrollY() : getScrollY() > 0 && helper.isTop();
                if (headerScrolls) {
                    scrollTo(0, Math.max(0, Math.min(getScrollY() + dy, getMaxScrollY())));
                    if (!childrenCancelled) {
                        sendToChildren(ev, MotionEvent.ACTION_CANCEL);
                        childrenCancelled = true;
                    }
                    return true;
                }
                if (childrenCancelled) {
                    // The children start a new gesture where the finger is now.
                    sendToChildren(ev, MotionEvent.ACTION_DOWN);
                    childrenCancelled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (childrenCancelled) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendToChildren(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
