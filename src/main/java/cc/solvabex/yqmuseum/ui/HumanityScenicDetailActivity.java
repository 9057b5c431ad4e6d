/*
 * Shows the detail page for one scenic spot or venue passed in as a BaseScenicBean extra: a
 * banner, text fields, a tabbed ViewPager of fragments, and share and collect buttons in the title
 * bar. init reads the extras, maps the string type to a numeric type, builds the views and starts
 * ScenicAreaApi.scenicDetail. DetailRH.onSuccess then builds the pager, fills the fields and
 * stores scenicDetailBean, which the click handlers and the collect receiver need before they act.
 * A local broadcast receiver keeps the collect icon in step with collect changes sent as
 * broadcasts, and onDestroy cancels the request and unregisters it. Layout, tabs and fragments
 * come from protected methods that a subclass can override.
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

public class HumanityScenicDetailActivity extends AbsTitleActivity implements View.OnClickListener {
    protected static final String EXTRA_SCENIC_BEAN = "scenic_bean";
    protected static final String EXTRA_SCENIC_TYPE = "scenic_type";

    /**
     * Taken from the bean extra; it stays 0 when no bean was passed, and DetailRH then adopts the
     * id the server returns.
     */
    protected int scenicId;

    private BaseScenicBean baseScenicBean;

    protected ScenicDetailBean scenicDetailBean;
    protected LoadingDialog loadingDialog;
    protected RequestHandle requestHandle;

    protected TextView nameTv;
    protected TextView priceTv;
    protected TextView timeTv;
    protected TextView descTv;
    protected TextView addrTv;

    protected BannerController bannerController;

    protected MagicIndicator indicator;
    protected ViewPager viewPager;
    protected ScrollableHelper scrollableHelper;
    protected LinearLayout indicatorLy;
    protected RadioGroup radioGroup;
    protected Fragment[] fragments;
    private String[] titles;
    protected CollectReceiver collectReceiver;
    protected CollectController collectController;
    protected TextView mView360;

    /**
     * Raw type extra; mTypeInt is its numeric form, used for CollectController, CommentFragment
     * and broadcast matching.
     */
    protected String mType;
    protected int mTypeInt;

    /**
     * Copied from the bean's is_main and written back onto the loaded detail, whose own is_main is
     * overwritten.
     */
    protected int isMain = 0;

    /**
     * Puts the serialized bean and the type string into the intent; init reads both back.
     */
    public static void startSelf(Context context, BaseScenicBean baseScenicBean, String type) {
        Intent intent = new Intent(context, HumanityScenicDetailActivity.class);
        intent.putExtra(EXTRA_SCENIC_BEAN, baseScenicBean);
        intent.putExtra(EXTRA_SCENIC_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may supply its own layout, but it must keep the view ids that init, initView
        // and setViewPager look up.
        setContentView(getLayoutId());
        init();
    }

    protected int getLayoutId() {
        return R.layout.activity_scenic_detail;
    }

    protected void init() {
        baseScenicBean = (BaseScenicBean) getIntent().getSerializableExtra(EXTRA_SCENIC_BEAN);
        if (baseScenicBean != null) {
            scenicId = baseScenicBean.id;
            isMain = baseScenicBean.is_main;
        }
        mType = getIntent().getStringExtra(EXTRA_SCENIC_TYPE);
        // "2" gives 5; every other value, including a missing extra, gives 1.
        if ("2".equals(mType)) {
            mTypeInt = 5;
        } else {
            mTypeInt = 1;
        }
        collectController = new CollectController(this, scenicId, mTypeInt, 0); // 必须先初始化{@link collectController}，否则标题栏的回调函数将出现空指针
        useNormalTitleBarStyle(baseScenicBean != null ? baseScenicBean.name : getTitleString(), R.mipmap.ic_share, this, R.mipmap.ic_collect_normal, collectController);
        // Must exist before setViewPager, which makes the first fragment this helper's active
        // scroll container.
        scrollableHelper = ((ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout)).getHelper();


        initView();

        // Created before the request starts so DetailRH.onStart can show it.
        loadingDialog = new LoadingDialog(this);

        // The handle is kept so onDestroy can cancel the load; DetailRH.onFinish clears it.
        requestHandle = ScenicAreaApi.scenicDetail(scenicId, mType, baseScenicBean != null ? baseScenicBean.is_main : 0, new DetailRH());
        // Broadcasts that arrive before a successful load are ignored by the receiver, because
        // scenicDetailBean is still null.
        registerBroadcast();
    }

    protected String[] getPagerTitles() {
        // Museums (is_main 1) get the museum tabs; otherwise type "1" selects the yizhi tabs and
        // any other type the scenic tabs.
        return getResources().getStringArray(isMuseum() ? R.array.detail_museum_tabs : ("1".equals(mType) ? R.array.detail_yizhi_tabs : R.array.detail_scenic_tabs));
    }

    protected String[] getOtherPagerTitles() {
        return getResources().getStringArray(R.array.detail_other_exihibit_tabs);
    }

    private boolean isMuseum() {
        return baseScenicBean != null && baseScenicBean.is_main == 1;
    }

    /**
     * Order matters: onSuccess casts fragments[0] to ScenicIntroduceFragment and, when there are
     * three pages, fragments[2] to CommentFragment.
     */
    protected Fragment[] getFragments() {
        return new Fragment[] {ScenicIntroduceFragment.newInstance(), getRelativeFragment(),
                CommentFragment.newInstance(mTypeInt, scenicId)};
    }

    /**
     * Introduction at index 0 and comments at index 1; with only two pages, onSuccess does not
     * pass a late-known scenicId to the comment page.
     */
    protected Fragment[] getOtherFragments() {
        return new Fragment[]{ScenicIntroduceFragment.newInstance(),
                CommentFragment.newInstance(mTypeInt, scenicId)};
    }

    protected Fragment getRelativeFragment() {
        // Museums list related exhibits; other places list related spots.
        return isMuseum() ? RelativeExhibitFragment.newInstance() : RelativeSpotFragment.newInstance();
    }

    protected void initView() {
        mView360 = (TextView) findViewById(R.id.scenic_introduce_360);
        mView360.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.scenic_detail_name);
        addrTv = (TextView) findViewById(R.id.scenic_addr);
        addrTv.setOnClickListener(this);
        priceTv = (TextView) findViewById(R.id.scenic_price);
        timeTv = (TextView) findViewById(R.id.scenic_time);
        descTv = (TextView) findViewById(R.id.scenic_desc);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        indicatorLy = (LinearLayout) findViewById(R.id.indicator_ly);
        AutoSwitchPager asp = (AutoSwitchPager) findViewById(R.id.scenic_detail_asp);
        bannerController = new BannerController(this, asp);
    }

    /**
     * Installs the two-tab titles and fragments, which must have the same length because the
     * navigator counts titles while the adapter counts fragments.
     */
    private void intiViewPager(ScenicDetailBean scenicDetailBean) {
        titles = getOtherPagerTitles();
        fragments = getOtherFragments();
        setViewPager(titles);
    }

    /**
     * Every fragment must implement ScrollableHelper.ScrollableContainer, since the first page and
     * each newly selected page are cast to it so the outer ScrollableLayout scrolls the visible
     * page.
     */
    protected void setViewPager(final String[] titles) {
        viewPager = (ViewPager) findViewById(R.id.scenic_detail_pager);
        // A limit of 2 keeps up to two pages on each side alive, so with three tabs no page is
        // rebuilt when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));
        scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[0]);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                // The size is passed already converted from 15dp to pixels.
                clipPagerTitleView.setTextSize(DisplayUtils.dp2px(context, 15));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_middle));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line height equals the 40dp navigator height and the radius is half of it,
                // so the indicator is a full-height pill behind the selected title, whose text is
                // clipped to white where they overlap.
                float navigatorHeight = DisplayUtils.dp2px(context, 40);
                indicator.setLineHeight(navigatorHeight);
                indicator.setRoundRadius(navigatorHeight / 2);
                indicator.setColors(getResources().getColor(R.color.text_green));
                return indicator;
            }

        });
        indicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection events to the indicator so the pill follows
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves scroll handling to the new page; otherwise the outer layout would keep
                // scrolling the previous page's content.
                scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each action waits for scenicDetailBean, so taps before the detail has loaded do nothing.
        switch (v.getId()) {
            case R.id.titlebar_right_btn_1:
                if (scenicDetailBean != null) {
                    ShareBean bean = new ShareBean();
                    bean.title = scenicDetailBean.name;
                    bean.desc = scenicDetailBean.descript;
                    bean.thumbResId = R.mipmap.ic_logo;
                    // The type here is mTypeInt, because onSuccess overwrites the server's type
                    // with it.
                    bean.url = CommonApi.getShareUrl(scenicDetailBean.id, scenicDetailBean.type);
                    ShareDialog.show(this, bean);
                }
                break;
            case R.id.scenic_addr:
                // With mTypeInt set to 1 or 5 by init, the first branch applies and the map opens;
                // the bean's own type is checked against 6 only when mTypeInt is 0 or less.
                if (scenicDetailBean != null && (mTypeInt > 0 ? mTypeInt != 6 : scenicDetailBean.type != 6)) {
                    MapActivity.startSelf(this, scenicDetailBean.lng, scenicDetailBean.lat,
                            scenicDetailBean.name, scenicDetailBean.address);
                }
                break;
            case R.id.scenic_introduce_360:
                if (scenicDetailBean != null) {
                    WholeSceneActivity.startSelf(this, scenicDetailBean);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onPause, tying its switching to the screen's
        // visibility.
        bannerController.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the share handler, without calling super.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerController.onPause();
    }

    /**
     * Requires scenicDetailBean to be non-null; onSuccess sets it first, and the receiver checks
     * it before calling.
     */
    protected void updateCollectShow() {
        if (scenicDetailBean.is_collect == 1) {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_checked, 0, 0, 0);
        } else {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_normal, 0, 0, 0);
        }
    }

    protected class DetailRH extends ResponseHandler<ScenicDetailBean> {
        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int commonCode, String msg) {
            showToast(msg);
        }

        @Override
        public void onSuccess(ScenicDetailBean response) {

            // The pager is built first because the id fix-up and the introduction refresh below
            // read fragments.
            intiViewPager(response);

            // An id of 0 means no bean was passed, and the controller made in init still holds id
            // 0. It is replaced with one for the real id and collected state, and the comment page
            // gets the id only when there are three tabs.
            if (scenicId == 0) {
                scenicId = response.id;
                collectController = new CollectController(HumanityScenicDetailActivity.this, scenicId, mTypeInt, response.is_collect);
                if (fragments != null && fragments.length == 3) {
                    ((CommentFragment) (fragments[2])).setId(scenicId);
                }
            }
            scenicDetailBean = response;
            // Replaces the server's type and is_main with intent-derived values, so sharing, the
            // map check and the 360 check use the same type as collecting.
            scenicDetailBean.type = mTypeInt;
            scenicDetailBean.is_main = isMain;
            collectController.setCollectedStatus(response.is_collect);
            nameTv.setText(response.name);
            descTv.setText(response.descript);
            addrTv.setText(response.getAddress());
            timeTv.setText(response.getTime());
            priceTv.setText(response.getPrice());

            updateCollectShow();

            ((ScenicIntroduceFragment) (fragments[0])).refreshData(scenicDetailBean);


            bannerController.setAlbumList(response.albumList);
            // Rebuilds the title bar with the loaded name, an icon matching is_collect, and the
            // controller that may just have been replaced.
            useNormalTitleBarStyle(scenicDetailBean.name, R.mipmap.ic_share, HumanityScenicDetailActivity.this,
                    response.is_collect == 1 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_normal, collectController);

            // The 360 entry shows only when the type is not 7 and the url has non-blank text; for
            // example, a url of "  " keeps it hidden.
            if (scenicDetailBean.type != 7 && !TextUtils.isEmpty(scenicDetailBean.url) && !TextUtils.isEmpty(scenicDetailBean.url.trim())) {
                mView360.setVisibility(View.VISIBLE);
            } else {
                mView360.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, so the handle is cleared and the dialog dismissed whether
            // or not the load succeeded.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any load still running; the receiver unregistered below is the one
        // registerBroadcast added in init.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        if (collectController != null) {
            collectController.onDestroy();
        }
        ShareUtils.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collectReceiver);
    }

    protected void registerBroadcast() {
        collectReceiver = new CollectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions carry "type" and "target" extras, which the receiver compares with mTypeInt
        // and scenicId.
        intentFilter.addAction("digitaldaxing.action.ACTIVITY_COLLECT");
        intentFilter.addAction("digitaldaxing.action.CANCEL_ACTIVITY_COLLECT");
        LocalBroadcastManager.getInstance(this).registerReceiver(collectReceiver, intentFilter);
    }

    protected class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts received before the detail loads are dropped; the icon then follows the
            // loaded is_collect.
            if (scenicDetailBean == null) {
                return;
            }
            String action = intent.getAction();
            if ("digitaldaxing.action.ACTIVITY_COLLECT".equals(action) || "digitaldaxing.action.CANCEL_ACTIVITY_COLLECT".equals(action)) {
                // Defaults of -1 mean a broadcast without these extras never matches a page whose
                // type is 1 or 5.
                int type = intent.getIntExtra("type", -1);
                int targetId = intent.getIntExtra("target", -1);
                if (type == mTypeInt && targetId == scenicId) {
                    // The collect action sets 1 and the cancel action sets 0, and the icon is
                    // redrawn to match.
                    scenicDetailBean.is_collect = ("digitaldaxing.action.ACTIVITY_COLLECT".equals(action) ? 1 : 0);
                    collectController.setCollectedStatus(scenicDetailBean.is_collect);
                    updateCollectShow();
                }
            }
        }
    }

    protected String getTitleString() {
        return "景区详情";
    }
}
