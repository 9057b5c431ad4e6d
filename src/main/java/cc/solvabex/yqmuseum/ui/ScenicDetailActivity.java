/*
 * Shows the detail page of one scenic area or museum. It reads a BaseScenicBean and a type string
 * from the Intent, requests the full detail through ScenicAreaApi and, when DetailRH succeeds,
 * builds the tab pager, fills the header text, banner and 360 entry, and syncs the collect button.
 * The pager layout depends on the response, so titles and fragments exist only after onSuccess.
 * Collect state is shared with CollectController and kept current by CollectReceiver, which
 * listens for local collect broadcasts. onDestroy cancels the request and unregisters the
 * receiver, and protected hooks such as getLayoutId, init and getRelativeFragment let subclasses
 * change the layout and tabs.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.adapter.NormalFragmentAdapter;
import cc.solvabex.yqmuseum.ui.controller.BannerController;
import cc.solvabex.yqmuseum.ui.controller.CollectController;
import cc.solvabex.yqmuseum.ui.fragment.CommentFragment;
import cc.solvabex.yqmuseum.ui.fragment.RelativeExhibitFragment;
import cc.solvabex.yqmuseum.ui.fragment.RelativeSpotFragment;
import cc.solvabex.yqmuseum.ui.fragment.ScenicIntroduceFragment;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;

import com.lime.umeng.ShareBean;
import com.lime.umeng.ShareUtils;
import com.loopj.android.http.RequestHandle;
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

public class ScenicDetailActivity extends AbsTitleActivity implements View.OnClickListener{

    protected static final String EXTRA_SCENIC_BEAN = "scenic_bean";
    protected static final String EXTRA_SCENIC_TYPE = "scenic_type";
    protected MagicIndicator indicator;
    protected ViewPager viewPager;
    /**
     * Taken from the bean; stays 0 when no bean was passed, and is then replaced by the id in the
     * response.
     */
    protected int scenicId;
    protected TextView nameTv, addrTv, priceTv, timeTv, descTv;
    protected LinearLayout indicatorLy;
    protected RadioGroup radioGroup;
    protected ScrollableHelper scrollableHelper;
    /**
     * Type string from the Intent: "2" maps mTypeInt to 5 and anything else maps it to 1, while
     * "1" also selects the yizhi tab titles.
     */
    protected String mType;
    /**
     * Copied from the bean and written back onto the detail bean in onSuccess, where 1 marks a
     * museum.
     */
    protected int isMain = 0;
    protected TextView mView360;

    protected CollectReceiver collectReceiver;

    protected BannerController bannerController;

    protected LoadingDialog loadingDialog;
    protected RequestHandle requestHandle;
    protected ScenicDetailBean scenicDetailBean;
    private BaseScenicBean baseScenicBean;

    private String[] titles;
    /**
     * Holds either three pages (intro, related, comments) or two (intro, comments); onSuccess
     * relies on these positions.
     */
    protected Fragment[] fragments;

    /**
     * Numeric type used for collecting, comments, the map and sharing; derived from mType in init.
     */
    protected int mTypeInt;

    protected CollectController collectController;

    public static void startSelf(Context context, BaseScenicBean baseScenicBean, String type) {
        Intent intent = new Intent(context, ScenicDetailActivity.class);
        intent.putExtra(EXTRA_SCENIC_BEAN, baseScenicBean);
        intent.putExtra(EXTRA_SCENIC_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    protected void init() {
        baseScenicBean = (BaseScenicBean) getIntent().getSerializableExtra(EXTRA_SCENIC_BEAN);
        if(baseScenicBean != null) {
            scenicId = baseScenicBean.id;
            isMain = baseScenicBean.is_main;
        }
        mType = getIntent().getStringExtra(EXTRA_SCENIC_TYPE);
        // For example, type "2" gives mTypeInt 5, while null or "1" gives 1.
        if("2".equals(mType)) {
            mTypeInt = 5;
        } else {
            mTypeInt = 1;
        }
        // Built before the title bar because it is passed as the collect button's click handler;
        // its collected state starts at 0 until the detail arrives.
        collectController = new CollectController(this, scenicId, mTypeInt, 0);
        useNormalTitleBarStyle(baseScenicBean != null ? baseScenicBean.name : getTitleString(), R.mipmap.ic_share, this, R.mipmap.ic_collect_normal, collectController);

        // Kept so setViewPager can point the scrollable header layout at the page currently shown.
        scrollableHelper = ((ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout)).getHelper();

        // Views must be bound before the request starts, because DetailRH.onSuccess writes into
        // them.
        initView();

        loadingDialog = new LoadingDialog(this);
        // The handle is kept so onDestroy can cancel a request that is still running.
        requestHandle = ScenicAreaApi.scenicDetail(scenicId, mType, baseScenicBean != null ? baseScenicBean.is_main : 0, new DetailRH());

        registerBroadcast();
    }

    protected String[] getPagerTitles() {
        // A museum bean gets the museum titles; otherwise type "1" gets the yizhi titles and any
        // other type the scenic titles. Each array is paired by position with getFragments.
        return getResources().getStringArray(isMuseum() ? R.array.detail_museum_tabs : "1".equals(mType) ? R.array.detail_yizhi_tabs : R.array.detail_scenic_tabs);
    }
    protected String[] getOtherPagerTitles() {
        return getResources().getStringArray(R.array.detail_other_exihibit_tabs);
    }

    /**
     * A bean with is_main 1 counts as a museum; with no bean the page is never treated as one.
     */
    private boolean isMuseum() {
        return baseScenicBean != null && baseScenicBean.is_main == 1;
    }

    protected Fragment[] getFragments() {
        // Order matters: index 0 is refreshed as the introduction, index 1 as the related list,
        // and index 2 gets its id reset in onSuccess.
        return new Fragment[] {ScenicIntroduceFragment.newInstance(), getRelativeFragment(), CommentFragment.newInstance(mTypeInt, scenicId) };
    }
    protected Fragment[] getOtherFragments() {
        // Used when the response has no related items, so the comment page sits at index 1 and the
        // three-page checks in onSuccess skip it.
        return new Fragment[] {ScenicIntroduceFragment.newInstance(), CommentFragment.newInstance(mTypeInt, scenicId) };
    }

    protected Fragment getRelativeFragment() {
        return isMuseum() ? RelativeExhibitFragment.newInstance() : RelativeSpotFragment.newInstance();
    }

    protected void initView() {
        mView360 = findViewById(R.id.scenic_introduce_360);
        mView360.setOnClickListener(this);
        nameTv = findViewById(R.id.scenic_detail_name);
        addrTv = findViewById(R.id.scenic_addr);
        addrTv.setOnClickListener(this);
        priceTv = findViewById(R.id.scenic_price);
        timeTv = findViewById(R.id.scenic_time);
        descTv = findViewById(R.id.scenic_desc);
        indicator =  findViewById(R.id.indicator);
        indicatorLy = findViewById(R.id.indicator_ly);

        AutoSwitchPager bannerVp = (AutoSwitchPager)findViewById(R.id.scenic_detail_asp);
        bannerController = new BannerController(this, bannerVp);
    }

    private void intiViewPager(ScenicDetailBean scenicDetailBean) {
        // A null or empty sOrEList drops the related tab; for example, a response with three
        // related items gives three tabs.
        if(scenicDetailBean.sOrEList != null && scenicDetailBean.sOrEList.size() != 0) {
            titles = getPagerTitles();
            fragments = getFragments();
        } else {
            titles = getOtherPagerTitles();
            fragments = getOtherFragments();
        }

        setViewPager(titles);
    }

    protected void setViewPager(final String[] titles) {

        viewPager = (ViewPager) findViewById(R.id.scenic_detail_pager);
        // A limit of 2 keeps every page of a three-tab pager attached, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));
        // Every fragment must implement ScrollableContainer; the first page is the scroll target
        // until the user switches pages.
        scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[0]);

        // 初始化指示器
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
                pagerTitleView.setText(titles[index]);
                pagerTitleView.setTextSize(DisplayUtils.dp2px(context, 15));
                pagerTitleView.setTextColor(getResources().getColor(R.color.text_middle));
                pagerTitleView.setClipColor(Color.WHITE);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the ViewPagerHelper binding then
                        // moves the indicator to match.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A 40dp line with half that height as its corner radius draws a pill behind the
                // selected title, whose clipped text turns white over it.
                float indicatorHeight = DisplayUtils.dp2px(context, 40);
                indicator.setLineHeight(indicatorHeight);
                indicator.setRoundRadius(indicatorHeight / 2f);
                indicator.setColors(getResources().getColor(R.color.text_green));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the scrollable header tied to the visible page's list so scrolling hands
                // over correctly.
                scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_addr:
                if(scenicDetailBean != null) {
                    // Falls back to the detail bean's own type only when mTypeInt is not positive;
                    // type 6 opens no map.
                    int type = mTypeInt > 0 ? mTypeInt : scenicDetailBean.type;
                    if(type != 6) { // 类型 6 不显示地图
                        MapActivity.startSelf(this, scenicDetailBean.lng, scenicDetailBean.lat, scenicDetailBean.name, scenicDetailBean.address);
                    }
                }
                break;
            case R.id.titlebar_right_btn_1:
                // Share and 360 need the loaded detail, so taps before the response arrives do
                // nothing.
                if(scenicDetailBean != null) {
                    ShareBean sb = new ShareBean();
                    sb.title = scenicDetailBean.name;
                    sb.desc = scenicDetailBean.descript;
                    sb.thumbResId = R.mipmap.ic_logo;
                    // Uses the type that onSuccess overwrote with mTypeInt.
                    sb.url = CommonApi.getShareUrl(scenicDetailBean.id, scenicDetailBean.type);
                    ShareDialog.show(this, sb);
                }
                break;
            case R.id.scenic_introduce_360:
                if(scenicDetailBean != null) WholeSceneActivity.startSelf(this, scenicDetailBean);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerController.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so ShareUtils can finish a share started from ShareDialog.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerController.onPause();
    }

    protected void updateCollectShow() {
        // Callers must make sure scenicDetailBean is loaded; the receiver checks this before
        // calling.
        if(scenicDetailBean.is_collect == 1) {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_checked, 0, 0, 0);
        } else {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_normal, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestHandle is null once onFinish has run, so only a pending request is cancelled.
        if(requestHandle != null) requestHandle.cancel(true);
        if(collectController != null) collectController.onDestroy();
        ShareUtils.release();
        // Pairs with the registration made in init.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collectReceiver);
    }

    protected String getTitleString() {
        return "景区详情";
    }

    protected class DetailRH extends ResponseHandler<ScenicDetailBean> {
        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String failMsg) {
            showToast(failMsg);
        }

        @Override
        public void onSuccess(ScenicDetailBean scenicDetailBean) {
            // Runs first so the fragments exist before the refresh calls below.
            intiViewPager(scenicDetailBean);
            // With no id from the Intent, the response id is adopted and the collect controller is
            // rebuilt with the real id and collected state. The comment page was created with id
            // 0, so it gets the new id.
            if(scenicId == 0) {
                scenicId = scenicDetailBean.id;
                collectController = new CollectController(ScenicDetailActivity.this, scenicId, mTypeInt, scenicDetailBean.is_collect);
                if(fragments != null && fragments.length == 3) {
                    CommentFragment commentFragment = (CommentFragment) fragments[2];
                    commentFragment.setId(scenicId);
                }
            }
            // Type and is_main are overwritten with the values from the Intent, so later map,
            // share and broadcast matching use them.
            ScenicDetailActivity.this.scenicDetailBean = scenicDetailBean;
            ScenicDetailActivity.this.scenicDetailBean.type = mTypeInt; // 设置类型
            ScenicDetailActivity.this.scenicDetailBean.is_main = isMain; // 1 是博物馆， 其他不是

            collectController.setCollectedStatus(scenicDetailBean.is_collect);
            nameTv.setText(scenicDetailBean.name);
            descTv.setText(scenicDetailBean.descript);
            addrTv.setText(scenicDetailBean.getAddress());
            timeTv.setText(scenicDetailBean.getTime());
            priceTv.setText(scenicDetailBean.getPrice());

            updateCollectShow();

            ((ScenicIntroduceFragment)fragments[0]).refreshData(scenicDetailBean);
            if(scenicDetailBean.sOrEList != null && scenicDetailBean.sOrEList.size() != 0) {
                ((RelativeSpotFragment)fragments[1]).refreshData(scenicDetailBean);
                if(fragments[1] instanceof RelativeExhibitFragment) ((RelativeExhibitFragment)fragments[1]).setMuseumName(ScenicDetailActivity.this.scenicDetailBean.name);
            }

            bannerController.setAlbumList(scenicDetailBean.albumList);
            // 更新collectstatus
            useNormalTitleBarStyle(ScenicDetailActivity.this.scenicDetailBean.name,
                    R.mipmap.ic_share, ScenicDetailActivity.this,
                    scenicDetailBean.is_collect == 1 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_normal,
                    collectController);

            // The 360 entry shows only when the type is not 7 and url has non-blank text.
            if(scenicDetailBean.type == 7 || TextUtils.isEmpty(scenicDetailBean.url) || TextUtils.isEmpty(scenicDetailBean.url.trim())) {
                mView360.setVisibility(View.GONE);
            } else {
                mView360.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Cleared so onDestroy does not cancel a finished request.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    /**
     * Subclasses may override this to inflate another layout with the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_scenic_detail;
    }

    protected class CollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the detail has loaded are ignored, since there is no
            // bean to update.
            if(scenicDetailBean == null) return;
            String action = intent.getAction();
            if("digitaldaxing.action.ACTIVITY_COLLECT".equals(action) || "digitaldaxing.action.CANCEL_ACTIVITY_COLLECT".equals(action)) {
                int type = intent.getIntExtra("type", -1);
                int id = intent.getIntExtra("target", -1);
                // Only broadcasts for this page's type and id apply; for example, type 5 and
                // target 12 match only when mTypeInt is 5 and scenicId is 12.
                if(type != mTypeInt || id != scenicId) return;
                scenicDetailBean.is_collect = "digitaldaxing.action.ACTIVITY_COLLECT".equals(action) ? 1 : 0;
                collectController.setCollectedStatus(scenicDetailBean.is_collect);
                updateCollectShow();
            }
        }
    }

    protected void registerBroadcast() {
        collectReceiver = new CollectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("digitaldaxing.action.ACTIVITY_COLLECT");
        intentFilter.addAction("digitaldaxing.action.CANCEL_ACTIVITY_COLLECT");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(collectReceiver, intentFilter);
    }

}
