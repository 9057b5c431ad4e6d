/*
 * Replacement for MagicIndicator's CommonNavigatorAdapter, which no registry serves: what a
 * CommonNavigator asks for its tabs.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * null draws no line.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
