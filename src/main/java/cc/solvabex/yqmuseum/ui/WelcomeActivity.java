/*
 * Welcome screen built as a three-page pager: two full-screen images, then a StartupWidget.
 * Automatic switching is stopped, so the user swipes through by hand. The adapter creates the
 * StartupWidget when the third page is built and keeps it in a field. onActivityResult and
 * onDestroy later use that field. Every activity result is also forwarded to the
 * SpotRecommendController singleton.
 */
package cc.solvabex.yqmuseum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.controller.SpotRecommendController;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;
import cc.solvabex.yqmuseum.view.StartupWidget;

public class WelcomeActivity extends BaseActivity {
    AutoSwitchPager viewPager;
    StartupWidget startupWidget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager = (AutoSwitchPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyAdapter());
        // With a limit of 2 and only three pages, every page stays within reach of the current
        // one. Once built, the StartupWidget is kept while the user swipes back to the images.
        viewPager.getViewPager().setOffscreenPageLimit(2);
        viewPager.stopAutoSwitch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the local check, so the controller sees every result, whatever its
        // request code.
        SpotRecommendController.getInstance().onActivityResult(requestCode, resultCode);
        // Uses startupWidget, which is assigned only when the adapter builds the third page.
        if (requestCode == SpotRecommendController.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            startupWidget.openBluetoothGotoMain();
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed count: positions 0 and 1 are images, and any other position gets the
            // StartupWidget.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.mipmap.wel1);
                view = imageView;
            } else if (position == 1) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.mipmap.wel2);
                view = imageView;
            } else {
                startupWidget = new StartupWidget(container.getContext());
                view = startupWidget;
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the third page was never instantiated.
        if (startupWidget != null) {
            startupWidget.onDestroy();
        }
        super.onDestroy();
    }
}
