/*
 * Drives an AutoSwitchPager that shows one full-size, center-cropped image per AlbumBean. The
 * constructor attaches an inner PagerAdapter that reads albumList. setAlbumList swaps that list
 * and then asks the pager to refresh. onResume and onPause only start and stop the automatic
 * switching.
 */
package cc.solvabex.yqmuseum.ui.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.bean.AlbumBean;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.view.AutoSwitchPager;

import java.util.List;

/**
 * 轮播图
 */
public class BannerController {

    private Context context;
    private AutoSwitchPager switchPager;

    public BannerController(Context context, AutoSwitchPager switchPager) {
        this.context = context;
        this.switchPager = switchPager;
        this.switchPager.setAdapter(new ImageAdapter());
    }

    private List<AlbumBean> albumList;

    public void setAlbumList(List<AlbumBean> albumList) {
        this.albumList = albumList;
        switchPager.notifyDataSetChanged();
    }

    public void onResume() {
        switchPager.startAutoSwitch();
    }

    public void onPause() {
        switchPager.stopAutoSwitch();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list, which is the state until setAlbumList is first called, yields zero
            // pages.
            return albumList == null ? 0 : albumList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The view is added to the container here and returned as the page key.
            // isViewFromObject then matches it by identity, and destroyItem removes that same
            // view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageLoader.displayImage(context, albumList.get(position).pic, imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
