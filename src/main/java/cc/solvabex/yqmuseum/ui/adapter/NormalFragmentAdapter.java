/*
 * Feeds a fixed array of framework Fragments to a ViewPager. instantiateItem and destroyItem
 * collect add, attach and detach steps into one transaction, opened on first need. finishUpdate
 * commits and runs that transaction after each batch. Fragments are tagged by container id and
 * position, so one already in the manager is attached in place of the array's instance.
 * setPrimaryItem moves the menu and user-visible flags to the page being shown.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * @describe ViewPager的Fragment适配器，页面为固定的android.app.Fragment数组
 * <p>
 * 和FragmentPagerAdapter一样：页面第一次出现时add，移出缓存范围时detach、再出现时attach；
 * 当前页设置setUserVisibleHint(true)/setMenuVisibility(true)，其余页为false
 */
public class NormalFragmentAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Null between batches; the first instantiateItem or destroyItem of a batch opens it.
     */
    private FragmentTransaction curTransaction;
    /**
     * The page last marked visible, and null until the first setPrimaryItem.
     */
    private Fragment currentPrimaryItem;

    public NormalFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // 以容器id和位置为tag，Activity重建后找回已有的Fragment
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment found by tag is attached, and the array entry at this position is not
            // used.
            curTransaction.attach(fragment);
        } else {
            fragment = fragments[position];
            curTransaction.add(container.getId(), fragment, name);
        }
        // Every page starts with its flags off; only setPrimaryItem turns them on for the shown
        // page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag, so a later instantiateItem finds
        // it and attaches it again.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // A change made after the activity saved its state does not throw here, but it can be
            // lost when state is restored.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            // Runs the transaction now so each fragment's view exists before isViewFromObject
            // compares views.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
