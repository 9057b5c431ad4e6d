/*
 * Exhibit detail page built on ScenicDetailActivity, reusing its inherited fields: scenicId,
 * fragments, viewPager and scenicDetailBean. init reads the bean and museum name from the intent,
 * sets up the collect controller and title bar, binds the views and requests the exhibit detail.
 * ExDetailRH fills the page when the response arrives. The tab set is chosen per response: if
 * sOrEList is null or empty, the alternative titles and fragments are used instead of the
 * related-items tabs.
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
import cc.solvabex.yqmuseum.ui.controller.CollectController;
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

public class ExhibitDetailActivity extends ScenicDetailActivity {

    /**
     * Museum name from the intent. It is shown in the address line once the detail loads.
     */
    String mMuseumName;

    /**
     * The type of the bean passed in, or 0 without a bean. It is copied onto the loaded detail,
     * replacing whatever type the response carried.
     */
    private int shareType;

    public static void startSelf(Context context, BaseScenicBean bean, String name) {
        Intent intent = new Intent(context, ExhibitDetailActivity.class);
        intent.putExtra("scenic_bean", bean);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Order matters here. collectController must exist before the title bar, which uses it as a
     * click listener, and loadingDialog must exist before the request, because ExDetailRH.onStart
     * shows it. Without a bean, the id falls back to an "id" extra that startSelf never sets (so
     * it is 0), no title is set and no request is made.
     */
    @Override
    protected void init() {
        mMuseumName = getIntent().getStringExtra("name");
        BaseScenicBean bean = (BaseScenicBean) getIntent().getSerializableExtra("scenic_bean");
        shareType = bean != null ? bean.type : 0;
        if (bean != null) {
            scenicId = bean.id;
        } else {
            scenicId = getIntent().getIntExtra("id", 0);
        }
        // Type code 6 is what CollectController receives for this page.
        mTypeInt = 6;
        collectController = new CollectController(this, scenicId, mTypeInt, 0);
        if (bean != null) {
            useNormalTitleBarStyle(bean.name, R.mipmap.ic_share, this,
                    R.mipmap.ic_collect_normal, collectController);
        }
        scrollableHelper = ((ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout)).getHelper();
        initView();
        loadingDialog = new LoadingDialog(this);
        requestHandle = bean != null ? ScenicAreaApi.exhibitDetail(scenicId, new ExDetailRH()) : null;
        registerBroadcast();
    }

    /**
     * Binds only the views this layout uses. The 360 view and the address view send their clicks
     * to this activity.
     */
    @Override
    protected void initView() {
        mView360 = (TextView) findViewById(R.id.scenic_introduce_360);
        mView360.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.scenic_detail_name);
        addrTv = (TextView) findViewById(R.id.scenic_addr);
        addrTv.setOnClickListener(this);
        descTv = (TextView) findViewById(R.id.scenic_desc);
        AutoSwitchPager autoSwitchPager = (AutoSwitchPager) findViewById(R.id.scenic_detail_asp);
        bannerController = new BannerController(this, autoSwitchPager);
    }

    @Override
    protected String[] getPagerTitles() {
        return getResources().getStringArray(R.array.detail_exihibit_tabs);
    }

    @Override
    protected String[] getOtherPagerTitles() {
        return getResources().getStringArray(R.array.detail_other_exihibit_tabs);
    }

    @Override
    protected Fragment getRelativeFragment() {
        return RelativeProductFragment.newInstance();
    }

    /**
     * Builds the tabs from the response. setOffscreenPageLimit(2) keeps up to two pages alive on
     * each side. fragments[0] is cast to ScrollableContainer, so the first fragment of either set
     * must implement it.
     */
    private void intiViewPager(ScenicDetailBean detailBean) {
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        final String[] titles;
        if (detailBean.sOrEList == null || detailBean.sOrEList.size() == 0) {
            titles = getOtherPagerTitles();
            fragments = getOtherFragments();
        } else {
            titles = getPagerTitles();
            fragments = getFragments();
        }
        viewPager = (ViewPager) findViewById(R.id.scenic_detail_pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));
        scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[0]);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            // index is captured as final, so each title jumps the pager to its own page.
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(DisplayUtils.dp2px(context, 15));
                titleView.setTextColor(getResources().getColor(R.color.text_middle));
                titleView.setClipColor(Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = DisplayUtils.dp2px(context, 40);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setColors(getResources().getColor(R.color.text_green));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exhibit_detail;
    }

    protected class ExDetailRH extends ResponseHandler<ScenicDetailBean> {

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int code, int subcode, String error) {
            showToast(error);
        }

        /**
         * intiViewPager runs first, so the fragments exist before refreshData is called on them.
         * scenicDetailBean and bean are the same object, so setting type to shareType also changes
         * bean.type. The title bar is rebuilt so the collect icon reflects is_collect == 1.
         */
        @Override
        public void onSuccess(ScenicDetailBean bean) {
            intiViewPager(bean);
            scenicDetailBean = bean;
            scenicDetailBean.type = shareType;
            scenicDetailBean.is_main = isMain;
            collectController.setCollectedStatus(bean.is_collect);
            nameTv.setText(bean.name);
            descTv.setText(getResources().getString(R.string.detail_desc) + bean.descript);
            addrTv.setText(getResources().getString(R.string.detail_pavilion) + mMuseumName);
            updateCollectShow();
            ((ScenicIntroduceFragment) fragments[0]).refreshData(bean);
            // fragments[1] is cast to RelativeProductFragment only when sOrEList is non-empty,
            // which is the same condition under which intiViewPager chose getFragments.
            if (!(bean.sOrEList == null || bean.sOrEList.size() == 0)) {
                ((RelativeProductFragment) fragments[1]).refreshData(bean);
            }
            bannerController.setAlbumList(bean.albumList);
            useNormalTitleBarStyle(scenicDetailBean.name, R.mipmap.ic_share, ExhibitDetailActivity.this,
                    bean.is_collect == 1 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_normal, collectController);
            // bean.type is now shareType. For example, with shareType 7 the 360 view stays hidden
            // whatever url holds. Otherwise it shows only when url is non-empty after trimming, so
            // a url of only spaces hides it.
            if (bean.type != 7 && !TextUtils.isEmpty(bean.url) && !TextUtils.isEmpty(bean.url.trim())) {
                mView360.setVisibility(View.VISIBLE);
            } else {
                mView360.setVisibility(View.GONE);
            }
        }

        /**
         * Runs after either success or failure, so the handle is cleared and the dialog dismissed
         * in both cases.
         */
        @Override
        public void onFinish() {
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }
}
