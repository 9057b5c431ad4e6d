/*
 * Detail screen for a main exhibit, built on ScenicDetailActivity with its own fragments, tabs and
 * layout. startSelf packs the exhibit, museum name and isFirst flag into the Intent. init reads
 * them back and starts the detail request, but only when a BaseScenicBean was supplied. When
 * ExDetailRH gets the detail, it first builds the pager with one or two tabs, depending on whether
 * there are related items. It then fills the header fields, the fragments and the banner. The page
 * change listener keeps ScrollableLayout pointed at whichever fragment is on screen.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.adapter.NormalFragmentAdapter;
import cc.solvabex.yqmuseum.ui.controller.BannerController;
import cc.solvabex.yqmuseum.ui.fragment.RelativeProductFragment;
import cc.solvabex.yqmuseum.ui.fragment.ScenicIntroduceFragment;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;

import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class MainExhibitDetailActivity extends ScenicDetailActivity {

    /**
     * Museum name from the Intent; it is shown after the pavilion label in the address field.
     */
    String mMuseumName;
    /**
     * When true, the related list is emptied before the pager is built, so only the introduction
     * tab appears.
     */
    private boolean isFirst;
    /**
     * isFirst is stored under the "isFirst" key and read back in init.
     */
    public static void startSelf(Context context, BaseScenicBean scenicBean, String museumName, boolean isFirst) {
        Intent intent = new Intent(context, MainExhibitDetailActivity.class);
        intent.putExtra("scenic_bean", scenicBean);
        intent.putExtra("name", museumName);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        mMuseumName = getIntent().getStringExtra("name");
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // The exhibit may come as a serialized bean or, when it is absent, as a plain id extra
        // that defaults to 0.
        BaseScenicBean baseScenicBean = (BaseScenicBean) getIntent().getSerializableExtra("scenic_bean");
        if (baseScenicBean != null) {
            scenicId = baseScenicBean.id;
        } else {
            scenicId = getIntent().getIntExtra("id", 0);
        }
        // Type code 6, the same value that ExDetailRH writes into the loaded bean.
        mTypeInt = 6;
        if (baseScenicBean != null) {
            useNormalTitleBarStyleRight(baseScenicBean.name, R.mipmap.ic_share, this);
        }
        ScrollableLayout scrollableLayout = (ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout);
        scrollableHelper = scrollableLayout.getHelper();
        initView();
        loadingDialog = new LoadingDialog(this);
        // The detail request is only sent when a bean was passed; an activity started with just an
        // id extra loads nothing here, and requestHandle stays null.
        requestHandle = baseScenicBean != null ? ScenicAreaApi.mianExhibitDetail(scenicId, new ExDetailRH()) : null;
    }

    @Override
    protected void initView() {
        mView360 = (TextView) findViewById(R.id.scenic_introduce_360);
        mView360.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.scenic_detail_name);
        addrTv = (TextView) findViewById(R.id.scenic_addr);
        addrTv.setOnClickListener(this);
        descTv = (TextView) findViewById(R.id.scenic_desc);
        AutoSwitchPager asp = (AutoSwitchPager) findViewById(R.id.scenic_detail_asp);
        bannerController = new BannerController(this, asp);
    }

    @Override
    protected String[] getPagerTitles() {
        // Two tab titles that go with the two fragments from getFragments; the two arrays must be
        // the same length.
        return getResources().getStringArray(R.array.detail_main_exihibit_tabs);
    }

    @Override
    protected String[] getOtherPagerTitles() {
        // Titles for the single-fragment case from getOtherFragments, used when there are no
        // related items.
        return getResources().getStringArray(R.array.detail_mian_other_exihibit_tabs);
    }

    @Override
    protected Fragment getRelativeFragment() {
        return RelativeProductFragment.newInstance();
    }

    @Override
    protected Fragment[] getFragments() {
        // Order matters: ExDetailRH treats index 0 as ScenicIntroduceFragment and index 1 as
        // RelativeProductFragment.
        return new Fragment[]{ScenicIntroduceFragment.newInstance(), getRelativeFragment()};
    }

    @Override
    protected Fragment[] getOtherFragments() {
        return new Fragment[]{ScenicIntroduceFragment.newInstance()};
    }

    protected class ExDetailRH extends ResponseHandler<ScenicDetailBean> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            showToast(message);
        }

        @Override
        public void onSuccess(ScenicDetailBean scenicDetailBean) {
            // Clearing the list sends intiViewPager down the single-tab branch and skips the
            // related-fragment refresh further down.
            if (isFirst && scenicDetailBean.sOrEList != null) {
                scenicDetailBean.sOrEList.clear();
            }
            // Must run before the fragments are used below, because it is what assigns the
            // fragments array for this response.
            intiViewPager(scenicDetailBean);
            // Stores the bean on the activity and marks it with the inherited isMain flag and type
            // 6.
            MainExhibitDetailActivity.this.scenicDetailBean = scenicDetailBean;
            MainExhibitDetailActivity.this.scenicDetailBean.is_main = isMain;
            MainExhibitDetailActivity.this.scenicDetailBean.type = 6;
            nameTv.setText(scenicDetailBean.name);
            descTv.setText(getResources().getString(R.string.detail_desc) + (scenicDetailBean.descript));
            addrTv.setText(getResources().getString(R.string.detail_pavilion) + mMuseumName);
            updateCollectShow();
            ((ScenicIntroduceFragment) fragments[0]).refreshData(scenicDetailBean);
            // fragments[1] exists only when intiViewPager built the two-tab set, which happens
            // under this same non-empty list condition.
            if (scenicDetailBean.sOrEList != null && scenicDetailBean.sOrEList.size() != 0) {
                ((RelativeProductFragment) fragments[1]).refreshData(scenicDetailBean);
                ((RelativeProductFragment) fragments[1]).isMainExhibit(true);
            }
            bannerController.setAlbumList(scenicDetailBean.albumList);
            useNormalTitleBarStyleRight(MainExhibitDetailActivity.this.scenicDetailBean.name, R.mipmap.ic_share, MainExhibitDetailActivity.this);
            // The 360 view stays visible only when the URL has text other than whitespace; null,
            // empty or blank URLs hide it.
            if (scenicDetailBean.type == 7 || TextUtils.isEmpty(scenicDetailBean.url) || TextUtils.isEmpty(scenicDetailBean.url.trim())) {
                mView360.setVisibility(View.GONE);
            } else {
                mView360.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    /**
     * Picks the tab set from the related list, attaches the fragments to the ViewPager, and links
     * the tab bar and ScrollableLayout to it. Every fragment must implement ScrollableContainer,
     * or the casts below will fail.
     */
    private void intiViewPager(ScenicDetailBean scenicDetailBean) {

        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);

        final String[] titles;
        if (scenicDetailBean.sOrEList == null || scenicDetailBean.sOrEList.size() == 0) {
            titles = getOtherPagerTitles();
            fragments = getOtherFragments();
        } else {
            titles = getPagerTitles();
            fragments = getFragments();
        }

        viewPager = (ViewPager) findViewById(R.id.scenic_detail_pager);
        // A limit of 2 keeps both pages of the two-tab set alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));
        // Page 0 is on screen first, so the scrollable layout starts out tracking its content.
        scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[0]);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ClipPagerTitleView draws the title in white where the indicator passes under it,
                // and in text_middle elsewhere.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                clipPagerTitleView.setTextSize(DisplayUtils.dp2px(context, 15));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_middle));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The round radius is half of the 40dp line height, which gives the indicator a
                // pill shape behind the title.
                float lineHeight = DisplayUtils.dp2px(context, 40);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setColors(getResources().getColor(R.color.text_green));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links the tab bar to the pager, so a swipe moves the indicator and a title tap (through
        // setCurrentItem) changes the page.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switches the scroll target to the newly shown fragment, so the collapsing header
                // follows the list the user can see.
                scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exhibit_detail;
    }


}
