/*
 * Binds the title-bar layout to a CustomTitleBar presenter. It keeps the four views the layout
 * exposes (back image, right image, right checkbox and title text) and the current presenter,
 * while a subclass supplies setPresenter and the binding work. Every static inflate and bind
 * method ends in ViewDataBinding's inflateInternal or bind with R.layout.layout_title_bar. The
 * shorter overloads only pass DataBindingUtil's default component to the deprecated ones that take
 * a component explicitly.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.view.CustomTitleBar;

public abstract class LayoutTitleBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final ImageView btnRight;
    @NonNull
    public final CheckBox cbxRight;
    @NonNull
    public final TextView txtTitle;
    /**
     * Read by getPresenter and assigned only through a subclass's setPresenter, so it stays null
     * until a presenter is set.
     */
    @Bindable
    protected CustomTitleBar mPresenter;

    protected LayoutTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnBack, ImageView btnRight, CheckBox cbxRight, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnRight = btnRight;
        this.cbxRight = cbxRight;
        this.txtTitle = txtTitle;
    }

    public abstract void setPresenter(@Nullable CustomTitleBar presenter);

    @Nullable
    public CustomTitleBar getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutTitleBarBinding>inflateInternal(inflater, R.layout.layout_title_bar, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<LayoutTitleBarBinding>inflateInternal(inflater, R.layout.layout_title_bar, null, false, component);
    }

    public static LayoutTitleBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated against layout_title_bar and casts the result to
        // this type.
        return (LayoutTitleBarBinding)bind(component, view, R.layout.layout_title_bar);
    }
}
