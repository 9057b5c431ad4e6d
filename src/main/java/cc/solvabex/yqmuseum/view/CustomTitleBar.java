/*
 * A title bar that inflates its layout through data binding and sets itself as the binding's
 * presenter, so clicks bound in the layout reach onClick. Its title comes from the titleText
 * attribute, and the back button finishes the hosting Activity.
 */
package cc.solvabex.yqmuseum.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.databinding.LayoutTitleBarBinding;

public class CustomTitleBar extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LayoutTitleBarBinding mBinding;

    public CustomTitleBar(Context context) {
        super(context);
        init();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before init but applied after it, because txtTitle exists only once the binding is
        // inflated; a missing attribute gives null text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar, 0, 0);
        String title = ta.getString(R.styleable.CustomTitleBar_titleText);
        ta.recycle();
        init();
        mBinding.txtTitle.setText(title);
    }

    private void init() {
        // attachToRoot is true, so the inflated layout becomes a child of this bar.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_title_bar, this, true);
        mBinding.setPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Only an Activity context is finished; with any other context the back button
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
