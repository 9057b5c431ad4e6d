/*
 * Base for screens that show swipeable pages under a tab strip. Subclasses supply the title
 * resource, the fragments and the page titles; onCreate puts the fragments into a ViewPager,
 * builds a CommonNavigator with one tab per title, and binds the indicator to the pager so swiping
 * and tab taps stay in step. Tab i selects page i, so the titles array lines up with the fragments
 * array by index.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.adapter.NormalFragmentAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @describe 提供ViewPager页面切换的界面基类
 */
public abstract class BaseMultiListActivity extends AbsTitleActivity {

    protected ViewPager viewPager;
    protected MagicIndicator indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_multi_list);
        useNormalTitleBarStyle(getResources().getString(getTitleStringResId()));
        // The three abstract methods are called inside this onCreate, before a subclass's own
        // onCreate body goes on, so they cannot rely on state that body sets.
        final Fragment[] fragments = getFragments();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive, so with four or fewer fragments none is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));

        indicator = (MagicIndicator) findViewById(R.id.indicator);
        final String[] titles = getPagerTitles();
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                MyPagerTitleView titleView = new MyPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.text_middle));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the index captured when the tab was built, so tab i always moves
                        // the pager to page i.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line; the selected tab shows through
                // MyPagerTitleView's background instead.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        // Binding makes pager scrolls and page changes drive the tab strip's selection.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    protected abstract int getTitleStringResId();

    protected abstract Fragment[] getFragments();

    protected abstract String[] getPagerTitles();

    /**
     * Marks the selected tab with the page_title_bg drawable and clears it when another tab is
     * selected.
     */
    static class MyPagerTitleView extends SimplePagerTitleView {

        public MyPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setBackgroundResource(R.drawable.page_title_bg);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            // Removes the selected background.
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
