/*
 * Abstract binding for activity_setting. It holds the logout button and the four setting rows,
 * keeps the shared listener in the bindable mClickListener, and offers inflate and bind factories
 * for that layout. setClickListener is left to the subclass, and getClickListener reads the field
 * back. Overloads without a component pass DataBindingUtil.getDefaultComponent().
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
import android.widget.Button;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

/**
 * Exposes the setting rows and the logout button of activity_setting, which share one click
 * listener.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogout;
    @NonNull
    public final TextView settingAbout;
    @NonNull
    public final TextView settingFeedback;
    @NonNull
    public final TextView settingLanguage;
    @NonNull
    public final TextView settingRecommend;
    @Bindable
    protected View.OnClickListener mClickListener;

    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     Button btnLogout, TextView settingAbout, TextView settingFeedback,
                                     TextView settingLanguage, TextView settingRecommend) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogout = btnLogout;
        this.settingAbout = settingAbout;
        this.settingFeedback = settingFeedback;
        this.settingLanguage = settingLanguage;
        this.settingRecommend = settingRecommend;
    }

    /**
     * Implementations write mClickListener and schedule the rebind that attaches the listener to
     * the five views.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                 boolean attachToRoot) {
        // attachToRoot true adds the layout to root; false only borrows root's layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                 boolean attachToRoot, @Nullable Object component) {
        return (ActivitySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Detached inflation with no parent, so XML layout parameters on the root are not applied
        // to any container.
        return (ActivitySettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, null,
                false, component);
    }

    public static ActivitySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from activity_setting; the layout id selects the binding
        // class.
        return (ActivitySettingBinding) bind(component, view, R.layout.activity_setting);
    }
}
