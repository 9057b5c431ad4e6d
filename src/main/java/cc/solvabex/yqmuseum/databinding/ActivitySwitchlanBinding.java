/*
 * Abstract binding for activity_switchlan holding the china and english TextViews and the bindable
 * mClickListener the two share. setClickListener is abstract and left to the generated subclass,
 * while getClickListener returns the field directly. The static inflate and bind factories pass
 * R.layout.activity_switchlan to ViewDataBinding and cast the result. Overloads without a
 * component use DataBindingUtil.getDefaultComponent().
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
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

/**
 * Exposes the two language entries of activity_switchlan and the listener they share.
 */
public abstract class ActivitySwitchlanBinding extends ViewDataBinding {
    @NonNull
    public final TextView china;
    @NonNull
    public final TextView english;
    @Bindable
    protected View.OnClickListener mClickListener;

    protected ActivitySwitchlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       TextView china, TextView english) {
        super(_bindingComponent, _root, _localFieldCount);
        this.china = china;
        this.english = english;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @NonNull
    public static ActivitySwitchlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // attachToRoot true adds the inflated layout to root; false only uses root for layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySwitchlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot, @Nullable Object component) {
        return (ActivitySwitchlanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_switchlan,
                root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySwitchlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySwitchlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so XML layout parameters on the root are not applied to a
        // container.
        return (ActivitySwitchlanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_switchlan,
                null, false, component);
    }

    public static ActivitySwitchlanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySwitchlanBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from activity_switchlan; the layout id chooses the binding
        // class.
        return (ActivitySwitchlanBinding) bind(component, view, R.layout.activity_switchlan);
    }
}
