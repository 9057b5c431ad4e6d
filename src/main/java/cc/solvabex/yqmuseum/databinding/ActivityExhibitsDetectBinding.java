/*
 * Gives typed, final access to the two id-bearing views of the activity_exhibits_detect layout: an
 * ImageView and a Button. Each inflate and bind overload ends in a ViewDataBinding call with
 * R.layout.activity_exhibits_detect and casts the result to this type. The overloads without a
 * component argument pass the library's default binding component.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;

public abstract class ActivityExhibitsDetectBinding extends ViewDataBinding {
    @NonNull
    public final ImageView detectImg;
    @NonNull
    public final Button detectRetry;

    /**
     * Subclasses hand over the ImageView and Button already found in the inflated tree; the
     * references are final for the life of the binding.
     */
    protected ActivityExhibitsDetectBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            ImageView detectImg, Button detectRetry) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detectImg = detectImg;
        this.detectRetry = detectRetry;
    }

    @NonNull
    public static ActivityExhibitsDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityExhibitsDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot, @Nullable Object component) {
        // The cast works only if R.layout.activity_exhibits_detect resolves to a binding of this
        // class.
        return (ActivityExhibitsDetectBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_exhibits_detect, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityExhibitsDetectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityExhibitsDetectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The tree is inflated with no parent and is not attached, so the caller must add
        // getRoot() to a container or set it as the content view.
        return (ActivityExhibitsDetectBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_exhibits_detect, null, false, component);
    }

    public static ActivityExhibitsDetectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityExhibitsDetectBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree that already exists instead of inflating a new one; the view must come
        // from activity_exhibits_detect.
        return (ActivityExhibitsDetectBinding) bind(component, view, R.layout.activity_exhibits_detect);
    }
}
