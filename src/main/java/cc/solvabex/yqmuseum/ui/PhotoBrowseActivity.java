/*
 * Shows a full-screen pager of images. The caller passes a list of image paths and a start index,
 * each page is an ImageView made on demand and loaded through ImageLoader, and the pager removes
 * pages it no longer keeps.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.ImageLoader;

import java.util.ArrayList;

public class PhotoBrowseActivity extends AbsTitleActivity {

    private static final String EXTRA_PHOTO_PATHS = "photo_paths";
    private static final String EXTRA_SHOW_POSITION = "show_position";

    private ArrayList<String> photoPaths;

    /**
     * The list travels as an intent extra; ViewPager clamps a position outside the list to the
     * nearest valid page.
     */
    public static void startSelf(Context context, ArrayList<String> photos, int position){
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putStringArrayListExtra(EXTRA_PHOTO_PATHS, photos);
        intent.putExtra(EXTRA_SHOW_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        useTranslucentTitleBarStyle("图片浏览");
        photoPaths = getIntent().getStringArrayListExtra(EXTRA_PHOTO_PATHS);
        // Without the extra, browsing starts at the first image.
        int showPosition = getIntent().getIntExtra(EXTRA_SHOW_POSITION, 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_browse_pager);
        // The page margin is 16 raw pixels, not dp.
        viewPager.setPageMargin(16);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.setCurrentItem(showPosition);
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing extra leaves photoPaths null, which shows zero pages instead of crashing.
            return photoPaths == null ? 0 : photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView photoIv = new ImageView(PhotoBrowseActivity.this);
            photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view must be added to the container before it is returned; the view itself is
            // the page's key object.
            container.addView(photoIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.displayImageNoPH(PhotoBrowseActivity.this, photoPaths.get(position), photoIv);
            return photoIv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the ImageView from instantiateItem, so removing it drops that
            // page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == o;
        }
    }
}
