/*
 * Specialises the scenic detail screen for the museum. init sets the type values, builds the title
 * bar and a single introduction fragment, then starts the museum detail request. When the bean
 * arrives, the handler DetailRH fills the header views, the fragment, the banner and the title.
 * The loading dialog must exist before the request starts, because the handler's onStart shows it
 * and onFinish dismisses it.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.controller.CollectController;
import cc.solvabex.yqmuseum.ui.fragment.ScenicIntroduceFragment;

import com.scrollablelayout.ScrollableLayout;

public class MuseumDetailActivity extends ScenicDetailActivity {

    public static void startSelf(Context context){
        Intent intent = new Intent(context, MuseumDetailActivity.class);
        // The string "2" is read back in init into mType.
        intent.putExtra("scenic_type", "2");
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        isMain = 1;
        mType = getIntent().getStringExtra("scenic_type");
        // mTypeInt, not the mType string, is what the collect controller gets and what is written
        // into the bean's type.
        mTypeInt = 5;
        // The placeholder title uses the museum string; onSuccess rebuilds the title bar with the
        // real name, the matching collect icon and the controller it creates.
        useNormalTitleBarStyle(getResources().getString(R.string.yq_museum), R.mipmap.ic_share,this, R.mipmap.ic_collect_normal,
                collectController);
        scrollableHelper = ((ScrollableLayout) findViewById(R.id.scenic_detail_scrollable_layout)).getHelper();
        // Exactly one fragment, which onSuccess casts back to ScenicIntroduceFragment at index 0.
        fragments = new Fragment[1];
        fragments[0] = ScenicIntroduceFragment.newInstance();
        initView();
        loadingDialog = new LoadingDialog(this);
        // The handle is kept while the request runs; onFinish sets it back to null.
        requestHandle = ScenicAreaApi.museumDetail(new DetailRH());
        registerBroadcast();
    }

    @Override
    protected String[] getPagerTitles() {
        return getResources().getStringArray(R.array.detail_museum_tabs);
    }

    protected class DetailRH extends ResponseHandler<ScenicDetailBean> {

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
            // The controller is built only on the first load, while scenicId is still 0; later
            // responses keep it and only update its collected status.
            if(scenicId == 0){
                scenicId = scenicDetailBean.id;
                collectController = new CollectController(MuseumDetailActivity.this, scenicId, mTypeInt, scenicDetailBean.is_collect);
            }
            MuseumDetailActivity.this.scenicDetailBean = scenicDetailBean;
            // The bean's server-given type and is_main are replaced with this screen's values
            // before it is passed on.
            MuseumDetailActivity.this.scenicDetailBean.type = mTypeInt;
            MuseumDetailActivity.this.scenicDetailBean.is_main = isMain;
            collectController.setCollectedStatus(scenicDetailBean.is_collect);
            nameTv.setText(scenicDetailBean.name);
            descTv.setText(scenicDetailBean.descript);
            addrTv.setText(scenicDetailBean.getAddress());
            timeTv.setText(scenicDetailBean.getTime());
            priceTv.setText(scenicDetailBean.getPrice());

            updateCollectShow();

            ((ScenicIntroduceFragment)fragments[0]).refreshData(scenicDetailBean);
            bannerController.setAlbumList(scenicDetailBean.albumList);
            useNormalTitleBarStyle(scenicDetailBean.name, R.mipmap.ic_share, MuseumDetailActivity.this,
                    scenicDetailBean.is_collect == 1 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_normal, collectController);
            // A url made only of spaces counts as empty because of trim, so the 360 view is shown
            // only for a real url.
            if(scenicDetailBean.type == 7 || TextUtils.isEmpty(scenicDetailBean.url) || TextUtils.isEmpty(scenicDetailBean.url.trim())){
                mView360.setVisibility(View.GONE);
            } else {
                mView360.setVisibility(View.VISIBLE);
            }
            // The tab indicator is hidden, since there is only the one introduction tab.
            indicatorLy.setVisibility(View.GONE);
            setViewPager(getPagerTitles());
        }

        @Override
        public void onFinish() {
            // onFinish runs for success and failure alike, so the dialog is always dismissed.
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }



}
