/*
 * Side menu panel that shows the current user and avatar and opens the settings, collection and
 * other list screens from its entries. User data is bound on creation and rebound in onResume,
 * which also reloads the avatar; refresh rebinds the user only. HeaderController owns the avatar
 * header and receives this fragment's restore, save, activity-result and destroy calls. Because of
 * that it must be created in onCreateView before any of those calls arrive.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.FragmentMainMenuBinding;
import cc.solvabex.yqmuseum.ui.ActivityAct;
import cc.solvabex.yqmuseum.ui.CollectActivity;
import cc.solvabex.yqmuseum.ui.MyApplyAct;
import cc.solvabex.yqmuseum.ui.ScenicActivity;
import cc.solvabex.yqmuseum.ui.SettingActivity;
import cc.solvabex.yqmuseum.ui.TreasureActivity;
import cc.solvabex.yqmuseum.ui.controller.HeaderController;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.ImageLoader;

public class MainMenuFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    private FragmentMainMenuBinding mBinding;
    private HeaderController headerController;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_menu, container, false);
        mBinding.setUser(UserInfoManager.getUserInfo());
        mBinding.setClickListener(this);
        headerController = new HeaderController(getActivity(), mBinding.mineHeader);
        // savedInstanceState is null on a first creation and is passed through unchanged.
        headerController.onRestoreInstanceState(savedInstanceState);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.setUser(UserInfoManager.getUserInfo());
        // An empty or null avatar URL falls back to the bundled default image; otherwise
        // ImageLoader loads the URL into the header view.
        if(TextUtils.isEmpty(UserInfoManager.getAvatar())){
            mBinding.mineHeader.setImageResource(R.mipmap.ic_avatar);
        }else{
            ImageLoader.displayImage(getActivity(), UserInfoManager.getAvatar(),mBinding.mineHeader);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The root consumes every touch because onTouch returns true, so touches on empty parts of
        // the menu do not reach views underneath it.
        mBinding.getRoot().setOnTouchListener(this);
    }
    /**
     * Rebinds the user data only; the avatar image is reloaded only in onResume.
     */
    public void refresh(){
        mBinding.setUser(UserInfoManager.getUserInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        headerController.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        headerController.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so HeaderController sees every activity result delivered to this fragment.
        headerController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.mineSetting) {
            SettingActivity.startSelf(getActivity());
        } else if (v == mBinding.mineJingqu){
            startActivity(new Intent(getActivity(),ScenicActivity.class));
        }else if (v == mBinding.mineHuodong){
            startActivity(new Intent(getActivity(),ActivityAct.class));
        }else if (v == mBinding.mineBaobei){
            startActivity(new Intent(getActivity(),TreasureActivity.class));
        }else if (v == mBinding.mineBaoming){
            startActivity(new Intent(getActivity(),MyApplyAct.class));
        }else if (v == mBinding.mineFavorite){
            startActivity(new Intent(getActivity(),CollectActivity.class));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
