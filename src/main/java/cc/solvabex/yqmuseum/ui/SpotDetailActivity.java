/*
 * Shows the detail page for a spot or, when the type code is 7, a product. The page has a banner,
 * name, address, description and two tabs, introduction and comments. It starts either from a
 * BaseScenicBean extra, whose type chooses productDetail or spotDetail, or from a string extra
 * sent to CognitiveApi.cognitiveCallback, in which case the type defaults to 7. The DetailRH
 * handler stores the returned ScenicDetailBean, fills the views, rebuilds the title bar with a new
 * CollectController and refreshes the intro fragment and banner. CollectReceiver keeps the collect
 * icon in step with collect broadcasts for the same type and id.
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
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.http.CognitiveApi;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.adapter.NormalFragmentAdapter;
import cc.solvabex.yqmuseum.ui.controller.BannerController;
import cc.solvabex.yqmuseum.ui.controller.CollectController;
import cc.solvabex.yqmuseum.ui.fragment.CommentFragment;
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

public class SpotDetailActivity extends AbsTitleActivity implements View.OnClickListener {
    /**
     * Key for the serialized BaseScenicBean that init reads back.
     */
    protected final static String EXTRA_SCENIC_BEAN = "scenic_bean";
    protected final static String EXTRA_SCENIC_TYPE = "scenic_type";


    /**
     * Taken from the ScrollableLayout and told which child scrolls, so the header and the tab
     * content scroll together.
     */
    protected ScrollableHelper scrollableHelper;
    protected Fragment[] fragments;

    protected CollectController collectController;
    protected TextView nameTv;
    protected TextView addrTv;
    protected TextView descTv;
    protected RequestHandle requestHandle;
    protected LoadingDialog loadingDialog;
    protected BannerController bannerController;
    protected ViewPager viewPager;
    protected CollectReceiver collectReceiver;

    /**
     * scenicId and mTypeInt identify the item for the request, the comment tab, collect calls and
     * broadcast matching; scenicId keeps its default 0 when the screen starts from a string,
     * until DetailRH.onSuccess adopts the loaded id.
     */
    protected int scenicId;
    protected int mTypeInt;
    /**
     * Null until DetailRH.onSuccess runs; onClick, the 3D button and CollectReceiver check for
     * null, so share, map and 3D taps and broadcasts before loading are ignored.
     */
    protected ScenicDetailBean scenicDetailBean;

    /**
     * The bean goes in as a serializable extra; init uses its id and type to choose the request.
     */
    public static void startSelf(Context context, BaseScenicBean scenic) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        intent.putExtra(EXTRA_SCENIC_BEAN, scenic);
        context.startActivity(intent);
    }


    /**
     * Puts the string under the "str" extra with no bean, which makes init take the
     * cognitive-callback path.
     */
    public static void startSelf(Context context, String url) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        intent.putExtra("str", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_detail);
        init();
    }

    protected void init() {
        BaseScenicBean scenic = (BaseScenicBean) getIntent().getSerializableExtra(EXTRA_SCENIC_BEAN);
        if (scenic != null) {
            scenicId = scenic.id;
            mTypeInt = scenic.type;
            // With a bean, the title bar and collect controller are set up at once from it;
            // onSuccess replaces both when the data arrives.
            collectController = new CollectController(this, scenicId, mTypeInt, 0);
            // 初始化标题栏
            useNormalTitleBarStyle(scenic.name, R.mipmap.ic_share, this, R.mipmap.ic_collect_normal, collectController);
        } else {
            // With no bean the type defaults to 7, so the 3D button is shown and, once data
            // arrives, the address line shows exhiName.
            mTypeInt = 7;
        }
        // 获取滚动详情帮助类
        scrollableHelper = ((ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout)).getHelper();
        // 初始化页卡
        fragments = getFragments();
        // fragments must exist before initView, which gives them to the pager adapter and casts
        // fragments[0]; getFragments reads mTypeInt and scenicId, so those are set above first.
        initView();
        // 初始化加载对话框
        loadingDialog = new LoadingDialog(this);
        // 根据类型请求不同接口
        if (scenic != null) {
            if (mTypeInt == 7) {
                // The handle is kept so onDestroy can cancel a request still running;
                // DetailRH.onFinish sets it back to null.
                requestHandle = ScenicAreaApi.productDetail(scenicId, new DetailRH());
            } else {
                // 普通的详情接口
                requestHandle = ScenicAreaApi.spotDetail(scenicId, new DetailRH());
            }
        } else {
            // do cognitive callback
            requestHandle = CognitiveApi.cognitiveCallback(getIntent().getStringExtra("str"), new DetailRH());
        }
        // 注册收藏广播，更新收藏UI
        registerBroadcast();
    }

    /**
     * Protected hook: the titles array drives the indicator tabs and should line up with
     * getFragments by index.
     */
    protected String[] getPagerTitles() {
        return getResources().getStringArray(R.array.detail_spot_tabs);
    }

    protected Fragment[] getFragments() {
        // The comment tab gets the type and id, so both must be set before this runs.
        return new Fragment[]{ScenicIntroduceFragment.newInstance(), CommentFragment.newInstance(mTypeInt, scenicId)};
    }

    protected void initView() {
        nameTv = (TextView) findViewById(R.id.scenic_detail_name);
        addrTv = (TextView) findViewById(R.id.scenic_addr);
        addrTv.setOnClickListener(this);
        descTv = (TextView) findViewById(R.id.scenic_desc);

        View btn3d = findViewById(R.id.btn_3d);
        // Only type 7 shows the 3D button. Its click opens the loaded item's url in
        // WebViewActivity once the item has loaded and its url is non-empty.
        if (mTypeInt == 7) {
            btn3d.setVisibility(View.VISIBLE);
            btn3d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scenicDetailBean != null && !TextUtils.isEmpty(scenicDetailBean.url)) {
                        WebViewActivity.startSelf(SpotDetailActivity.this, scenicDetailBean.url, scenicDetailBean.name);
                    }
                }
            });
        } else {
            // 非文创商品不显示
            btn3d.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.scenic_detail_pager);
        // A limit of 2 keeps both tab fragments alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new NormalFragmentAdapter(getFragmentManager(), fragments));
        // The first tab starts as the container the ScrollableLayout scrolls with; this cast needs
        // fragments[0] to implement ScrollableHelper.ScrollableContainer.
        scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[0]);
        // Each newly selected tab becomes the container, so the header scrolls with the tab shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableHelper.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments[position]);
            }
        });
        AutoSwitchPager asp = (AutoSwitchPager) findViewById(R.id.scenic_detail_asp);
        bannerController = new BannerController(this, asp);

        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        final String[] titles = getPagerTitles();
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                clipPagerTitleView.setTextSize(DisplayUtils.dp2px(context, 15));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_middle));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's click selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                float lineHeight = DisplayUtils.dp2px(context, 40);
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setRoundRadius(lineHeight / 2);
                linePagerIndicator.setColors(getResources().getColor(R.color.text_green));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(navigator);
        // bind makes the indicator follow the pager's swipes; the title clicks above move the
        // pager the other way.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_addr:
                if (scenicDetailBean != null) {
                    // onSuccess overwrote type with mTypeInt, so this follows the screen's type:
                    // type 7 opens no map, and any other type opens MapActivity with the loaded
                    // coordinates, name and address.
                    if (scenicDetailBean.type != 7) {
                        MapActivity.startSelf(SpotDetailActivity.this, scenicDetailBean.lng, scenicDetailBean.lat, scenicDetailBean.name, scenicDetailBean.address);
                    }
                }
                break;
            case R.id.titlebar_right_btn_1:
                // 保持分享数据不为空，即当数据加载成功之后点击分享才有效
                if (scenicDetailBean != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.title = scenicDetailBean.name;
                    shareBean.desc = scenicDetailBean.descript;
                    shareBean.thumbResId = R.mipmap.ic_launcher;
                    // The share link is built from the loaded id and type, so sharing works only
                    // after a successful load.
                    shareBean.url = CommonApi.getShareUrl(scenicDetailBean.id, scenicDetailBean.type);
                    ShareDialog.show(SpotDetailActivity.this, shareBean);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bannerController is built in initView during onCreate, so it exists by the first
        // onResume; the banner is resumed and paused along with the activity.
        bannerController.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerController.onPause();
    }

    /**
     * Needs scenicDetailBean to be non-null; the callers are onSuccess and the receiver after its
     * null check. is_collect 1 shows the checked icon, and any other value shows the normal one.
     */
    protected void updateCollectShow() {
        if (scenicDetailBean.is_collect == 1) {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_checked, 0, 0, 0);
        } else {
            getRightBtn2().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_normal, 0, 0, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestHandle != null) {
            // Cancels a detail request still in flight; once a request finishes, onFinish has set
            // the handle to null and this is skipped.
            requestHandle.cancel(true);
        }
        // Can be null when the screen started from a string and the request has not succeeded.
        if (collectController != null) {
            collectController.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collectReceiver);
        ShareUtils.release();
    }


    protected void registerBroadcast() {
        collectReceiver = new CollectReceiver();
        IntentFilter filter = new IntentFilter();
        // Collect and cancel-collect broadcasts share one receiver; onReceive tells them apart by
        // action.
        filter.addAction("digitaldaxing.action.ACTIVITY_COLLECT");
        filter.addAction("digitaldaxing.action.CANCEL_ACTIVITY_COLLECT");
        LocalBroadcastManager.getInstance(this).registerReceiver(collectReceiver, filter);
    }


    protected class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore broadcasts until detail data is loaded, because the update below writes into
            // scenicDetailBean.
            if (scenicDetailBean == null) {
                return;
            }
            String action = intent.getAction();
            if ("digitaldaxing.action.ACTIVITY_COLLECT".equals(action) || "digitaldaxing.action.CANCEL_ACTIVITY_COLLECT".equals(action)) {
                int type = intent.getIntExtra("type", -1);
                int target = intent.getIntExtra("target", -1);
                // Only a broadcast whose type and target extras match this item applies, and
                // missing extras read as -1. For example, type 7 with target 12 updates only the
                // page opened for item 12 of type 7.
                if (type == mTypeInt && target == scenicId) {
                    // A collect broadcast sets is_collect to 1 and a cancel broadcast sets 0; the
                    // controller and the title icon are then updated to match.
                    scenicDetailBean.is_collect = "digitaldaxing.action.ACTIVITY_COLLECT".equals(action) ? 1 : 0;
                    collectController.setCollectedStatus(scenicDetailBean.is_collect);
                    updateCollectShow();
                }
            }
        }
    }

    protected class DetailRH extends ResponseHandler<ScenicDetailBean> {
        @Override
        public void onStart() {
            // The dialog shown here is dismissed in onFinish.
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String errorMsg) {
            // The error message from the handler is shown as it is.
            showToast(errorMsg);
        }

        @Override
        public void onSuccess(ScenicDetailBean data) {
            scenicDetailBean = data;
            // Started from a string, the screen learns its id only now: collect and comments take it.
            if (scenicId == 0) {
                scenicId = data.id;
                ((CommentFragment) fragments[1]).setId(scenicId);
            }
            // set title
            collectController = new CollectController(SpotDetailActivity.this, scenicId, mTypeInt, 0);
            useNormalTitleBarStyle(scenicDetailBean.name, R.mipmap.ic_share, SpotDetailActivity.this, R.mipmap.ic_collect_normal, collectController);

            // Replace the returned type with the screen's type, so the later type checks in
            // onClick and the share link use mTypeInt.
            scenicDetailBean.type = mTypeInt;
            collectController.setCollectedStatus(data.is_collect);
            nameTv.setText(data.name);

            descTv.setText(data.getIntro());
            // Type 7 shows exhiName in the address line; other types show getAddress().
            addrTv.setText(mTypeInt == 7 ? data.exhiName : data.getAddress());
            updateCollectShow();
            // The intro tab gets the whole bean; the cast relies on getFragments putting
            // ScenicIntroduceFragment first.
            ScenicIntroduceFragment fragment = (ScenicIntroduceFragment) fragments[0];
            fragment.refreshData(data);
            bannerController.setAlbumList(data.albumList);

            View btn3d = findViewById(R.id.btn_3d);
            // This only hides the button. For types other than 7 it is already gone, and a
            // non-empty url leaves initView's visibility unchanged.
            if (TextUtils.isEmpty(scenicDetailBean.url)) {
                btn3d.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {
            // A null handle means no request is in flight, so onDestroy does not cancel a finished
            // one.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }
}
