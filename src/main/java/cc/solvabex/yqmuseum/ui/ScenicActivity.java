/*
 * Supplies a two-tab list screen to BaseMultiListActivity, pairing the scenic_tabs titles by
 * position with ScenicFragments created for TYPE_YIZHI and TYPE_JINGQU.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.fragment.ScenicFragment;

public class ScenicActivity extends BaseMultiListActivity {

    @Override
    protected String[] getPagerTitles() {
        return getResources().getStringArray(R.array.scenic_tabs);
    }

    @Override
    protected Fragment[] getFragments() {
        return new Fragment[] {ScenicFragment.newFragment(ScenicFragment.TYPE_YIZHI), ScenicFragment.newFragment(ScenicFragment.TYPE_JINGQU)};
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.lm_jingqu;
    }
}
