/*
 * Collections screen with one tab per category. Each tab is a CollectFragment built with a type
 * code, and the tab titles come from R.array.collect_tabs.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.fragment.CollectFragment;

public class CollectActivity extends BaseMultiListActivity {

    /**
     * Type codes handed to CollectFragment. They are not consecutive, and getFragments uses them
     * in a different order from their values.
     */
    public static final int TYPE_JINGDIAN = 2;
    public static final int TYPE_ZHANPIN = 7;
    public static final int TYPE_JINGQU = 5;
    public static final int TYPE_YIZHI = 1;
    public static final int TYPE_HUODONG = 3;


    @Override
    protected String[] getPagerTitles() {
        return getResources().getStringArray(R.array.collect_tabs);
    }

    @Override
    protected Fragment[] getFragments() {
        // The titles pair with fragments by index, so this order must match the entries of
        // collect_tabs.
        return new Fragment[]{
                CollectFragment.newFragment(TYPE_JINGDIAN),
                CollectFragment.newFragment(TYPE_ZHANPIN),
                CollectFragment.newFragment(TYPE_YIZHI),
                CollectFragment.newFragment(TYPE_JINGQU),
                CollectFragment.newFragment(TYPE_HUODONG),
        };
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.title_collect;
    }
}
