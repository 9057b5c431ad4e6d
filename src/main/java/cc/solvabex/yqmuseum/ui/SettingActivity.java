/*
 * Shows the settings screen and routes each tap to an action through one click listener bound into
 * the layout by data binding. Language, feedback and about open their own screens. Recommend
 * builds a ShareBean with a fixed title, description, logo and invite link and opens ShareDialog.
 * Logout calls UserInfoManager before restarting through MainActivity. Share results come back
 * through onActivityResult, and ShareUtils is released when the screen is destroyed.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.ActivitySettingBinding;
import cc.solvabex.yqmuseum.dialog.ShareDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.JLog;

import com.lime.umeng.ShareBean;
import com.lime.umeng.ShareUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
    private ActivitySettingBinding mBinding;

    /**
     * Static entry point, so callers need only a Context; no extras are passed.
     */
    public static void startSelf(Context context)
    {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBinding=DataBindingUtil.setContentView(this, R.layout.activity_setting);
        JLog.d("SettingActivity", "onCreate");
        // The binding's click listener is this activity, so the layout's clickable rows route to
        // onClick below; without this call none of them would respond.
        mBinding.setClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setting_language:
                switchlanguage(); //切换语言
                break;
            case R.id.setting_feedback:
                Intent goFeedback = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(goFeedback);
                break;
            case R.id.setting_about:
                Intent goAbout = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(goAbout);
                break;
            case R.id.setting_recommend:
                ShareBean shareBean = new ShareBean();
                shareBean.title = "延庆文博";
                shareBean.desc = "一款以延庆博物馆为主，延庆地区旅游文化导览APP";
                shareBean.thumbResId = R.mipmap.ic_logo;
                shareBean.url = CommonApi.url("enjoy/invite");
                ShareDialog.show(this, shareBean);
                break;
            case R.id.btn_logout:
                // User info is cleared before restartApp is called, so the restart happens after
                // logout.
                UserInfoManager.onUserLogout();
                MainActivity.restartApp(this);
                break;
        }
    }

    private void switchlanguage()
    {
        Intent goSwitchlan = new Intent(SettingActivity.this, SwitchLanActivity.class);
        startActivity(goSwitchlan);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards every result to ShareUtils without checking the request code and without
        // calling super, so a share started from ShareDialog here gets its result.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the share utility when this screen goes away. SpotDetailActivity does the same
        // in its own onDestroy.
        ShareUtils.release();
        JLog.d("SettingActivity", "onDestroy");
    }
}
