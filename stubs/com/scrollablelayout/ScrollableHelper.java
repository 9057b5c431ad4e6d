/*
 * Replacement for ScrollableLayout's ScrollableHelper, which no registry serves: keeps the
 * container whose view scrolls once the header of a ScrollableLayout has scrolled away.
 */
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * Whether the current container's view is scrolled to its top (or there is none).
     */
    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
