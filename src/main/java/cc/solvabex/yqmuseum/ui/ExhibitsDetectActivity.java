/*
 * Displays a single picture whose file path is passed in the intent. startSelf refuses an empty
 * path, and onCreate finishes immediately if the extra is missing or empty, so the image view is
 * only ever given a non-empty path.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.ActivityExhibitsDetectBinding;
import cc.solvabex.yqmuseum.utils.ImageLoader;

public class ExhibitsDetectActivity extends BaseActivity {

    private static final String EXTRA_PIC_PATH = "pic_path";
    private ActivityExhibitsDetectBinding mBinding;

    /**
     * A null or empty path returns without starting anything.
     */
    public static void startSelf(Context context, String picPath) {
        if(TextUtils.isEmpty(picPath)){
            return;
        }
        Intent intent = new Intent(context, ExhibitsDetectActivity.class);
        intent.putExtra(EXTRA_PIC_PATH, picPath);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_exhibits_detect);
        String path = getIntent().getStringExtra(EXTRA_PIC_PATH);
        if(TextUtils.isEmpty(path)){
            finish();
        }else{
            // Loads the image from the path into detectImg through ImageLoader.
            ImageLoader.displayImageNoPH(this,path,mBinding.detectImg);
        }
    }

}
