/*
 * Loads an old and a new image into the left and right views of ImageContrastWidget, with a
 * loading dialog shown until both loads finish. Both Glide listeners report into two shared
 * counters. The widget becomes visible only when both images succeed, and the dialog is dismissed
 * once both have finished, whether they succeeded or failed.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.view.ImageContrastWidget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.atomic.AtomicInteger;

public class ContrastActivity extends AbsTitleActivity {

    private static final String EXTRA_OLD_IMAGE = "old_image";
    private static final String EXTRA_NEW_IMAGE = "new_image";
    private ImageContrastWidget contrastWidget;
    private LoadingDialog loadingDialog;

    /**
     * @param newImage   新图
     * @param oldImage   老图
     */
    public static void startSelf(Context context, String newImage, String oldImage) {
        Intent intent = new Intent(context, ContrastActivity.class);
        intent.putExtra(EXTRA_OLD_IMAGE, oldImage);
        intent.putExtra(EXTRA_NEW_IMAGE, newImage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrast);
        useNormalTitleBarStyle("对比VS");
        contrastWidget = (ImageContrastWidget) findViewById(R.id.contrast_widget);

        String oldImage = getIntent().getStringExtra(EXTRA_OLD_IMAGE);
        String newImage = getIntent().getStringExtra(EXTRA_NEW_IMAGE);

        loadingDialog = LoadingDialog.show(this, true);

        // Each listener returns false, so Glide still sets the loaded image, or its error
        // handling, on the view itself.
        ImageLoader.displayImage(this, oldImage, contrastWidget.getLeftImageView(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dismissLoadingDialog();
                showToast("加载老图片失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showContrastWidget();
                dismissLoadingDialog();
                return false;
            }
        });

        ImageLoader.displayImage(this, newImage, contrastWidget.getRightImageView(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dismissLoadingDialog();
                showToast("加载新图片失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showContrastWidget();
                dismissLoadingDialog();
                return false;
            }
        });
    }

    /**
     * Each counter reaches 2 when both loads have reported. For example, with one success and one
     * failure, loadSuccessCount stops at 1 and the widget stays hidden, while dialogDismissCount
     * reaches 2 and the dialog closes.
     */
    private AtomicInteger loadSuccessCount = new AtomicInteger(0);
    private AtomicInteger dialogDismissCount = new AtomicInteger(0);

    private void showContrastWidget() {
        int count = loadSuccessCount.incrementAndGet();
        if(count>=2){
            contrastWidget.setVisibility(View.VISIBLE);
        }
    }
    private void dismissLoadingDialog(){
        int count = dialogDismissCount.incrementAndGet();
        if(count>=2){
            loadingDialog.dismiss();
        }
    }
}
