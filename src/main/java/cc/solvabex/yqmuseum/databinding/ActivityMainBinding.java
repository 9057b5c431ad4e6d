/*
 * Abstract binding for activity_main with static factories that inflate or bind that layout and
 * cast what the data binding mapper builds. Each overload without a component argument forwards to
 * its deprecated twin with DataBindingUtil.getDefaultComponent().
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.solvabex.yqmuseum.R;

/**
 * Exposes the DrawerLayout root of activity_main; the two fragments it holds bind their own
 * layouts.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawerLayout;

    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  DrawerLayout drawerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root, as LayoutInflater does;
        // with false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates with the layout id, which picks the binding class; the cast
        // assumes that class extends ActivityMainBinding.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the layout is inflated detached, so its root's XML layout parameters are
        // not applied against a container.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null,
                false, component);
    }

    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from activity_main; the layout id tells the mapper which
        // binding to create for it.
        return (ActivityMainBinding) bind(component, view, R.layout.activity_main);
    }
}
